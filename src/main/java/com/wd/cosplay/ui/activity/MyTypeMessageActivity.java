/*
 * Fetches five per-category message counts for the user, shows each nonzero count as a badge, and
 * broadcasts the counts. It also opens the message screen for each category. Init calls
 * getMessageData, and processData stores the counts in m1–m5, posts message 200 so the handler
 * calls setData, and sends a "com.broadcast.message" broadcast with the same values. The click
 * handlers read the stored counts, and returning from any child screen triggers a refetch.
 */
package com.wd.cosplay.ui.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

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
import org.json.JSONException;
import org.json.JSONObject;

@EActivity(R.layout.activity_message_type)
public class MyTypeMessageActivity extends SkeletonBaseActivity {

    @ViewById
    TextView commentNum;
    @ViewById
    TextView followNum;
    @ViewById
    TextView giftNum;
    @ViewById
    TextView goodNum;
    @ViewById
    TextView personalNum;

    /**
     * String form of the count for the category opened last, passed to the child screen as
     * "useCount".
     */
    private String useCount = "0";

    /**
     * Counts read from keys "1" to "5" of the response's data object. setData maps them to the
     * personal, follow, gift, good and comment badges in that order.
     */
    private int m1, m2, m3, m4, m5;

    /**
     * Equals the request code 1 that every launch here uses, which is what makes onActivityResult
     * refetch.
     */
    private final static int ATTENTIONREQ = 1;
    public final static int ATTENTIONRES = 2;

    @ViewById
    TitleView titleView;

    @AfterViews
    void Init() {
        titleView.setBackIsShow();
        titleView.setTitleText("消息");
        getMessageData();
    }

    private void getMessageData() {
        // Label 0 is passed, and processData does not branch on the label.
        MyJsonObjectRequest objectRequest = new MyJsonObjectRequest("http://www.api.app.example//index.php?m=Message&a=msgCount", getParams(0), responseListener(0), errorListener());
        RequestManager.getRequestQueue().add(objectRequest);
    }

    @Override
    public void processData(JSONObject jsonObject, int Lable) {
        int staue = jsonObject.optInt("status");
        if (staue == 1) {
            try {
                // getJSONObject and getInt throw if a key is missing. Parsing stops at that key,
                // fields assigned before it keep their new values, and both the badge update and
                // the broadcast are skipped.
                JSONObject data = jsonObject.getJSONObject("data");
                m1 = data.getInt("1");
                m2 = data.getInt("2");
                m3 = data.getInt("3");
                m4 = data.getInt("4");
                m5 = data.getInt("5");
                // The badge update is queued to the handler rather than applied directly, so it
                // runs when the handler's looper processes message 200.
                handler.sendEmptyMessage(200);

                // Carries all five counts as extras "m1" to "m5" for any receiver registered for
                // this action.
                Intent intent = new Intent("com.broadcast.message");
                intent.putExtra("m1", m1);
                intent.putExtra("m2", m2);
                intent.putExtra("m3", m3);
                intent.putExtra("m4", m4);
                intent.putExtra("m5", m5);
                sendBroadcast(intent);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            ShowUtils.showToast(getActivityContext(), jsonObject.optString("msg"), true);
        }
    }

    @Override
    public Map<String, String> getParams(int ParamsType) {
        // Only the user id is sent.
        params.put("uid", "" + userInfo.getUid());
        return params;
    }

    /**
     * Each badge shows its count when nonzero and is hidden (GONE) when zero; for example, m3 = 4
     * shows "4" on giftNum. The comment badge reads the field m5 rather than a parameter.
     */
    public void setData(int m1, int m2, int m3, int m4) {
        if (m1 != 0) {
            personalNum.setVisibility(View.VISIBLE);
            personalNum.setText(m1 + "");
        } else {
            personalNum.setVisibility(View.GONE);
        }
        if (m2 != 0) {
            followNum.setVisibility(View.VISIBLE);
            followNum.setText(m2 + "");
        } else {
            followNum.setVisibility(View.GONE);
        }
        if (m3 != 0) {
            giftNum.setVisibility(View.VISIBLE);
            giftNum.setText(m3 + "");
        } else {
            giftNum.setVisibility(View.GONE);
        }
        if (m4 != 0) {
            goodNum.setVisibility(View.VISIBLE);
            goodNum.setText(m4 + "");
        } else {
            goodNum.setVisibility(View.GONE);
        }
        if (m5 != 0) {
            commentNum.setVisibility(View.VISIBLE);
            commentNum.setText(m5 + "");
        } else {
            commentNum.setVisibility(View.GONE);
        }
    }

    /**
     * Only what value 200 is handled. Any other message is ignored.
     */
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 200:
                    setData(m1, m2, m3, m4);
                    break;
            }
        }
    };

    @Click(R.id.gift_layout)
    void giftClick() {
        Intent intent = new Intent(this, MyGiftMessageActivity_.class);
        // Refreshed from the current count before each launch, so the child screen gets the latest
        // fetched value.
        useCount = String.valueOf(m3);
        intent.putExtra("title", "礼物");
        intent.putExtra("useCount", useCount);
        startActivityForResult(intent, 1);
    }

    @Click(R.id.good_layout)
    void goodClick() {
        Intent intent = new Intent(this, MyGiftMessageActivity_.class);
        useCount = String.valueOf(m4);
        intent.putExtra("title", "点赞");
        intent.putExtra("useCount", useCount);
        startActivityForResult(intent, 1);
    }

    @Click(R.id.like_layout)
    void followClick() {
        Intent intent = new Intent(this, MyGiftMessageActivity_.class);
        useCount = String.valueOf(m2);
        intent.putExtra("title", "关注");
        intent.putExtra("useCount", useCount);
        startActivityForResult(intent, 1);
    }

    @Click(R.id.personal_layout)
    void persionalClick() {
        // The personal-message screen is started without extras.
        Intent intent = new Intent(this, MyMessageActivity_.class);
        startActivityForResult(intent, 1);
    }

    @Click(R.id.comment_layout)
    void commentClick() {
        Intent intent = new Intent(this, MyCommentMsgActivity_.class);
        useCount = String.valueOf(m5);
        intent.putExtra("useCount", useCount);
        startActivityForResult(intent, 1);
    }

    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every child screen is started with code 1, so returning from any of them refetches the
        // counts. The result code and data are not examined.
        switch (requestCode) {
            case ATTENTIONREQ:
                getMessageData();
                break;
            default:
                break;
        }
    }
}
