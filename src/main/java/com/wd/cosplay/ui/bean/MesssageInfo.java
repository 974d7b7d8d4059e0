/*
 * Wraps the text of one notification. The @JsonAdapter annotation makes Gson build every
 * MesssageInfo through Reader, which reduces the three shapes the server sends to a single msg
 * string.
 */
package com.wd.cosplay.ui.bean;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.google.gson.annotations.JsonAdapter;

import java.lang.reflect.Type;

/**
 * 通知消息的内容
 */
@JsonAdapter(MesssageInfo.Reader.class)
public class MesssageInfo {

    private String msg;

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    /**
     * 服务器的 msg 可以是对象 {"msg": ...}、这种对象的 JSON 文本（礼物、点赞）或纯文本（关注）
     */
    static class Reader implements JsonDeserializer<MesssageInfo> {
        @Override
        public MesssageInfo deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
            // A string that starts with { after trimming is parsed as JSON, e.g. the text
            // {"msg":"hi"} becomes an object whose msg is hi.
            if (json.isJsonPrimitive() && json.getAsString().trim().startsWith("{")) {
                json = JsonParser.parseString(json.getAsString());
            }
            MesssageInfo info = new MesssageInfo();
            // Objects give their msg member; any other element, such as plain follow text, is used
            // as it is.
            info.setMsg(json.isJsonObject() ? json.getAsJsonObject().get("msg").getAsString() : json.getAsString());
            return info;
        }
    }
}
