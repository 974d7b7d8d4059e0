/*
 * Lists posts for MyApplication.uid in a pull-to-refresh list, ten per page, and opens a post's
 * detail page when a row is tapped. Init wires the adapter and the refresh layout, and
 * processLogic starts a refresh whose delegate callback calls getData. processData decides from
 * IsloadMore whether a reply replaces or extends the list, then uses the reply's isfinal and p to
 * set IsloadMore and the next page number. Only one request type exists, so neither processData
 * nor getParams looks at its type argument.
 */
package com.wd.cosplay.ui.fragment;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.bingoogolapple.androidcommon.adapter.BGAOnRVItemClickListener;
import cn.bingoogolapple.androidcommon.adapter.BGAOnRVItemLongClickListener;
import cn.bingoogolapple.refreshlayout.BGANormalRefreshViewHolder;
import cn.bingoogolapple.refreshlayout.BGARefreshLayout;

import com.google.gson.Gson;
import com.wd.cosplay.R;
import com.wd.cosplay.config.MyApplication;
import com.wd.cosplay.ui.activity.PostDetailActivity_;
import com.wd.cosplay.ui.adapter.PostAdapter;
import com.wd.cosplay.ui.base.SkeletonBaseFragment;
import com.wd.cosplay.ui.bean.MyPostDataList;
import com.wd.cosplay.ui.bean.SearchList;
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

/***
 * 他人帖子
 */
@EFragment(R.layout.fragment_follow)
public class PostListFragment extends SkeletonBaseFragment implements BGARefreshLayout.BGARefreshLayoutDelegate,
                                                                         BGAOnRVItemClickListener,
                                                                         BGAOnRVItemLongClickListener
{

    /**
     * The only request tag; it is passed to both getParams and the response listener.
     */
    private static final int GetData = 0X000;
    /**
     * Bound by AndroidAnnotations to the view whose id matches the field name.
     */
    @ViewById
    RecyclerView     recyclerview;
    @ViewById
    BGARefreshLayout recyclerviewRefresh;
    @ViewById
    TextView         titleShow;

    /**
     * Holds the adapter's rows in order, so a tap position indexes into it.
     */
    private List<SearchList> dataList;
    private PostAdapter searchAdapter;
    private SearchList           searchData;
    /**
     * True when the last reply reported more pages. It also makes the next reply append instead of
     * replacing the list.
     */
    private boolean              IsloadMore;
    /**
     * These are static, so every instance of this class shares the page size and the next page
     * number.
     */
    private static int pageNum  = 10;
    private static int page = 1;


    /**
     * Runs after view injection. The delegate is set before processLogic so the first
     * beginRefreshing reaches this fragment.
     */
    @AfterViews
    void Init()
    {
        titleShow.setText("全部帖子");
        dataList = new ArrayList<>();
        searchAdapter = new PostAdapter(recyclerview);
        searchAdapter.setOnRVItemClickListener(this);
        searchAdapter.setOnRVItemLongClickListener(this);
        recyclerviewRefresh.setDelegate(this);
        processLogic();
    }

    private void processLogic()
    {
        recyclerviewRefresh.setRefreshViewHolder(new BGANormalRefreshViewHolder(getActivityContext(), true));
        // One vertical span yields a single-column list.
        StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL);
        recyclerview.setLayoutManager(layoutManager);
        recyclerview.setAdapter(searchAdapter);
        // Makes the layout call onBGARefreshLayoutBeginRefreshing, which issues the first request.
        recyclerviewRefresh.beginRefreshing();
    }

    public void getData()
    {
        RequestManager.getRequestQueue().add(new MyJsonObjectRequest("http://www.api.cosplay-app.example//index.php?m=User&a=userPost", getParams(GetData), responseListener(GetData), errorListener()));
    }

    /**
     * Handles every reply the same way regardless of type. A status of 1 means success; otherwise
     * the server's msg is shown.
     */
    @Override
    public void processData(JSONObject response, int type)
    {
        hideWaitingDialog();
        if (response.optInt("status") == 1)
        {
            // Gson maps the reply onto MyPostDataList, which supplies the post list, p and
            // isfinal.
            MyPostDataList detailData = new Gson().fromJson(response.toString(), MyPostDataList.class);
            if (IsloadMore)
            {
                recyclerviewRefresh.endLoadingMore();
                searchAdapter.addMoreDatas(detailData.getPostList());
                dataList.addAll(detailData.getPostList());
            }
            else
            {
                recyclerviewRefresh.endRefreshing();
                // Clears the adapter and the parallel list together before refilling both with the
                // first page.
                searchAdapter.clear();
                dataList.clear();
                dataList.addAll(detailData.getPostList());
                searchAdapter.addNewDatas(dataList);
                recyclerview.smoothScrollToPosition(0);
            }

            // Example: a reply with p 2 and isfinal 0 sets page to 3 for the next load-more; an
            // isfinal of 1 stops paging.
            if (detailData.getIsfinal() == 0)
            {
                IsloadMore = true;
                page = detailData.getP() + 1;
            }
            else
            {
                IsloadMore = false;
            }
        }
        else
        {
            // Stops both indicators because a failed reply does not say which one was active.
            recyclerviewRefresh.endRefreshing();
            recyclerviewRefresh.endLoadingMore();
            ShowUtils.showToast(getActivityContext(), response.optString("msg"), true);
        }
    }

    @Override
    public Map<String, String> getParams(int ParamsType)
    {
        // Ignores ParamsType and always sends MyApplication.uid with the current page and size.
        params.put("uid", MyApplication.uid);
        params.put("p", page + "");
        params.put("psize", pageNum + "");
        return params;
    }


    @Override
    public void onRVItemClick(ViewGroup parent, View itemView, int position)
    {
        Intent intent = new Intent(getActivityContext(), PostDetailActivity_.class);
        // Passes the tapped post's id to the detail page.
        intent.putExtra("postId", dataList.get(position).getPostid());
        startActivity(intent);
    }

    @Override
    public boolean onRVItemLongClick(ViewGroup parent, View itemView, int position)
    {
        return false;
    }

    /**
     * On refresh, page 1 is requested and the reply replaces the list.
     */
    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout)
    {
        IsloadMore = false;
        page = 1;
        getData();
    }

    /**
     * Requests only when more pages remain, and returns that flag to the layout.
     */
    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout)
    {
        if (IsloadMore)
        {
            getData();
        }
        return IsloadMore;
    }
}
