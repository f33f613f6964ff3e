// Stand-in for the Umeng push SDK (it can't run here: push service): a push message read from its JSON.
package com.umeng.message.entity;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Reads {"msg_id": .., "body": {"title": ..}, "extra": {key: value}}; a top-level "title" is
 * taken when there is no body. Missing fields stay null.
 */
public class UMessage {
    public String msg_id;
    public String title;
    public Map<String, String> extra;

    public UMessage(JSONObject json) {
        msg_id = json.optString("msg_id", null);
        JSONObject body = json.optJSONObject("body");
        title = (body != null ? body : json).optString("title", null);
        JSONObject ex = json.optJSONObject("extra");
        if (ex != null) {
            extra = new HashMap<>();
            for (Iterator<String> keys = ex.keys(); keys.hasNext(); ) {
                String key = keys.next();
                extra.put(key, ex.optString(key));
            }
        }
    }
}
