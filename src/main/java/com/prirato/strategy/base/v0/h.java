package com.prirato.strategy.base.v0;

/** New request options (ad4/ImageLoader's name for them). */
public class h extends a_2 {
}
