package com.ixtano.hc.u;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A JSONObject that answers "" for a missing key. A nested object comes back as its JSON text.
 */
public class HCJSONObject extends JSONObject {

    public HCJSONObject(String json) throws JSONException {
        super(json);
    }

    public String getStringDef(String key) {
        return optString(key, "");
    }
}
