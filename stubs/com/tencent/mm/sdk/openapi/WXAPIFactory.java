// Stand-in for the sharing (WeChat) SDK's API factory, which no registry serves under this package.
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.util.Log;

import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;

public class WXAPIFactory {
    /** Makes the API object for the app id; the context and signature check are not needed here. */
    public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
        return new Api(appId);
    }

    private static class Api implements IWXAPI {
        private final String appId;
        private String registeredId;

        Api(String appId) {
            this.appId = appId;
        }

        public void registerApp(String id) {
            if (id != null && id.equals(appId)) {
                registeredId = id;
            }
            Log.i("WXApi", "register " + id + (registeredId != null ? " ok" : " refused"));
        }

        public boolean sendReq(SendMessageToWX.Req req) {
            WXMediaMessage msg = req == null ? null : req.message;
            boolean ok = registeredId != null && msg != null && msg.mediaObject != null
                    && msg.mediaObject.checkArgs() && (req.scene == 0 || req.scene == 1)
                    && (msg.thumbData == null || msg.thumbData.length <= 32 * 1024);
            Log.i("WXApi", (ok ? "sent " : "refused ") + (msg == null ? "no message" : req.transaction
                    + " scene=" + req.scene + " " + msg.mediaObject + " title=" + msg.title
                    + " description=" + msg.description
                    + " thumb=" + (msg.thumbData == null ? 0 : msg.thumbData.length)));
            return ok;
        }
    }
}
