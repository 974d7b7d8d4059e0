/*
 * Shows the monthly rice-task sign-in calendar and its task counters, and sends sign-in and
 * make-up sign-in requests. Init restores the saved token, asks the server for this month's signed
 * days, and sets up the calendar with today as submitDate. Tapping a single day moves submitDate.
 * The add-sign button checks that day against today and the VIP level, and getParams repeats those
 * checks to pick the event code. A successful sign triggers getData again. That reply is posted to
 * mhandler, which fills the counters, marks the signed days on the calendar and broadcasts the
 * task count.
 */
package com.wd.cosplay.ui.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.wd.cosplay.R;
import com.wd.cosplay.ui.base.SkeletonBaseActivity;
import com.wd.cosplay.ui.view.TitleView;
import com.wd.cosplay.ui.widget.CalendarView;
import com.wd.cosplay.util.ShowUtils;
import com.wd.cosplay.util.SplitUrlUtils;
import com.wd.cosplay.volley.MyJsonObjectRequest;
import com.wd.cosplay.volley.RequestManager;
import com.wd.dao.UserInfoDaoHelper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 饭团任务
 */
@EActivity(R.layout.activity_task_fantuan)
public class TaskFanTuanActivity extends SkeletonBaseActivity {
    @ViewById
    TitleView titleView;
    @ViewById
    TextView signNum;
    @ViewById
    CalendarView calendarView;
    @ViewById
    TextView calendarCenter;
    @ViewById
    TextView addSign;
    @ViewById
    RelativeLayout taskLayout;
    @ViewById
    TextView tvSign, postDay, shareDay, commentDay;
    /**
     * Request types, passed to getParams and responseListener and matched again in processData.
     */
    private static final int GetData = 0;
    private static final int SignDay = 1;
    private SimpleDateFormat format;
    /**
     * Day numbers from the last monthSignupDates reply, handed to the calendar; cleared before
     * each refill so repeated loads do not pile up duplicates.
     */
    List<Integer> mIntegers = new ArrayList<Integer>();
    /**
     * submitDate is the yyyy-MM-dd day the add-sign button acts on; the strings hold raw server
     * values shown by mhandler.
     */
    private String continueNum, reSignCount, postCount, commentCount, shareCount, submitDate;

    /**
     * The token is copied before getData so the request carries it; the request is asynchronous,
     * so inintViews still runs before any reply and sets submitDate before a click can use it.
     */
    @AfterViews
    void Init() {
        titleView.setBackIsShow();
        titleView.setTitleText("饭团任务");
        userInfoDaoHelper = UserInfoDaoHelper.getInstance();
        userInfo = userInfoDaoHelper.getDataById("userInfo");
        if (userInfo != null) {
            SplitUrlUtils.token = userInfo.getToken();
        }
        getData();
        inintViews();
    }

    public void getData() {
        RequestManager.getRequestQueue().add(
                new MyJsonObjectRequest("http://www.api.example//index.php?m=Rice&a=monthSignupDates",
                        getParams(GetData), responseListener(GetData),
                        errorListener()));
    }

    public void inintViews() {
        format = new SimpleDateFormat("yyyy-MM-dd");
        try {
            Date date = new Date();
            //初始化日期数据
            calendarView.setCalendarData(new Date());
            // submitDate starts as today, so pressing add-sign without tapping a day signs today.
            submitDate = format.format(date);
        } catch (Exception e) {
            e.printStackTrace();
        }

        //设置头日期
        String[] ya = calendarView.getYearAndmonth().split("-");
        // Splits the calendar's year-month text at '-' and shows part 0 as the year and part 1 as
        // the month.
        calendarCenter.setText(ya[0] + "年" + ya[1] + "月");

        //设置日历点击监听
        calendarView.setOnItemClickListener(new CalendarView.OnItemClickListener() {
            @Override
            public void OnItemClick(Date selectedStartDate, Date selectedEndDate, Date downDate) {
                // In multi-select mode the range is only toasted; submitDate changes only on a
                // single-day tap.
                if (calendarView.isSelectMore())
                    Toast.makeText(getApplicationContext(), format.format(selectedStartDate) + "到" + format.format(selectedEndDate), Toast.LENGTH_SHORT).show();
                else {
                    Toast.makeText(getApplicationContext(), format.format(downDate), Toast.LENGTH_SHORT).show();
                    submitDate = format.format(downDate);

                }
            }
        });
    }

    @Click(R.id.tv_sign)
    void taskClick() {

    }

    /**
     * Decision chain: the selected day equal to today signs normally; otherwise vip0 users are
     * refused, future days are refused, and days in another month are refused; anything left is a
     * make-up sign. Example: a non-vip0 user who picks a day three days back in the same month
     * gets a negative diff and matching month fields, so the request is sent.
     */
    @Click(R.id.add_sign)
    void signDay() {
        Date now = new Date();
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");//可以方便地修改日期格式
        String hehe = dateFormat.format(now);

        try {
            Date d1 = dateFormat.parse(submitDate);
            Date d2 = dateFormat.parse(hehe);
            // Both dates are parsed from yyyy-MM-dd, so they sit at midnight and diff > 0 means
            // the chosen day is after today.
            long diff = d1.getTime() - d2.getTime();//差值单位为毫秒
            String[] arg1 = submitDate.split("-");
            String[] arg2 = hehe.split("-");
            if (submitDate.equals(hehe)) {
                RequestManager.getRequestQueue()
                        .add(new MyJsonObjectRequest("http://www.api.example//index.php?m=Rice&a=finishRiceTask",
                                getParams(SignDay), responseListener(SignDay),
                                errorListener()));
            } else {
                if ("vip0".equals(userInfo.getViplevel())) {
                    ShowUtils.showToast(this, "暂时不是vip用户，无法补签到", true);
                } else {
                    if (diff > 0) {
                        ShowUtils.showToast(this, "请选择正确的时间", false);
                    } else {
                        // Only the month field of the split is compared, not the year.
                        if (!arg1[1].equals(arg2[1])) {
                            ShowUtils.showToast(this, "只能补签到当月", false);
                        } else {
                            RequestManager.getRequestQueue()
                                    .add(new MyJsonObjectRequest("http://www.api.example//index.php?m=Rice&a=finishRiceTask",
                                            getParams(SignDay), responseListener(SignDay),
                                            errorListener()));

                        }
                    }
                }
            }
        } catch (Exception e) {
            // A parse failure lands here and no request is sent.
            e.printStackTrace();
        }

    }

    @Override
    public Map<String, String> getParams(int ParamsType) {
        // The shared params map is cleared first, so each call rebuilds it from scratch.
        params.clear();
        switch (ParamsType) {
            case GetData: {
                // Calendar.MONTH counts from 0, so +1 gives the 1–12 month the server receives.
                int month = Calendar.getInstance().get(Calendar.MONTH) + 1;
                params.put("uid", userInfo.getUid() + "");
                params.put("month", month + "");
            }
            break;
            case SignDay: {
                params.put("uid", userInfo.getUid() + "");
                Date now = new Date();
                SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");//可以方便地修改日期格式
                String hehe = dateFormat.format(now);
                try {
                    Date d1 = dateFormat.parse(submitDate);
                    Date d2 = dateFormat.parse(hehe);
                    long diff = d1.getTime() - d2.getTime();//差值单位为毫秒
                    // Today sends event 6; a past day for a non-vip0 user sends event 11 with the
                    // day itself.
                    if (submitDate.equals(hehe)) {
                        params.put("event", "6");
                    } else {
                        if (!"vip0".equals(userInfo.getViplevel())) {
                            if (diff > 0) {
                                ShowUtils.showToast(this, "请选择正确的时间", false);
                            } else {
                                params.put("event", "11");
                                params.put("day", submitDate);
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            break;
        }
        return params;
    }

    @Override
    public void processData(JSONObject response, int dataType) {
        switch (dataType) {
            case GetData: {
                // The GetData reply is wrapped as message what=1, which is the case mhandler
                // matches (not the GetData value 0).
                Message message = new Message();
                message.what = 1;
                message.obj = response;
                mhandler.sendMessage(message);
            }
            break;
            case SignDay: {
                // Status 1 means the sign succeeded; reloading refreshes the counters and the
                // calendar marks.
                if (response.optInt("status") == 1) {
                    getData();
                } else {
                    ShowUtils.showToast(this, response.optString("msg"), false);
                }
            }
            break;

        }
    }

    Handler mhandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1: {
                    if (msg.obj != null) {
                        JSONObject vDate;
                        try {
                            // Cleared before parsing, so a failed or status-0 reply leaves the
                            // calendar list empty until it is applied again.
                            mIntegers.clear();
                            msg.obj.toString();
                            vDate = new JSONObject(msg.obj.toString());
                            int status = vDate.getInt("status");
                            // Nothing on screen changes unless status is positive.
                            if (status > 0) {
                                JSONArray vArray = vDate.getJSONArray("dates");

                                reSignCount = vDate.getString("reSignCount");
                                postCount = vDate.getString("postCount");
                                commentCount = vDate.getString("commentCount");
                                shareCount = vDate.getString("shareCount");
                                continueNum = vDate.getString("days");
                                String tasknum = vDate.getString("tasknum");

                                // Counts are shown against fixed targets of 2 posts, 3 shares and
                                // 5 comments.
                                postDay.setText(postCount + "/2");
                                shareDay.setText(shareCount + "/3");
                                commentDay.setText(commentCount + "/5");
                                signNum.setText("已经连续签到“" + continueNum + "”天");

                                for (int i = 0; i < vArray.length(); i++) {
                                    // Each date entry arrives as a string day number and is
                                    // converted to Integer.
                                    mIntegers.add(Integer.valueOf(vArray.getString(i)));
                                }
                                calendarView.setMlist(mIntegers);
                                // Any receiver registered for this action gets tasknum under the
                                // extra "task".
                                Intent intent = new Intent("com.broadcast.tasknum");
                                intent.putExtra("task",tasknum);
                                sendBroadcast(intent,null);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                }
                break;

            }
        }
    };
}
