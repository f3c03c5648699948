package com.alterel.model;

import android.text.TextUtils;

import com.alterel.func.cache.AppLabelCache;

import java.util.Locale;

/**
 * Keys to sort apps by.
 */
public class PackageSortHelper {
    /** The app's label in lower case (the package name when it has none). */
    public static String getSortKey(String pkg) {
        String label = AppLabelCache.getInstance().getLabel(pkg, null);
        return (TextUtils.isEmpty(label) ? pkg : label).toLowerCase(Locale.getDefault());
    }
}
