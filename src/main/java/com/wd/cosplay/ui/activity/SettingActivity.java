/*
 * Shows the system settings screen with the app's shortened version name, a switch stored in the
 * ifreceive preference, and a row that opens the feedback screen.
 */
package com.wd.cosplay.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.wd.cosplay.R;
import com.wd.cosplay.ui.base.SkeletonBaseActivity;
import com.wd.cosplay.ui.view.TitleView;
import com.wd.cosplay.util.PreferencesHelper;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_setting)
public class SettingActivity extends SkeletonBaseActivity {

    @ViewById
    RelativeLayout feedBackLayout;
    @ViewById
    RelativeLayout versionLayout;
    @ViewById
    TitleView titleView;
    @ViewById
    TextView appCode;
    @ViewById
    RelativeLayout messageLayout;

    PreferencesHelper mHelper;
    @ViewById
    Switch switchView;

    @AfterViews
    void Init() {
        titleView.setTitleText("系统设置");
        titleView.setBackIsShow();
        appCode.setText(getVersionName(this));
        mHelper = new PreferencesHelper(this);
        // Only a stored "1" turns the switch on; the default "0" and the "2" written on switching
        // off both leave it off.
        if (mHelper.getValue("ifreceive", "0").equals("1")) {
            switchView.setChecked(true);
        } else {
            switchView.setChecked(false);
        }
        // Attached after the initial setChecked, so restoring the saved state does not write the
        // preference back.
        switchView.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if (isChecked) {
                    mHelper.setValue("ifreceive", "1");
                } else {
                    mHelper.setValue("ifreceive", "2");
                }
            }
        });
    }

    @Click(R.id.feedback_layout)
    void feedBackClick() {
        // Starts the AndroidAnnotations-generated FeedBackActivity_ subclass.
        Intent intent = new Intent(this, FeedBackActivity_.class);
        startActivity(intent);
    }

    /**
     * 获取版本名称
     */
    public String getVersionName(Context context) {
        // Stays empty if the package lookup fails, leaving the version text blank.
        String versionName = "";
        try {
            // ---get the package info---
            PackageManager pm = context.getPackageManager();
            // For example a versionName of "1.2.10" is cut to "1.2.1", while "2.0" is kept whole.
            PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
            // 取前 5 位, 不足 5 位的版本名取全部
            versionName = pi.versionName.substring(0, Math.min(5, pi.versionName.length()));
        } catch (PackageManager.NameNotFoundException e) {
        }
        return versionName;
    }

}
