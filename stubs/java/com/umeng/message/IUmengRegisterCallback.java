// Stand-in for Umeng push (com.umeng.message), which is not served: the register callback type.
package com.umeng.message;

/** 推送注册完成回调 */
public interface IUmengRegisterCallback {
    void onRegistered(String registrationId);
}
