/*
 * Fragment counterpart of the activity base, with the same IBaseView members: a params map, one
 * blocking dialog, toasts and Volley listener factories. params and the token copy are set up in
 * onCreateView, so getParams returns null before the view is created. Both listeners drop
 * callbacks that arrive while no activity is attached, and a status of 100 also finishes the host
 * activity after opening login. It reports nothing to Umeng.
 */
package com.wd.cosplay.ui.base;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.volley.NetworkError;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.wd.bean.UserInfo;
import com.wd.cosplay.R;
import com.wd.cosplay.ui.activity.loginActivity_;
import com.wd.cosplay.util.ShowToast;
import com.wd.cosplay.util.ShowUtils;
import com.wd.cosplay.util.SplitUrlUtils;
import com.wd.cosplay.volley.RequestManager;
import com.wd.dao.UserInfoDaoHelper;
import com.norrania.common.framework.view.IBaseView;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 骨架 BaseFragment
 */
public class SkeletonBaseFragment extends Fragment implements IBaseView {
    /**
     * Resolved at runtime to the concrete fragment's simple name, and used as the log tag for
     * server error bodies.
     */
    protected String Tag = getClass().getSimpleName();
    protected UserInfoDaoHelper userInfoDaoHelper;
    protected UserInfo userInfo;
    /**
     * 网络请求参数
     */
    protected Map<String, String> params;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A new map is made on each view creation, so values put into params earlier are dropped
        // when the view is recreated.
        params = new HashMap<String, String>();
        userInfoDaoHelper = UserInfoDaoHelper.getInstance();
        userInfo = userInfoDaoHelper.getDataById("userInfo");
        if (userInfo != null) {
            SplitUrlUtils.token = userInfo.getToken();
        }
        // The base Fragment implementation returns null, so a subclass that shows a view overrides
        // this, and it must still call super or params stays null.
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    public final void showErrorMessage(String err) {
        // Skipped when detached or when the host is finishing, so no toast appears on a screen
        // that is closing.
        if (getActivity() != null && !getActivity().isFinishing()) {
            ShowToast.Short(getActivity(), err);
        }
    }

    @Override
    public void showErrorMessage(int resId) {
        if (getActivity() != null && !getActivity().isFinishing()) {
            ShowToast.Short(getActivity(), resId);
        }
    }

    private ProgressDialog mDialog;

    @Override
    public void showWaitingDialog(String message) {
        if (mDialog == null) {
            // Built against the activity attached at the first call; later calls re-show that same
            // dialog with its first message.
            mDialog = ProgressDialog.show(getActivity(), null, message);
            mDialog.setCanceledOnTouchOutside(false);
            mDialog.setCancelable(false);
        } else {
            mDialog.show();
        }
    }

    @Override
    public void showWaitingDialog(int resId) {

    }

    @Override
    public void hideWaitingDialog() {
        if (null != mDialog && mDialog.isShowing()) {
            mDialog.dismiss();
        }
    }

    /**
     * The default ignores replies; subclasses override it to receive each non-100 response
     * together with its dataType.
     */
    @Override
    public void processData(JSONObject jsonObject, int paramsType) {

    }

    /**
     * 必须重写请求参数 子类需要什么参数可以重写该方法
     */
    @Override
    public Map<String, String> getParams(int ParamsType) {
        return params;
    }


    @Override
    public Activity getActivityContext() {
        return getActivity();
    }

    protected Response.Listener<JSONObject> responseListener(final int dataType) {
        return new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                // 已脱离 activity (界面已离开或重建) 时不再处理回复
                if (getActivity() == null) {
                    return;
                }
                // Status 100 hides the waiting dialog, shows the toast, cancels every queued
                // request, opens login and finishes the host; processData is skipped.
                if (response.optInt("status") == 100) {
                    hideWaitingDialog();
                    try {
                        // A missing msg key throws; the exception is printed and the cancel and
                        // login steps still run.
                        ShowUtils.showToast(getActivityContext(), response.getString("msg") + "", true);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // Cancels every request in the shared queue, not just this fragment's.
                    RequestManager.getRequestQueue().cancelAll(new RequestQueue.RequestFilter() {
                        @Override
                        public boolean apply(Request<?> request) {
                            return true;   //针对queue中所有请求
                        }
                    });
                    startActivity(new Intent(getActivityContext(), loginActivity_.class));
                    // getActivity() was checked non-null on entry; the host is closed, so pressing
                    // back does not return to it.
                    getActivity().finish();
                    System.gc();
                } else {
                    processData(response, dataType);
                }


            }
        };
    }

    /**
     * Hook called by errorListener after the timeout toast; the default does nothing.
     */
    @Override
    public void TimeoutError() {

    }

    protected Response.ErrorListener errorListener() {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // 已脱离 activity 时没有可提示的界面
                if (getActivity() == null) {
                    return;
                }
                // Runs before the type checks, so the dialog closes for every error type.
                hideWaitingDialog();
                if (error instanceof TimeoutError) {
                    ShowToast.Long(getActivityContext(), R.string.timeouterror);
                    TimeoutError();
                } else if (error instanceof NetworkError) {
                    ShowToast.Long(getActivityContext(), R.string.httperror);
                } else if (error instanceof ParseError) {
                    ShowToast.Long(getActivityContext(), R.string.parseerror);
                } else if (error instanceof ServerError) {
                    // Only logged, with no toast, and any exception such as a null networkResponse
                    // is swallowed; unmatched error types get nothing more.
                    ServerError se = (ServerError) error;
                    try {
                        String data = new String(se.networkResponse.data, "utf-8");
                        Log.d(Tag, data);
                    } catch (Exception e) {
                    }
                }

            }
        };
    }


}
