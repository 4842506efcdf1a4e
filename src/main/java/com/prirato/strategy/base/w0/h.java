package com.prirato.strategy.base.w0;

/** What a load is shown in, as a request listener is told (null for a view target). */
public interface h<R> {
}
