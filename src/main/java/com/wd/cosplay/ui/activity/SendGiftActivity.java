/*
 * Shows a four-column grid of gifts fetched from the server, lets the user pick one and a
 * quantity, and posts that gift to another user's post. Init builds the adapter and sends the list
 * request; processData fills giftList, and only then does initView bind the tip view, read the
 * recipient and post extras, attach the quantity watcher and hand the list to the adapter. Each
 * tap and each quantity edit recomputes the total through chargePrice, and the send button posts
 * the stored gift id. A successful send broadcasts the new rice count with the list position; the
 * activity finishes after any send response.
 */
package com.wd.cosplay.ui.activity;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.bingoogolapple.androidcommon.adapter.BGAOnRVItemClickListener;

import com.wd.cosplay.R;
import com.wd.cosplay.ui.adapter.GiftAdapter;
import com.wd.cosplay.ui.base.SkeletonBaseActivity;
import com.wd.cosplay.ui.bean.GiftList;
import com.wd.cosplay.util.ShowUtils;
import com.wd.cosplay.volley.MyJsonObjectRequest;
import com.wd.cosplay.volley.RequestManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@EActivity(R.layout.activity_send_gift)
public class SendGiftActivity extends SkeletonBaseActivity implements BGAOnRVItemClickListener {

    /**
     * Request codes: each goes to getParams and responseListener and comes back as dataType in
     * processData to pick the branch.
     */
    private static final int GETDATA = 1;
    private static final int SENDGIFT = 2;
    @ViewById
    RecyclerView recyclerview;
    private GiftAdapter adapter;
    private List<GiftList> giftList;
    @Extra
    String postId;
    @ViewById
    EditText tuanCounts;
    /**
     * Not injected; stays null until initView runs after the gift list loads, which is why
     * chargePrice checks it before use.
     */
    TextView fantuanTip;
    private String fantuanPrice;
    @ViewById
    TextView sendGift;
    private String touser;
    @Extra
    String toUserid;
    @ViewById
    LinearLayout giftView;
    /**
     * giftid, fantuanPrice and giftName are set together by onRVItemClick; giftName stays null
     * until a gift is tapped, and giftClick relies on that to block sending.
     */
    private String giftid;
    private String giftName;
    @Extra
    int dataposition;
    /**
     * Reused as the holder while parsing, with a new object per array element so each list entry
     * is distinct.
     */
    private GiftList giftListData;

    @AfterViews
    void Init() {
        giftList = new ArrayList<>();
        adapter = new GiftAdapter(recyclerview);
        adapter.setOnRVItemClickListener(this);
        StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(4, StaggeredGridLayoutManager.VERTICAL);
        recyclerview.setLayoutManager(layoutManager);
        recyclerview.setAdapter(adapter);
        getData();
    }

    public void initView() {
        fantuanTip = (TextView) findViewById(R.id.fantuan_tips);
        Intent intent = getIntent();
        touser = intent.getStringExtra("toUserid");
        postId = intent.getStringExtra("postId");
        // The watcher is attached only after the list has loaded, so quantity edits made before
        // then do not update the tip.
        tuanCounts.addTextChangedListener(new EditChangedListener());
        adapter.setDatas(giftList);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int y = (int) event.getY();

        // a touch above the gift panel closes the activity
        boolean ishave = false;
        // The panel is taken as the bottom giftView.getHeight() pixels of the window: with a
        // 1920-pixel window and a 600-pixel panel, a touch at y 1000 finishes, while one at 1500
        // goes to the default handling.
        if (y < getWindow().getDecorView().getHeight() - giftView.getHeight()) {
            finish();
            ishave = true;
        } else {
            ishave = super.onTouchEvent(event);
        }
        return ishave;

    }

    @Override
    public void processData(JSONObject response, int dataType) {
        switch (dataType) {
            case GETDATA:
                if (response.optInt("status") == 1) {
                    try {
                        // Items are appended as they parse; if a field is missing the loop stops
                        // there, the items already added are kept, and initView still runs.
                        JSONArray data = response.getJSONArray("hotGiftList");
                        for (int i = 0; i < data.length(); i++) {
                            giftListData = new GiftList();
                            giftListData.setGiftid(data.getJSONObject(i).getString("giftid"));
                            giftListData.setName(data.getJSONObject(i).getString("name"));
                            giftListData.setThumb(data.getJSONObject(i).getString("thumb"));
                            giftListData.setPrice(data.getJSONObject(i).getString("price"));
                            giftListData.setType(data.getJSONObject(i).getString("type"));
                            giftList.add(giftListData);
                        }
                    } catch (Exception e1) {
                        e1.printStackTrace();
                    }
                    initView();
                } else {
                    ShowUtils.showToast(getActivityContext(), response.optString("msg"), true);
                }
                break;
            case SENDGIFT:
                // Re-enables the button that giftClick disabled, whatever the outcome.
                sendGift.setClickable(true);
                if (response.optInt("status") == 1) {
                    ShowUtils.showToast(getActivityContext(), "赠送礼物成功", true);
                    try {
                        // If userRice is absent the exception is logged and no broadcast is sent,
                        // but the activity still finishes below.
                        final String rice_num = response.getJSONObject("userRice").getString("rice_num");
                        final Intent intent = new Intent("com.gift.broadcast");
                        intent.putExtra("giftNum", rice_num);
                        intent.putExtra("dataposition", dataposition);
                        sendBroadcast(intent);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    ShowUtils.showToast(getActivityContext(), response.optString("msg"), true);
                }
                finish();
                break;
        }
    }

    @Click(R.id.send_gift)
    void giftClick() {
        if (giftName == null) {
            Toast.makeText(this, "请选择礼物赠送!", Toast.LENGTH_SHORT).show();
        } else {
            // Disabled until the SENDGIFT response arrives, so repeated taps do not queue
            // duplicate sends.
            sendGift.setClickable(false);
            RequestManager.getRequestQueue().add(new MyJsonObjectRequest("http://www.api.service.example//index.php?m=Msg&a=sendGift", getParams(SENDGIFT), responseListener(SENDGIFT), errorListener()));
        }
    }

    @Override
    public Map<String, String> getParams(int ParamsType) {
        // params is the map inherited from the base activity and shared by every request, so
        // earlier keys are cleared before each fill.
        if (params != null) {
            params.clear();
        }
        switch (ParamsType) {
            case GETDATA:
                params.put("", "");
                break;
            case SENDGIFT:
                params.put("postid", postId);
                params.put("fromuser", userInfo.getUid() + "");
                params.put("touser", touser);
                params.put("giftid", giftid);
                // The quantity is sent trimmed as typed; an empty field goes out as an empty
                // string.
                params.put("num", tuanCounts.getText().toString().trim());
                break;
        }
        return params;
    }

    class EditChangedListener implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
            chargePrice();
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    }

    @Override
    public void onRVItemClick(ViewGroup viewGroup, View view, int position) {
        if (giftList != null && giftList.size() != 0) {
            // With an empty list nothing is stored, and chargePrice only redraws the previous
            // choice, if any.
            giftid = giftList.get(position).getGiftid();
            fantuanPrice = giftList.get(position).getPrice();
            giftName = giftList.get(position).getName();
        }
        chargePrice();
    }

    private void getData() {
        RequestManager.getRequestQueue().add(new MyJsonObjectRequest("http://www.api.service.example//index.php?m=Msg&a=giftList", getParams(GETDATA), responseListener(GETDATA), errorListener()));
    }

    public void chargePrice() {
        if (fantuanTip != null && fantuanPrice != null) {
            // Price and quantity are parsed as integers, so text that is not a plain integer makes
            // Integer.valueOf throw NumberFormatException; an empty quantity counts as 0. Example:
            // price "10" and quantity "3" show name=30饭团.
            int Price = Integer.valueOf(fantuanPrice);
            int Counts = 0;
            if (!tuanCounts.getText().toString().trim().equals("")) {
                Counts = Integer.valueOf(tuanCounts.getText().toString().trim());
            }

            fantuanTip.setText(giftName + "=" + (Price * Counts) + "饭团");
        }
    }

}
