/*
 * Shows a pull-to-refresh, paged list of group activities, filtered by a type passed in through
 * the fragment arguments. newInstance stores the type and Init reads it back. processLogic then
 * starts a refresh that resets to page 1 and calls getData, which queues a request built from
 * getParams. processData replaces or appends the parsed list. IsloadMore holds both whether more
 * pages exist and whether the next reply should append, and dataList mirrors the adapter rows so a
 * tap maps back to an activity id and title.
 */
package com.wd.cosplay.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;
import android.view.ViewGroup;

import cn.bingoogolapple.androidcommon.adapter.BGAOnRVItemClickListener;
import cn.bingoogolapple.androidcommon.adapter.BGAOnRVItemLongClickListener;
import cn.bingoogolapple.refreshlayout.BGANormalRefreshViewHolder;
import cn.bingoogolapple.refreshlayout.BGARefreshLayout;

import com.google.gson.Gson;
import com.wd.cosplay.R;
import com.wd.cosplay.ui.activity.MyGroupObjectActivity_;
import com.wd.cosplay.ui.adapter.GroupAdapter;
import com.wd.cosplay.ui.base.SkeletonBaseFragment;
import com.wd.cosplay.ui.bean.GroupActivityBean;
import com.wd.cosplay.ui.bean.GroupListData;
import com.wd.cosplay.util.ShowUtils;
import com.wd.cosplay.volley.MyJsonObjectRequest;
import com.wd.cosplay.volley.RequestManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;
import org.json.JSONObject;

@EFragment(R.layout.all_type_fragment)
public class GroupFragment extends SkeletonBaseFragment implements BGARefreshLayout.BGARefreshLayoutDelegate,
        BGAOnRVItemClickListener,
        BGAOnRVItemLongClickListener {
    private int pageNum = 10;
    /**
     * Next page to request: reset to 1 on refresh, otherwise the server's p plus one.
     */
    private int page = 1;

    /**
     * True only after a successful reply with isfinal 0, and cleared by a refresh; it makes
     * processData append instead of replace.
     */
    private boolean IsloadMore;
    private GroupAdapter groupAdapter;
    private List<GroupActivityBean> dataList;

    private static final int RequestDataType = 1;

    @ViewById
    RecyclerView recyclerview;
    @ViewById
    BGARefreshLayout recyclerviewRefresh;
    private String type = "";
    private String defaulttype = "1";


    /**
     * Creates the generated GroupFragment_ subclass and puts the type in the arguments bundle,
     * where Init reads it.
     */
    public static GroupFragment newInstance(String data) {
        GroupFragment newFragment = new GroupFragment_();
        Bundle bundle = new Bundle();
        bundle.putString("type", data);
        newFragment.setArguments(bundle);
        return newFragment;
    }

    @AfterViews
    void Init() {
        Bundle bundle = getArguments();
        // When no arguments were set, the type falls back to "1".
        type = bundle != null ? bundle.getString("type") : defaulttype;
        dataList = new ArrayList<>();
        // dataList and the adapter must be ready before processLogic, because starting the refresh
        // leads to getData and then processData.
        recyclerviewRefresh.setDelegate(this);
        groupAdapter = new GroupAdapter(recyclerview);
        groupAdapter.setOnRVItemClickListener(this);
        groupAdapter.setOnRVItemLongClickListener(this);
        processLogic();
    }

    private void processLogic() {
        recyclerviewRefresh.setRefreshViewHolder(new BGANormalRefreshViewHolder(getActivityContext(), true));
        StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL);
        recyclerview.setLayoutManager(layoutManager);
        recyclerview.setAdapter(groupAdapter);
        // Fires onBGARefreshLayoutBeginRefreshing, which loads page 1.
        recyclerviewRefresh.beginRefreshing();
    }


    @Override
    public Map<String, String> getParams(int ParamsType) {
        // The shared params map is cleared so no key from an earlier request is sent again.
        params.clear();
        params.put("p", page + "");
        // Type "1" sends is_red 0 and type "2" sends is_red 1. Any other type sends only p, with
        // no is_red filter.
        if (type.equals("1")) {
            params.put("is_red", "0");
        } else if (type.equals("2")) {
            params.put("is_red", "1");
        }
        return params;

    }

    @Override
    public void processData(JSONObject response, int dataType) {

        if (response.optInt("status") == 1) {


            GroupListData data = new Gson().fromJson(response.toString(), GroupListData.class);
            // Appends the page to both the adapter and dataList, keeping row positions aligned for
            // onRVItemClick.
            if (IsloadMore) {
                recyclerviewRefresh.endLoadingMore();
                groupAdapter.addMoreDatas(data.getList());
                dataList.addAll(data.getList());
            } else {
                // After a refresh both collections are emptied and refilled with page one, and the
                // list scrolls to the top.
                recyclerviewRefresh.endRefreshing();
                groupAdapter.clear();
                dataList.clear();
                dataList.addAll(data.getList());
                groupAdapter.addNewDatas(dataList);
                recyclerview.smoothScrollToPosition(0);
            }


            // isfinal 0 means another page exists; a reply with p 3 sets page to 4.
            if (data.getIsfinal() == 0) {
                IsloadMore = true;
                page = data.getP() + 1;
            } else {
                IsloadMore = false;
            }

        } else {
            // Either kind of load may have failed, so both indicators are stopped before the
            // server's msg is shown.
            recyclerviewRefresh.endRefreshing();
            recyclerviewRefresh.endLoadingMore();
            ShowUtils.showToast(getActivityContext(), response.optString("msg"), true);
        }


    }

    public void getData() {
        RequestManager.getRequestQueue().add(new MyJsonObjectRequest("http://www.api.app.example//index.php?m=Active&a=active_list", getParams(0), responseListener(0), errorListener()));

    }

    @Override
    public void onRVItemClick(ViewGroup parent, View itemView, int position) {
        Intent intent = new Intent(getActivityContext(), MyGroupObjectActivity_.class);
        // position indexes dataList, which holds the same rows in the same order as the adapter.
        intent.putExtra("id", dataList.get(position).getId());
        intent.putExtra("postTitle", dataList.get(position).getTitle());
        startActivity(intent);

    }

    @Override
    public boolean onRVItemLongClick(ViewGroup parent, View itemView, int position) {

        return false;
    }

    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
        IsloadMore = false;
        page = 1;
        getData();
    }

    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
        // No request is made once a reply has had isfinal set, and the false return tells the
        // layout that nothing is loading.
        if (IsloadMore) {
            getData();
        }
        return IsloadMore;
    }
}
