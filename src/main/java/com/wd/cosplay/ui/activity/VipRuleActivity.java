/*
 * Shows the membership rules page from its layout. Init only sets the title bar's back control and
 * title once the views are bound.
 */
package com.wd.cosplay.ui.activity;

import com.wd.cosplay.R;
import com.wd.cosplay.ui.base.SkeletonBaseActivity;
import com.wd.cosplay.ui.view.TitleView;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_vip_rule)
public class VipRuleActivity extends SkeletonBaseActivity{

    @ViewById
    TitleView titleView;

    @AfterViews
    void Init(){
        titleView.setBackIsShow();
        titleView.setTitleText("会员制度");
    }
}
