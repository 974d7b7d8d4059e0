/*
 * Builds a two-tab header over a ViewPager holding a SquareFragment and an AttendendFragment, with
 * an image line under the labels that slides to the selected tab. Init sizes the line before it
 * builds the pager, because the page-change listener reads the finished width and offset. Label
 * taps and swipes both reach onPageSelected, which animates the line and recolours the labels. The
 * menu tap goes to the host activity through the listener saved in onAttach, and the send button
 * opens SendActivity_.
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
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.bingoogolapple.androidcommon.adapter.BGAOnItemChildClickListener;
import cn.bingoogolapple.androidcommon.adapter.BGAOnRVItemClickListener;
import cn.bingoogolapple.androidcommon.adapter.BGAOnRVItemLongClickListener;

import com.wd.cosplay.R;
import com.wd.cosplay.ui.activity.SendActivity_;
import com.wd.cosplay.ui.base.MenuClikListener;
import com.wd.cosplay.ui.base.SkeletonBaseFragment;
import com.norrania.common.util.DensityUtil;

import java.util.ArrayList;
import java.util.Map;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;
import org.json.JSONObject;

@EFragment(R.layout.fragment_home)
public class HomeFragment extends SkeletonBaseFragment implements BGAOnRVItemClickListener, BGAOnRVItemLongClickListener, BGAOnItemChildClickListener {
    @ViewById
    TextView btnSquare;
    /**
     * 我的关注
     */
    @ViewById
    TextView btnAttendend;
    @ViewById
    ImageView bottomLine;
    @ViewById
    ViewPager viewPager;
    private int bottomLineWidth;

    private int offset;

    public static final int num = 2;

    /**
     * Index of the page the line was last animated to; onPageSelected starts the next slide from
     * here.
     */
    private int currIndex = 0;

    private SquareFragment squareFragment;
    private AttendendFragment attendendFragment;
    @ViewById
    ImageView btnSend;
    @ViewById
    ImageView btnMenu;


    private MenuClikListener listener;

    private ArrayList<Fragment> fragmentsList;

    /**
     * Runs once the views are injected. initWidth must come first because MyOnPageChangeListener,
     * created in initViewPager, copies offset and bottomLineWidth into its step when it is built.
     */
    @AfterViews
    void Init() {
        initWidth();
        initViewPager();
        btnSquare.setOnClickListener(new MyClickListener(0));
        btnAttendend.setOnClickListener(new MyClickListener(1));
    }

    private void initWidth() {
        int topUseW = DensityUtil.dp2px(this.getActivity(), 100);

        LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) bottomLine.getLayoutParams(); //取控件当前的布局参数
        // One tab's share of topUseW, less a margin.
        linearParams.width = (topUseW / num) - DensityUtil.dp2px(this.getActivity(), 11);// 强制设置控件的宽

        bottomLine.setLayoutParams(linearParams); //使设置好的布局参数应用到控件

        // Reads the width back from the layout params. Example, assuming dp2px doubles values:
        // topUseW is 200px and each tab's share is 100, so the line becomes 100 - 22 = 78px and
        // offset becomes 100 - 78 - 10 = 12px. The step between tabs is then 12 * 2 + 78 = 102px.
        bottomLineWidth = bottomLine.getLayoutParams().width;

        // The image matrix shifts the drawing right by offset.
        offset = (topUseW / num) - bottomLineWidth - DensityUtil.dp2px(this.getActivity(), 5);
        Matrix matrix = new Matrix();
        matrix.postTranslate(offset, 0);
        bottomLine.setImageMatrix(matrix);
    }

    private void initViewPager() {
        // List order fixes the page indices: 0 is the square page and 1 the followed page. These
        // must match the MyClickListener indices and the cases in setTabColor.
        fragmentsList = new ArrayList<Fragment>();
        squareFragment = new SquareFragment_();
        attendendFragment = new AttendendFragment_();
        fragmentsList.add(squareFragment);
        fragmentsList.add(attendendFragment);
        viewPager.setAdapter(new MyFragmentPagerAdapter(getChildFragmentManager(),
                fragmentsList));
        viewPager.setOnPageChangeListener(new MyOnPageChangeListener());
        viewPager.setCurrentItem(0);
        // A limit of 3 is above the two pages, so neither page's view is torn down when it goes
        // off screen.
        viewPager.setOffscreenPageLimit(3);
        // Sets the starting label colours from the pager's current item, which is page 0 here.
        setTabColor();
    }

    /**
     * Reads the pager's current item rather than taking an argument, so it must run after the
     * pager has switched. Page 0 whitens the square label and greys the other, and page 1 does the
     * reverse. Any other index leaves the colours unchanged.
     */
    public void setTabColor() {
        int currentPager = viewPager.getCurrentItem();
        switch (currentPager) {
            case 0:
                btnSquare.setTextColor(Color.WHITE);
                btnAttendend.setTextColor(Color.GRAY);
                break;
            case 1:
                btnSquare.setTextColor(Color.GRAY);
                btnAttendend.setTextColor(Color.WHITE);
                break;
        }
    }

    @Override
    public void processData(JSONObject response, int dataType) {

    }

    @Override
    public Map<String, String> getParams(int ParamsType) {
        return params;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host activity must implement MenuClikListener; otherwise this cast throws
        // ClassCastException during attach.
        listener = (MenuClikListener) activity;
    }

    @Click(R.id.mainmenuBtn)
    void MenuClick() {
        if (listener != null) {
            listener.menuClik();
        }
    }

    @Click(R.id.btn_Square)
    void SquareClick() {
    }

    @Click(R.id.btn_Attendend)
    void AttendendClick() {

    }


    /**
     * @Method getFollowData
     * @Descript 获取关注列表
     */
    private void getFollowData() {

    }

    /**
     * 点击发送按钮
     */
    @Click(R.id.send)
    void SendClick() {

        startActivity(new Intent(getActivityContext(), SendActivity_.class));
    }

    /**
     * 标题页面状态改变事件
     */
    class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {
        /**
         * Distance between adjacent indicator positions, fixed at construction.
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
            // Slides the line from the last selected tab's slot to the new one. currIndex is read
            // here before it is overwritten below. Fill-after keeps the line at the end point, so
            // the next slide starts where this one stopped. With a 102px step, going from page 0
            // to page 1 translates from 0 to 102px.
            Animation animation = new TranslateAnimation(one * currIndex, one
                    * arg0, 0, 0);
            // By this callback the pager already reports arg0 as its current item, so setTabColor
            // colours the new tab.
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
        /**
         * Page index this listener selects. setCurrentItem fires onPageSelected only when the page
         * changes, so the explicit setTabColor call also covers a tap on the label that is already
         * selected.
         */
        private int index = 0;

        public MyClickListener(int i) {
            index = i;
        }

        public void onClick(View v) {
            viewPager.setCurrentItem(index);
            setTabColor();
        }
    }

    class MyFragmentPagerAdapter extends FragmentPagerAdapter {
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

    @Override
    public void onRVItemClick(ViewGroup parent, View itemView, int position) {

    }

    @Override
    public boolean onRVItemLongClick(ViewGroup parent, View itemView, int position) {
        return false;
    }

    @Override
    public void onItemChildClick(ViewGroup parent, View childView, int position) {

    }


}
