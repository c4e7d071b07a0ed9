package com.ixtano.util.http;

import org.json.JSONException;
import org.json.JSONObject;

public class SOJsonMapper {
    /**
     * Reads {"code":0,"msg":"..","data":{..}}: gives {msg, data as JSON text ("{}" when none)},
     * throws when code is not 0, and gives an empty array for an empty body.
     */
    public static String[] fromJson(String body) throws SOServertReturnErrorException, JSONException {
        if (body == null || body.trim().isEmpty()) return new String[0];
        JSONObject json = new JSONObject(body);
        String msg = json.optString("msg");
        if (json.optInt("code", -1) != 0) throw new SOServertReturnErrorException(msg);
        Object data = json.opt("data");
        return new String[]{msg, data == null || data == JSONObject.NULL ? "{}" : data.toString()};
    }
}
