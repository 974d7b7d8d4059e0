/*
 * Login screen that signs a user in with a typed username and password, or through a third-party
 * OAuth login via the Umeng social SDK. A password login posts the form fields and device info
 * straight to the server. A third-party login first authorizes with the platform, then reads the
 * profile and posts it to a second endpoint. Both server replies end in processData, which stores
 * the user, optionally remembers the credentials, enables push and binds aliases, records the
 * sign-in in analytics and opens the main screen. The third-party flow passes its state through
 * the loginType, openid, nick, gender and avatar fields: the click handlers and callbacks set them
 * in order, and getParams and processData read them later.
 */
package com.wd.cosplay.ui.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.google.gson.Gson;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.IUmengRegisterCallback;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.exception.SocializeException;
import com.umeng.socialize.sso.SinaSsoHandler;
import com.umeng.socialize.sso.UMSsoHandler;
import com.wd.bean.Config;
import com.wd.cosplay.R;
import com.wd.cosplay.config.Constants;
import com.wd.cosplay.config.MyApplication;
import com.wd.cosplay.ui.base.SkeletonBaseActivity;
import com.wd.cosplay.ui.bean.Resigister;
import com.wd.cosplay.util.PreferencesHelper;
import com.wd.cosplay.util.ShareUtils;
import com.wd.cosplay.util.ShowToast;
import com.wd.cosplay.util.ShowUtils;
import com.wd.cosplay.volley.MyJsonObjectRequest;
import com.wd.cosplay.volley.RequestManager;
import com.norrania.common.util.ButtonUtil;
import com.norrania.common.util.StringUtil;

import java.util.Map;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;
import org.json.JSONObject;

@EActivity(R.layout.acitivity_login)
public class loginActivity extends SkeletonBaseActivity {
    @ViewById
    EditText editUsername;
    @ViewById
    CheckBox checkbox;
    @ViewById
    EditText editPassword;
    @ViewById
    LinearLayout problemLayout;
    @ViewById
    LinearLayout checkboxLayout;
    /**
     * Created in Init and later written by processData, so processData depends on Init having run
     * first.
     */
    PreferencesHelper mHelper;


    /**
     * Runs once the views are injected. Remembered credentials are restored only when the saved
     * username is non-null and non-empty. The password is restored along with it without its own
     * check, and the checkbox shows whether anything was remembered.
     */
    @AfterViews
    void Init() {
        mHelper = new PreferencesHelper(loginActivity.this);
        if (MyApplication.getConig().getRem_username() != null && !MyApplication.getConig().getRem_username().equals("")) {
            editUsername.setText(MyApplication.getConig().getRem_username());
            editPassword.setText(MyApplication.getConig().getRem_passoword());
            checkbox.setChecked(true);
        } else {
            checkbox.setChecked(false);
        }

    }

    /**
     * This overload is intentionally empty; the call with a text argument in LoginClick resolves
     * to a different overload.
     */
    @Override
    public void showWaitingDialog(int id) {
    }

    @Click(R.id.btn_resgister)
    void ResgisterClick() {
        startActivity(new Intent(this, RegisterActivity_.class));
    }

    /**
     * Request codes that getParams uses to pick a parameter set. Both server requests pass Login
     * to responseListener.
     */
    private static final int Login = 0;
    private static final int LoginThird = 1;

    @Click(R.id.btn_login)
    void LoginClick() {
        if (ButtonUtil.canClickable(R.id.btn_login)) {
            // checkText returns true on error, so the request is sent only when both trimmed
            // fields are non-empty.
            if (!checkText()) {
                MobclickAgent.onProfileSignIn("userID");
                showWaitingDialog("正在登陆中...");
                RequestQueue mRequestQueue = RequestManager.getRequestQueue();
                // getParams(Login) builds the form from the two text fields plus the device model,
                // OS release and brand.
                mRequestQueue.add(new MyJsonObjectRequest("http://www.api.app.example//index.php?m=User&a=login", getParams(Login), responseListener(Login), errorListener()));
            }
        }
    }

    /**
     * Bound to both the label row and the box itself. Checking the box saves nothing yet;
     * credentials are stored only after a successful login. Unchecking clears the saved username,
     * password and is_login flag and persists Config at once.
     */
    @Click({R.id.rem_pass, R.id.checkbox})
    void CheckBoxClick() {

        Config Myconfig = MyApplication.getConig();
        if (checkbox.isChecked()) {
            checkbox.setChecked(true);
        } else {
            Myconfig.setIs_login(false);
            Myconfig.setRem_passoword("");
            Myconfig.setRem_username("");
            MyApplication.getConfigDaoHelper().addData(Myconfig);
        }

    }

    @Click(R.id.exit_button)
    void ExitClick() {
        MyApplication.getApplication().exit();
    }

    @Click(R.id.exit_button_text)
    void ExitTextClick() {
        MyApplication.getApplication().exit();
    }

    /**
     * Third-party login state. loginType is set by the button click, openid by the OAuth callback,
     * and nick, gender and avatar by getUserInfo. getParams(LoginThird) and processData read them
     * afterwards.
     */
    private int loginType;
    private String nick;
    private int gender;
    private String avatar;
    private String openid;
    private String accessToken;

    @Click(R.id.login_qq)
    void LoginQQClick() {
        if (ButtonUtil.canClickable(R.id.login_qq)) {
            loginType = Constants.LogInType.QQ;
            ShareUtils.addQQQZonePlatform(this);
            login(SHARE_MEDIA.QQ);
        }
    }

    @Click(R.id.login_weibo)
    void LoginWeiboClick() {
        if (ButtonUtil.canClickable(R.id.login_weibo)) {
            loginType = Constants.LogInType.WEIBO;
            // Registers the SSO handler that onActivityResult later looks up by request code to
            // finish the Weibo authorization.
            mController.getConfig().setSsoHandler(new SinaSsoHandler());
            login(SHARE_MEDIA.SINA);
        }
    }

    @Click(R.id.login_weixin)
    void LoginWeixinClick() {
        if (ButtonUtil.canClickable(R.id.login_weixin)) {
            loginType = Constants.LogInType.WEIXIN;
            // The login starts only when addWXPlatform reports success; otherwise the user sees a
            // toast and nothing is sent.
            if (ShareUtils.addWXPlatform(this)) {
                login(SHARE_MEDIA.WEIXIN);
            } else {
                ShowToast.Short(this, "请先安装微信客户端");
            }
        }
    }

    @Click(R.id.problem)
    void ProblemLoginClick() {
        // Reveals the panel with the mail and SMS recovery options; CancelClick hides it again.
        problemLayout.setVisibility(View.VISIBLE);
    }

    @Click(R.id.mailReback)
    void mailRebackClick() {
        startActivity(new Intent(this, MailRebackActivity_.class));
    }

    @Click(R.id.msgReback)
    void msgRebackClick() {
        startActivity(new Intent(this, SMSRebackActivity_.class));
    }

    @Click(R.id.cancel_button)
    void CancelClick() {
        problemLayout.setVisibility(View.GONE);
    }

    @Override
    public void processData(JSONObject result, int type) {
        hideWaitingDialog();
        // Only status 1 counts as success; any other status shows the server's msg text.
        if (result.optInt("status") == 1) {
            // Parses the whole reply into Resigister and stores its user info under the fixed
            // index id "userInfo".
            Resigister mResiger = new Gson().fromJson(result.toString(), Resigister.class);
            userInfo = mResiger.getUserinfo();
            userInfo.setIndex_id("userInfo");
            userInfoDaoHelper.addData(userInfo);
            mHelper.setValue("ifreceive", "1");
            Toast.makeText(loginActivity.this, "登录成功", Toast.LENGTH_SHORT).show();
            if (checkbox.isChecked()) {
                Config Myconfig = MyApplication.getConig();
                // Credentials are remembered only when the box is checked and both trimmed fields
                // are non-empty.
                if (!editPassword.getText().toString().trim().equals("") && !editUsername.getText().toString().trim().equals("")) {
                    Myconfig.setIs_login(true);
                    Myconfig.setRem_passoword(editPassword.getText().toString().trim());
                    Myconfig.setRem_username(editUsername.getText().toString().trim());
                    MyApplication.getConfigDaoHelper().addData(Myconfig);
                }
            }
            mPushAgent.onAppStart();
            mPushAgent.enable();
            // Runs on a background thread because the loop repeats until the push registration id
            // is non-empty. Each pass adds the current token as an exclusive alias. After that,
            // the user's uid alias is removed and added again so it is bound fresh.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        do {
                            device_token = mPushAgent.getRegistrationId();
                            mPushAgent.addExclusiveAlias(device_token, "fanciyuan");
                        } while (device_token == null || device_token.equals(""));
                        mPushAgent.removeAlias(userInfo.getUid().toString().trim(), "fanciyuan");
                        mPushAgent.addAlias(userInfo.getUid().toString().trim(), "fanciyuan");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }).start();
            // 记录用户
            if (loginType== Constants.LogInType.QQ){
                MobclickAgent.onProfileSignIn("qq",openid);
            }else if (loginType==Constants.LogInType.WEIBO){
                MobclickAgent.onProfileSignIn("weibo",openid);
            }else if (loginType==Constants.LogInType.WEIXIN){
                MobclickAgent.onProfileSignIn("weixin",openid);
            }else{
                MobclickAgent.onProfileSignIn(mResiger.getUserinfo().getUid().toString());
            }

            startActivity(new Intent(this, MainActivity_.class));
            // Finishing removes the login screen, so Back from the main screen does not return
            // here.
            loginActivity.this.finish();
        } else {
            ShowUtils.showToast(this, result.optString("msg"), false);
        }

    }

    @Override
    public Map<String, String> getParams(int what) {
        // The params map is reused between calls. Clearing it stops keys from an earlier request
        // leaking into this one; for example, openid from a third-party attempt would otherwise
        // ride along with a password login.
        params.clear();
        switch (what) {
            case Login:
                params.put("loginname", editUsername.getText().toString().trim());
                params.put("passwd", editPassword.getText().toString().trim());
                params.put("model_phone", Build.MODEL);
                params.put("version", Build.VERSION.RELEASE);
                params.put("system", Build.BRAND);
                break;
            case LoginThird:
                // openid is added only when non-null. Numeric fields become strings, so gender 2
                // is sent as "2".
                if (openid!=null)
                params.put("openid", openid);
                params.put("type", ""+loginType);
                params.put("nickname", nick);
                params.put("avatar", avatar);
                params.put("gender", ""+gender);
                params.put("model_phone", Build.MODEL);
                params.put("version", Build.VERSION.RELEASE);
                params.put("system", Build.BRAND);
                break;
        }
        return params;
    }

    /**
     * Returns true when input is missing. The username is checked first, so if both fields are
     * empty only the username toast appears.
     */
    private boolean checkText() {
        boolean isError = true;
        if (!StringUtil.isNotEmpty(editUsername.getText().toString().trim()))
            ShowUtils.showToast(this, "用户名为空", false);
        else if (!StringUtil.isNotEmpty(editPassword.getText().toString().trim()))
            ShowUtils.showToast(this, "密码为空", false);
        else {
            isError = false;
        }
        return isError;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean flag = true;
        // Back exits the whole application instead of returning to an earlier screen; all other
        // keys keep the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            MyApplication.getApplication().exit();
        } else {
            flag = super.onKeyDown(keyCode, event);
        }
        return flag;
    }

        /**
         * Shared by login, getUserInfo and onActivityResult, so the SSO handler set on its config
         * is the one found when the authorization result arrives.
         */
        UMSocialService mController = UMServiceFactory.getUMSocialService("com.umeng.login");

    private void login(final SHARE_MEDIA platform) {
        // Only onComplete acts. The platform's "uid" value becomes openid, and an empty value ends
        // the flow with a toast and no request.
        mController.doOauthVerify(loginActivity.this, platform, new SocializeListeners.UMAuthListener() {

            @Override
            public void onStart(SHARE_MEDIA platform) {
            }
            @Override
            public void onError(SocializeException e, SHARE_MEDIA platform) {
            }
            @Override
            public void onComplete(Bundle value, SHARE_MEDIA platform) {
                openid = value.getString("uid");
                if (!TextUtils.isEmpty(openid)) {
                    getUserInfo(platform);
                } else {
                    Toast.makeText(loginActivity.this, "授权失败...", Toast.LENGTH_SHORT).show();
                }

            }

            @Override
            public void onCancel(SHARE_MEDIA platform) {
            }
        });
    }

    // 推送注册完成后重新绑定别名
    IUmengRegisterCallback mRegisterCallback = new IUmengRegisterCallback() {
        @Override
        public void onRegistered(String registrationId) {
            device_token = registrationId;
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        mPushAgent.removeAlias(userInfo.getUid().toString().trim(), "fanciyuan");
                        mPushAgent.addAlias(userInfo.getUid().toString().trim(), "fanciyuan");
                        mPushAgent.addExclusiveAlias(device_token, "fanciyuan");
                        handler.sendEmptyMessage(200);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }).start();
        }
    };

    /**
     * Created during activity construction with the no-argument constructor, so it runs on the
     * main thread. It ignores the message code and only reports whether push is registered.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (!mPushAgent.isRegistered()) {
                ShowToast.Long(getActivityContext(), "还未注册");
            } else {
                ShowToast.Long(getActivityContext(), "注册成功");
                ShowToast.Long(getActivityContext(), device_token + "----" + userInfo.getUid());
            }
        }
    };

    /**
     * 获取授权平台的用户信息
     */
    private void getUserInfo(SHARE_MEDIA platform) {
        // Fetches the profile of the already authorized platform. A null info map ends the flow
        // without sending anything.
        mController.getPlatformInfo(loginActivity.this, platform, new SocializeListeners.UMDataListener() {
            @Override
            public void onStart() {
            }

            @Override
            public void onComplete(int status, Map<String, Object> info) {

                if (info != null) {
                    if (loginType==Constants.LogInType.QQ){
                        avatar=(String)info.get("profile_image_url");
                        nick=(String)info.get("screen_name");
                        String sex=(String)info.get("gender");
                        // QQ reports gender as text: "男" maps to 1, "女" maps to 2, and anything
                        // else maps to 0. WeChat and Weibo deliver an Integer that is used
                        // directly.
                        if (sex.equals("男")){
                            gender=1;
                        }else if (sex.equals("女")){
                            gender=2;
                        }else{
                            gender=0;
                        }
                    }
                    if (loginType==Constants.LogInType.WEIXIN){
                        avatar=(String)info.get("headimgurl");
                        nick=(String)info.get("nickname");
                        gender=(Integer)info.get("sex");
                    }
                    if (loginType==Constants.LogInType.WEIBO){
                        avatar=(String)info.get("profile_image_url");
                        nick=(String)info.get("screen_name");
                        gender=(Integer)info.get("gender");
                    }
                    RequestQueue mRequestQueue = RequestManager.getRequestQueue();
                    // Posts the third-party profile to the registration-login endpoint. The reply
                    // goes through the same Login listener, so processData handles it like a
                    // password login.
                    mRequestQueue.add(new MyJsonObjectRequest("http://www.api.app.example//index.php?m=User&a=authreg", getParams(LoginThird), responseListener(Login), errorListener()));
                    // 此处调用登陆接口，并且存入本地数据库,头像，昵称，标识
                }
            }


        });
    }
    /** 使用SSO授权必须添加如下代码 */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The Weibo SSO flow returns through the activity result. The handler registered for this
        // request code must receive it, or authorization never completes. A null handler means no
        // SSO flow matches the code.
        UMSsoHandler ssoHandler = mController.getConfig().getSsoHandler( requestCode) ;

        if(ssoHandler != null){
            ssoHandler.authorizeCallBack(requestCode, resultCode, data);
        }
   }
}
