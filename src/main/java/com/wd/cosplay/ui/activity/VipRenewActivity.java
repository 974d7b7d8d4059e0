/*
 * Lets the user renew VIP by paying with their 饭团 balance. getData loads the level, expiry,
 * balance and price list. processData stores them and posts 100, so setData can fill the views and
 * pick a price. The payment button confirms, compares the balance with the price and sends a
 * charge request. On success, the returned user info is saved locally and message 200 reloads the
 * status. Coming back from the top-up screen also reloads.
 */
package com.wd.cosplay.ui.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.wd.bean.UserInfo;
import com.wd.cosplay.R;
import com.wd.cosplay.ui.base.SkeletonBaseActivity;
import com.wd.cosplay.ui.bean.UserData;
import com.wd.cosplay.ui.bean.VipInfo;
import com.wd.cosplay.ui.view.TitleView;
import com.wd.cosplay.util.ShowUtils;
import com.wd.cosplay.volley.MyJsonObjectRequest;
import com.wd.cosplay.volley.RequestManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@EActivity(R.layout.activity_vip_renew)
public class VipRenewActivity extends SkeletonBaseActivity {

    @ViewById
    TitleView titleView;
    @ViewById
    RelativeLayout vip1Layout;
    @ViewById
    ImageView vipLevel;
    @ViewById
    TextView vipTime;
    @ViewById
    TextView vipCount;
    @ViewById
    TextView fantuanNum;
    private List<VipInfo> vipList;
    private VipInfo vipInfo;
    String vipLevelStr = "";
    String vipEndTimeStr = "";
    String riceStr = "";
    /**
     * These codes go from the callers through getParams and responseListener to processData, which
     * switches on them to pick the branch.
     */
    private final static int GETDATA = 1;
    private final static int RECHARGERICE = 2;
    private final static int RECHARGEVIP = 3;

    @AfterViews
    void Init() {
        titleView.setBackIsShow();
        titleView.setTitleText("会员续费");
        getData();
    }

    // 100: VIP data loaded, refresh the views; 200: recharge done, reload the data
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 100:
                    setData();
                    break;
                case 200:
                    getData();
                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }
    };

    public void getData() {
        RequestManager.getRequestQueue().add(new MyJsonObjectRequest(
                "http://www.api.example//index.php?m=user&a=getVipInfo", getParams(GETDATA), responseListener(GETDATA),
                errorListener()));
    }

    @Click(R.id.tv_vip_renew_left)
    void PayClick() {
        Intent intent = new Intent(VipRenewActivity.this, RechargeFanTuanActivity_.class);
        // Request code 100 is matched in onActivityResult, which reloads the balance after the
        // top-up screen closes.
        startActivityForResult(intent, 100);
    }

    @Click(R.id.tv_vip_payment)
    void rechargeVip() {
        // Nothing happens until a GETDATA response has set riceStr and setData has given vipInfo a
        // price.
        if (!riceStr.equals("")) {
            if (vipInfo.getRice() != null && !vipInfo.getRice().equals("")) {
                ShowUtils.showDialog(getActivityContext(), "是否充值vip？", "充值", "取消", new ShowUtils.DialogClick() {
                    @Override
                    public void SureClick() {
                        // Compares whole numbers. With a balance of "30" and a price of "20", 30
                        // is not below 20, so the charge request is sent. A balance of "10" shows
                        // the top-up toast instead.
                        int riceNum = Integer.valueOf(riceStr);
                        if (riceNum < Integer.valueOf(vipInfo.getRice())) {
                            ShowUtils.showToast(getActivityContext(), "您的饭团数过少,请充值饭团", true);
                        } else {
                            RequestManager.getRequestQueue().add(new MyJsonObjectRequest(
                                    "http://www.api.example//index.php?m=Vip&a=vip_charge", getParams(RECHARGEVIP), responseListener(RECHARGEVIP),
                                    errorListener()));
                        }
                    }

                    @Override
                    public void CancelClick() {
                    }
                });
            }
        }
    }

    @Override
    public void processData(JSONObject response, int dataType) {
        try {
            switch (dataType) {
                case GETDATA:
                    if (response.getInt("status") == 1) {
                        JSONArray data = response.getJSONArray("vip");
                        JSONObject vipInfo = response.getJSONObject("vipInfo");

                        vipLevelStr = vipInfo.getString("viplevel");
                        vipEndTimeStr = vipInfo.getString("vipendtime");
                        riceStr = vipInfo.getString("rice");

                        vipList = new ArrayList<VipInfo>();
                        for (int i = 0; i < data.length(); i++) {
                            VipInfo vipBean = new VipInfo();
                            vipBean.setGrade(data.getJSONObject(i).getString("grade"));
                            vipBean.setRice(data.getJSONObject(i).getString("rice"));
                            vipList.add(vipBean);
                        }
                        handler.sendEmptyMessage(100);
                    }
                    break;
                case RECHARGEVIP:
                    if (response.getInt("status") == 1) {
                        ShowUtils.showToast(getActivityContext(), "会员充值成功", true);
                        // 存下新的会员状态: 侧边栏、等级系统和补签读的是本地用户信息
                        UserInfo info = new Gson().fromJson(response.toString(), UserData.class).getUserinfo();
                        // Each save uses the same fixed index_id, "userInfo", for the record.
                        info.setIndex_id("userInfo");
                        userInfoDaoHelper.addData(info);
                        handler.sendEmptyMessage(200);
                    } else {
                        // Any status other than 1 shows the server's "msg". Adding "" turns
                        // whatever type it has into text.
                        ShowUtils.showToast(getActivityContext(), response.get("msg") + "", true);
                    }
                    break;
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs on the main thread via message 100, after processData has filled the fields and
     * vipList.
     */
    public void setData() {
        if (!"vip0".equals(vipLevelStr)) {
            vipLevel.setVisibility(View.VISIBLE);
        } else {
            vipLevel.setImageDrawable(getResources().getDrawable(R.mipmap.new_vip_gray));
        }
        String[] timeArag = vipEndTimeStr.split(" ");
        String time = timeArag[0];
        vipTime.setText(time);
        vipCount.setText(riceStr);
        // The loop copies element 0 on every pass, so the price always comes from the first entry.
        // For example, with [{vip1,"20"},{vip2,"50"}] the label reads "20饭团". An empty list leaves
        // grade and rice unset.
        vipInfo = new VipInfo();
        for (int i = 0; i < vipList.size(); i++) {
            vipInfo.setGrade(vipList.get(0).getGrade());
            vipInfo.setRice(vipList.get(0).getRice());
        }
        fantuanNum.setText(vipInfo.getRice() + "饭团");

    }

    @Override
    public Map<String, String> getParams(int ParamsType) {
        switch (ParamsType) {
            case GETDATA:
                params.put("uid", userInfo.getUid().toString().trim());
                break;
            case RECHARGEVIP:
                params.put("uid", userInfo.getUid().toString().trim());
                params.put("grade", "vip1");
                params.put("month", "1");
                break;
        }
        return params;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 100:
                getData();
                break;
        }
    }
}
