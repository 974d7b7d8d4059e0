/*
 * Shows a user's follow list by hosting FollowListFragment in followContainer. An optional muid
 * extra replaces the shared MyApplication.uid before the fragment is created; without it, the
 * previously set uid carries over. onStart then reveals the back button in the fragment's own
 * title bar.
 */
package com.wd.cosplay.ui.activity;

import android.view.View;

import com.wd.cosplay.R;
import com.wd.cosplay.config.MyApplication;
import com.wd.cosplay.ui.base.SkeletonBaseActivity;
import com.wd.cosplay.ui.fragment.FollowListFragment;
import com.wd.cosplay.ui.fragment.FollowListFragment_;
import com.wd.cosplay.ui.view.TitleView;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;

/**
 * 他人的关注列表，列表本身是 FollowListFragment（按 MyApplication.uid 取 muid）
 */
@EActivity(R.layout.activity_follow_list)
public class FollowListActivity extends SkeletonBaseActivity {

    @Extra
    String muid;

    private FollowListFragment followListFragment;

    @AfterViews
    void Init() {
        if (muid != null) {
            MyApplication.uid = muid;
        }
        followListFragment = new FollowListFragment_();
        getSupportFragmentManager().beginTransaction().replace(R.id.followContainer, followListFragment).commit();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // 列表自带标题栏，这里显示返回键
        View view = followListFragment.getView();
        // The fragment's view may not exist yet on a given start. In that case the back button
        // stays hidden for that start.
        if (view != null) {
            ((TitleView) view.findViewById(R.id.title_view)).setBackIsShow();
        }
    }
}
