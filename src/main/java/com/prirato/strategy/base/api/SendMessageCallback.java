package com.prirato.strategy.base.api;

import android.text.TextUtils;

import com.prirato.base.roxhttp.JsonRequestHelper;
import com.prirato.strategy.base.util2.Logger2;
import com.prirato.toolbox.StringFog;
import com.prirato.toolbox.bean.ChatMessage;

import org.json.JSONObject;

public class SendMessageCallback implements JsonRequestHelper.OnRequestListener {

    public final SendMessageTask task;

    public SendMessageCallback(SendMessageTask sendMessageTask) {
        super();
        this.task = sendMessageTask;
    }

    @Override
    public void onFail(int code) {
        task.callback.onFailed(5900, String.valueOf(code));
    }

    @Override
    public void onSuccess(String stringBody) {
        try {
            if (!TextUtils.isEmpty(stringBody)) {
                Logger2.log(StringFog.decrypt(""), StringFog.decrypt("") + stringBody);
                JSONObject returnJson = new JSONObject(stringBody);
                int status = returnJson.optInt(StringFog.decrypt(""));
                if (status == 0) {
                    JSONObject results = returnJson.optJSONObject(StringFog.decrypt(""));
                    if (!TextUtils.isEmpty(results.toString())) {
                        ChatMessage result = ChatMessage.fromJson(results.toString());
                        task.callback.onSuccess(result);
                    } else {
                        task.callback.onFailed(5910, StringFog.decrypt(""));
                    }
                } else {
                    task.callback.onFailed(status, returnJson.optString(StringFog.decrypt("")));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();

            task.callback.onFailed(5911, StringFog.decrypt(""));

        }
    }
}
