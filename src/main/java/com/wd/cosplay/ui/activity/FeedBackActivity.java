/*
 * Sends the user's feedback text to the server. ReplyClick posts only when the trimmed text is
 * non-empty and otherwise shows a toast. getParams supplies the user's uid and the trimmed text,
 * and processData reports the outcome in a toast.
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

@EActivity(R.layout.activity_feedback)
public class FeedBackActivity extends SkeletonBaseActivity {
    @ViewById
    TitleView titleView;
    @ViewById
    EditText editFeed;

    @AfterViews
    void Init() {
        titleView.setBackIsShow();
        titleView.setTitleText("意见反馈");

    }

    /**
     * 提交反馈
     */
    @Click({R.id.fake_reply})
    void ReplyClick() {
        // The text is trimmed first, so whitespace-only input counts as empty.
        if (StringUtil.isNotEmpty(editFeed.getText().toString().trim())) {
            RequestManager.getRequestQueue().add(new MyJsonObjectRequest("http://api.cosplay.example//index.php?m=Msg&a=feedback",
                    getParams(0),
                    responseListener(0),
                    errorListener()));
        } else {
            ShowUtils.showToast(this, "反馈不能为空", true);
        }
    }

    @Override
    public void processData(JSONObject response, int dataType) {
        if (response.optInt("status") == 1) {
            ShowUtils.showToast(this, "您的意见已经收到", true);
            // The field is cleared only on success, so after a failed submission the text stays
            // for another try.
            editFeed.setText("");
        } else {
            ShowUtils.showToast(this, "出现了异常，请稍后提交", false);
        }
    }

    @Override
    public Map<String, String> getParams(int ParamsType) {
        // Content is read from the field when the request is built, trimmed the same way as the
        // check in ReplyClick.
        params.put("uid", "" + userInfo.getUid());
        params.put("content", editFeed.getText().toString().trim());
        return params;
    }
}
