/*
 * Collects a report reason for a post and sends it to the server. The post id arrives as the
 * "postid" intent extra in Init. The confirm button checks the text and queues a request built by
 * getParams. processData closes the screen when the server answers with status 1.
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
 * 举报
 */

@EActivity(R.layout.activity_feedback)
public class ReportActivity extends SkeletonBaseActivity {

    @ViewById
    TitleView titleView;
    @ViewById
    EditText editFeed;

    /**
     * Read once in Init; if the extra is absent it stays null and goes into the request as it is.
     */
    private String postid;

    @AfterViews
    void Init() {
        titleView.setBackIsShow();
        titleView.setTitleText("举报");
        postid = getIntent().getStringExtra("postid");
    }

    @Click(R.id.sureButton)
    void ReplyClick() {
        // The text is trimmed before the check, so input of only spaces counts as empty and no
        // request is sent.
        if (!StringUtil.isNotEmpty(editFeed.getText().toString().trim())) {
            ShowUtils.showToast(this, "举报原因不能为空", true);
        } else {
            RequestManager.getRequestQueue().add(new MyJsonObjectRequest("http://www.api.app.example//index.php?m=Public&a=report", getParams(0), responseListener(0), errorListener()));
        }
    }

    @Override
    public void processData(JSONObject response, int dataType) {
        // Only status 1 closes the page; any other status shows the server's msg and keeps the
        // page open so the user can edit the reason and retry.
        if (response.optInt("status") == 1) {
            ShowUtils.showToast(this, response.optString("msg"), true);
            finish();
        } else {
            ShowUtils.showToast(this, response.optString("msg"), false);
        }
    }

    @Override
    public Map<String, String> getParams(int ParamsType) {
        // params belongs to the base activity and is shared, so it is cleared before the three
        // fields are filled.
        params.clear();
        params.put("uid", userInfo.getUid() + "");
        params.put("content", editFeed.getText().toString().trim());
        params.put("postid", postid);
        return params;
    }
}
