/*
 * Runs at launch: it checks the app version with the server, may offer an update, and then logs in
 * with the remembered credentials or sends the user to the login screen. Init posts the version
 * name; processData routes the answer through handler messages, and getLogin schedules the next
 * step on a Timer one second later. A successful login stores the user, starts push alias
 * registration on a background thread and opens MainActivity_; a failed login or any request error
 * opens loginActivity_. The url field carries the update address from the version response to the
 * dialog's download button.
 */
package com.wd.cosplay.ui.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.android.volley.NetworkError;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.umeng.analytics.MobclickAgent;
import com.wd.cosplay.R;
import com.wd.cosplay.config.MyApplication;
import com.wd.cosplay.ui.base.SkeletonBaseActivity;
import com.wd.cosplay.ui.bean.Resigister;
import com.wd.cosplay.util.ShowToast;
import com.wd.cosplay.volley.MyJsonObjectRequest;
import com.wd.cosplay.volley.RequestManager;

import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.App;
import org.androidannotations.annotations.EActivity;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@EActivity(R.layout.activity_splash)
public class SplashActivity extends SkeletonBaseActivity {
    /**
     * Request codes shared by getParams, responseListener and processData.
     */
    private static final int GETVERSIONCODE = 1;
    private static final int GETLOGIN = 2;
    @App
    MyApplication application;
    private TimerTask task;
    private String url = "";

    // 100 shows the update dialog, 200 goes on to the login
    Handler handler = new Handler() {
        // Created during field initialization on the main thread, this Handler runs both cases on
        // that thread's looper, so the dialog is built there.
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 200:
                    getLogin();
                    break;
                case 100:
                    new AlertDialog.Builder(SplashActivity.this)
                            .setTitle("提示")
                            .setMessage("发现新版本是否下载")
                            .setPositiveButton("下载安装", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog,
                                                     int whichButton) {
                                    // Download opens the url with whatever handles ACTION_VIEW and
                                    // then exits the whole application through MyApplication.
                                    Uri uri = Uri.parse(url);

                                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                                    startActivity(intent);
                                    MyApplication.getApplication().exit();
                                }
                            })
                            .setNegativeButton("取消下载", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog,
                                                     int whichButton) {
                                    // Declining the update continues just as a non-1 version
                                    // status would.
                                    getLogin();
                                }
                            })
                            .show();
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @AfterViews
    void Init() {
        RequestManager.getRequestQueue().add(new MyJsonObjectRequest("http://www.api.service.example//index.php?m=Social&a=banben", getParams(GETVERSIONCODE), responseListener(GETVERSIONCODE), errorListener()));
    }

    @Override
    public void processData(JSONObject response, int dataType) {
        switch (dataType) {
            case GETVERSIONCODE:
                if (response.optInt("status") == 1) {
                    try {
                        JSONArray data = response.getJSONArray("verision");
                        for (int i = 0; i < data.length(); i++) {
                            // Each pass reads element 0, so url ends as the first entry's url;
                            // with an empty array it stays "" and the dialog is still shown.
                            url = data.getJSONObject(0).getString("url");
                        }
                        // A status of 1 means an update exists; a JSONException here sends neither
                        // message, so the splash gets no next step.
                        handler.sendEmptyMessage(100);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    handler.sendEmptyMessage(200);
                }
                break;
            case GETLOGIN:
                if (response.optInt("status") == 1) {
                    // The whole response is mapped by Gson onto Resigister, and its userinfo is
                    // saved under the fixed index_id "userInfo".
                    Resigister user = new Gson().fromJson(response.toString(), Resigister.class);
                    userInfo = user.getUserinfo();
                    userInfo.setIndex_id("userInfo");
                    userInfoDaoHelper.addData(userInfo);
                    mPushAgent.onAppStart();
                    mPushAgent.enable();
                    // Polls getRegistrationId in a loop, adding the exclusive alias on each pass,
                    // until a non-empty token appears; only then is the user's uid alias removed
                    // and added again under the "fanciyuan" type. Any exception ends the thread
                    // after logging it.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                while (true) {
                                    device_token = mPushAgent.getRegistrationId();
                                    mPushAgent.addExclusiveAlias(device_token, "fanciyuan");
                                    if (!(device_token == null || device_token.equals(""))) {
                                        break;
                                    }
                                }

                                mPushAgent.removeAlias(userInfo.getUid().toString().trim(), "fanciyuan");
                                mPushAgent.addAlias(userInfo.getUid().toString().trim(), "fanciyuan");
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }).start();
                    Toast.makeText(this, "登录成功", Toast.LENGTH_SHORT).show();
                    MobclickAgent.onProfileSignIn(user.getUserinfo().getUid().toString());
                    startActivity(new Intent(this, MainActivity_.class));
                    finish();
                } else {
                    // On a failed login the login screen opens but the splash itself is not
                    // finished.
                    startActivity(new Intent(SplashActivity.this, loginActivity_.class));
                }
                break;
        }
    }

    @Override
    public Map<String, String> getParams(int ParamsType) {
        // Cleared first so the version and login keys never mix in the shared map.
        params.clear();
        switch (ParamsType) {
            case GETVERSIONCODE:
                params.put("version", "" + getVersionName(this));
                break;
            case GETLOGIN:
                // Credentials come from the remembered values in the application config; getLogin
                // only reaches this branch when the username is non-empty.
                params.put("loginname", MyApplication.getConig().getRem_username());
                params.put("passwd", MyApplication.getConig().getRem_passoword());
                break;
        }
        return params;
    }

    /**
     * 获取版本代码
     */
    public int getVersionCode(Context context) {
        // Returns 0 if the package lookup fails.
        int versionCode = 0;
        try {
            // ---get the package info---
            PackageManager pm = context.getPackageManager();
            PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
            versionCode = pi.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
        }
        return versionCode;
    }

    /**
     * 获取版本名称
     */
    public String getVersionName(Context context) {
        String versionName = "";
        try {
            // ---get the package info---
            PackageManager pm = context.getPackageManager();
            // For example "1.2.10" is sent as "1.2.1"; an empty string is sent if the lookup
            // fails.
            PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
            // 取前 5 位, 不足 5 位的版本名取全部
            versionName = pi.versionName.substring(0, Math.min(5, pi.versionName.length()));
        } catch (PackageManager.NameNotFoundException e) {
        }
        return versionName;
    }

    @Override
    public Response.ErrorListener errorListener() {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A failure of either request opens the login screen first; the toast then depends
                // on the error type, and a server error only has its body logged as UTF-8 under
                // Tag.
                hideWaitingDialog();
                startActivity(new Intent(SplashActivity.this,loginActivity_.class));
                if (error instanceof TimeoutError) {
                    ShowToast.Long(getActivityContext(), R.string.timeouterror);
                    TimeoutError();
                } else if (error instanceof NetworkError) {
                    ShowToast.Long(getActivityContext(), R.string.httperror);
                } else if (error instanceof ParseError) {
                    ShowToast.Long(getActivityContext(), R.string.parseerror);
                } else if (error instanceof ServerError) {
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

    private void getLogin() {
        // The remembered username picks the path: a non-empty one schedules the login request,
        // while a missing or empty one schedules the jump to loginActivity_.
        if (MyApplication.getConig().getRem_username() != null && !MyApplication.getConig().getRem_username().equals("")) {
            task = new TimerTask() {
                @Override
                public void run() {
                    // Runs on the Timer's own thread, so the request is queued from there rather
                    // than from the UI thread.
                    RequestManager.getRequestQueue().add(new MyJsonObjectRequest("http://www.api.service.example//index.php?m=User&a=login", getParams(GETLOGIN), responseListener(GETLOGIN), errorListener()));
                }
            };
        } else {
            task = new TimerTask() {
                @Override
                public void run() {
                    startActivity(new Intent(SplashActivity.this, loginActivity_.class));
                    try {
                        // Waits half a second after starting the login screen before finishing the
                        // splash.
                        Thread.sleep(500);
                        finish();
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            };
        }
        Timer timer = new Timer();
        // Either task runs once, 1000 ms after getLogin is called.
        timer.schedule(task, 1000);
    }

}
