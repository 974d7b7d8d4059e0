/*
 * Shows a banner of images, one inflated view per URL in imageList. Tapping an image opens
 * ImagePagerActivity with every URL and the tapped image's index. setImageList must be called
 * before the views are injected; with no list, the banner gets no data.
 */
package com.wd.cosplay.ui.fragment;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import cn.bingoogolapple.bgabanner.BGABanner;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.wd.cosplay.R;
import com.wd.cosplay.ui.activity.ImagePagerActivity;
import com.wd.cosplay.ui.base.SkeletonBaseFragment;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.post_iamge_view)
public class PictureFragment extends SkeletonBaseFragment {


    @ViewById
    BGABanner banner;

    private List<View> views;
    private List<String> imageList;
    private String[] urls;

    @AfterViews
    void Init() {
        views = new ArrayList<View>();
        if (imageList != null) {
            urls = new String[imageList.size()];
            for (int i = 0; i < imageList.size(); i++) {
                // The view_image layout's root must be an ImageView, since the second loop casts
                // each view to one for ImageLoader.
                views.add(View.inflate(getActivityContext(), R.layout.view_image, null));
                views.get(i).setTag(i);
                // A final copy of i is needed for the anonymous listener. The listener reads the
                // urls field at tap time, by which point the second loop has filled it.
                final int finalI = i;
                views.get(i).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(getActivity(), ImagePagerActivity.class);
                        intent.putExtra("image_urls", urls);
                        intent.putExtra("image_index", finalI);
                        startActivity(intent);
                    }
                });
            }
            banner.setData(views);
            for (int i = 0; i < imageList.size(); i++) {
                ImageLoader.getInstance().displayImage
                        (imageList.get(i), (ImageView) views.get(i));
                urls[i] = imageList.get(i);
            }
        }
    }

    public void setImageList(List<String> imageList) {
        this.imageList = imageList;
    }


}
