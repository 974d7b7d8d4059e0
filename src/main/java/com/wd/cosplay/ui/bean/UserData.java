/*
 * Pairs an int status with a UserInfo from com.wd.bean, both set and returned unchanged;
 * Resigister has the same shape but is a separate type.
 */
package com.wd.cosplay.ui.bean;

import com.wd.bean.UserInfo;

public class UserData {

    private int status;
    private UserInfo userinfo;

    public void setStatus(int status) {
        this.status = status;
    }

    public void setUserinfo(UserInfo userinfo) {
        this.userinfo = userinfo;
    }

    public int getStatus() {
        return status;
    }

    public UserInfo getUserinfo() {
        return userinfo;
    }

}
