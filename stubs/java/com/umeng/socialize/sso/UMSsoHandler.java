// Stand-in for Umeng social (com.umeng.socialize.sso.UMSsoHandler), which is not served: an SSO
// handler found by its request code.
package com.umeng.socialize.sso;

import android.content.Intent;

public abstract class UMSsoHandler {

    public abstract int getRequstCode();

    /**
     * 客户端授权页返回时调用。本机授权不打开别的应用（UMSocialService 当场完成授权），
     * 所以没有要交回的结果。
     */
    public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
    }
}
