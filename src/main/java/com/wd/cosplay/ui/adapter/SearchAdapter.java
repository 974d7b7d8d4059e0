/*
 * Shows SearchList results in item_search rows that can be swiped open to reveal delete and chat
 * actions. fillData copies the thumbnail and text fields into each row. setItemChildListener gives
 * each holder a swipe delegate that shares the mOpenedSil list, so opening one row first closes
 * every row recorded as open. Clicks on the swipe buttons and the post layout, and long clicks on
 * the swipe buttons, go to the base adapter's item-child listeners.
 */
package com.wd.cosplay.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;

import cn.bingoogolapple.androidcommon.adapter.BGAOnRVItemClickListener;
import cn.bingoogolapple.androidcommon.adapter.BGAOnRVItemLongClickListener;
import cn.bingoogolapple.androidcommon.adapter.BGARecyclerViewAdapter;
import cn.bingoogolapple.androidcommon.adapter.BGAViewHolderHelper;
import cn.bingoogolapple.swipeitemlayout.BGASwipeItemLayout;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.wd.cosplay.R;
import com.wd.cosplay.ui.bean.SearchList;
import com.norrania.common.util.SystemUtil;

import java.util.ArrayList;
import java.util.List;

public class SearchAdapter extends BGARecyclerViewAdapter<SearchList> {
    private RecyclerView recyclerView;

    /**
     * Holds the rows currently swiped open. The delegate closes all of them before adding a newly
     * opened row, so after an open the list holds just that row.
     */
    private List<BGASwipeItemLayout> mOpenedSil = new ArrayList<>();
    private final int width;
    private Context context;
    private BGAOnRVItemClickListener mOnRVItemClickListener;
    private BGAOnRVItemLongClickListener mOnRVItemLongClickListener;

    public SearchAdapter(RecyclerView recyclerView) {
        super(recyclerView, R.layout.item_search);
        this.recyclerView = recyclerView;
        this.context = recyclerView.getContext();
        this.width = SystemUtil.getScreenWidth(context);
    }
    private static  final String BASEURL = "http://api.example";
    @Override
    protected void fillData(BGAViewHolderHelper helper, int position, SearchList model) {

        ImageLoader.getInstance().displayImage(model.getThumb(), (ImageView) helper.getView(R.id.post_avatar));
        helper.setText(R.id.title_name, model.getTitle());
        helper.setText(R.id.create_time, model.getAddtime());
        helper.setText(R.id.context_txt, model.getContent());
        helper.setText(R.id.watch_num, model.getPlaycount());
        helper.setText(R.id.user_name, model.getNick());



    }

    @Override
    public void setOnRVItemClickListener(BGAOnRVItemClickListener onRVItemClickListener) {
        mOnRVItemClickListener = onRVItemClickListener;
        super.setOnRVItemClickListener(onRVItemClickListener);
    }

    @Override
    public void setOnRVItemLongClickListener(BGAOnRVItemLongClickListener onRVItemLongClickListener) {
        mOnRVItemLongClickListener = onRVItemLongClickListener;
        super.setOnRVItemLongClickListener(onRVItemLongClickListener);
    }

    @Override
    protected void setItemChildListener(BGAViewHolderHelper helper) {
        BGASwipeItemLayout swipeItemLayout = helper.getView(R.id.sil_item_swipe_root);
        swipeItemLayout.setDelegate(new BGASwipeItemLayout.BGASwipeItemLayoutDelegate() {
            @Override
            public void onBGASwipeItemLayoutOpened(BGASwipeItemLayout swipeItemLayout) {
                closeOpenedSwipeItemLayoutWithAnim();
                mOpenedSil.add(swipeItemLayout);
            }

            @Override
            public void onBGASwipeItemLayoutClosed(BGASwipeItemLayout swipeItemLayout) {
                // Removing on close keeps the list from holding rows the user already shut by
                // hand.
                mOpenedSil.remove(swipeItemLayout);
            }

            @Override
            public void onBGASwipeItemLayoutStartOpen(BGASwipeItemLayout swipeItemLayout) {
                // Closing as soon as a drag begins makes any other open row start closing while
                // this one slides out.
                closeOpenedSwipeItemLayoutWithAnim();
            }
        });
        // The delete and chat buttons take both click and long click; post_layout takes click
        // only.
        helper.setItemChildClickListener(R.id.swipe_delete);
        helper.setItemChildLongClickListener(R.id.swipe_delete);
        helper.setItemChildClickListener(R.id.swipe_chat);
        helper.setItemChildLongClickListener(R.id.swipe_chat);
        helper.setItemChildClickListener(R.id.post_layout);
    }


    /**
     * Clears the list itself once every tracked row has been told to close, rather than waiting
     * for each row's close callback to remove it.
     */
    public void closeOpenedSwipeItemLayoutWithAnim() {
        for (BGASwipeItemLayout sil : mOpenedSil) {
            sil.closeWithAnim();
        }
        mOpenedSil.clear();
    }
}
