// Stand-in for the sharing (WeChat) SDK's API factory, which no registry serves under this name.
package com.tencent.mm.sdk.e;

import android.content.Context;

public class b_2 {
    /** Makes the API object for the app id; the context and signature check are not needed here. */
    public static a_2 a(Context context, String appId, boolean checkSignature) {
        return new a_2(appId);
    }
}
