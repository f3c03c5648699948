// Stand-in for the sharing (WeChat) SDK's web page object, which no registry serves under this package.
package com.tencent.mm.sdk.modelmsg;

public class WXWebpageObject implements WXMediaMessage.MediaObject {
    public String webpageUrl;

    public boolean checkArgs() {
        return webpageUrl != null && webpageUrl.length() > 0;
    }

    public String toString() {
        return "webpage:" + webpageUrl;
    }
}
