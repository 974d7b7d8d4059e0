/*
 * Shows the signed-in user's own posts in a single-column list with pull-to-refresh and paged
 * load-more, and lets the user delete a post or open its detail screen. A refresh resets paging
 * and calls getData, and processData handles the response under the GetData or DeleteData label,
 * either replacing or appending rows. IsloadMore and page are shared between the refresh-layout
 * callbacks and processData, and they carry the paging state from one response to the next
 * request. dataList holds the same rows as the adapter, so click positions can be turned into post
 * ids. A delete stores PostId and delePostion before its request is sent, because getParams and
 * processData read them later.
 */
package com.wd.cosplay.ui.activity;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;
import android.view.ViewGroup;

import cn.bingoogolapple.androidcommon.adapter.BGAOnItemChildClickListener;
import cn.bingoogolapple.androidcommon.adapter.BGAOnRVItemLongClickListener;
import cn.bingoogolapple.refreshlayout.BGANormalRefreshViewHolder;
import cn.bingoogolapple.refreshlayout.BGARefreshLayout;

import com.google.gson.Gson;
import com.wd.cosplay.R;
import com.wd.cosplay.ui.adapter.SearchAdapter;
import com.wd.cosplay.ui.base.SkeletonBaseActivity;
import com.wd.cosplay.ui.bean.MyPostDataList;
import com.wd.cosplay.ui.bean.SearchList;
import com.wd.cosplay.ui.view.TitleView;
import com.wd.cosplay.util.ShowUtils;
import com.wd.cosplay.volley.MyJsonObjectRequest;
import com.wd.cosplay.volley.RequestManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;
import org.json.JSONObject;

@EActivity(R.layout.activity_post)
public class MyPostActivity extends SkeletonBaseActivity implements BGAOnRVItemLongClickListener, BGAOnItemChildClickListener,
        BGARefreshLayout.BGARefreshLayoutDelegate {
    @ViewById
    RecyclerView recyclerview;
    @ViewById
    BGARefreshLayout recyclerviewRefresh;
    /**
     * Labels passed to getParams and responseListener, so processData and getParams can tell the
     * list fetch apart from the delete.
     */
    private static final int GetData = 1;
    private static final int DeleteData = 2;

    private SearchAdapter searchAdapter;
    /**
     * Also decides whether the next GetData response appends rows or replaces the list.
     */
    private boolean IsloadMore;//是否是上拉加载
    /**
     * Page size, sent as "psize" with every list request.
     */
    private int pageNum = 10;
    /**
     * One-based page number sent as "p". A refresh resets it to 1, and a non-final response sets
     * it to the returned p plus one; for example, a response with p = 2 makes the next request ask
     * for p = 3.
     */
    private int page = 1;

    @ViewById
    TitleView titleView;
    /**
     * Kept in the same order as the adapter rows, so the position passed to a click callback
     * indexes it directly.
     */
    private List<SearchList> dataList;// item 的数据
    /**
     * Set in the delete dialog's confirm handler, then read by getParams(DeleteData) and by
     * processData.
     */
    private String PostId;
    private SearchList searchData;
    private int delePostion;

    @AfterViews
    void Init() {
        titleView.setTitleText("我的帖子");
        titleView.setBackIsShow();
        dataList = new ArrayList<>();
        searchAdapter = new SearchAdapter(recyclerview);
        searchAdapter.setOnRVItemLongClickListener(this);
        searchAdapter.setOnItemChildClickListener(this);
        recyclerviewRefresh.setDelegate(this);
        processLogic();
    }

    private void processLogic() {
        // 设置下拉刷新和上拉加载更多的风格
        recyclerviewRefresh.setRefreshViewHolder(new BGANormalRefreshViewHolder(getActivityContext(), true));
        // A span count of 1 with vertical orientation makes a plain single-column list.
        StaggeredGridLayoutManager mLayoutManager = new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL);
        recyclerview.setLayoutManager(mLayoutManager);
        recyclerview.setAdapter(searchAdapter);
        // Fires onBGARefreshLayoutBeginRefreshing, which loads the first page.
        recyclerviewRefresh.beginRefreshing();
    }


    public void getData() {
        // Params are built at call time, so the request carries the current page value.
        MyJsonObjectRequest objectRequest =
                new MyJsonObjectRequest("http://www.api.app.example//index.php?m=User&a=userPost",
                        getParams(GetData), responseListener(GetData), errorListener());
        RequestManager.getRequestQueue().add(objectRequest);
    }

    @Override
    public void processData(JSONObject jsonObject, int Lable) {
        hideWaitingDialog();
        switch (Lable) {
            case GetData:
                int staue = jsonObject.optInt("status");
                if (staue == 1) {
                    Gson gson = new Gson();
                    MyPostDataList data = gson.fromJson(jsonObject.toString(), MyPostDataList.class);
                    // True only when an earlier non-final page set it and no refresh has reset it
                    // since.
                    if (IsloadMore) {
                        recyclerviewRefresh.endLoadingMore();
                        searchAdapter.addMoreDatas(data.getPostList());
                        dataList.addAll(data.getPostList());
                    } else {
                        recyclerviewRefresh.endRefreshing();
                        // The adapter is cleared and refilled from dataList so both hold identical
                        // rows.
                        searchAdapter.clear();
                        dataList.clear();
                        dataList.addAll(data.getPostList());
                        searchAdapter.addNewDatas(dataList);
                        // 回到列表顶部
                        recyclerview.smoothScrollToPosition(0);
                    }
                    // isfinal 0 means more pages remain. Any other value turns load-more off, so
                    // onBGARefreshLayoutBeginLoadingMore stops fetching.
                    if (data.getIsfinal() == 0) {
                        IsloadMore = true;
                        page = data.getP() + 1;
                    } else {
                        IsloadMore = false;
                    }
                    setResult(100);
                } else {
                    // Both indicators are stopped because the failed request may have been either
                    // a refresh or a load-more.
                    recyclerviewRefresh.endRefreshing();
                    recyclerviewRefresh.endLoadingMore();
                    ShowUtils.showToast(getActivityContext(), jsonObject.optString("msg"), true);
                }
                break;
            case DeleteData:
                int DeleStaue = jsonObject.optInt("status");
                if (DeleStaue == 1) {
                    // The stored position is removed from dataList, and the adapter is then
                    // rebuilt from it, so later click positions still line up.
                    searchAdapter.closeOpenedSwipeItemLayoutWithAnim();
                    dataList.remove(delePostion);
                    searchAdapter.clear();
                    searchAdapter.addNewDatas(dataList);
                    searchAdapter.notifyDataSetChanged();
                    setResult(100);
                } else {
                    ShowUtils.showToast(getActivityContext(), jsonObject.optString("msg"), true);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public Map<String, String> getParams(int ParamsType) {
        // The user id goes into every request. Only the per-type keys differ.
        params.put("uid", userInfo.getUid().toString().trim());
        switch (ParamsType) {
            case GetData:
                params.put("p", "" + page);
                params.put("psize", "" + pageNum);
                break;
            case DeleteData:
                params.put("postid", PostId);
                break;
        }
        return params;
    }

    @Override
    public boolean onRVItemLongClick(ViewGroup parent, View itemView, int position) {

        // Returning false leaves the long click unconsumed.
        return false;
    }

    @Override
    public void onItemChildClick(ViewGroup viewGroup, View view, int i) {
        if (view.getId() == R.id.swipe_delete) {
            ShowUtils.showDialog(getActivityContext(), "确定删除帖子吗？", "确定", "取消", new ShowUtils.DialogClick() {
                @Override
                public void SureClick() {
                    // The post id and position are captured only on confirm, right before
                    // getParams(DeleteData) reads them.
                    PostId = dataList.get(i).getPostid();
                    delePostion = i;
                    MyJsonObjectRequest objectRequest =
                            new MyJsonObjectRequest("http://www.api.app.example//index.php?m=User&a=delPost",
                                    getParams(DeleteData), responseListener(DeleteData), errorListener());
                    RequestManager.getRequestQueue().add(objectRequest);
                }

                @Override
                public void CancelClick() {

                }
            });
        } else if (view.getId() == R.id.post_layout) {
            Intent intent = new Intent(getActivityContext(), PostDetailActivity_.class);
            // The detail screen receives the clicked post's id as "postId".
            intent.putExtra("postId", dataList.get(i).getPostid());
            startActivity(intent);
        }
    }

    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
        // A refresh always starts over at page 1 in replace mode.
        IsloadMore = false;
        page = 1;
        getData();
    }

    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
        if (IsloadMore) {
            getData();
        }
        // Returning false tells the layout there is nothing more to load, so no loading indicator
        // stays open.
        return IsloadMore;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (dataList != null) {
            dataList.clear();
        }
        if (searchAdapter != null) {
            searchAdapter.setOnRVItemClickListener(null);
            searchAdapter.setOnRVItemLongClickListener(null);
        }
    }
}
