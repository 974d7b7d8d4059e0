/*
 * Two-tab event screen: a ViewPager holds GroupFragment pages built with arguments "1" and "2",
 * and the two tab labels above it switch pages on click and follow swipes. setTabColor reads the
 * pager's current item, so it must run after every page change; the page listener and the call in
 * Init cover swipes, clicks and the first display.
 */
package com.wd.cosplay.ui.activity;

import android.graphics.Color;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.wd.cosplay.R;
import com.wd.cosplay.ui.base.SkeletonBaseActivity;
import com.wd.cosplay.ui.fragment.GroupFragment_;
import com.wd.cosplay.ui.view.TitleView;

import java.util.ArrayList;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

/**
 * 活动：最新（is_red 0）/ 热门（is_red 1）两个页卡
 */
@EActivity(R.layout.activity_group)
public class GroupActivity extends SkeletonBaseActivity {

    @ViewById
    TitleView titleView;
    @ViewById
    TextView groupTabNew;
    @ViewById
    TextView groupTabHot;
    @ViewById
    ViewPager groupPager;

    /**
     * Built once in Init. The adapter reads it by index, so its order sets page order: index 0 is
     * the groupTabNew page and index 1 the groupTabHot page.
     */
    private ArrayList<Fragment> fragmentsList;

    @AfterViews
    void Init() {
        titleView.setTitleText("活动");
        titleView.setBackIsShow();
        fragmentsList = new ArrayList<Fragment>();
        fragmentsList.add(GroupFragment_.newInstance("1"));
        fragmentsList.add(GroupFragment_.newInstance("2"));
        groupPager.setAdapter(new GroupPagerAdapter(getSupportFragmentManager()));
        groupPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                setTabColor();
            }
        });
        groupPager.setCurrentItem(0);
        // Colors the tabs for the starting page directly rather than waiting for a page-change
        // event.
        setTabColor();
    }

    @Click(R.id.groupTabNew)
    void newTabClick() {
        // When the page actually changes, onPageSelected recolors the tabs.
        groupPager.setCurrentItem(0);
    }

    @Click(R.id.groupTabHot)
    void hotTabClick() {
        groupPager.setCurrentItem(1);
    }

    private void setTabColor() {
        // The selected tab gets #232323 and the other #888888, so on page 1 groupTabHot is the
        // dark one.
        boolean first = groupPager.getCurrentItem() == 0;
        groupTabNew.setTextColor(first ? Color.parseColor("#232323") : Color.parseColor("#888888"));
        groupTabHot.setTextColor(first ? Color.parseColor("#888888") : Color.parseColor("#232323"));
    }

    /**
     * Serves the prebuilt fragments from fragmentsList instead of creating new ones in getItem.
     */
    class GroupPagerAdapter extends FragmentPagerAdapter {
        public GroupPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return fragmentsList.size();
        }

        @Override
        public Fragment getItem(int position) {
            return fragmentsList.get(position);
        }
    }
}
