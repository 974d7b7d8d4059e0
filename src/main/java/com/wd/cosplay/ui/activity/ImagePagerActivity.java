/*
 * Full-screen image browser. The caller passes an array of image URLs and a start index as extras,
 * and a ViewPager shows one ImageView per URL, loaded through ImageLoader. A text indicator tracks
 * the current page. The adapter creates each page's view on demand and removes it when the pager
 * drops it; tapping any image finishes the activity.
 */
package com.wd.cosplay.ui.activity;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.wd.cosplay.R;

/**
 * 全屏查看图片, 左右滑动翻页, 底部显示 "n/总数"。点图片关闭。
 */
public class ImagePagerActivity extends Activity {

    /**
     * Extra keys callers must use: a String array of URLs and an int start index.
     */
    public static final String EXTRA_IMAGE_URLS = "image_urls";
    public static final String EXTRA_IMAGE_INDEX = "image_index";

    private ViewPager pager;
    private TextView indicator;
    private String[] urls;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_pager);
        urls = getIntent().getStringArrayExtra(EXTRA_IMAGE_URLS);
        // A missing URL array becomes empty, so the adapter has zero pages and the indicator is
        // blank instead of failing.
        if (urls == null) {
            urls = new String[0];
        }
        // Defaults to the first image.
        int index = getIntent().getIntExtra(EXTRA_IMAGE_INDEX, 0);

        pager = (ViewPager) findViewById(R.id.pager);
        indicator = (TextView) findViewById(R.id.indicator);
        pager.setAdapter(new ImagePagerAdapter());
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showIndicator(position);
            }
        });
        // An out-of-range index, such as 5 with 3 URLs or -1, is ignored, and the pager stays on
        // the first page.
        if (index >= 0 && index < urls.length) {
            pager.setCurrentItem(index);
        }
        // Shows the indicator for the starting page. Later pages update it through the listener.
        showIndicator(pager.getCurrentItem());
    }

    private void showIndicator(int position) {
        // Turns the zero-based position into one-based text, so position 2 of 5 URLs shows "3/5".
        indicator.setText(urls.length == 0 ? "" : (position + 1) + "/" + urls.length);
    }

    private class ImagePagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return urls.length;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // The identity check works because instantiateItem returns the ImageView itself as the
            // page key.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ImageView imageView = new ImageView(ImagePagerActivity.this);
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
            // Each page fills the pager, and ImageLoader loads the URL into the view
            // asynchronously.
            container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            ImageLoader.getInstance().displayImage(urls[position], imageView);
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removing the view lets far-away pages be dropped. instantiateItem builds them again
            // when revisited.
            container.removeView((View) object);
        }
    }
}
