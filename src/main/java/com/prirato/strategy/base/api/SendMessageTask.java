package com.prirato.strategy.base.api;

import android.text.TextUtils;

import com.prirato.base.CommonCallback;
import com.prirato.base.PriraTo;
import com.prirato.base.core.CommonHelper;
import com.prirato.base.roxhttp.HttpUtils;
import com.prirato.base.roxhttp.JsonRequestHelper;
import com.prirato.strategy.base.db.TableNames;
import com.prirato.toolbox.StringFog;

import java.util.HashMap;
import java.util.Set;

import org.json.JSONObject;

public class SendMessageTask implements Runnable {

    public final String groupId;
    public final String userId;
    public final String extra;
    public final String messageType;
    public final String content;
    public final CommonCallback callback;


    public SendMessageTask(ChatManager manager, final String groupId, final String userId, final String extra, final String messageType, final String content, final CommonCallback commonCallback) {
        this.groupId = groupId;
        this.userId = userId;
        this.extra = extra;
        this.messageType = messageType;
        this.content = content;
        this.callback = commonCallback;
    }

    @Override
    public void run() {
        try {
            String hostUrl = CommonHelper.getROXHostUrl(PriraTo.getContext());
            String url = TableNames.getChatApi(hostUrl);
            HashMap<String, Object> params = CommonHelper.generateBaseParams(PriraTo.getContext());
            params.put(StringFog.decrypt(""), groupId);
            params.put(StringFog.decrypt(""), userId);
            if (!TextUtils.isEmpty(extra)) {
                params.put(StringFog.decrypt(""), extra);
            }
            params.put(StringFog.decrypt(""), messageType);
            params.put(StringFog.decrypt(""), content);
            JSONObject postJson = new JSONObject();
            Set<String> keys = params.keySet();
            for (String key : keys) {
                postJson.putOpt(key, params.get(key));
            }

            JsonRequestHelper.post(url, HttpUtils.generatePriraToPostHeader(), postJson.toString(), new SendMessageCallback(this));
        } catch (Exception | Error e) {
            e.printStackTrace();
            callback.onFailed(5911, StringFog.decrypt(""));
        }
    }
}
