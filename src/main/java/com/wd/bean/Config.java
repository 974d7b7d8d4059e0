/*
 * Holds the remembered username and password and a login flag. MyApplication.getConig loads and
 * caches one instance through ConfigDaoHelper.
 */
package com.wd.bean;

/**
 * 记住的登录信息
 */
public class Config {
    private String rem_username;
    private String rem_passoword;
    private boolean is_login;

    public String getRem_username() {
        return rem_username;
    }

    public void setRem_username(String rem_username) {
        this.rem_username = rem_username;
    }

    public String getRem_passoword() {
        return rem_passoword;
    }

    public void setRem_passoword(String rem_passoword) {
        this.rem_passoword = rem_passoword;
    }

    public void setIs_login(boolean is_login) {
        this.is_login = is_login;
    }
}
