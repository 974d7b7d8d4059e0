package com.wd.cosplay.ui.main;

/**
 * 主页面
 */
public interface IMainView {
    /**
     * Tab indices are contiguous from 0 to 4.
     */
    int MAIN_TAB_SAME = 0; //看同款
    int MAIN_TAB_COS = 1;  //去coser
    int MAIN_TAB_PHOTO = 2;//约拍团
    int MAIN_TAB_CV = 3;   //拍手集
    int MAIN_TAB_HOME = 4; //首页
}
