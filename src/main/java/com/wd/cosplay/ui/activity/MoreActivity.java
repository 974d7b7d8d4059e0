/*
 * Shows one of three post lists, chosen by the currentType extra, in a pull-to-refresh
 * single-column list, and opens a post's detail page on tap. Init sets the title and copies
 * currentType into RequestDataType. processLogic then wires up the list and starts a refresh,
 * which the refresh layout reports back through onBGARefreshLayoutBeginRefreshing. Every fetch
 * goes through getData, which builds its parameters with getParams and hands the reply to
 * processData. IsloadMore is shared state with two jobs: it marks whether the next request appends
 * a page, and whether the server reported more pages.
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
import com.wd.cosplay.ui.adapter.MoreDataAdapter;
import com.wd.cosplay.ui.base.SkeletonBaseActivity;
import com.wd.cosplay.ui.bean.TabData;
import com.wd.cosplay.ui.bean.TabList;
import com.wd.cosplay.ui.view.DividerItemDecoration;
import com.wd.cosplay.ui.view.TitleView;
import com.wd.cosplay.util.ShowUtils;
import com.wd.cosplay.volley.MyJsonObjectRequest;
import com.wd.cosplay.volley.RequestManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;
import org.json.JSONObject;

/**
 * 精选的标签内容展示页，例如每日精选，热门推荐，每日更新
 */
@EActivity(R.layout.activity_more)
public class MoreActivity extends SkeletonBaseActivity implements
        BGARefreshLayout.BGARefreshLayoutDelegate, BGAOnRVItemClickListener,
        BGAOnRVItemLongClickListener {
    //更多中会用到这个值
    @Extra
    int currentType;
    /**
     * 默认不是加载累加页面的数据
     */
    private boolean IsloadMore;
    /**
     * 请求更多的页数
     */
    private int page;
    /**
     * Holds the adapter's rows in the same order, so a click position indexes it directly;
     * processData always updates the two together.
     */
    private List<TabList> tabTabList;
    private MoreDataAdapter adapter;

    /**
     * 请求的数据类型
     */
    private int RequestDataType = -1;
    private static final int DataEveryMore = 0;
    private static final int DataHotMore = 1;
    private static final int DataNewMore = 2;

    @ViewById
    TitleView titleView;
    @ViewById
    RecyclerView recyclerview;
    @ViewById
    BGARefreshLayout recyclerviewRefresh;
    @AfterViews
    void Init(){
        tabTabList = new ArrayList<>();
        recyclerviewRefresh.setDelegate(this);
        adapter = new MoreDataAdapter(recyclerview);
        adapter.setOnRVItemClickListener(this);
        adapter.setOnRVItemLongClickListener(this);
        // Values outside 0 to 2 leave the title unset, and getParams then sends only tabid with no
        // subtabid.
        if(currentType == 0){
            titleView.setTitleText("每日精选");
        }else if(currentType == 1){
            titleView.setTitleText("热门推荐");
        }else if(currentType == 2){
            titleView.setTitleText("每日更新");
        }
        titleView.setBackIsShow();
        RequestDataType = currentType;
        processLogic();
    }
    private void processLogic(){
        recyclerviewRefresh.setRefreshViewHolder(new BGANormalRefreshViewHolder(getActivityContext(), true));
        StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL);
        recyclerview.setLayoutManager(layoutManager);
        recyclerview.addItemDecoration(new DividerItemDecoration(this, 1));
        recyclerview.setAdapter(adapter);
        // Triggers the refresh callback, which clears IsloadMore and sends the first request.
        recyclerviewRefresh.beginRefreshing();
    }
    @Override
    public void processData(JSONObject response,int dataType){
        // Any status other than 1 stops both spinners, because the failed request may have been a
        // refresh or a load-more, and shows the server's msg.
        if(response.optInt("status") == 1) {
            TabData data = new Gson().fromJson(response.toString(),TabData.class);
            // IsloadMore still holds the value it had when the request was built, so it tells an
            // appended page apart from a fresh first page.
            if(IsloadMore){
                recyclerviewRefresh.endLoadingMore();
                adapter.addMoreDatas(data.getTabList());
                tabTabList.addAll(data.getTabList());
            } else {
                recyclerviewRefresh.endRefreshing();
                adapter.clear();
                tabTabList.clear();
                tabTabList.addAll(data.getTabList());
                adapter.addNewDatas(tabTabList);
                // Scrolls back up so a refreshed list starts at its first row.
                recyclerview.smoothScrollToPosition(0);
            }
            // An isfinal of 0 means more pages follow: a reply with p 2 sets page to 3, and the
            // next load-more sends p=3. Any other value refuses load-more until the next refresh.
            if(data.getIsfinal() == 0) {
                IsloadMore = true;
                page = data.getP() + 1;
            }else {
                IsloadMore = false;
            }
        }else{
            recyclerviewRefresh.endRefreshing();
            recyclerviewRefresh.endLoadingMore();
            ShowUtils.showToast(getActivityContext(), response.optString("msg"),true);
        }
    }
    @Override
    public Map<String, String> getParams(int ParamsType) {
        // params is the map inherited from the base class; clearing it drops keys left over from
        // an earlier call.
        params.clear();
        params.put("tabid", "0");
       // p is only sent when appending, so a refresh gets the server's default first page even
       // though page is never reset here.
       if(IsloadMore){
           params.put("p", ""+page);
       }
        // Types 0, 1 and 2 differ only in subtabid, which is 1, 2 and 3; tabid is always 0.
        switch (ParamsType){
            case DataEveryMore://0
                params.put("tabid","0");
                params.put("subtabid","1");
                break;
            case DataHotMore://1
                params.put("tabid","0");
                params.put("subtabid","2");
                break;
            case DataNewMore://2
                params.put("tabid","0");
                params.put("subtabid","3");
                break;
        }
        return params;
    }
    private void getData(){
        RequestManager.getRequestQueue().add(new MyJsonObjectRequest("http://www.api.app.example//index.php?m=Post&a=index", getParams(RequestDataType), responseListener(RequestDataType), errorListener()));
    }
    @Override
    public void onRVItemClick(ViewGroup parent, View itemView, int position) {
        Intent intent = new Intent(getActivityContext(), PostDetailActivity_.class);
        // The position can index tabTabList because that list holds the adapter's rows in the same
        // order.
        intent.putExtra("postId",tabTabList.get(position).getPostid());
        startActivity(intent);
    }
    @Override
    public boolean onRVItemLongClick(ViewGroup parent, View itemView, int position) {
        return false;
    }
    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout bgaRefreshLayout) {
        IsloadMore = false;
        getData();
    }
    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout bgaRefreshLayout) {
        // Starts a request only when the last reply reported more pages; the return value tells
        // the layout whether loading began.
        if(IsloadMore) getData();
        return IsloadMore;
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        if(tabTabList != null)tabTabList.clear();
    }

}
