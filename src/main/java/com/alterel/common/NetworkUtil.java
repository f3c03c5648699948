package com.alterel.common;

import android.content.Context;

import com.alterel.config.AppSettings;

/**
 * Values sent with network requests.
 */
public class NetworkUtil {
    /** The language in use: the user's choice, else the device's. */
    public static String getLanguage(Context context) {
        return AppSettings.getInstance(context).getLanguageSetting(context).getLanguageCode();
    }
}
