// Stand-in for the sharing (WeChat) SDK's send request, which no registry serves under this name.
package com.tencent.mm.sdk.modelmsg;

public class b_2 {
    /** Transaction id. */
    public String a;
    /** The message. */
    public WXMediaMessage c;
    /** Scene: 0 chat session, 1 timeline. */
    public int d;
}
