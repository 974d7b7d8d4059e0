/*
 * Binds Imgs items into view_image_horizal cells as rounded thumbnails. Each is loaded with
 * Picasso at a quarter of the usable width by 80dp, the title is set, and tapping opens
 * PostDetailActivity_ with the post id. Unlike the grid adapter, the image URL is used unchanged.
 */
package com.wd.cosplay.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import cn.bingoogolapple.androidcommon.adapter.BGARecyclerViewAdapter;
import cn.bingoogolapple.androidcommon.adapter.BGAViewHolderHelper;

import com.squareup.picasso.Picasso;
import com.wd.cosplay.R;
import com.wd.cosplay.ui.activity.PostDetailActivity_;
import com.wd.cosplay.ui.bean.Imgs;
import com.wd.cosplay.ui.view.RoundCornerImageView;
import com.norrania.common.util.DensityUtil;
import com.norrania.common.util.SystemUtil;

public class ImageAdapter extends BGARecyclerViewAdapter<Imgs>{
    private Context context;

    private int width;

    private RecyclerView recyclerView;


    public ImageAdapter(RecyclerView recyclerView) {
        super(recyclerView, R.layout.view_image_horizal);
        this.recyclerView = recyclerView;
        context = recyclerView.getContext();
       // Screen width minus 40dp in pixels. At 1080px and density 3 this is 960.
       width = SystemUtil.getScreenWidth(context)-DensityUtil.dp2px(context, 40);
    }

    @Override
    protected void fillData(BGAViewHolderHelper bgaViewHolderHelper, final int position, final Imgs imgs) {
            // With the 960px example, the image is resized to 240 × 240px, since 80dp at density 3
            // is also 240. The target view is cast to RoundCornerImageView, so the layout's
            // iv_image_view must be of that type.
            Picasso.with(context).load(imgs.getImage())
                    .resize(width/4,DensityUtil.dp2px(context, 80))
                    .placeholder(R.mipmap.rect_img_loading)
                    .error(R.mipmap.rect_img_loading)
                    .into((RoundCornerImageView) bgaViewHolderHelper.getView(R.id.iv_image_view));
        bgaViewHolderHelper.setText(R.id.post_title, imgs.getTitle());
        // Tapping passes the bound item's post id to PostDetailActivity_.
        bgaViewHolderHelper.getView(R.id.iv_image_view).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, PostDetailActivity_.class);
                intent.putExtra("postId", imgs.getPostid());
                context.startActivity(intent);
            }
        });

    }
}
