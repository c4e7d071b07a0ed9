/*
 * Every lookup goes through Resources.getIdentifier with the context's package name, which yields
 * 0 for an unknown name. The string lookups turn 0 into an empty string, while the id getters hand
 * 0 back to the caller. S always reads with the device locale; getRes4LocaleStr uses the stored
 * locale when one is set.
 */
package com.ixtano.util.common;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;

import java.util.Locale;

/**
 * Resources looked up by name in the app's package. Strings come in the SDK's language
 * ({@link #setLocale}, set by BSDK.updateLanguage), else in the device's.
 */
public class SOCommonUtil {
    /**
     * Static and shared by every caller; null means follow the device's configuration.
     */
    private static Locale sLocale;

    public static void setLocale(Locale locale) {
        sLocale = locale;
    }

    public static int getRes4Sty(Context context, String name) {
        return id(context.getResources(), context, name, "style");
    }

    public static int getRes4Dra(Context context, String name) {
        return id(context.getResources(), context, name, "drawable");
    }

    public static int getRes4Mip(Context context, String name) {
        return id(context.getResources(), context, name, "mipmap");
    }

    public static int getRes4Lay(Context context, String name) {
        return id(context.getResources(), context, name, "layout");
    }

    public static int getRes4Id(Context context, String name) {
        return id(context.getResources(), context, name, "id");
    }

    public static String getRes4LocaleStr(Context context, String name) {
        Resources res = context.getResources();
        if (sLocale != null) {
            // Works on a copy of the configuration, so only the locale differs and the context's
            // own resources are left unchanged.
            Configuration conf = new Configuration(res.getConfiguration());
            conf.setLocale(sLocale);
            res = context.createConfigurationContext(conf).getResources();
        }
        return str(res, context, name);
    }

    public static String S(Context context, String name) {
        return str(context.getResources(), context, name);
    }

    private static String str(Resources res, Context context, String name) {
        int id = id(res, context, name, "string");
        // An unknown name gives "" rather than reaching getString with id 0.
        return id == 0 ? "" : res.getString(id);
    }

    private static int id(Resources res, Context context, String name, String type) {
        return res.getIdentifier(name, type, context.getPackageName());
    }
}
