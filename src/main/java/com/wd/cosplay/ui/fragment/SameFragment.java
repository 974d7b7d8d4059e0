/*
 * Shows three tabbed pages of AllTypeFragment, created with the arguments "1", "2" and "3", in a
 * ViewPager with a sliding underline beneath the tab labels. Init must size the underline before
 * it builds the pager, because the page-change listener reads offset and bottomLineWidth once,
 * when it is constructed. Tab clicks move the pager, and every page change recolors the labels
 * through setTabColor and animates the underline. The menu button forwards to the host activity,
 * which onAttach casts to MenuClikListener, and the send button opens SendActivity_.
 */
package com.wd.cosplay.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Matrix;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.wd.cosplay.R;
import com.wd.cosplay.ui.activity.SendActivity_;
import com.wd.cosplay.ui.base.MenuClikListener;
import com.wd.cosplay.ui.base.SkeletonBaseFragment;
import com.norrania.common.util.DensityUtil;

import java.util.ArrayList;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.fragment_same)
public class SameFragment extends SkeletonBaseFragment {

    @ViewById
    ViewPager viewPager;

    @ViewById
    TextView btnComposite;
    @ViewById
    TextView btnOriginal;
    @ViewById
    TextView btnRecreate;
    @ViewById
    ImageView btnSend;

    @ViewById
    ImageView bottomLine;



    /**
     * Tab count, used as the divisor when splitting the tab strip width, so it has to agree with
     * the three pages and three labels.
     */
    public static final int num = 3;


    private AllTypeFragment compositeFragment;
    private AllTypeFragment originalFragment;
    private AllTypeFragment recreateFragment;
    private ArrayList<Fragment> fragmentsList;
    /**
     * Pixel inset of the underline inside its tab slot, applied through the image matrix and
     * counted twice in each tab-to-tab step.
     */
    private int offset;
    private int bottomLineWidth;
    /**
     * Page the underline currently sits on, and so the start position of the next slide animation.
     */
    private int currIndex = 0;


    @AfterViews
    void Init(){
        // initWidth runs first so that offset and bottomLineWidth are set when initViewPager
        // creates MyOnPageChangeListener.
        initWidth();
        initViewPager();
        btnComposite.setOnClickListener(new MyClickListener(0));
        btnOriginal.setOnClickListener(new MyClickListener(1));
        btnRecreate.setOnClickListener(new MyClickListener(2));
    }

    private void initWidth(){
        // Worked example with 180 dp = 360 px and 20 dp = 40 px: each slot is 360/3 = 120 px and
        // the underline is 120 - 40 = 80 px wide.
        int topUseW = DensityUtil.dp2px(getActivity(),180);
        LinearLayout.LayoutParams linearParams =(LinearLayout.LayoutParams) bottomLine.getLayoutParams();
        linearParams.width = topUseW/num - DensityUtil.dp2px(getActivity(),20);
        bottomLine.setLayoutParams(linearParams);
        bottomLineWidth =bottomLine.getLayoutParams().width;

        // Same example with 10 dp = 20 px: offset = 120 - 80 - 20 = 20 px. The integer division
        // truncates when the width is not a multiple of three.
        offset =topUseW/num -bottomLineWidth - DensityUtil.dp2px(getActivity(),10);
        Matrix matrix = new Matrix();
        matrix.postTranslate(offset, 0);
        bottomLine.setImageMatrix(matrix);
    }



    private void initViewPager(){
        fragmentsList =new ArrayList<Fragment>();

        compositeFragment =AllTypeFragment_.newInstance("1");
        originalFragment =AllTypeFragment_.newInstance("2");
        recreateFragment =AllTypeFragment_.newInstance("3");

        fragmentsList.add(compositeFragment);
        fragmentsList.add(originalFragment);
        fragmentsList.add(recreateFragment);

        viewPager.setAdapter(new MyFragmentPagerAdapter(getChildFragmentManager(),fragmentsList));
        viewPager.setOnPageChangeListener(new MyOnPageChangeListener());

        // A limit of 3 covers every other page, so none of the three child fragments is torn down
        // while swiping.
        viewPager.setOffscreenPageLimit(3);
        viewPager.setCurrentItem(0);
        setTabColor();
    }

    /**
     * Colors come from the pager's current item rather than from a parameter, so callers must move
     * the pager before calling. Any index outside 0 to 2 leaves the colors unchanged.
     */
    public void setTabColor(){
        int currentPager =viewPager.getCurrentItem();
        switch (currentPager){
            case 0:
                btnComposite.setTextColor(Color.WHITE);
                btnOriginal.setTextColor(Color.GRAY);
                btnRecreate.setTextColor(Color.GRAY);
                break;
            case 1:
                btnComposite.setTextColor(Color.GRAY);
                btnOriginal.setTextColor(Color.WHITE);
                btnRecreate.setTextColor(Color.GRAY);
                break;
            case 2:
                btnComposite.setTextColor(Color.GRAY);
                btnOriginal.setTextColor(Color.GRAY);
                btnRecreate.setTextColor(Color.WHITE);
                break;
            default:
                break;
        }
    }

    /**
     * Serves the prebuilt fragment list. FragmentPagerAdapter calls getItem only when the child
     * manager has no fragment for that position yet.
     */
    class MyFragmentPagerAdapter extends FragmentPagerAdapter {
        private ArrayList<Fragment> fragmentsList;
        public MyFragmentPagerAdapter(FragmentManager fm) {
            super(fm);
        }
        public MyFragmentPagerAdapter(FragmentManager fm,ArrayList<Fragment> fragments) {
            super(fm);
            this.fragmentsList =fragments;
        }
        @Override
        public int getCount() {
            return fragmentsList.size();
        }
        @Override
        public Fragment getItem(int position) {
            return fragmentsList.get(position);
        }
        @Override
        public int getItemPosition(Object object) {
            return super.getItemPosition(object);
        }
    }

    class MyClickListener implements View.OnClickListener {

        private int index = 0;

        public MyClickListener(int i){
            index = i;
        }

        @Override
        public void onClick(View v) {
            // Selecting a different page also fires onPageSelected, which animates the underline.
            // The setTabColor call below recolors the labels even when the page does not change.
            viewPager.setCurrentItem(index);
            setTabColor();
        }
    };


    class MyOnPageChangeListener implements ViewPager.OnPageChangeListener{
        /**
         * Distance between tabs, fixed at construction: 2*20 + 80 = 120 px in the example, one
         * slot width.
         */
        int one = offset *2 +bottomLineWidth;

        @Override
        public void onPageScrollStateChanged(int arg0) {}

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {}

        @Override
        public void onPageSelected(int arg0) {
            // The animation runs from the old tab to the new one, e.g. 120*0 to 120*2 = 240 px.
            // currIndex is updated afterwards so that the next animation starts where this one
            // ends.
            Animation animation = new TranslateAnimation(one*currIndex, one*arg0, 0, 0);
            setTabColor();
            currIndex = arg0;
            // Keeps the underline at its end position, because a TranslateAnimation does not move
            // the view's real layout.
            animation.setFillAfter(true);
            animation.setDuration(300);
            bottomLine.startAnimation(animation);
        }
    }



    @Click(R.id.btnComposite)
    public void compositeClick(){


    }

    @Click(R.id.btnOriginal)
    public void RiginalClick(){


    }

    @Click(R.id.btnRecreate)
    public void RecreareClick(){


    }

    private MenuClikListener listener;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // A host that does not implement MenuClikListener makes this cast throw ClassCastException
        // on attach.
        listener = (MenuClikListener) activity;
    }

    @Click(R.id.btnMenu)
    void MenuClick(){
        if(listener !=null)
            listener.menuClik();
    }


    @Click(R.id.btnSend)
    void SendClick(){
        startActivity(new Intent(getActivityContext(), SendActivity_.class));
    }

}
