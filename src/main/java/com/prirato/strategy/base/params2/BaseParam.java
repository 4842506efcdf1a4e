package com.prirato.strategy.base.params2;

/**
 * 配置项的基类
 */
public class BaseParam {
}
