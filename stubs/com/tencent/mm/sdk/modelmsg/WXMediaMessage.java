// Stand-in for the sharing (WeChat) SDK's message, which no registry serves under this package.
package com.tencent.mm.sdk.modelmsg;

public class WXMediaMessage {
    public String title;
    public String description;
    public byte[] thumbData;
    public MediaObject mediaObject;

    /** Common supertype of the shared objects (text, web page, image). */
    public interface MediaObject {
        boolean checkArgs();
    }
}
