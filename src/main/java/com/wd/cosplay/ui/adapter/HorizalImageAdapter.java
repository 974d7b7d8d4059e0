/*
 * Binds Imgs items into view_image_grid cells. Each image is loaded with Picasso at half the
 * usable width by 120dp, with a loading placeholder, and the post title is shown beneath. Tapping
 * the image opens PostDetailActivity_ with the item's post id.
 */
package com.wd.cosplay.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import cn.bingoogolapple.androidcommon.adapter.BGARecyclerViewAdapter;
import cn.bingoogolapple.androidcommon.adapter.BGAViewHolderHelper;

import com.squareup.picasso.Picasso;
import com.wd.cosplay.R;
import com.wd.cosplay.ui.activity.PostDetailActivity_;
import com.wd.cosplay.ui.bean.Imgs;
import com.norrania.common.util.DensityUtil;
import com.norrania.common.util.SystemUtil;

public class HorizalImageAdapter extends BGARecyclerViewAdapter<Imgs>{
    private Context context;

    private int width;

    private RecyclerView recyclerView;


    public HorizalImageAdapter(RecyclerView recyclerView) {
        super(recyclerView, R.layout.view_image_grid);
        this.recyclerView = recyclerView;
        context = recyclerView.getContext();
       // Usable width is the screen width minus 40dp converted to pixels. For example, a 1080px
       // screen at density 3 gives 1080 − 120 = 960, so each cell loads at 480px wide.
       width = SystemUtil.getScreenWidth(context)-DensityUtil.dp2px(context, 40);
    }

    @Override
    protected void fillData(BGAViewHolderHelper bgaViewHolderHelper, final int position, final Imgs imgs) {
        // When the URL contains "w/", everything from the first "w/" onward is replaced with
        // "w/<half width>/h/<120dp in px>". At density 3, ".../w/200/h/200" becomes
        // ".../w/480/h/360", so the server URL requests the same size that Picasso resizes to.
        if(imgs.getImage().contains("w/")){
            String[] urlArral = imgs.getImage().split("w/");
            String url = urlArral[0]+"w/"+width/2+"/h/"+DensityUtil.dp2px(context, 120);
            Picasso.with(context).load(url)
                    .resize(width/2,DensityUtil.dp2px(context, 120))
                    .placeholder(R.mipmap.loading_img)
                    .error(R.mipmap.loading_img)
                    .into((ImageView) bgaViewHolderHelper.getView(R.id.iv_image_view));
        }else{
            Picasso.with(context).load(imgs.getImage())
                    .resize(width/2,DensityUtil.dp2px(context, 120))
                    .placeholder(R.mipmap.loading_img)
                    .error(R.mipmap.loading_img)
                    .into((ImageView) bgaViewHolderHelper.getView(R.id.iv_image_view));
        }
        bgaViewHolderHelper.setText(R.id.post_title, imgs.getTitle());
        // The listener captures the final imgs, so each cell opens the post it was bound to.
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
