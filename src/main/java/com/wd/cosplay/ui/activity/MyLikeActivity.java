/*
 * Lists the posts the current user has liked, one column, with pull-to-refresh and paged
 * load-more. Init sets up the adapter and layout, then processLogic starts a refresh, which calls
 * back into onBGARefreshLayoutBeginRefreshing and so into getData. processData either replaces or
 * appends the page and records whether more pages exist. dataList mirrors the adapter's items so a
 * tapped position can be turned into a post id.
 */
package com.wd.cosplay.ui.activity;

import android.content.Intent;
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
import com.wd.cosplay.ui.adapter.PostAdapter;
import com.wd.cosplay.ui.base.SkeletonBaseActivity;
import com.wd.cosplay.ui.bean.MyPostData;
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

@EActivity(R.layout.activity_like)
public class MyLikeActivity extends SkeletonBaseActivity implements BGAOnRVItemClickListener,
        BGAOnRVItemLongClickListener, BGARefreshLayout.BGARefreshLayoutDelegate {


    @ViewById
    RecyclerView recyclerview;
    @ViewById
    TitleView titleView;
    @ViewById
    BGARefreshLayout recyclerviewRefresh;

    private List<SearchList> dataList;
    private PostAdapter likeAdapter;
    private SearchList likeData;
    /**
     * True while the last response said more pages exist; it picks append or replace in
     * processData and which page getParams asks for.
     */
    private boolean IsloadMore;
    private int pageNum = 10;
    private int page = 1;


    @AfterViews
    void Init() {

        titleView.setTitleText("点过的赞");
        titleView.setBackIsShow();

        dataList = new ArrayList<>();

        // 下拉刷新请求头部必须设置
        recyclerviewRefresh.setDelegate(this);

        likeAdapter = new PostAdapter(recyclerview);
        likeAdapter.setOnRVItemClickListener(this);
        likeAdapter.setOnRVItemLongClickListener(this);

        StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL);
        recyclerview.setLayoutManager(layoutManager);
        recyclerview.setAdapter(likeAdapter);

        processLogic();

    }

    private void processLogic() {
        // 设置下拉刷新和上拉加载更多的风格
        recyclerviewRefresh.setRefreshViewHolder(new BGANormalRefreshViewHolder(getActivityContext(), true));

        StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL);
        recyclerview.setLayoutManager(layoutManager);
        recyclerview.setAdapter(likeAdapter);

        // Starting the refresh animation triggers the delegate callback, which issues the first
        // request; no direct getData call is needed.
        recyclerviewRefresh.beginRefreshing();


    }


    public void getData() {


        RequestManager.getRequestQueue().add(new MyJsonObjectRequest("http://www.api.service.example//index.php?m=User&a=praisePost", getParams(0), responseListener(0), errorListener()));


    }

    @Override
    public void processData(JSONObject response, int dataType) {

        hideWaitingDialog();// 隐藏等待框

        if (response.optInt("status") == 1) {
            MyPostData data = new Gson().fromJson(response.toString(), MyPostData.class);
            // Items go to the adapter and to dataList in the same order, so a position reported by
            // the adapter is also a valid dataList index.
            if (IsloadMore) {
                recyclerviewRefresh.endLoadingMore();
                likeAdapter.addMoreDatas(data.getPostList());
                dataList.addAll(data.getPostList());
            } else {

                // 下拉刷新结束
                recyclerviewRefresh.endRefreshing();
                // A refresh empties both lists before adding the new page, which keeps them the
                // same length.
                likeAdapter.clear();
                dataList.clear();
                dataList.addAll(data.getPostList());
                likeAdapter.addNewDatas(dataList);
                recyclerview.smoothScrollToPosition(0);

            }

            // An isfinal of 0 means more pages follow; if the response has p = 1, the next
            // load-more requests page 2.
            if (data.getIsfinal() == 0) {
                IsloadMore = true;
                page = data.getP() + 1;
            } else {
                IsloadMore = false;
            }

        } else {
            // Both end calls run because the failed request could have been a refresh or a
            // load-more.
            recyclerviewRefresh.endRefreshing();
            recyclerviewRefresh.endLoadingMore();
            ShowUtils.showToast(getActivityContext(), response.optString("msg"), true);
        }
    }

    @Override
    public Map<String, String> getParams(int ParamsType) {
        // The map is not cleared, but every call writes the same three keys, so earlier values are
        // overwritten.
        params.put("uid", userInfo.getUid().toString().trim());
        // A refresh always asks for page 1, whatever page holds.
        if (IsloadMore) {
            params.put("p", "" + page);
        } else {
            params.put("p", "1");
        }
        params.put("psize", "" + pageNum);
        return params;
    }

    @Override
    public void onRVItemClick(ViewGroup parent, View itemView, int position) {


        // 跳转到详情界面
        Intent intent = new Intent(getActivityContext(), PostDetailActivity_.class);
        // The position indexes dataList, which holds the same items in the same order as the
        // adapter.
        intent.putExtra("postId", dataList.get(position).getPostid());
        startActivity(intent);

    }

    @Override
    public boolean onRVItemLongClick(ViewGroup parent, View itemView, int position) {
        return false;
    }

    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {//下拉刷新
        // page needs no reset because getParams sends "1" while IsloadMore is false.
        IsloadMore = false;
        getData();
    }


    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {

        if (IsloadMore) {
            getData();
        }
        // Returning false tells the refresh layout there is nothing left to load.
        return IsloadMore;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (dataList != null) {
            dataList.clear();
        }
        // The adapter's click listeners are cleared on destroy so it no longer refers back to this
        // activity.
        if (likeAdapter != null) {
            likeAdapter.setOnRVItemClickListener(null);
            likeAdapter.setOnRVItemLongClickListener(null);
        }
    }
}
