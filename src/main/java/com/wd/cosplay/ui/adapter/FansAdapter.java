/*
 * Shows fans in a RecyclerView, one FansData per row. Each bound model's own fans list is indexed
 * by the row position, so the row at position p shows entry p of that list. The avatar URL is
 * BASEURL followed by the entry's avatar path. onCreateViewHolder inflates item_search rather than
 * the layout given to super, and it passes the listeners kept by the overridden setters to each
 * new holder, so the setters must run before holders are created.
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

import com.nostra13.universalimageloader.core.ImageLoader;
import com.wd.cosplay.R;
import com.wd.cosplay.ui.bean.FansData;
import com.norrania.common.util.SystemUtil;

public class FansAdapter extends BGARecyclerViewAdapter<FansData> {
    private Context context;
    private RecyclerView recyclerView;
    private BGAOnRVItemClickListener mOnRVItemClickListener;
    private BGAOnRVItemLongClickListener mOnRVItemLongClickListener;
    /**
     * Screen width in pixels, read once in the constructor.
     */
    private final int width;
    private static final String BASEURL = "http://media.example";
    public FansAdapter(RecyclerView recyclerView) {
        super(recyclerView, R.layout.item_my_fans);
        this.recyclerView = recyclerView;
        this.context = recyclerView.getContext();
        width = SystemUtil.getScreenWidth(context);
    }

    @Override
    protected void fillData(BGAViewHolderHelper viewHolderHelper, int position, FansData model) {
        // getFansList() must hold at least position + 1 entries; the row at position 3, for
        // example, reads get(3), and a shorter list throws IndexOutOfBoundsException.
        ImageLoader.getInstance().displayImage(BASEURL + model.getFansList().get(position).getAvatar(), (ImageView) viewHolderHelper.getView(R.id.user_pic));
        viewHolderHelper.setText(R.id.user_name, model.getFansList().get(position).getNick());
        viewHolderHelper.setText(R.id.gift_name, model.getFansList().get(position).getIntro());
        String sex = model.getFansList().get(position).getSex();
        ImageView iconSex = viewHolderHelper.getView(R.id.icon_sex);
        // Codes "0", "1" and "2" hide the icon or show the male or female icon; null or any other
        // value leaves the recycled row's icon unchanged.
        if ("0".equals(sex)) {
            iconSex.setVisibility(View.GONE);
        } else if ("1".equals(sex)) {
            iconSex.setVisibility(View.VISIBLE);
            iconSex.setImageResource(R.mipmap.icon_male);
        } else if ("2".equals(sex)) {
            iconSex.setVisibility(View.VISIBLE);
            iconSex.setImageResource(R.mipmap.icon_female);
        }
    }

    @Override
    public BGARecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Rows use item_search, so every id used in fillData must exist in that layout.
        View view = LayoutInflater.from(context).inflate(R.layout.item_search, parent, false);
        return new BGARecyclerViewHolder(recyclerView, view, mOnRVItemClickListener, mOnRVItemLongClickListener);
    }
    @Override
    public void setOnRVItemClickListener(BGAOnRVItemClickListener onRVItemClickListener) {
        // Holders created before this call keep the listener they were given.
        mOnRVItemClickListener = onRVItemClickListener;
    }
    @Override
    public void setOnRVItemLongClickListener(BGAOnRVItemLongClickListener onRVItemLongClickListener) {
        mOnRVItemLongClickListener = onRVItemLongClickListener;
    }
}
