// Stand-in for Umeng social (com.umeng.socialize.sso.SinaSsoHandler), which is not served: the
// Sina Weibo SSO handler.
package com.umeng.socialize.sso;

public class SinaSsoHandler extends UMSsoHandler {
    public static final int REQUEST_CODE = 5650;

    @Override
    public int getRequstCode() {
        return REQUEST_CODE;
    }
}
