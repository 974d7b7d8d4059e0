/*
 * Fetches the current user's VIP status from the server and shows the level badge and the expiry
 * date. Init starts getData, and the Volley response reaches processData with dataType 0.
 * processData parses into the string fields and posts message 100. The handler then calls setData,
 * which reads those same fields to update the views. The pay button opens the renewal screen.
 */
package com.wd.cosplay.ui.activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.wd.cosplay.R;
import com.wd.cosplay.ui.base.SkeletonBaseActivity;
import com.wd.cosplay.ui.bean.VipInfo;
import com.wd.cosplay.ui.view.TitleView;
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

@EActivity(R.layout.activity_vip_centre)
public class VipCentreActivity extends SkeletonBaseActivity {

    @ViewById
    TitleView titleView;
    @ViewById
    ImageView vipLevel;
    @ViewById
    TextView vipTime;
    private VipInfo vipInfo;
    private List<VipInfo> vipList;
    /**
     * These three strings are shared state: processData writes them and setData reads them. They
     * start empty until a successful response arrives.
     */
    String vipLevelStr = "";
    String vipEndTimeStr = "";
    String riceStr = "";

    // 100: VIP data loaded, refresh the views
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 100:
                    setData();
                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }
    };

    @AfterViews
    void Init() {
        titleView.setBackIsShow();
        titleView.setTitleText("等级系统");
        getData();
    }

    public void getData() {
        // Passes type 0 to both getParams and responseListener. processData receives that 0 but
        // does not switch on it.
        RequestManager.getRequestQueue().add(new MyJsonObjectRequest(
                "http://www.api.example//index.php?m=user&a=getVipInfo", getParams(0), responseListener(0),
                errorListener()));
    }

    @Click(R.id.tv_pay_vip)
    void vipPayClick() {
        // Starts the generated VipRenewActivity_, since the view binding and click wiring live in
        // that subclass.
        Intent intent = new Intent(VipCentreActivity.this, VipRenewActivity_.class);
        startActivity(intent);
    }

    @Click(R.id.rlay_vip_title)
    void vipLevelClick() {
    }

    @Override
    public void processData(JSONObject response, int dataType) {
        try {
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
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public Map<String, String> getParams(int ParamsType) {
        // Uses the inherited params map and ignores ParamsType. Putting "uid" again overwrites the
        // old value instead of adding a second entry.
        params.put("uid", userInfo.getUid().toString().trim());
        return params;
    }

    public void setData(){
        // The badge is shown for any non-empty level string, whatever its value.
        if(vipLevelStr!=null&&!vipLevelStr.equals("")){
            vipLevel.setVisibility(View.VISIBLE);
        }else {
            vipLevel.setVisibility(View.GONE);
        }
        // Keeps only the text before the first space. For example, "<date> <time>" shows just
        // "<date>". A value with no space is shown whole.
        String[] timeArag = vipEndTimeStr.split(" ");
        String time = timeArag[0];
        vipTime.setText(time);
        // This second check reads the locally stored userInfo level, not the server's. Any value
        // other than exactly "vip0" forces the badge visible. "vip0" swaps in the gray image and
        // leaves visibility as the first check set it.
        if (!"vip0".equals(userInfo.getViplevel())) {
            vipLevel.setVisibility(View.VISIBLE);
        }else{
            Drawable drawable=getResources().getDrawable(R.mipmap.new_vip_gray);
            vipLevel.setImageDrawable(drawable);
        }
    }
}
