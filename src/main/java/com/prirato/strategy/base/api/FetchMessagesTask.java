package com.prirato.strategy.base.api;

import android.text.TextUtils;

import com.prirato.base.CommonCallback;
import com.prirato.base.PriraTo;
import com.prirato.base.core.CommonHelper;
import com.prirato.base.roxhttp.HttpUtils;
import com.prirato.base.roxhttp.JsonRequestHelper;
import com.prirato.strategy.base.db.TableNames;
import com.prirato.strategy.base.util2.Logger2;
import com.prirato.toolbox.StringFog;
import com.prirato.toolbox.bean.ChatMessage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

public class FetchMessagesTask implements Runnable {

    public final String groupId;
    public final long sinceMessageId;
    public final CommonCallback callback;

    public FetchMessagesTask(ChatManager manager, final String groupId, final long sinceMessageId, final CommonCallback commonCallback) {
        this.groupId = groupId;
        this.sinceMessageId = sinceMessageId;
        this.callback = commonCallback;
    }

    @Override
    public void run() {
        try {
            Logger2.log(StringFog.decrypt(""), StringFog.decrypt("") + groupId);
            Logger2.log(StringFog.decrypt(""), StringFog.decrypt("") + sinceMessageId);

            String hostUrl = CommonHelper.getROXHostUrl(PriraTo.getContext());
            String url = TableNames.getMessageApi(hostUrl);
            HashMap<String, Object> params = CommonHelper.generateBaseParams(PriraTo.getContext());
            params.put(StringFog.decrypt(""), groupId);
            if (sinceMessageId > 0) {
                params.put(StringFog.decrypt(""), sinceMessageId);
            }
            JSONObject postJson = new JSONObject();
            Set<String> keys = params.keySet();
            for (String key : keys) {
                postJson.putOpt(key, params.get(key));
            }
            JsonRequestHelper.post(url, HttpUtils.generatePriraToPostHeader(), postJson.toString(), new JsonRequestHelper.OnRequestListener() {
                @Override
                public void onFail(int code) {
                    callback.onFailed(5900, String.valueOf(code));
                }

                @Override
                public void onSuccess(String stringBody) {
                    try {
                        if (!TextUtils.isEmpty(stringBody)) {
                            Logger2.log(StringFog.decrypt(""), StringFog.decrypt("") + stringBody);
                            JSONObject returnJson = new JSONObject(stringBody);
                            int status = returnJson.optInt(StringFog.decrypt(""));
                            if (status == 0) {
                                JSONArray results = returnJson.optJSONArray(StringFog.decrypt(""));
                                List<ChatMessage> result = new ArrayList<>();
                                for (int n = 0, len = results.length(); n < len; n++) {
                                    JSONObject objectI = results.getJSONObject(n);
                                    ChatMessage chatMessage = ChatMessage.fromJson(objectI.toString());
                                    result.add(chatMessage);
                                }
                                callback.onSuccess(result);
                            } else {
                                callback.onFailed(status, returnJson.optString(StringFog.decrypt("")));
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();

                        callback.onFailed(5911, StringFog.decrypt(""));

                    }
                }
            });
        } catch (Exception | Error e) {
            e.printStackTrace();
            callback.onFailed(5911, StringFog.decrypt(""));
        }
    }
}
