/*
 * Handles the answer to one package's catalog request together with CatalogRequest. When the
 * answer parses with code 0, it marks the request answered and hands the package's key to the
 * callback, so finish reports nothing afterwards; any other answer returns without marking,
 * leaving finish to report null.
 */
package com.alterel.util;

import android.content.pm.PackageInfo;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.InputStream;

/**
 * Reads the catalog's answer to a package query: {"code":0,"data":[{"pkg_name":..,"key":..}]}.
 * A package missing from data is unknown to the catalog (key "").
 */
class CatalogResponseHandler implements ResponseCallback {
    final AppInfoCacheMgr mgr;
    private final CatalogRequest req;
    private final CheckCallback callback;
    private final PackageInfo pkg;

    CatalogResponseHandler(AppInfoCacheMgr mgr, CatalogRequest req, CheckCallback callback,
            PackageInfo pkg) {
        this.mgr = mgr;
        this.req = req;
        this.callback = callback;
        this.pkg = pkg;
    }

    @Override
    public void onResponse(InputStream content) {
        JSONObject json = AppInfoCacheMgr.parseJsonResponse(content);
        if (json == null || json.optInt("code", -1) != 0) {
            return;
        }
        String key = "";
        JSONArray data = json.optJSONArray("data");
        // When several entries name the package the last one's key wins; with no matching entry
        // the key stays empty.
        for (int i = 0; data != null && i < data.length(); i++) {
            JSONObject item = data.optJSONObject(i);
            if (item != null && pkg.packageName.equals(item.optString("pkg_name"))) {
                key = item.optString("key");
            }
        }
        req.answered = true;
        callback.onResult(pkg, key);
    }
}
