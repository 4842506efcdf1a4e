package com.prirato.strategy.base.v0;

import com.prirato.strategy.base.c0.a_2;
import com.prirato.strategy.base.f0.q;
import com.prirato.strategy.base.w0.h;

/** Told how a load ended; answering true means it handled the result, so nothing is shown. */
public interface g<R> {
    boolean a(q exception, Object model, h<R> target, boolean isFirstResource);

    boolean a(R resource, Object model, h<R> target, a_2 dataSource, boolean isFirstResource);
}
