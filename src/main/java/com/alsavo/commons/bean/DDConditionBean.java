/*
 * Holds one request condition as operator, key and value, and writes it as a JSON object.
 */
package com.alsavo.commons.bean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 请求条件, 如 id = 101
 */
public class DDConditionBean {
    public String op;
    public String key;
    public String value;

    public DDConditionBean(String op, String key, String value) {
        this.op = op;
        this.key = key;
        this.value = value;
    }

    /**
     * JSONObject.put removes a key whose value is null, so null fields leave fewer than three
     * entries.
     */
    public JSONObject toJson() throws JSONException {
        JSONObject json = new JSONObject();
        json.put("op", op);
        json.put("key", key);
        json.put("value", value);
        return json;
    }
}
