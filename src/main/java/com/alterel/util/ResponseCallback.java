package com.alterel.util;

import java.io.InputStream;

/**
 * Receives the body of a catalog server answer (AppInfoCacheMgr.postJson).
 */
interface ResponseCallback {
    void onResponse(InputStream content);
}
