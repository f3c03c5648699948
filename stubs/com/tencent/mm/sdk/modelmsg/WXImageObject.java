// Stand-in for the sharing (WeChat) SDK's image object, which no registry serves under this package.
package com.tencent.mm.sdk.modelmsg;

import java.io.File;

public class WXImageObject implements WXMediaMessage.MediaObject {
    private String imagePath;

    public void setImagePath(String path) {
        imagePath = path;
    }

    public boolean checkArgs() {
        return imagePath != null && new File(imagePath).isFile();
    }

    public String toString() {
        return "image:" + imagePath;
    }
}
