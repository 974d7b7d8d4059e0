/*
 * Shows a pull-to-refresh, paged list of posts from followed users for the current user, ten per
 * page. Init builds the list and adapter, and processLogic starts a refresh, which resets to page
 * 1 and calls getData. getData queues a request built from getParams, and processData either
 * replaces the rows or appends to them with the parsed posts. IsloadMore is shared state: it
 * records both whether the server reported more pages and whether the next reply should append.
 * attentionList mirrors the rows the adapter shows, so a tapped position can be mapped back to a
 * post id.
 */
package com.wd.cosplay.ui.fragment;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;
import android.view.ViewGroup;

import cn.bingoogolapple.androidcommon.adapter.BGAOnItemChildClickListener;
import cn.bingoogolapple.androidcommon.adapter.BGAOnRVItemClickListener;
import cn.bingoogolapple.androidcommon.adapter.BGAOnRVItemLongClickListener;
import cn.bingoogolapple.refreshlayout.BGANormalRefreshViewHolder;
import cn.bingoogolapple.refreshlayout.BGARefreshLayout;

import com.google.gson.Gson;
import com.wd.cosplay.R;
import com.wd.cosplay.ui.activity.PostDetailActivity_;
import com.wd.cosplay.ui.adapter.HomeAttendedAdapter;
import com.wd.cosplay.ui.base.SkeletonBaseFragment;
import com.wd.cosplay.ui.bean.HomeAttentionData;
import com.wd.cosplay.ui.bean.HomeAttentionhList;
import com.wd.cosplay.ui.view.DividerItemDecoration;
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

@EFragment(R.layout.attentended_fragment_)
public class AttendendFragment extends SkeletonBaseFragment implements BGARefreshLayout.BGARefreshLayoutDelegate,
        BGAOnRVItemClickListener,
        BGAOnRVItemLongClickListener,
        BGAOnItemChildClickListener {

    /**
     * Page size sent as psize; paging itself is driven by the p and isfinal fields of each reply.
     */
    private int pageNum = 10;
    private int page = 1;
    /**
     * Set true only after a successful reply with isfinal 0, and cleared by a pull refresh.
     * processData reads it to choose append or replace, so a refresh must clear it before its
     * request goes out.
     */
    private boolean IsloadMore;
    private HomeAttendedAdapter attentionAdapter;
    private List<HomeAttentionhList> attentionList;


    @ViewById
    RecyclerView recyclerview;
    @ViewById
    BGARefreshLayout recyclerviewRefresh;


    /**
     * The adapter and attentionList must exist before processLogic runs, because beginRefreshing
     * calls back into the delegate, which leads on to processData.
     */
    @AfterViews
    void Init() {
        recyclerviewRefresh.setDelegate(this);
        attentionList = new ArrayList<>();
        attentionAdapter = new HomeAttendedAdapter(recyclerview);
        attentionAdapter.setOnRVItemClickListener(this);
        attentionAdapter.setOnRVItemLongClickListener(this);
        processLogic();
    }

    private void processLogic() {
        recyclerviewRefresh.setRefreshViewHolder(new BGANormalRefreshViewHolder(getActivityContext(), true));
        StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL);
        recyclerview.setLayoutManager(layoutManager);
        recyclerview.addItemDecoration(new DividerItemDecoration(getActivity(), DividerItemDecoration.VERTICAL));
        recyclerview.setAdapter(attentionAdapter);
        // Starting the refresh from code fires onBGARefreshLayoutBeginRefreshing, which performs
        // the first load of page 1.
        recyclerviewRefresh.beginRefreshing();
    }


    public void getData() {


        RequestManager.getRequestQueue().add(new MyJsonObjectRequest("http://www.api.app.example//index.php?m=Post&a=followPost", getParams(0), responseListener(0), errorListener()));


    }

    @Override
    public Map<String, String> getParams(int ParamsType) {
        // params is a map held by the base class and reused for every request, so it is cleared
        // first to drop keys left from an earlier call.
        params.clear();
        params.put("uid", userInfo.getUid() + "");
        // After a reply with p 1 and isfinal 0, page becomes 2, so the next load-more asks for the
        // second page.
        params.put("p", page + "");
        params.put("psize", pageNum + "");

        return params;

    }


    @Override
    public void processData(JSONObject response, int dataType) {

        hideWaitingDialog();
        if (response.optInt("status") == 1) {


            HomeAttentionData attentionData = new Gson().fromJson(response.toString(), HomeAttentionData.class);
            // Append branch: the new page goes to the end of both the adapter and attentionList,
            // keeping their positions in step for onRVItemClick.
            if (IsloadMore) {
                recyclerviewRefresh.endLoadingMore();
                attentionAdapter.addMoreDatas(attentionData.getPostList());
                attentionList.addAll(attentionData.getPostList());
            } else {
                // Replace branch, taken after a refresh: both collections are emptied before page
                // one is added, and the list scrolls back to the top.
                recyclerviewRefresh.endRefreshing();
                attentionAdapter.clear();
                attentionList.clear();
                attentionList.addAll(attentionData.getPostList());
                attentionAdapter.addNewDatas(attentionList);
                recyclerview.smoothScrollToPosition(0);
            }


            // isfinal 0 means more pages exist. The next page number comes from the server's p,
            // not from the local counter.
            if (attentionData.getIsfinal() == 0) {
                IsloadMore = true;
                page = attentionData.getP() + 1;
            } else {
                IsloadMore = false;
            }

        } else {
            // The failed request may have been either a refresh or a load-more, so both indicators
            // are stopped before the server's msg is shown.
            recyclerviewRefresh.endRefreshing();
            recyclerviewRefresh.endLoadingMore();
            ShowUtils.showToast(getActivityContext(), response.optString("msg"), true);
        }


    }

    @Override
    public void onItemChildClick(ViewGroup parent, View childView, int position) {

    }

    @Override
    public void onRVItemClick(ViewGroup parent, View itemView, int position) {
        Intent intent = new Intent(getActivity(), PostDetailActivity_.class);
        // position indexes attentionList, which holds the same rows in the same order as the
        // adapter.
        intent.putExtra("postId", attentionList.get(position).getPostid());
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
        // Returning false tells the layout that nothing is loading. That happens once a reply has
        // had isfinal set, or before any successful reply.
        if (IsloadMore) {
            getData();
        }
        return IsloadMore;
    }


}
