// Stand-in for the sharing (WeChat) SDK's text object, which no registry serves under this package.
package com.tencent.mm.sdk.modelmsg;

public class WXTextObject implements WXMediaMessage.MediaObject {
    public String text;

    public boolean checkArgs() {
        return text != null && text.length() > 0;
    }

    public String toString() {
        return "text:" + text;
    }
}
