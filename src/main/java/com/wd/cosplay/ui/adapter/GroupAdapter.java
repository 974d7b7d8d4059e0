/*
 * Binds group activities to rows inflated from item_group, each showing a cover image, the title,
 * and the add time passed through DateUtils.getShortTime. onCreateViewHolder inflates rows itself
 * and hands each new holder the click and long-click listeners that the overridden setters store.
 * The setters must therefore be called before rows are created for the listeners to reach them.
 * Holders already built keep whatever listener was stored when they were made.
 */
package com.wd.cosplay.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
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

import com.nostra13.universalimageloader.core.ImageLoader;
import com.wd.cosplay.R;
import com.wd.cosplay.ui.bean.GroupActivityBean;
import com.wd.cosplay.util.DateUtils;
import com.norrania.common.util.SystemUtil;

public class GroupAdapter extends BGARecyclerViewAdapter<GroupActivityBean> {
    private Context context;
    private final int width;
    private BGAOnRVItemClickListener mOnRVItemClickListener;
    private BGAOnRVItemLongClickListener mOnRVItemLongClickListener;
    private RecyclerView recyclerView;

    public GroupAdapter(RecyclerView recyclerView) {

        super(recyclerView, R.layout.item_group);
        this.recyclerView = recyclerView;
        context = recyclerView.getContext();
        // The full screen width in pixels, read once when the adapter is built.
        width = SystemUtil.getScreenWidth(context);
    }

    @Override
    protected void fillData(BGAViewHolderHelper bgaViewHolderHelper, int i, GroupActivityBean groupActivity) {
        // The cover loads only for a non-null, non-empty URL; otherwise grey replaces a recycled
        // row's old image.
        if(groupActivity.getCover()!=null&&!groupActivity.getCover().equals("")){
            ImageLoader.getInstance().displayImage(groupActivity.getCover(), (ImageView) bgaViewHolderHelper.getView(R.id.group_img));
        }else{
            ImageLoader.getInstance().cancelDisplayTask((ImageView) bgaViewHolderHelper.getView(R.id.group_img));
            bgaViewHolderHelper.setImageDrawable(R.id.group_img, new ColorDrawable(Color.parseColor("#DDDDDD")));
        }
        bgaViewHolderHelper.setText(R.id.show_title,groupActivity.getTitle());
        bgaViewHolderHelper.setText(R.id.create_time, DateUtils.getShortTime(groupActivity.getAdd_time()));

    }

    @Override
    public BGARecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_group, parent, false);
        // Inflating against the parent without attaching lets the RecyclerView supply the row's
        // layout params, while the RecyclerView adds the view itself.
        return new BGARecyclerViewHolder(recyclerView, view, mOnRVItemClickListener, mOnRVItemLongClickListener);
    }

    @Override
    protected void setItemChildListener(BGAViewHolderHelper helper) {
        helper.setItemChildClickListener(R.id.item_gift);
    }

    @Override
    public void setOnRVItemClickListener(BGAOnRVItemClickListener onRVItemClickListener) {
        // Replaces the base adapter's setter; only this stored field reaches holders, through
        // onCreateViewHolder.
        mOnRVItemClickListener = onRVItemClickListener;
    }

    @Override
    public void setOnRVItemLongClickListener(BGAOnRVItemLongClickListener onRVItemLongClickListener) {
        mOnRVItemLongClickListener = onRVItemLongClickListener;
    }
}
