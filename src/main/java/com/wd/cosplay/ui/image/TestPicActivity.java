/*
 * An album picker. It loads every image path from MediaStore once into buckets, shows the selected
 * bucket in a grid, and lets the user tick pictures into the local picked list. A tap is refused
 * when the path is already in Bimp.drr, or when adding it would take the pictures already in
 * Bimp.drr plus those picked past MAX_NUM. Only onRight copies picked into Bimp.drr; leaving
 * through onLeft drops the ticks. items always points at the imageList of the bucket on screen,
 * and the grid adapter reads it on every call.
 */
package com.wd.cosplay.ui.image;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.wd.cosplay.R;
import com.wd.cosplay.ui.base.SkeletonBaseActivity;
import com.wd.cosplay.ui.view.TitleView;
import com.wd.cosplay.util.ShowUtils;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

/**
 * 相册选图：按相册列出手机里的图片；点完成时把勾选的路径加到 Bimp.drr，发布页在 onRestart 里解码
 */
@EActivity(R.layout.activity_test_pic)
public class TestPicActivity extends SkeletonBaseActivity implements TitleView.LeftRightClickListener {
    /**
     * Same cap as the publish grid, which shows at most nine pictures.
     */
    private static final int MAX_NUM = 9;

    @ViewById
    TitleView titleView;
    @ViewById
    Spinner bucketSpinner;
    @ViewById
    GridView picGridview;
    @ViewById
    TextView txtEmpty;

    /*-----相册, 第一个是全部图片-----*/
    private List<ImageBucket> buckets = new ArrayList<>();
    /**
     * The list on screen. showBucket swaps it to another bucket's imageList by reference.
     * ImageItem objects are shared between "全部图片" and their album bucket, so an isSelected flag
     * set in one bucket also shows in the other.
     */
    private List<ImageItem> items = new ArrayList<>();
    /**
     * Paths ticked during this visit, in tap order; they reach Bimp.drr only in onRight.
     */
    private List<String> picked = new ArrayList<>();
    private PicAdapter adapter;

    /**
     * Runs once the annotated views are bound. buckets must be loaded before the spinner labels
     * are built from them, and adapter must exist before showBucket calls notifyDataSetChanged on
     * it.
     */
    @AfterViews
    void Init() {
        titleView.setBackIsShow();
        titleView.setTitleText("选择图片");
        titleView.setListener(this);
        titleView.setRightText("完成");
        loadBuckets();
        List<String> names = new ArrayList<>();
        for (ImageBucket bucket : buckets) {
            // Labels take the form name(count), for example "全部图片(120)", using the counts gathered
            // in loadBuckets.
            names.add(bucket.bucketName + "(" + bucket.count + ")");
        }
        ArrayAdapter<String> bucketAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, names);
        bucketAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        bucketSpinner.setAdapter(bucketAdapter);
        bucketSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                showBucket(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        adapter = new PicAdapter(this);
        picGridview.setAdapter(adapter);
        picGridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes items, the bucket on screen, which is the same list the
                // grid adapter draws from.
                ImageItem item = items.get(position);
                // Paths added on an earlier visit are drawn checked but cannot be toggled here.
                if (Bimp.drr.contains(item.imagePath)) {
                    ShowUtils.showToast(TestPicActivity.this, "该图片已添加", true);
                    return;
                }
                // Unticking is always allowed, while ticking stops at the cap. For example, with 6
                // paths already in Bimp.drr and 3 picked, another tap shows the limit toast
                // because 6 + 3 >= 9.
                if (item.isSelected) {
                    item.isSelected = false;
                    picked.remove(item.imagePath);
                } else if (Bimp.drr.size() + picked.size() >= MAX_NUM) {
                    ShowUtils.showToast(TestPicActivity.this, "最多选择" + MAX_NUM + "张图片", true);
                    return;
                } else {
                    item.isSelected = true;
                    picked.add(item.imagePath);
                }
                // The right title button shows the pick count, for example "完成(3)", and falls back
                // to plain "完成" at zero.
                titleView.setRightText(picked.size() == 0 ? "完成" : "完成(" + picked.size() + ")");
                adapter.notifyDataSetChanged();
            }
        });
        // Starts on the all-pictures bucket at index 0.
        showBucket(0);
    }

    /**
     * Reads every image from MediaStore, newest first, and groups it by album name. Index 0 is
     * the "全部图片" bucket holding all of them.
     */
    private void loadBuckets() {
        ImageBucket all = new ImageBucket();
        all.bucketName = "全部图片";
        all.imageList = new ArrayList<>();
        buckets.add(all);
        // A LinkedHashMap keeps albums in the order their first image was met. Because rows arrive
        // newest first, albums are ordered by their most recent picture.
        Map<String, ImageBucket> map = new LinkedHashMap<>();
        String[] columns = {MediaStore.Images.Media.DATA, MediaStore.Images.Media.BUCKET_DISPLAY_NAME};
        Cursor cur = null;
        try {
            cur = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, columns,
                    null, null, MediaStore.Images.Media.DATE_ADDED + " DESC");
            // query can return null, and the loop condition treats that as no rows.
            while (cur != null && cur.moveToNext()) {
                ImageItem item = new ImageItem();
                item.imagePath = cur.getString(0);
                // loading1 cuts the name at the last "/" and ".", so paths without them are skipped
                if (item.imagePath == null || item.imagePath.lastIndexOf(".") <= item.imagePath.lastIndexOf("/")) {
                    // For example, "/sdcard/DCIM/x.y/img" is skipped because its last "." comes
                    // before its last "/", while "/sdcard/DCIM/img.jpg" is kept.
                    continue;
                }
                // Images with no album name are grouped under "其他".
                String name = cur.getString(1) == null ? "其他" : cur.getString(1);
                ImageBucket bucket = map.get(name);
                if (bucket == null) {
                    bucket = new ImageBucket();
                    bucket.bucketName = name;
                    bucket.imageList = new ArrayList<>();
                    map.put(name, bucket);
                }
                // Each item goes into both its album bucket and the all bucket, so the same object
                // appears twice and both counts rise.
                bucket.imageList.add(item);
                bucket.count++;
                all.imageList.add(item);
                all.count++;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cur != null) {
                cur.close();
            }
        }
        // Albums follow the all bucket, so spinner position n maps directly to buckets.get(n).
        buckets.addAll(map.values());
    }

    private void showBucket(int position) {
        // Swaps by reference and shows txtEmpty when the chosen bucket has no images.
        items = buckets.get(position).imageList;
        txtEmpty.setVisibility(items.size() == 0 ? View.VISIBLE : View.GONE);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onLeft() {
        finish();
    }

    /**
     * 完成: appends the ticked paths to Bimp.drr and returns to the publish screen.
     */
    @Override
    public void onRight() {
        for (String path : picked) {
            // Checks the cap and duplicates again while copying, so this loop never pushes
            // Bimp.drr past MAX_NUM and never adds a path twice.
            if (Bimp.drr.size() < MAX_NUM && !Bimp.drr.contains(path)) {
                Bimp.drr.add(path);
            }
        }
        finish();
    }

    class PicAdapter extends BaseAdapter {
        private LayoutInflater inflater;

        PicAdapter(Context context) {
            inflater = LayoutInflater.from(context);
        }

        public int getCount() {
            return items.size();
        }

        public Object getItem(int position) {
            return items.get(position);
        }

        public long getItemId(int position) {
            return position;
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Rows are inflated only when no recycled view is given; recycled rows reuse the
            // ViewHolder stored in their tag.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.item_test_pic, parent, false);
                holder = new ViewHolder();
                holder.image = (ImageView) convertView.findViewById(R.id.item_pic_image);
                holder.check = (CheckBox) convertView.findViewById(R.id.item_pic_check);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            ImageItem item = items.get(position);
            ImageLoader.getInstance().displayImage("file://" + item.imagePath, holder.image);
            // A cell is checked when it is ticked now or was added earlier, which matches the
            // refusal in the click handler.
            holder.check.setChecked(item.isSelected || Bimp.drr.contains(item.imagePath));
            return convertView;
        }

        class ViewHolder {
            ImageView image;
            CheckBox check;
        }
    }
}
