/*
 * Shows three AllTypeFragment pages, created with different type strings, in a ViewPager under
 * three labels, with an image line that slides beneath the selected label. Init sizes the line
 * before it builds the pager, because the page-change listener fixes its per-tab step from
 * bottomLineWidth and offset when it is constructed. Label taps and swipes both reach
 * onPageSelected, which animates the line and recolours the labels. The menu tap goes to the host
 * activity, and the send button opens SendActivity_.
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

@EFragment(R.layout.fragment_photo)
public class PhotoFragment extends SkeletonBaseFragment {

    @ViewById
    ImageView btnSend;
    @ViewById
    TextView btnComposite;
    @ViewById
    TextView btnOriginal;
    @ViewById
    TextView btnRecreate;
    @ViewById
    ImageView bottomLine;
    @ViewById
    ViewPager viewPager;

    private int bottomLineWidth;

    private MenuClikListener listener;

    private int offset;

    /**
     * Tab count used to split the header width in initWidth; it must match the three pages and
     * three labels.
     */
    public static final int num = 3;

    /**
     * Page the line currently rests at, used as the start of the next slide.
     */
    private int currIndex = 0;

    private AllTypeFragment compositeFragment;
    private AllTypeFragment originalFragment;
    private AllTypeFragment recreateFragment;

    private ArrayList<Fragment> fragmentsList;

    @AfterViews
    void Init() {
        initWidth();
        initViewPager();
        btnComposite.setOnClickListener(new MyClickListener(0));
        btnOriginal.setOnClickListener(new MyClickListener(1));
        btnRecreate.setOnClickListener(new MyClickListener(2));
    }

    /**
     * @Method initWidth
     * @Descript 设置底部指示线的宽度和偏移
     */
    private void initWidth() {
        int topUseW = DensityUtil.dp2px(this.getActivity(), 180);

        LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) bottomLine.getLayoutParams();
        linearParams.width = (topUseW / num) - DensityUtil.dp2px(this.getActivity(), 20);

        bottomLine.setLayoutParams(linearParams);

        // Example, assuming dp2px doubles values: topUseW is 360px and each tab gets 120. The line
        // is 120 - 40 = 80px and offset is 120 - 80 - 20 = 20px. That gives a step of 20 * 2 + 80
        // = 120px, exactly one tab's share.
        bottomLineWidth = bottomLine.getLayoutParams().width;

        offset = (topUseW / num) - bottomLineWidth - DensityUtil.dp2px(this.getActivity(), 10);
        Matrix matrix = new Matrix();
        matrix.postTranslate(offset, 0);
        bottomLine.setImageMatrix(matrix);
    }

    private void initViewPager() {
        fragmentsList = new ArrayList<Fragment>();
        //type=7：综合，8：原创，9：复刻

        compositeFragment = AllTypeFragment_.newInstance("7");
        originalFragment = AllTypeFragment_.newInstance("8");
        recreateFragment = AllTypeFragment_.newInstance("9");
        // List order sets the page indices 0, 1 and 2. These must match the MyClickListener
        // indices in Init and the cases in setTabColor.
        fragmentsList.add(compositeFragment);
        fragmentsList.add(originalFragment);
        fragmentsList.add(recreateFragment);
        viewPager.setAdapter(new MyFragmentPagerAdapter(getChildFragmentManager(),
                fragmentsList));
        viewPager.setOnPageChangeListener(new MyOnPageChangeListener());
        // A limit of 3 covers all three pages, so none of their views are torn down while the user
        // swipes.
        viewPager.setOffscreenPageLimit(3);
        viewPager.setCurrentItem(0);
        setTabColor();

    }

    /**
     * Colours by the pager's current item, not by an argument, so it shows the page already
     * switched to. Only indices 0 to 2 change anything.
     */
    public void setTabColor() {
        int currentPager = viewPager.getCurrentItem();
        switch (currentPager) {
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
        }

    }

    @Click(R.id.btn_Composite)
    public void compositeClick() {

    }

    @Click(R.id.btn_Original)
    public void RiginalClick() {


    }

    @Click(R.id.btn_Recreare)
    public void RecreareClick() {
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host activity must implement MenuClikListener, or this cast throws
        // ClassCastException.
        listener = (MenuClikListener) activity;
    }

    @Click(R.id.mainmenuBtn)
    void MenuClick() {
        if (listener != null) {
            listener.menuClik();

        }
    }

    @Click(R.id.send)
    void SendClick() {
        startActivity(new Intent(getActivityContext(), SendActivity_.class));
    }


    /**
     * 标题页面状态改变事件
     */
    class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {
        /**
         * Per-tab step in pixels, copied once when the listener is built in initViewPager, after
         * initWidth has run.
         */
        int one = offset * 2 + bottomLineWidth;

        @Override
        public void onPageScrollStateChanged(int arg0) {
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {

        }

        @Override
        public void onPageSelected(int arg0) {
            // Slides the line from the old slot to the new one; with a 120px step, page 0 to page
            // 2 goes from 0 to 240px. currIndex is read before it is updated below. Fill-after
            // leaves the line at the end point, so the next slide starts from there.
            Animation animation = new TranslateAnimation(one * currIndex, one
                    * arg0, 0, 0);
            setTabColor();

            currIndex = arg0;
            animation.setFillAfter(true);// True:图片停在动画结束位置
            animation.setDuration(300);
            bottomLine.startAnimation(animation);
        }

    }

    /**
     * 标题页面点击事件
     */
    class MyClickListener implements View.OnClickListener {
        private int index = 0;

        public MyClickListener(int i) {
            index = i;
        }

        public void onClick(View v) {
            // Selecting the page fires onPageSelected only when it differs from the current one.
            // The colour call also covers a tap on the label that is already selected.
            viewPager.setCurrentItem(index);
            setTabColor();
        }
    }

    class MyFragmentPagerAdapter extends FragmentPagerAdapter {
        /**
         * Filled only by the two-argument constructor; getCount and getItem read it.
         */
        private ArrayList<Fragment> fragmentsList;

        public MyFragmentPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        public MyFragmentPagerAdapter(FragmentManager fm, ArrayList<Fragment> fragments) {
            super(fm);
            this.fragmentsList = fragments;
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

}
