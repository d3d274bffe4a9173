package com.test.base.json;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A JSONObject parsed from an API request's JSON text.
 */
public class ApiJSONObject extends JSONObject {

    public ApiJSONObject(String json) throws JSONException {
        super(json);
    }
}
