/*
 * Holds one chat message decoded from JSON by fromJson, with a getter per field and a short
 * toString.
 */
package com.prirato.toolbox.bean;

import org.json.JSONObject;

/** A message of a chat group. */
public class ChatMessage {

    public String groupId;
    public long messageId;
    public String messageContent;
    public long messageTime;
    public String messageType;
    public String senderId;
    public String senderName;
    public String senderImage;
    public int status;

    /**
     * Unlike the beans that return null, this throws for text that is not a JSON object. Absent
     * string keys give "" and absent numeric keys give 0. A key set to JSON null gives the text
     * "null".
     */
    public static ChatMessage fromJson(String json) throws Exception {
        JSONObject object = new JSONObject(json);
        ChatMessage message = new ChatMessage();
        message.groupId = object.optString("group_id");
        // message_id is read as a long. Numeric strings are converted, and text that is not a
        // number gives 0.
        message.messageId = object.optLong("message_id");
        message.messageContent = object.optString("content");
        // The time is stored as sent, with no unit conversion.
        message.messageTime = object.optLong("time");
        message.messageType = object.optString("type");
        message.senderId = object.optString("sender_id");
        message.senderName = object.optString("sender_name");
        message.senderImage = object.optString("sender_image");
        // A missing or unparsable status gives 0.
        message.status = object.optInt("status");
        return message;
    }

    public String getGroupId() {
        return groupId;
    }

    public long getMessageId() {
        return messageId;
    }

    public String getMessageContent() {
        return messageContent;
    }

    public long getMessageTime() {
        return messageTime;
    }

    public String getMessageType() {
        return messageType;
    }

    public String getSenderId() {
        return senderId;
    }

    public String getSenderName() {
        return senderName;
    }

    public String getSenderImage() {
        return senderImage;
    }

    public int getStatus() {
        return status;
    }

    @Override
    public String toString() {
        // The output leaves out time, status, sender name and image, and shows the content in
        // full. For example: ChatMessage{group=g1, id=7, sender=u2, type=text, content=hi}.
        return "ChatMessage{group=" + groupId + ", id=" + messageId + ", sender=" + senderId + ", type=" + messageType
                + ", content=" + messageContent + "}";
    }
}
