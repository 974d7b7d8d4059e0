/*
 * Lists the user's collected posts in a pull-to-refresh list paged by page number. Init builds the
 * adapter and list, then processLogic starts a refresh, whose callback resets the page to 1 and
 * calls getData. processData replaces or appends rows and uses the server's isfinal and p values
 * to set IsloadMore and the next page, which getParams then sends. Tapping a row opens that post's
 * detail screen.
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

@EActivity(R.layout.activity_like)
public class MyCoolectionActivity extends SkeletonBaseActivity implements BGARefreshLayout.BGARefreshLayoutDelegate, BGAOnRVItemClickListener, BGAOnRVItemLongClickListener {
    @ViewById
    TitleView titleView;
    @ViewById
    RecyclerView recyclerview;
    @ViewById
    BGARefreshLayout recyclerviewRefresh;
    private PostAdapter searchAdapter;
    private SearchList searchData;
    private List<SearchList> dataList;
    private int pageNum = 10;
    private int page = 1;
    /**
     * Before a request it picks append versus replace; after a response it records whether more
     * pages exist (isfinal == 0).
     */
    private boolean IsloadMore;

    @AfterViews
    void Init() {
        titleView.setTitleText("收藏");
        titleView.setBackIsShow();

        dataList = new ArrayList<>();
        searchAdapter = new PostAdapter(recyclerview);
        searchAdapter.setOnRVItemClickListener(this);
        searchAdapter.setOnRVItemLongClickListener(this);
        // A single-span vertical staggered grid, which lays out as a plain list.
        StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL);
        recyclerview.setLayoutManager(layoutManager);
        recyclerview.setAdapter(searchAdapter);
        recyclerviewRefresh.setDelegate(this);
        // Sets the refresh header and starts the first refresh, which triggers the delegate's
        // refresh callback.
        processLogic();
    }

    private void processLogic() {
        recyclerviewRefresh.setRefreshViewHolder(new BGANormalRefreshViewHolder(getActivityContext(), true));
        StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL);
        recyclerview.setLayoutManager(layoutManager);
        recyclerview.setAdapter(searchAdapter);
        // Starting the refresh calls onBGARefreshLayoutBeginRefreshing, which makes the first
        // request.
        recyclerviewRefresh.beginRefreshing();
    }

    /**
     * Sends the current page and page size taken from getParams(0).
     */
    public void getData() {
        RequestManager.getRequestQueue().add(new MyJsonObjectRequest("http://www.api.app.example//index.php?m=User&a=userCollection", getParams(0), responseListener(
                0), errorListener()));
    }

    @Override
    public void processData(JSONObject jsonObject, int what) {
        hideWaitingDialog();
        if (jsonObject.optInt("status") == 1) {
            // getPostList() supplies the rows; getIsfinal() and getP() drive paging.
            MyPostDataList detailData = new Gson().fromJson(jsonObject.toString(), MyPostDataList.class);
            // On append the same rows go to the adapter and dataList, keeping positions aligned
            // for onRVItemClick.
            if (IsloadMore) {
                recyclerviewRefresh.endLoadingMore();
                searchAdapter.addMoreDatas(detailData.getPostList());
                dataList.addAll(detailData.getPostList());
            } else {
                recyclerviewRefresh.endRefreshing();
                searchAdapter.clear();
                dataList.clear();
                dataList.addAll(detailData.getPostList());
                searchAdapter.addNewDatas(dataList);
                recyclerview.smoothScrollToPosition(0);
            }
            // Example: a response with p = 1 and isfinal = 0 sets page to 2, so the next load-more
            // asks for p=2 with psize=10.
            if (detailData.getIsfinal() == 0) {
                IsloadMore = true;
                page = detailData.getP() + 1;
            } else {
                IsloadMore = false;
            }
        } else {
            recyclerviewRefresh.endRefreshing();
            recyclerviewRefresh.endLoadingMore();
            ShowUtils.showToast(getActivityContext(), jsonObject.optString("msg"), true);
        }
    }

    /**
     * Writes uid, p and psize into the shared params map, overwriting the values of the previous
     * call.
     */
    @Override
    public Map<String, String> getParams(int what) {
        params.put("uid", userInfo.getUid().toString().trim());
        params.put("p", page + "");
        params.put("psize", pageNum + "");
        return params;
    }

    /**
     * Opens the detail screen for the tapped post, using position as an index into dataList.
     */
    @Override
    public void onRVItemClick(ViewGroup parent, View itemView, int position) {
        Intent intent = new Intent(getActivityContext(), PostDetailActivity_.class);
        intent.putExtra("postId", dataList.get(position).getPostid());
        startActivity(intent);
    }

    @Override
    public boolean onRVItemLongClick(ViewGroup parent, View itemView, int position) {
        return false;
    }

    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
        // A refresh always restarts at page 1 and replaces the list.
        IsloadMore = false;
        page = 1;
        getData();
    }

    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
        // Requests the next page only when the last response was not final; returning false tells
        // the layout no load started.
        if (IsloadMore) {
            getData();
        }
        return IsloadMore;
    }

    @Override
    public void onDestroy() {
        // Clears the rows and detaches the adapter's click listeners from this activity.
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
