/*
 * Gives subclass screens the IBaseView plumbing for Volley requests: a shared params map, one
 * blocking progress dialog, toasts, and listener factories. onCreate must run before any request
 * is built, because it creates params and copies the stored user's token into the static
 * SplitUrlUtils.token that other code reads. responseListener sends a reply either to the login
 * screen, when status is 100, or to processData for subclasses. errorListener hides the dialog and
 * toasts by error type, and onResume and onPause report to Umeng analytics.
 */
package com.wd.cosplay.ui.base;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;

import com.android.volley.NetworkError;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;
import com.wd.bean.UserInfo;
import com.wd.cosplay.R;
import com.wd.cosplay.config.MyApplication;
import com.wd.cosplay.ui.activity.loginActivity_;
import com.wd.cosplay.util.PreferencesHelper;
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

public class SkeletonBaseActivity extends FragmentActivity implements IBaseView {
    /**
     * getClass() is resolved at runtime, so a subclass named ProfileActivity logs under
     * "ProfileActivity", not under this base name.
     */
    protected String Tag = getClass().getSimpleName();
    protected UserInfoDaoHelper userInfoDaoHelper;
    protected UserInfo userInfo;
    public String device_token;
    PreferencesHelper mHelper;

    protected PushAgent mPushAgent;

    /**
     * 网络请求参数
     */
    protected Map<String, String> params;

    /**
     * Called when the activity is first created.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MyApplication.getApplication().addActivity(SkeletonBaseActivity.this);
        params = new HashMap<String, String>();

        mPushAgent = PushAgent.getInstance(this);
        PushAgent.getInstance(this).onAppStart();

        userInfoDaoHelper = UserInfoDaoHelper.getInstance();
        // Reads the record stored under the key "userInfo"; when there is none, the static token
        // keeps whatever value it already had and is not cleared.
        userInfo = userInfoDaoHelper.getDataById("userInfo");
        if (userInfo != null) {
            SplitUrlUtils.token = userInfo.getToken();

        }
        mHelper = new PreferencesHelper(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(SkeletonBaseActivity.this);
    }

    protected void onDestroy() {
        super.onDestroy();
        // Empties the map but keeps the object, so a callback that runs late sees an empty map
        // rather than null.
        if (params != null) {
            params.clear();
        }
    }

    public final void showErrorMessage(String err) {
        ShowToast.Short(SkeletonBaseActivity.this, err);
    }

    @Override
    public final void showErrorMessage(int resId) {
        ShowToast.Short(SkeletonBaseActivity.this, resId);
    }

    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    private ProgressDialog mDialog;

    @Override
    public void showWaitingDialog(String message) {
        // The dialog is built once, with the first message; later calls only re-show it, so a
        // different message is ignored. Back presses and outside taps cannot cancel it, so it
        // stays until hideWaitingDialog dismisses it.
        if (mDialog == null) {
            mDialog = ProgressDialog.show(this, null, message);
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
        // Does nothing if the dialog was never created or is already hidden.
        if (null != mDialog && mDialog.isShowing()) {
            mDialog.dismiss();
        }
    }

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
        return this;
    }

    @Override
    public void TimeoutError() {

    }

    /**
     * dataType is captured and handed back unchanged to processData, so one subclass can tell
     * apart the replies to several requests.
     */
    protected Response.Listener<JSONObject> responseListener(final int dataType) {
        return new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                // Status 100 takes a separate path: hide the waiting dialog, toast, cancel every
                // queued request, open login. processData is not called then.
                if (response.optInt("status") == 100) {
                    hideWaitingDialog();
                    // A missing "msg" key throws JSONException, which is only printed, so the
                    // cancelling and the login jump still happen.
                    try {
                        ShowUtils.showToast(getActivityContext(), response.getString("msg"), true);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // The filter accepts each request, so every request in the shared queue is
                    // cancelled, including those started by other screens.
                    RequestManager.getRequestQueue().cancelAll(new RequestQueue.RequestFilter() {
                        @Override
                        public boolean apply(Request<?> request) {
                            return true;   //针对queue中所有请求
                        }
                    });
                    // This activity itself is not finished here, unlike in the fragment version.
                    startActivity(new Intent(getActivityContext(), loginActivity_.class));
                    System.gc();
                } else {
                    // Reached for any status but 100, including a missing or non-numeric one,
                    // which optInt reads as 0.
                    processData(response, dataType);
                }

            }
        };
    }

    protected Response.ErrorListener errorListener() {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Hiding comes before the type checks, so the dialog closes for every error type.
                hideWaitingDialog();
                // Here the class TimeoutError is tested, while TimeoutError() below calls this
                // class's hook method. In Volley, NoConnectionError extends NetworkError, so it
                // gets the httperror toast.
                if (error instanceof TimeoutError) {
                    ShowToast.Long(getActivityContext(), R.string.timeouterror);
                    TimeoutError();
                } else if (error instanceof NetworkError) {
                    ShowToast.Long(getActivityContext(), R.string.httperror);
                } else if (error instanceof ParseError) {
                    ShowToast.Long(getActivityContext(), R.string.parseerror);
                } else if (error instanceof ServerError) {
                    // Server errors get no toast: the body is decoded as UTF-8 and only logged
                    // under Tag, and any exception here, such as a null networkResponse, is
                    // swallowed. Other error types get nothing beyond the hidden dialog.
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
