/*
 * Reads the stored language choice from shared preferences under "languageType" and builds a
 * Context whose configuration carries the matching locale. Any stored value other than 1 gives
 * Simplified Chinese, and so does an empty store, because the read falls back to 0.
 */
package com.norralin.acrelapplication.util;

import android.content.Context;
import android.content.res.Configuration;

import com.norralin.acrelapplication.MyApplication;

import java.util.Locale;

/**
 * 多语言：languageType 0为中文（默认），1为英文
 */
public class MultiLanguageUtil {
    public static final int LANGUAGE_CHINESE = 0;
    public static final int LANGUAGE_ENGLISH = 1;

    private static MultiLanguageUtil instance;

    public static MultiLanguageUtil getInstance() {
        if (instance == null) {
            instance = new MultiLanguageUtil();
        }
        return instance;
    }

    //当前选择的语言
    public int getLanguageType() {
        return getLanguageType(MyApplication.getMyApplication());
    }

    private static int getLanguageType(Context context) {
        return (int) SharedPreferencesUtils.getParam(context, "languageType", LANGUAGE_CHINESE);
    }

    //按选择的语言生成Context
    public static Context attachBaseContext(Context context) {
        // Example: a stored 1 gives Locale.ENGLISH, while a stored 0 or 5 gives
        // Locale.SIMPLIFIED_CHINESE.
        Locale locale = getLanguageType(context) == LANGUAGE_ENGLISH ? Locale.ENGLISH : Locale.SIMPLIFIED_CHINESE;
        // The current configuration is copied so that screen, density and other settings stay as
        // they are and only the locale changes.
        Configuration configuration = new Configuration(context.getResources().getConfiguration());
        configuration.setLocale(locale);
        return context.createConfigurationContext(configuration);
    }
}
