/*
 * Shows the user's rice count and a daily progress bar, with rows that open the recharge and task
 * screens. The progress value is read from preferences under a key built from today's date, both
 * when the views are ready and on every resume. processData and getParams do no work of their own.
 */
package com.wd.cosplay.ui.activity;

import android.content.Intent;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.wd.cosplay.R;
import com.wd.cosplay.ui.base.SkeletonBaseActivity;
import com.wd.cosplay.ui.view.TitleView;
import com.wd.cosplay.util.PreferencesHelper;

import java.util.Calendar;
import java.util.Map;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;
import org.json.JSONObject;

@EActivity(R.layout.activity_my_fantuan)
public class MyFanTuanActivity extends SkeletonBaseActivity{
    @ViewById
    TitleView titleView;
    @ViewById
    RelativeLayout rechargeLayout;
    @ViewById
    RelativeLayout taskLayout;
    @ViewById
    TextView residualNum;
    @ViewById
    ProgressBar progressBar;
    PreferencesHelper mHelper;

    @AfterViews
    void Init(){
        titleView.setBackIsShow();
        titleView.setTitleText("我的饭团");
        // The count comes from the stored user info, not from a request.
        residualNum.setText(userInfo.getRice());
        mHelper = new PreferencesHelper(this);
        doview();
    }
    @Click(R.id.rechargeLayout)
    void fantuanRechargeClik(){
        Intent intent = new Intent(this,RechargeFanTuanActivity_.class);
        startActivity(intent);
    }
    @Click(R.id.taskLayout)
    void taskClick(){
        Intent intent = new Intent(this,TaskFanTuanActivity_.class);
        startActivity(intent);
    }
    @Override
    public void processData(JSONObject jsonObject, int what) {

    }

    @Override
    public Map<String, String> getParams(int what) {
        return params;
    }
    private void doview() {
        Calendar c = Calendar.getInstance();
        // Calendar months start at 0, hence the +1; parts are not zero-padded, so the key is
        // year-month-day with one-digit months and days left as they are.
        String time = c.get(Calendar.YEAR) + "-" + (c.get(Calendar.MONTH)+1) + "-" + c.get(Calendar.DATE);
        // The bar's maximum is fixed at 45, and today's stored value defaults to 0 when there is
        // no entry for the date.
        progressBar.setMax(45);
        progressBar.setProgress(Integer.valueOf(mHelper.getValue(time, "0")));
    }

    @Override
    protected void onResume() {
        super.onResume();
        doview();
    }
}
