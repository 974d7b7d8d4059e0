/*
 * Builds a three-tab screen whose pages are AllTypeFragment2 instances created with type codes
 * "1", "2" and "3", with a sliding underline beneath the tab labels. initWidth sizes the underline
 * and computes offset and bottomLineWidth. initViewPager must run after it, because the
 * page-change listener captures those values when it is constructed. Tapping a label or swiping
 * changes the ViewPager page; setTabColor then highlights the matching label, and onPageSelected
 * animates the underline from currIndex to the new page. The menu icon calls back into the host
 * activity, and the send icon opens SendActivity_.
 */
package com.wd.cosplay.ui.fragment;

import android.app.Activity;
import android.content.Intent;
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

/*
 Cv中类型*/
@EFragment(R.layout.fragment_cv)
public class CVFragment extends SkeletonBaseFragment {
    @ViewById
    TextView btnComposite, btnOriginal, btnRecreate;
    private AllTypeFragment2 compositeFragment, originalFragment, recreateFragment;
    private ArrayList<Fragment> fragmentsList;
    @ViewById
    ImageView bottomLine;
    @ViewById
    ViewPager viewPager;
    //页卡总数
    public static final int num = 3;
    /**
     * Left inset of the underline inside its tab, in pixels, set by initWidth.
     */
    private int offset = 0;//动画图片偏移量
    /**
     * Page the underline currently sits under. onPageSelected reads it as the animation's start
     * and only then updates it.
     */
    private int currIndex = 0;//当前页卡编号
    private int bottomLineWidth; //底部横线长度
    @ViewById
    ImageView btnSend;
    private MenuClikListener listener;


    @AfterViews
    void Init() {
        initWidth();
        initViewPager();
        btnComposite.setOnClickListener(new MyClickListener(0));
        btnOriginal.setOnClickListener(new MyClickListener(1));
        btnRecreate.setOnClickListener(new MyClickListener(2));

    }

    private void initWidth() {
        // 获取3个横线的获取宽度
        // 1.获取父类总宽度
        int topUseW = DensityUtil.dp2px(getActivity(), 180);
        //动态修改长度
        LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) bottomLine.getLayoutParams();
        // Each tab gets a third of a 180dp strip, and the underline is 20dp shorter than that. At
        // a density where 180dp is 360px, the width is 120 - 40 = 80px.
        linearParams.width = (topUseW / num) - DensityUtil.dp2px(getActivity(), 20);
        bottomLine.setLayoutParams(linearParams);

        // 通过getLayoutParams获取得到width
        bottomLineWidth = bottomLine.getLayoutParams().width;
        //动画偏移位
        offset = (topUseW / num) - bottomLineWidth - (DensityUtil.dp2px(getActivity(), 10));
        //设置imageview对象，进行偏移
        Matrix matrix = new Matrix();
        // The underline is a third of the strip minus 20dp, so offset always works out to 10dp and
        // centres the underline in the first tab; in the 360px example, 120 - 80 - 20 = 20px. The
        // shift is applied through the image matrix.
        matrix.postTranslate(offset, 0);
        bottomLine.setImageMatrix(matrix);
    }


    /*
    添加页卡及标题
     */
    private void initViewPager() {
        fragmentsList = new ArrayList<>();
        // Each page gets its own type code. List order fixes tab order, so indices 0, 1 and 2
        // match the click indices given to the labels.
        compositeFragment = AllTypeFragment2_.newInstance("1");
        originalFragment = AllTypeFragment2_.newInstance("2");
        recreateFragment = AllTypeFragment2_.newInstance("3");
        //将要分页显示的view装进数组中
        fragmentsList.add(compositeFragment);
        fragmentsList.add(originalFragment);
        fragmentsList.add(recreateFragment);
        //viewpager添加适配器
        viewPager.setAdapter(new MyFragmentPagerAdapter(getChildFragmentManager(), fragmentsList));
        //加上页面滑动监听器
        viewPager.setOnPageChangeListener(new MyOnPageChangeListener());
        ///设置viewpager页面的缓存数量，以保存fragment的状态，这里我们设置最多缓存3个页面
        viewPager.setOffscreenPageLimit(3);
        //默认显示第一页
        viewPager.setCurrentItem(0);
        // Colours the labels for page 0 at startup.
        setTabColor();
    }


    /***
     * 重置TEXTVIEW颜色
     */
    public void setTabColor() {
        // Reads the pager's current item rather than currIndex, so it is correct even when
        // onPageSelected calls it before currIndex changes. Opaque white marks the selected label
        // and opaque grey the other two; any other page number matches no case and leaves the
        // colours as they are.
        int currentPager = viewPager.getCurrentItem();
        switch (currentPager) {
            case 0:
                btnComposite.setTextColor(0xFFFFFFFF);
                btnOriginal.setTextColor(0xFF888888);
                btnRecreate.setTextColor(0xFF888888);
                break;
            case 1:
                btnComposite.setTextColor(0xFF888888);
                btnOriginal.setTextColor(0xFFFFFFFF);
                btnRecreate.setTextColor(0xFF888888);
                break;
            case 2:
                btnComposite.setTextColor(0xFF888888);
                btnOriginal.setTextColor(0xFF888888);
                btnRecreate.setTextColor(0xFFFFFFFF);
                break;

        }

    }


    /**
     * 适配器
     */
    class MyFragmentPagerAdapter extends FragmentPagerAdapter {

        /**
         * Assigned only by the two-argument constructor; getCount and getItem read it directly.
         */
        private ArrayList<Fragment> fragmentsList;

        public MyFragmentPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        public MyFragmentPagerAdapter(FragmentManager fm, ArrayList<Fragment> fragments) {
            super(fm);
            fragmentsList = fragments;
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


    /**
     * 监听事件
     */
    class MyOnPageChangeListener implements android.support.v4.view.ViewPager.OnPageChangeListener {
        // 图片移动
        int one = offset * 2 + bottomLineWidth;

        @Override
        public void onPageScrollStateChanged(int arg0) {
        }


        @Override//返回一个当前页的位置
        public void onPageScrolled(int arg0, float arg1, int arg2) {

        }

        /**
         * one is offset*2 + bottomLineWidth, evaluated once when the listener is built. That
         * equals one tab width, 20 + 20 + 80 = 120px in the example, so selecting page 2 from page
         * 0 slides the underline from 0 to 240px.
         */
        @Override
        public void onPageSelected(int arg0) {
            //Animation这个类来创建一个外部动画，平移
            Animation animation = new TranslateAnimation(one * currIndex, one * arg0, 0, 0);
            //刷新文字颜色
            setTabColor();
            // Updated after the start point has been taken, so the next selection animates from
            // where this one ends.
            currIndex = arg0;
            //设置动画播放之后是否保持动画状态
            animation.setFillAfter(true);
            // Fill-after keeps the underline at its end position once the 300 ms run finishes; the
            // next animation starts from that page's position.
            animation.setDuration(300);
            //图片开始动画
            bottomLine.startAnimation(animation);

        }
    }


    /**
     * 切换页面监听
     */
    class MyClickListener implements android.view.View.OnClickListener {
        private int index = 0;

        public MyClickListener(int i) {
            index = i;
        }

        @Override
        public void onClick(View v) {

            // When the page changes, onPageSelected also runs and animates the underline; the call
            // below recolours the labels directly.
            viewPager.setCurrentItem(index);
            setTabColor();
        }
    }

    @Click(R.id.btn_composite)
    public void compositeClick() {


    }

    @Click(R.id.btn_original)
    public void RiginalClick() {


    }

    @Click(R.id.btn_recreare)
    public void RecreareClick() {


    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host activity must implement MenuClikListener, or this cast throws when the fragment
        // attaches.
        listener = (MenuClikListener) activity;
    }

    @Click(R.id.image_menu)
    void MenuClick() {
        if (listener != null) {
            listener.menuClik();
        }
    }

    @Click(R.id.image_send)
    void SendClick() {
        startActivity(new Intent(getActivityContext(), SendActivity_.class));
    }
}
