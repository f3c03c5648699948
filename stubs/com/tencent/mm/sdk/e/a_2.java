// Stand-in for the sharing (WeChat) SDK's API object, which no registry serves under these names:
// it registers the app id, accepts a registered app's valid request and logs what it is sent.
package com.tencent.mm.sdk.e;

import android.util.Log;

import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.b_2;

public class a_2 {
    private final String appId;
    private String registeredId;

    a_2(String appId) {
        this.appId = appId;
    }

    /** Registers the app; only the id the API was made for is taken. */
    public void a(String id) {
        if (id != null && id.equals(appId)) {
            registeredId = id;
        }
        Log.i("WXApi", "register " + id + (registeredId != null ? " ok" : " refused"));
    }

    /** Sends a request: false unless registered and the request is valid. */
    public boolean a(b_2 req) {
        WXMediaMessage msg = req == null ? null : req.c;
        boolean ok = registeredId != null && msg != null && msg.mediaObject != null
                && msg.mediaObject.checkArgs() && (req.d == 0 || req.d == 1)
                && (msg.thumbData == null || msg.thumbData.length <= 32 * 1024);
        Log.i("WXApi", (ok ? "sent " : "refused ") + (msg == null ? "no message" : req.a + " scene=" + req.d
                + " " + msg.mediaObject + " title=" + msg.title + " description=" + msg.description
                + " thumb=" + (msg.thumbData == null ? 0 : msg.thumbData.length)));
        return ok;
    }
}
