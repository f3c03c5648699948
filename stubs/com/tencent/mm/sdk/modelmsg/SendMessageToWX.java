// Stand-in for the sharing (WeChat) SDK's send message, which no registry serves under this package.
package com.tencent.mm.sdk.modelmsg;

public class SendMessageToWX {
    /** The send request. */
    public static class Req {
        public String transaction;
        public WXMediaMessage message;
        /** Scene: 0 chat session, 1 timeline. */
        public int scene;
    }
}
