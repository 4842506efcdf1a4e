package com.prirato.strategy.base.api;

import android.app.Activity;
import android.app.Application;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.prirato.base.CommonCallback;
import com.prirato.base.PriraTo;
import com.prirato.base.core.CommonHelper;
import com.prirato.base.roxhttp.HttpUtils;
import com.prirato.base.roxhttp.JsonRequestHelper;
import com.prirato.base.roxhttp.ThreadManager;
import com.prirato.strategy.base.db.ChatStore;
import com.prirato.strategy.base.db.TableNames;
import com.prirato.strategy.base.util2.Logger2;
import com.prirato.toolbox.StringFog;
import com.prirato.toolbox.bean.ChatMessage;
import com.prirato.toolbox.bean.GroupInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

public class ChatManager {

    public Context context;
    public Map<String, Long> lastMessageIds = Collections.synchronizedMap(new HashMap<String, Long>());
    public boolean active = true;
    public int syncIntervalMs = 10000;
    public Application.ActivityLifecycleCallbacks lifecycleCallbacks;
    public Handler handler;
    public static ChatManager instance;
    private final Runnable pollRunnable = new Runnable() {
        @Override
        public void run() {
            pollMessages();
        }
    };

    static {
        // Decoded result is discarded.
        StringFog.decrypt("");
    }

    public ChatManager() {
        lifecycleCallbacks = new Application.ActivityLifecycleCallbacks() {

            public int startedCount = 0;

            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
                startedCount++;
                if (1 == startedCount) {
                    active = true;
                }
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
                --startedCount;
                if (0 == startedCount) {
                    active = false;
                }
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        };
        handler = new Handler(Looper.getMainLooper());

        Context context1 = context;
        if (null == context1) {
            context1 = PriraTo.getContext();
        }
        if (null != context1) {
            Application application = (Application) PriraTo.getContext().getApplicationContext();
            application.registerActivityLifecycleCallbacks(lifecycleCallbacks);
        }
    }

    public static ChatManager getInstance() {
        if (instance == null) {
            synchronized (SendMessageTask.class) {
                if (instance == null) {
                    instance = new ChatManager();
                }
            }
        }

        return instance;
    }

    /**
     * fetch exists groups
     */
    public void fetchGroups(final CommonCallback<List<GroupInfo>> commonCallback) {
        ThreadManager.getInstance().addTask(new Runnable() {
            @Override
            public void run() {
                try {
                    String url = TableNames.getGroupApi(CommonHelper.getROXHostUrl(PriraTo.getContext()));
                    HashMap<String, Object> params = CommonHelper.generateBaseParams(PriraTo.getContext());
                    JSONObject postJson = new JSONObject();
                    Set<String> keys = params.keySet();
                    for (String key : keys) {
                        postJson.putOpt(key, params.get(key));
                    }
                    JsonRequestHelper.post(url, HttpUtils.generatePriraToPostHeader(), postJson.toString(), new JsonRequestHelper.OnRequestListener() {
                        @Override
                        public void onFail(int code) {

                            ChatStore store = ChatStore.getInstance();
                            List<GroupInfo> groups = store.getGroups();
                            if (groups.size() > 0) {
                                commonCallback.onSuccess(groups);
                            } else {
                                commonCallback.onFailed(5900, String.valueOf(code));
                            }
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
                                        List<GroupInfo> result = new ArrayList<>();
                                        for (int n = 0, len = results.length(); n < len; n++) {
                                            JSONObject objectI = results.getJSONObject(n);
                                            GroupInfo groupInfo = GroupInfo.fromJson(objectI.toString());
                                            result.add(groupInfo);
                                        }
                                        saveGroups(result);
                                        commonCallback.onSuccess(result);
                                    } else {
                                        commonCallback.onFailed(status, returnJson.optString(StringFog.decrypt("")));
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();

                                commonCallback.onFailed(5911, StringFog.decrypt(""));

                            }
                        }
                    });
                } catch (Exception | Error e) {
                    e.printStackTrace();
                    commonCallback.onFailed(5911, StringFog.decrypt(""));

                }
            }
        });
    }

    public final void saveGroups(List<GroupInfo> result) {
        List<String> groupIds = new ArrayList<>();
        for (GroupInfo groupInfo : result) {
            groupIds.add(groupInfo.getGroupId());
        }

        // save groups, do poll msg for every group
        ChatStore chatStore = ChatStore.getInstance();
        chatStore.database.beginTransaction();
        String groupTable = StringFog.decrypt("");
        try {
            for (GroupInfo groupInfo : result) {
                Cursor cursor = chatStore.database.query(groupTable, new String[]{StringFog.decrypt("")},
                        StringFog.decrypt(""), new String[]{groupInfo.getGroupId()}, null, null, null, null);
                long lastId;
                if (cursor.getCount() > 0) {
                    cursor.moveToFirst();
                    lastId = cursor.getLong(cursor.getColumnIndex(StringFog.decrypt("")));
                } else {
                    ContentValues values = new ContentValues();
                    values.put(StringFog.decrypt(""), groupInfo.getCategory());
                    values.put(StringFog.decrypt(""), groupInfo.getDisplayName());
                    values.put(StringFog.decrypt(""), groupInfo.getGroupId());
                    values.put(StringFog.decrypt(""), groupInfo.getName());
                    values.put(StringFog.decrypt(""), -1);
                    values.put(StringFog.decrypt(""), groupInfo.getRule());
                    chatStore.database.insert(groupTable, null, values);
                    chatStore.tableHelper.createMessageTable(chatStore.database, groupInfo.getGroupId());
                    lastId = -1L;
                }
                lastMessageIds.put(groupInfo.getGroupId(), lastId);
            }
            chatStore.database.setTransactionSuccessful();
        } finally {
            chatStore.database.endTransaction();
        }
        pollMessages();
    }

    public final void pollMessages() {
        if (active) {
            HashMap<String, Long> onceLastMessageIds = new HashMap<>();
            onceLastMessageIds.putAll(lastMessageIds);
            final Set<String> groupIds = onceLastMessageIds.keySet();
            for (String groupId : groupIds) {
                long lastId = onceLastMessageIds.get(groupId);
                ThreadManager.getInstance().addTask(new FetchMessagesTask(this, groupId, lastId, new CommonCallback<List<ChatMessage>>() {
                    @Override
                    public void onSuccess(List<ChatMessage> chatMessageList) {
                        if (null != chatMessageList && chatMessageList.size() > 0) {
                            ChatMessage chatMessage = null;
                            for (ChatMessage message : chatMessageList) {
                                if (chatMessage == null) {
                                    chatMessage = message;
                                }
                                if (message.getMessageId() > chatMessage.getMessageId()) {
                                    chatMessage = message;
                                }
                                Logger2.log(StringFog.decrypt(""), StringFog.decrypt("") + message.toString());
                            }

                            ChatStore chatStore = ChatStore.getInstance();
                            String latestGroupId = chatMessage.getGroupId();
                            chatStore.database.beginTransaction();
                            String messageTable = chatStore.tableHelper.getMessageTableName(latestGroupId);
                            // New messages are only stored while the group's table holds at most 1500 rows.
                            boolean belowLimit = false;
                            if (messageTable != null) {
                                try {
                                    Cursor cursor = chatStore.database.query(messageTable, null, null, null, null, null, null, null);
                                    try {
                                        Logger2.log(chatStore.tag, StringFog.decrypt("") + cursor.getCount());
                                        if (cursor.getCount() <= 1500) {
                                            chatStore.database.setTransactionSuccessful();
                                            belowLimit = true;
                                        }
                                    } finally {
                                        cursor.close();
                                    }
                                } finally {
                                    chatStore.database.endTransaction();
                                }
                            }
                            if (belowLimit) {
                                lastMessageIds.put(chatMessage.getGroupId(), chatMessage.getMessageId());

                                // store messages sent by other users
                                chatStore.database.beginTransaction();
                                try {
                                    ContentValues values = new ContentValues();
                                    boolean allStored = true;
                                    for (ChatMessage message : chatMessageList) {
                                        if (message.getSenderId().equals(PriraTo.getUserId())) {
                                            continue;
                                        }
                                        values.put(StringFog.decrypt(""), message.getGroupId());
                                        values.put(StringFog.decrypt(""), message.getMessageId());
                                        values.put(StringFog.decrypt(""), message.getMessageContent());
                                        values.put(StringFog.decrypt(""), message.getMessageTime());
                                        values.put(StringFog.decrypt(""), message.getMessageType());
                                        values.put(StringFog.decrypt(""), message.getSenderId());
                                        values.put(StringFog.decrypt(""), message.getSenderName());
                                        values.put(StringFog.decrypt(""), message.getSenderImage());
                                        values.put(StringFog.decrypt(""), message.getStatus());
                                        String table = chatStore.tableHelper.getMessageTableName(latestGroupId);
                                        if (table == null) {
                                            allStored = false;
                                            break;
                                        }
                                        chatStore.database.insert(table, null, values);
                                        values.clear();
                                    }
                                    if (allStored) {
                                        chatStore.database.setTransactionSuccessful();
                                    }
                                } finally {
                                    chatStore.database.endTransaction();
                                }

                                // update the group row with the latest message
                                chatStore.database.beginTransaction();
                                try {
                                    ContentValues values = new ContentValues();
                                    values.put(StringFog.decrypt(""), chatMessage.getMessageId());
                                    values.put(StringFog.decrypt(""), chatMessage.getMessageContent());
                                    values.put(StringFog.decrypt(""), chatMessage.getMessageTime());
                                    values.put(StringFog.decrypt(""), chatMessage.getMessageType());
                                    values.put(StringFog.decrypt(""), chatMessage.getSenderId());
                                    values.put(StringFog.decrypt(""), chatMessage.getSenderName());
                                    values.put(StringFog.decrypt(""), chatMessage.getSenderImage());
                                    values.put(StringFog.decrypt(""), chatMessage.getStatus());
                                    chatStore.database.update(StringFog.decrypt(""), values,
                                            StringFog.decrypt(""), new String[]{chatMessage.getGroupId()});
                                    chatStore.database.setTransactionSuccessful();
                                } finally {
                                    chatStore.database.endTransaction();
                                }
                            }

                        }
                    }

                    @Override
                    public void onFailed(int code, String msg) {
                        Logger2.log(StringFog.decrypt(""), StringFog.decrypt("") + code + StringFog.decrypt("") + msg);
                    }
                }));
            }
        }

        synchronized (pollRunnable) {
            handler.removeCallbacks(pollRunnable);
            handler.postDelayed(pollRunnable, syncIntervalMs);
        }
    }

    /**
     * load local message list
     */
    public void loadMessages(final String groupId, int limit, final CommonCallback<List<ChatMessage>> commonCallback) {
        ChatStore chatStore = ChatStore.getInstance();
        List<ChatMessage> fetched = chatStore.getMessages(groupId, limit);

        if (null != fetched) {
            commonCallback.onSuccess(fetched);
        } else {
            commonCallback.onFailed(-1, StringFog.decrypt(""));
        }
    }

    /**
     * send chat message for group
     */
    public void sendMessage(final String groupId, final String senderId, final String senderExtra, final String messageType, final String content, final CommonCallback<ChatMessage> commonCallback) {
        ThreadManager.getInstance().addTask(new SendMessageTask(this, groupId, senderId, senderExtra, messageType, content, commonCallback));
    }

}
