/*
 * Contract for screens that make server requests: getParams builds the fields for a request type,
 * processData takes the JSON reply for that type, and the dialog and error methods report progress
 * and failure.
 */
package com.norrania.common.framework.view;

import android.app.Activity;

import java.util.Map;

import org.json.JSONObject;

/**
 * 界面基础接口: 提示、等待框、网络请求参数与结果
 */
public interface IBaseView {

    void showErrorMessage(int resId);

    void showWaitingDialog(String message);

    void showWaitingDialog(int resId);

    void hideWaitingDialog();

    /**
     * 处理请求结果
     */
    void processData(JSONObject jsonObject, int paramsType);

    /**
     * 请求参数
     */
    Map<String, String> getParams(int paramsType);

    Activity getActivityContext();

    void TimeoutError();
}
