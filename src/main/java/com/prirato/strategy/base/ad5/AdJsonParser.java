package com.prirato.strategy.base.ad5;

import android.content.Context;

import org.json.JSONObject;

/**
 * 广告加载的json解析器
 */
public interface AdJsonParser {
    /**
     * 解析广告，生成广告json
     *
     * @param stream  需要解析生成json的配置内容
     */
    JSONObject createJson(Context context, String stream);
}
