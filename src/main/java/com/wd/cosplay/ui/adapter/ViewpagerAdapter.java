/*
 * Pages a ViewPager through a fixed list of prebuilt views. instantiateItem adds the view at a
 * position to the pager and returns the view itself as the page key, isViewFromObject matches by
 * identity, and destroyItem detaches it again.
 */
package com.wd.cosplay.ui.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

/**
 * 轮播图的 ViewPager 适配器，每页是一个已经建好的 View
 */
public class ViewpagerAdapter extends PagerAdapter {
    private ArrayList<View> views;

    public ViewpagerAdapter(ArrayList<View> views, Context context) {
        this.views = views;
    }

    @Override
    public int getCount() {
        return views.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = views.get(position);
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Removal is needed because a view can have only one parent; adding it again when the page
        // returns would otherwise throw.
        container.removeView((View) object);
    }
}
