/*
 * Recovers a password by SMS. The user enters an 11-character phone number and asks for a code,
 * then submits the phone and code to be checked. Both requests get their fields from getParams,
 * and processData tells them apart by the GetCode and VerfilyCode tags. A successful check returns
 * a key, which is passed with the phone number to SetPassword_, and this screen then finishes.
 * MyCountTimer2 disables the send button for 60 seconds after each code request.
 */
package com.wd.cosplay.ui.activity;

import android.content.Intent;
import android.os.CountDownTimer;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.wd.cosplay.R;
import com.wd.cosplay.ui.base.SkeletonBaseActivity;
import com.wd.cosplay.ui.view.TitleView;
import com.wd.cosplay.util.ShowUtils;
import com.wd.cosplay.volley.MyJsonObjectRequest;
import com.wd.cosplay.volley.RequestManager;
import com.norrania.common.util.StringUtil;

import java.util.Map;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用短信的方式找回
 */
@EActivity(R.layout.activity_sms_reback)
public class SMSRebackActivity extends SkeletonBaseActivity {

    @ViewById
    TitleView titleView;
    @ViewById
    EditText editMoblie;
    @ViewById
    EditText editVerifCode;
    @ViewById
    Button sendVerifcode;
    @ViewById
    Button sureBtn;
    /**
     * Tags shared by getParams and processData to tell the send-code call from the verify-code
     * call.
     */
    private static final int GetCode = 1;
    private static final int VerfilyCode = 2;

    private MyCountTimer2 myCountTimer2;
    private String key;

    @AfterViews
    void Init() {
        titleView.setTitleText("短信密码找回");
        titleView.setBackIsShow();
    }

    @Click(R.id.sendVerifcode)
    void getCodeClick() {
        // Only the trimmed length is checked, so any 11-character text passes, digits or not.
        if (!StringUtil.isNotEmpty(editMoblie.getText().toString().trim())) Toast.makeText(this, "手机号为空", Toast.LENGTH_SHORT).show();
        else if (editMoblie.getText().toString().trim().length() != 11) Toast.makeText(this, "手机号格式不正确", Toast.LENGTH_SHORT).show();
        else {
            // The timer is created once and then reused. Calling start again restarts the 60000 ms
            // countdown with 1000 ms ticks, and it starts before the server has answered.
            if (myCountTimer2 == null) myCountTimer2 = new MyCountTimer2(60000, 1000);
            myCountTimer2.start();
            RequestManager.getRequestQueue().add(new MyJsonObjectRequest("http://www.api.app.example//index.php?m=Public&a=sendCode", getParams(GetCode), responseListener(GetCode), errorListener()));
        }
    }

    @Click(R.id.sureBtn)
    void sendCodeClick() {
        // The verify request is queued only when both fields are non-empty. The phone field is
        // checked first, so its message is the one shown when both are empty.
        if (StringUtil.isNotEmpty(editMoblie.getText().toString().trim())) {
            if (StringUtil.isNotEmpty(editVerifCode.getText().toString().trim()))
                RequestManager.getRequestQueue().add(new MyJsonObjectRequest("http://www.api.app.example//index.php?m=Public&a=verifyCode", getParams(VerfilyCode), responseListener(VerfilyCode), errorListener()));
            else Toast.makeText(this, "验证码为空", Toast.LENGTH_SHORT).show();
        } else Toast.makeText(this, "手机号为空", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void processData(JSONObject response, int dataType) {
        switch (dataType) {
            case GetCode:
                // A successful send makes the confirm button clickable, and a failure shows the
                // server's msg. In both cases the method returns here and skips the key handling
                // below.
                if (response.optInt("status") == 1) {
                    sureBtn.setClickable(true);
                } else ShowUtils.showToast(this, response.optString("msg"), true);
                return;
            case VerfilyCode:
                break;
            default:
                // Unknown tags are ignored.
                return;
        }
        // 校验验证码的请求结果会继续检查返回的 key
        if (response.optInt("status") == 1) {
            try {
                // Unlike optString, getString throws when key is missing. The catch only logs the
                // error, so the screen stays open and the user sees nothing.
                key = response.getString("key");
                Intent intent = new Intent(this, SetPassword_.class);
                intent.putExtra("Key",key);
                intent.putExtra("phone",editMoblie.getText().toString().trim());
                startActivity(intent);
                finish();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else ShowUtils.showToast(this, response.optString("msg"), true);
    }

    @Override
    public Map<String, String> getParams(int ParamsType) {
        params.clear();
        // Both requests send the trimmed phone. Only the verify request adds the code, and the
        // code is sent untrimmed.
        params.put("phone", editMoblie.getText().toString().trim());
        switch (ParamsType) {
            case VerfilyCode:
                params.put("code", editVerifCode.getText().toString());
                break;
        }
        return params;
    }


    /**
     * 计时器
     */
    class MyCountTimer2 extends CountDownTimer {

        /**
         * The timer ticks every countDownInterval ms until millisInFuture has passed; with 60000
         * and 1000 that is about 60 ticks.
         */
        public MyCountTimer2(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            sendVerifcode.setEnabled(false);
            // Example: with 42500 ms left, integer division gives 42, so the label reads
            // (42)秒后重新获取. The button is disabled again on every tick.
            sendVerifcode.setText("(" + millisUntilFinished / 1000 + ")秒后重新获取");
        }

        @Override
        public void onFinish() {
            // When the countdown ends, the button gets its original label back and is enabled
            // again.
            sendVerifcode.setText("发送验证码");
            sendVerifcode.setEnabled(true);

        }
    }

}
