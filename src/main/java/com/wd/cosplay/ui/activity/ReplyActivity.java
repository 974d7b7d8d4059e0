/*
 * Posts a comment on a post, or a reply to one comment, chosen by the pid extra. Init sets the
 * title and hint from pid, sendClick rejects blank text and queues the request built by getParams,
 * and processData handles the reply. On success it broadcasts the new comment count together with
 * dataposition so listening screens can update that row, then closes.
 */
package com.wd.cosplay.ui.activity;

import android.content.Intent;
import android.widget.EditText;

import com.norrania.common.util.StringUtil;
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
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;
import org.json.JSONObject;

/**
 * 发表评论: pid "1" 回复 commentid 这条评论, 其他 (如 "2") 评论帖子本身
 */
@EActivity(R.layout.activity_reply)
public class ReplyActivity extends SkeletonBaseActivity {

    /**
     * Request type handed to getParams and responseListener; getParams ignores it because there is
     * only one request.
     */
    private static final int SendComment = 1;

    @Extra
    String postId, pid, commentid;
    /**
     * 打开本页的列表里的行号，随广播带回去；调用方没给时为 -1
     */
    @Extra
    int dataposition = -1;

    @ViewById
    TitleView titleView;
    @ViewById
    EditText replyContent;

    @AfterViews
    void Init() {
        titleView.setBackIsShow();
        // Comparing from the literal side means a missing pid extra (null) falls into the plain
        // comment branch instead of throwing.
        if ("1".equals(pid)) {
            titleView.setTitleText("回复评论");
            replyContent.setHint("回复评论...");
        } else {
            titleView.setTitleText("评论");
        }
    }

    @Click(R.id.reply_send)
    void sendClick() {
        // Whitespace-only input counts as empty because the text is trimmed first.
        if (!StringUtil.isNotEmpty(replyContent.getText().toString().trim())) {
            ShowUtils.showToast(this, "评论内容不能为空", true);
            return;
        }
        RequestManager.getRequestQueue().add(new MyJsonObjectRequest("http://www.api.cosplay.example//index.php?m=Msg&a=comment", getParams(SendComment), responseListener(SendComment), errorListener()));
    }

    @Override
    public void processData(JSONObject response, int dataType) {
        if (response.optInt("status") == 1) {
            ShowUtils.showToast(this, "评论成功", true);
            // 通知列表和详情刷新评论数
            Intent intent = new Intent("com.comment.broadcast");
            intent.putExtra("dataposition", dataposition);
            // The count travels as a string; optString gives an empty string when the server omits
            // it, and receivers get -1 as the position when the opener passed none.
            intent.putExtra("commentcount", response.optString("commentcount"));
            sendBroadcast(intent);
            finish();
        } else {
            ShowUtils.showToast(this, response.optString("msg"), true);
        }
    }

    @Override
    public Map<String, String> getParams(int ParamsType) {
        params.clear();
        params.put("postid", postId);
        // uid is turned into text by string concatenation; userInfo comes from the base class.
        params.put("fromuser", userInfo.getUid() + "");
        params.put("pid", pid);
        // A plain comment on the post may come without commentid, so null is sent as an empty
        // value.
        params.put("commentid", commentid == null ? "" : commentid);
        params.put("content", replyContent.getText().toString().trim());
        return params;
    }
}
