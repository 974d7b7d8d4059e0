/*
 * Binds followed-feed posts (HomeAttentionhList) to item_new_post rows. Each row shows a square
 * cover image sized to the screen width, the title, time, content, play count and nick.
 * onCreateViewHolder is overridden so that each holder is built with the click and long-click
 * listeners stored in this adapter's fields.
 */
package com.wd.cosplay.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import cn.bingoogolapple.androidcommon.adapter.BGAOnRVItemClickListener;
import cn.bingoogolapple.androidcommon.adapter.BGAOnRVItemLongClickListener;
import cn.bingoogolapple.androidcommon.adapter.BGARecyclerViewAdapter;
import cn.bingoogolapple.androidcommon.adapter.BGARecyclerViewHolder;
import cn.bingoogolapple.androidcommon.adapter.BGAViewHolderHelper;

import com.squareup.picasso.Picasso;
import com.wd.cosplay.R;
import com.wd.cosplay.ui.bean.HomeAttentionhList;
import com.norrania.common.util.SystemUtil;

public class HomeAttentjonAdapter extends BGARecyclerViewAdapter<HomeAttentionhList> {

    private RecyclerView recyclerView;
    private Context context;
    private static final String BASEURL = "http://app.example";
    /**
     * Screen width, read once at construction and used as both sides of the resized cover image.
     */
    private final int width;
    private BGAOnRVItemClickListener mOnRVItemClickListener;
    private BGAOnRVItemLongClickListener mOnRVItemLongClickListener;

    public HomeAttentjonAdapter(RecyclerView recyclerView) {
        super(recyclerView, R.layout.item_new_post);
        this.recyclerView = recyclerView;
        context = recyclerView.getContext();
        width = SystemUtil.getScreenWidth(context);
    }


    @Override
    protected void fillData(BGAViewHolderHelper viewHolderHelper, int position, HomeAttentionhList post) {
        // resize(width, width) makes every cover a square as wide as the screen, e.g. 1080×1080 on
        // a 1080-pixel screen; peace_holder shows while the image loads.
        Picasso.with(context).load(post.getImage()).placeholder(R.drawable.peace_holder).resize(width, width).into(((ImageView) viewHolderHelper.getView(R.id.post_avatar)));
        viewHolderHelper.setText(R.id.title_name, post.getTitle());
        viewHolderHelper.setText(R.id.create_time, post.getAddtime());
        viewHolderHelper.setText(R.id.context_txt, post.getContent());
        viewHolderHelper.setText(R.id.watch_num, post.getPlaycount());
        viewHolderHelper.setText(R.id.user_name, post.getNick());
    }

    @Override
    public BGARecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
       // Holders capture the listener fields when they are created, so the listeners must be set
       // before the first rows are built. Holders created earlier keep the previous value, which
       // is null if none was set.
       View view = LayoutInflater.from(context).inflate(R.layout.item_new_post, parent, false);
       return new BGARecyclerViewHolder(recyclerView, view, mOnRVItemClickListener, mOnRVItemLongClickListener);
    }

    @Override
    public void setOnRVItemClickListener(BGAOnRVItemClickListener onRVItemClickListener) {
        mOnRVItemClickListener = onRVItemClickListener;
    }

    @Override
    public void setOnRVItemLongClickListener(BGAOnRVItemLongClickListener onRVItemLongClickListener) {
        mOnRVItemLongClickListener = onRVItemLongClickListener;
    }
}
