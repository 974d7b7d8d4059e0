/*
 * Registers a new account from three text fields. A tap on the submit button runs checkText, which
 * stops at the first empty field with a toast. When all three are filled it shows a waiting dialog
 * and queues a JSON request whose form body getParams builds from the trimmed field texts. The
 * reply is handled in processData, which closes the dialog and either finishes the screen or shows
 * the server's message.
 */
package com.wd.cosplay.ui.activity;

import android.widget.EditText;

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
import org.json.JSONObject;

/**
 * 注册：登录名、密码、昵称
 */
@EActivity(R.layout.activity_register)
public class RegisterActivity extends SkeletonBaseActivity {

    @ViewById
    TitleView titleView;
    @ViewById
    EditText registerName;
    @ViewById
    EditText registerPassword;
    @ViewById
    EditText registerNick;
    /**
     * Request type passed to getParams and responseListener; this screen sends only this one
     * request.
     */
    private static final int Register = 1;

    @AfterViews
    void Init() {
        titleView.setTitleText("注册");
        titleView.setBackIsShow();
    }

    @Click(R.id.registerSubmit)
    void registerClick() {
        // checkText returns true when something is missing, so the request goes out only when it
        // returns false.
        if (!checkText()) {
            showWaitingDialog("正在注册...");
            RequestManager.getRequestQueue().add(new MyJsonObjectRequest("http://www.api.cosplay.example//index.php?m=User&a=register", getParams(Register), responseListener(Register), errorListener()));
        }
    }

    private boolean checkText() {
        // Starts as an error and is cleared only when all three trimmed fields are non-empty; the
        // checks run name, password, nick, so only the first gap is reported.
        boolean isError = true;
        if (!StringUtil.isNotEmpty(registerName.getText().toString().trim()))
            ShowUtils.showToast(this, "用户名为空", false);
        else if (!StringUtil.isNotEmpty(registerPassword.getText().toString().trim()))
            ShowUtils.showToast(this, "密码为空", false);
        else if (!StringUtil.isNotEmpty(registerNick.getText().toString().trim()))
            ShowUtils.showToast(this, "昵称为空", false);
        else {
            isError = false;
        }
        return isError;
    }

    @Override
    public void processData(JSONObject response, int dataType) {
        hideWaitingDialog();
        // Status 1 means registered; any other value, or a missing status (optInt gives 0), shows
        // the server's msg text and leaves the form open for another try.
        if (response.optInt("status") == 1) {
            ShowUtils.showToast(this, "注册成功", true);
            finish();
        } else {
            ShowUtils.showToast(this, response.optString("msg"), true);
        }
    }

    @Override
    public Map<String, String> getParams(int ParamsType) {
        // params belongs to the base class and is reused, so it is cleared first to drop keys from
        // any earlier request; values are trimmed the same way checkText tested them.
        params.clear();
        params.put("loginname", registerName.getText().toString().trim());
        params.put("passwd", registerPassword.getText().toString().trim());
        params.put("nick", registerNick.getText().toString().trim());
        return params;
    }
}
