/*
 * A full-screen pager over the decoded pictures in Bimp.bmp, labelled "current/total". The adapter
 * reads Bimp.bmp on every call, so page count and images always follow the shared list. Deleting
 * edits all three Bimp fields and then asks the adapter to rebuild. When the last picture is
 * deleted the activity closes itself, because an empty pager has nothing to show.
 */
package com.wd.cosplay.ui.image;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.wd.cosplay.R;

/**
 * 图片预览：从 extra "ID" 那张起翻看 Bimp.bmp 里选好的图；删除把当前这张移出 Bimp，
 * 发布页在 onRestart 里重画网格
 */
public class PhotoActivity extends Activity {

    private ViewPager pager;
    private TextView txtIndex;
    private PhotoAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo);
        pager = (ViewPager) findViewById(R.id.photo_pager);
        txtIndex = (TextView) findViewById(R.id.photo_index);
        Button btnDel = (Button) findViewById(R.id.photo_del);
        Button btnFinish = (Button) findViewById(R.id.photo_finish);

        adapter = new PhotoAdapter();
        pager.setAdapter(adapter);
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showIndex();
            }
        });
        // An out-of-range ID, such as 5 when only 3 pictures are decoded, leaves the pager on its
        // first page.
        int id = getIntent().getIntExtra("ID", 0);
        if (id >= 0 && id < Bimp.bmp.size()) {
            pager.setCurrentItem(id);
        }
        // Called directly as well, because setCurrentItem does not fire onPageSelected when the
        // pager is already on that page, for example for ID 0.
        showIndex();

        btnDel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                delete(pager.getCurrentItem());
            }
        });
        btnFinish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * bmp.get(i) was decoded from drr.get(i) and max counts the decoded ones, so all three move
     * together.
     */
    private void delete(int position) {
        // Positions outside the list are ignored, so a stray click cannot throw
        // IndexOutOfBoundsException.
        if (position < 0 || position >= Bimp.bmp.size()) {
            return;
        }
        Bimp.bmp.remove(position);
        Bimp.drr.remove(position);
        Bimp.max -= 1;
        // With nothing left the activity finishes, instead of showing a label like "1/0".
        if (Bimp.bmp.size() == 0) {
            finish();
            return;
        }
        // POSITION_NONE in the adapter makes this refresh rebuild every page; showIndex runs
        // afterwards so the label uses the pager's updated item and the reduced size.
        adapter.notifyDataSetChanged();
        showIndex();
    }

    private void showIndex() {
        // Pages are zero-based, so page 0 of 4 reads "1/4".
        txtIndex.setText((pager.getCurrentItem() + 1) + "/" + Bimp.bmp.size());
    }

    class PhotoAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return Bimp.bmp.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the view itself as the page key, so identity comparison is
            // enough.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Each page is a new ImageView added to the container; destroyItem removes the same
            // view when the pager drops the page.
            ImageView image = new ImageView(PhotoActivity.this);
            image.setScaleType(ImageView.ScaleType.FIT_CENTER);
            image.setImageBitmap(Bimp.bmp.get(position));
            container.addView(image, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            return image;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        // Rebuild every page after a delete, since the pictures shift down by one.
        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }
    }
}
