/*
 * Shows the member-privilege page from the locally held userInfo, with no network request. It
 * fills in the nickname, the VIP expiry text and a level badge in the title area.
 */
package com.wd.cosplay.ui.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.wd.cosplay.R;
import com.wd.cosplay.ui.base.SkeletonBaseActivity;
import com.wd.cosplay.ui.view.TitleView;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_vip_useprivilege)
public class VipPrivilegeActivity extends SkeletonBaseActivity {

    @ViewById
    TitleView titleView;
    @ViewById
    ImageView vipLevel;
    @ViewById
    TextView nickName;
    @ViewById
    TextView vipExpriTime;

    @AfterViews
    void Init() {
        titleView.setBackIsShow();
        titleView.setTitleText("会员特权");
        // Any level other than exactly "vip0", including null, shows the badge and colours the
        // nickname red. "vip0" hides the badge and keeps the default colour.
        if (!"vip0".equals(userInfo.getViplevel())) {
            vipLevel.setVisibility(View.VISIBLE);
            nickName.setTextColor(getResources().getColor(R.color.red));
        } else {
            vipLevel.setVisibility(View.GONE);
        }
        nickName.setText(userInfo.getNick());
        vipExpriTime.setText(userInfo.getVipendtime());
    }
}
