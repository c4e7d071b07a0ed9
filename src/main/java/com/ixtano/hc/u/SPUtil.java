/*
 * Lazily created singleton over the "hc_sdk" SharedPreferences file. init must bind the file
 * before get, put or remove, which would otherwise dereference a null preferences object. get
 * chooses the typed getter from the default's runtime type, and put chooses the setter from the
 * value's type.
 */
package com.ixtano.hc.u;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The SDK's SharedPreferences. BSDK.init calls init before any other use.
 */
public class SPUtil {
    private static SPUtil instance;
    private SharedPreferences sp;

    /**
     * The first call creates the instance under the class lock, and later calls return that same
     * object.
     */
    public static SPUtil getInstance() {
        if (instance == null) {
            synchronized (SPUtil.class) {
                if (instance == null) {
                    instance = new SPUtil();
                }
            }
        }
        return instance;
    }

    public void init(Context context) {
        // Uses the application context, so the store is not tied to the activity that called init.
        sp = context.getApplicationContext().getSharedPreferences("hc_sdk", Context.MODE_PRIVATE);
    }

    /**
     * The stored value, read as the type of def (String, Integer, Boolean, Long or Float).
     */
    public Object get(String key, Object def) {
        if (def instanceof Integer) return sp.getInt(key, (Integer) def);
        if (def instanceof Boolean) return sp.getBoolean(key, (Boolean) def);
        if (def instanceof Long) return sp.getLong(key, (Long) def);
        if (def instanceof Float) return sp.getFloat(key, (Float) def);
        // Any other default, including null, is read as a String, so a default of another type
        // such as Double fails at this cast.
        return sp.getString(key, (String) def);
    }

    public void put(String key, Object value) {
        SharedPreferences.Editor editor = sp.edit();
        // Other types are stored through toString; a null value passed to putString acts as
        // removing the key.
        if (value instanceof Integer) editor.putInt(key, (Integer) value);
        else if (value instanceof Boolean) editor.putBoolean(key, (Boolean) value);
        else if (value instanceof Long) editor.putLong(key, (Long) value);
        else if (value instanceof Float) editor.putFloat(key, (Float) value);
        else editor.putString(key, value == null ? null : value.toString());
        // apply writes to disk in the background, but get sees the new value at once.
        editor.apply();
    }

    public void remove(String key) {
        sp.edit().remove(key).apply();
    }
}
