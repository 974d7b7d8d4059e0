/*
 * Shows the home screen as three section rows, each a titled two-column image grid with a "more"
 * button. The row position selects the section of the Home model: 0 is everyday, 1 is hot and 2 is
 * news. Each bind builds a fresh MyGridViewLayoutManager and ImageAdapter for the row's nested
 * RecyclerView, so rebinding a recycled row replaces its grid rather than updating it. The more
 * button passes the row position to MoreActivity_ as currentType.
 */
package com.wd.cosplay.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import cn.bingoogolapple.androidcommon.adapter.BGARecyclerViewAdapter;
import cn.bingoogolapple.androidcommon.adapter.BGAViewHolderHelper;

import com.wd.cosplay.R;
import com.wd.cosplay.ui.activity.MoreActivity_;
import com.wd.cosplay.ui.bean.Home;
import com.wd.cosplay.ui.view.MyGridViewLayoutManager;

public class HomeAdapter extends BGARecyclerViewAdapter<Home> {

    private RecyclerView recyclerView;
    private Context context;
    private int wight;
    /**
     * Each section adapter field holds the grid adapter made by the latest bind of that section's
     * row.
     */
    private ImageAdapter everyAdapter;
    private ImageAdapter hotAdapter;
    private ImageAdapter newsAdapter;

    public HomeAdapter(RecyclerView recyclerView) {
        super(recyclerView, R.layout.item_home);
        this.recyclerView = recyclerView;
        context = recyclerView.getContext();
    }


    /**
     * Delegates to showData, which needs the position to pick the section.
     */
    @Override
    protected void fillData(BGAViewHolderHelper viewHolderHelper, int position, Home model) {
        showData(viewHolderHelper, position, model);
    }

    private void showData(BGAViewHolderHelper viewHolderHelper, final int position, Home model) {
        // The everyday grid gets its data before setAdapter and is scrolled back to the top, so a
        // recycled row starts at its first image. The hot and news grids attach their adapter
        // first and add data after.
        if (position == 0) {
            RecyclerView recyclerView = viewHolderHelper.getView(R.id.recyclerview);
            viewHolderHelper.setText(R.id.type_title, model.getEveryday().getName());
            MyGridViewLayoutManager layoutManager = new MyGridViewLayoutManager(mContext, 2, GridLayoutManager.VERTICAL, false);
            layoutManager.setSmoothScrollbarEnabled(true);
            recyclerView.setLayoutManager(layoutManager);
            everyAdapter = new ImageAdapter(recyclerView);
            everyAdapter.addNewDatas(model.getEveryday().getImgs());
            recyclerView.setAdapter(everyAdapter);
            recyclerView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
            recyclerView.scrollToPosition(0);
        } else if (position == 1) {
            RecyclerView recyclerView = viewHolderHelper.getView(R.id.recyclerview);
            viewHolderHelper.setText(R.id.type_title, model.getHot().getName());
            MyGridViewLayoutManager layoutManager = new MyGridViewLayoutManager(mContext, 2, GridLayoutManager.VERTICAL, false);
            layoutManager.setSmoothScrollbarEnabled(true);
            recyclerView.setLayoutManager(layoutManager);
            hotAdapter = new ImageAdapter(recyclerView);
            recyclerView.setAdapter(hotAdapter);
            recyclerView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
            hotAdapter.addNewDatas(model.getHot().getImgs());
        } else if (position == 2) {
            RecyclerView recyclerView = viewHolderHelper.getView(R.id.recyclerview);
            viewHolderHelper.setText(R.id.type_title, model.getNews().getName());
            MyGridViewLayoutManager layoutManager = new MyGridViewLayoutManager(mContext, 2, GridLayoutManager.VERTICAL, false);
            layoutManager.setSmoothScrollbarEnabled(true);
            recyclerView.setLayoutManager(layoutManager);
            newsAdapter = new ImageAdapter(recyclerView);
            recyclerView.setAdapter(newsAdapter);
            recyclerView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
            newsAdapter.addNewDatas(model.getNews().getImgs());
        }

        // The listener is set for every position, including any beyond 2 that skip grid setup. The
        // final position parameter lets the listener send it as currentType, e.g. tapping more on
        // the hot row sends 1.
        viewHolderHelper.getView(R.id.more_data).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, MoreActivity_.class);
                intent.putExtra("currentType", position);
                context.startActivity(intent);
            }
        });

    }
}
