/*
 * Password recovery by email. submitClick checks the trimmed address, shows a waiting dialog and
 * queues a request whose fields come from getParams. processData takes the reply, hides the
 * dialog, shows the server message and closes the screen on status 1; any other status keeps the
 * screen open for another try.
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
 * 用邮箱的方式找回
 */
@EActivity(R.layout.activity_mail_reback)
public class MailRebackActivity extends SkeletonBaseActivity {

    @ViewById
    TitleView titleView;
    @ViewById
    EditText mailEdit;

    @AfterViews
    void Init() {
        titleView.setTitleText("邮箱密码找回");
        titleView.setBackIsShow();
    }

    @Click(R.id.mailSubmit)
    void submitClick() {
        String email = mailEdit.getText().toString().trim();
        // Trimming first means an address of only spaces is rejected as empty.
        if (!StringUtil.isNotEmpty(email)) ShowUtils.showToast(this, "邮箱为空", false);
        else {
            showWaitingDialog("正在提交...");
            // Request type 0 goes to both getParams and responseListener. getParams ignores the
            // type, since this screen makes only one kind of request.
            RequestManager.getRequestQueue().add(new MyJsonObjectRequest("http://www.api.cosplay.example//index.php?m=Public&a=mailReback", getParams(0), responseListener(0), errorListener()));
        }
    }

    @Override
    public void processData(JSONObject response, int dataType) {
        hideWaitingDialog();
        ShowUtils.showToast(this, response.optString("msg"), true);
        if (response.optInt("status") == 1) {
            finish();
        }
    }

    @Override
    public Map<String, String> getParams(int ParamsType) {
        // Clears the shared params map before filling it, so the email is the only field sent.
        params.clear();
        params.put("email", mailEdit.getText().toString().trim());
        return params;
    }
}
