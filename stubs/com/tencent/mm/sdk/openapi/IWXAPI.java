// Stand-in for the sharing (WeChat) SDK's API object, which no registry serves under this package:
// it registers the app id, accepts a registered app's valid request and logs what it is sent.
package com.tencent.mm.sdk.openapi;

import com.tencent.mm.sdk.modelmsg.SendMessageToWX;

public interface IWXAPI {
    /** Registers the app; only the id the API was made for is taken. */
    void registerApp(String appId);

    /** Sends a request: false unless registered and the request is valid. */
    boolean sendReq(SendMessageToWX.Req req);
}
