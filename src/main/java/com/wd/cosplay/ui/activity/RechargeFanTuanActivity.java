/*
 * Shows the FanTuan top-up page: once AndroidAnnotations has injected the views, Init turns on the
 * title bar's back button and sets the title, and nothing else happens in this class.
 */
package com.wd.cosplay.ui.activity;

import com.wd.cosplay.R;
import com.wd.cosplay.ui.base.SkeletonBaseActivity;
import com.wd.cosplay.ui.view.TitleView;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

/**
 * 饭团充值
 */

@EActivity(R.layout.activity_payfor)
public class RechargeFanTuanActivity extends SkeletonBaseActivity {

    @ViewById
    TitleView titleView;
    @AfterViews
    void Init() {
        titleView.setBackIsShow();
        titleView.setTitleText("饭团充值");
    }

}
