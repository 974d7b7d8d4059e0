/*
 * Resets the account password by SMS: it reads a key and a phone number passed in by the caller,
 * checks that the two password fields match, and posts the phone, both passwords and the key; a
 * status of 1 finishes the screen, otherwise the server's msg is shown.
 */
package com.wd.cosplay.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;

import com.wd.cosplay.R;
import com.wd.cosplay.ui.base.SkeletonBaseActivity;
import com.wd.cosplay.ui.view.TitleView;
import com.wd.cosplay.util.ShowUtils;
import com.wd.cosplay.volley.MyJsonObjectRequest;
import com.wd.cosplay.volley.RequestManager;

import java.util.Map;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;
import org.json.JSONObject;

@EActivity(R.layout.activity_sms_rename)
public class SetPassword extends SkeletonBaseActivity {

    @ViewById
    TitleView titleView;
    @ViewById
    EditText editMoblie;
    @ViewById
    EditText fpwdCode;
    @ViewById
    EditText pwdCode;
    private String key;

    @AfterViews
    void Init() {
        titleView.setTitleText("短信密码找回");
        titleView.setBackIsShow();
        Intent intent = getIntent();
        // getExtras() must be non-null here, so the starting intent has to carry the Key and phone
        // extras.
        key = intent.getExtras().getString("Key");
        String phone = intent.getExtras().getString("phone");
        editMoblie.setText(phone);
    }

    @Click(R.id.submit)
    void submitClic() {
        // Only an empty phone field is rejected; the value is not trimmed here, though getParams
        // trims it.
        if (editMoblie.getText().toString().equals("")) {
            ShowUtils.showToast(this, "请输入正确的手机号", false);
            return;
        }
        if (!fpwdCode.getText().toString().equals(pwdCode.getText().toString())) {
            ShowUtils.showToast(this, "两次输入的密码不一致", false);
            return;
        }
        // The request code 0 is ignored by both getParams and processData.
        RequestManager.getRequestQueue().add(new MyJsonObjectRequest("http://www.api.service.example//index.php?m=Public&a=updatePassword", getParams(0), responseListener(0), errorListener()));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void processData(JSONObject response, int dataType) {
        if (response.optInt("status") == 1) {
            ShowUtils.showToast(this, "修改密码成功！", true);
            finish();
        } else {
            ShowUtils.showToast(this, response.optString("msg"), true);
        }
    }

    @Override
    public Map<String, String> getParams(int ParamsType) {
        // The shared params map is not cleared here, so these four keys simply overwrite any
        // earlier values under the same names.
        params.put("phone", editMoblie.getText().toString().trim());
        params.put("password", fpwdCode.getText().toString().trim());
        params.put("repassword", pwdCode.getText().toString().trim());
        params.put("key", key);
        return params;
    }
}
