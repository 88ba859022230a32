// Stand-in for Gigya's key/value object, kept as a JSON object.
package com.gigya.socialize;

import org.json.JSONException;
import org.json.JSONObject;

public class GSObject {

    private final JSONObject json;

    public GSObject() {
        this(new JSONObject());
    }

    public GSObject(String jsonText) throws JSONException {
        this(new JSONObject(jsonText));
    }

    private GSObject(JSONObject json) {
        this.json = json;
    }

    public void put(String key, Object value) {
        try {
            json.put(key, value instanceof GSObject ? ((GSObject) value).json : value);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    public boolean containsKey(String key) {
        return json.has(key);
    }

    public String getString(String key) throws GSKeyNotFoundException {
        if (!json.has(key) || json.isNull(key)) {
            throw new GSKeyNotFoundException(key);
        }
        return json.opt(key).toString();
    }

    public String getString(String key, String defaultValue) {
        return json.has(key) && !json.isNull(key) ? json.opt(key).toString() : defaultValue;
    }

    public GSObject getObject(String key) throws GSKeyNotFoundException {
        JSONObject value = json.optJSONObject(key);
        if (value == null) {
            throw new GSKeyNotFoundException(key);
        }
        return new GSObject(value);
    }

    public String toJsonString() {
        return json.toString();
    }
}
