/*
 * Searches posts or users by keyword and shows the results page by page in one RecyclerView,
 * switching between PostAdapter and AttentionAdapter. Pressing Enter or pulling to refresh resets
 * page to 1, and getData then queues the request for the current mode. processData either replaces
 * or appends the results, and it reads the isfinal flag to decide whether more pages can be loaded
 * and which page comes next. The user list also sends follow and unfollow requests, and their
 * replies update the follow flag of the row stored in nowPosition. dataList and userDataList
 * follow the adapters so that a click position can be mapped to its item.
 */
package com.wd.cosplay.ui.activity;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.bingoogolapple.androidcommon.adapter.BGAOnItemChildClickListener;
import cn.bingoogolapple.androidcommon.adapter.BGAOnRVItemClickListener;
import cn.bingoogolapple.androidcommon.adapter.BGAOnRVItemLongClickListener;
import cn.bingoogolapple.refreshlayout.BGANormalRefreshViewHolder;
import cn.bingoogolapple.refreshlayout.BGARefreshLayout;

import com.google.gson.Gson;
import com.wd.cosplay.R;
import com.wd.cosplay.ui.adapter.AttentionAdapter;
import com.wd.cosplay.ui.adapter.PostAdapter;
import com.wd.cosplay.ui.base.SkeletonBaseActivity;
import com.wd.cosplay.ui.bean.FansBean;
import com.wd.cosplay.ui.bean.SearchDataList;
import com.wd.cosplay.ui.bean.SearchList;
import com.wd.cosplay.ui.bean.SearchUserData;
import com.wd.cosplay.ui.view.TitleView;
import com.wd.cosplay.util.ShowUtils;
import com.wd.cosplay.volley.MyJsonObjectRequest;
import com.wd.cosplay.volley.RequestManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;
import org.json.JSONObject;

/**
 * @Description: 搜索界面
 */

@EActivity(R.layout.activity_search)
public class SearchActivity extends SkeletonBaseActivity implements BGAOnRVItemClickListener, BGAOnRVItemLongClickListener, BGARefreshLayout.BGARefreshLayoutDelegate, BGAOnItemChildClickListener {

    @ViewById
    TitleView titleView;
    @ViewById
    RecyclerView recyclerview;
    @ViewById
    EditText etSearch;
    @ViewById
    BGARefreshLayout recyclerviewRefresh;
    @ViewById
    LinearLayout searchLayout, clearLayout;

    private List<SearchList> dataList;
    private List<FansBean> userDataList;
    private PostAdapter searchAdapter;
    private AttentionAdapter userAdapter;
    /**
     * The default keyword stays in use until the user presses Enter with non-empty text.
     */
    private String keyWord = "a";
    SearchUserData data = new SearchUserData();
    private SearchList searchData;
    StaggeredGridLayoutManager layoutManager;
    /**
     * Page size, sent as psize.
     */
    private int pageNum = 10;
    /**
     * The page to request next, starting at 1. After each non-final page it is set to the server's
     * p plus 1.
     */
    private int page = 1;
    /**
     * True only while the last reply said more pages exist. The load-more callback uses it to
     * decide whether to fetch, and processData uses it to choose between appending and replacing.
     */
    private boolean IsloadMore;
    /**
     * Chooses which adapter, which request and which click behaviour are active.
     */
    private boolean isSearchPost = true;
    private String followid = "";
    private String fansUid = "";           //关注和取消关注使用
    /**
     * The row whose follow reply is still pending, -1 until a follow button is tapped. A second
     * tap before the first reply arrives overwrites it.
     */
    private int nowPosition = -1;

    /**
     * 搜索帖子
     */
    private final static int SearchPost = 1;
    /**
     * 搜索用户
     */
    private final static int SearchUser = 2;
    /**
     * Tags for the follow and unfollow replies. Both requests build their parameters with
     * AddFollow.
     */
    private final static int AddFollow = 3;
    private final static int UnFollow = 4;

    @AfterViews
    void Init() {
        titleView.setTitleText("搜索");
        titleView.setBackIsShow();
        recyclerviewRefresh.setDelegate(this);
        dataList = new ArrayList<SearchList>();
        userDataList = new ArrayList<FansBean>();

        // Both adapters are bound to the same RecyclerView, and only the one passed to setAdapter
        // is shown.
        searchAdapter = new PostAdapter(recyclerview);
        searchAdapter.setOnRVItemClickListener(this);
        searchAdapter.setOnRVItemLongClickListener(this);

        userAdapter = new AttentionAdapter(recyclerview);
        userAdapter.setOnRVItemClickListener(this);
        userAdapter.setOnRVItemLongClickListener(this);
        userAdapter.setOnItemChildClickListener(this);
        // The clear control is shown only while the box holds text.
        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                int textLength = etSearch.getText().length();
                if (textLength > 0) {
                    clearLayout.setVisibility(View.VISIBLE);
                } else {
                    clearLayout.setVisibility(View.GONE);
                }
            }
        });

        etSearch.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                //enter键
                if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
                    // This check runs before trimming, so text made only of spaces passes it and
                    // becomes an empty keyword after trim.
                    if (etSearch.getText().toString().equals("")) {
                        ShowUtils.showToast(SearchActivity.this, "请输入搜索内容", true);
                    } else {
                        keyWord = etSearch.getText().toString().trim();
                        // Paging is reset before the refresh so that a new keyword always starts
                        // at page 1.
                        IsloadMore = false;
                        page = 1;
                        recyclerviewRefresh.beginRefreshing();
                    }
                }
                // Returning false lets the EditText handle the key as well.
                return false;
            }
        });

        processLogic();
    }

    @Click(R.id.searchUser)
    void searchUser() {
        // Switching mode resets paging and clears the chosen adapter before attaching it, so
        // results left from an earlier search are not shown.
        isSearchPost = false;
        searchLayout.setVisibility(View.GONE);
        recyclerviewRefresh.setVisibility(View.VISIBLE);
        etSearch.setHint("搜人");
        page = 1;
        IsloadMore = false;
        userAdapter.clear();
        recyclerview.setAdapter(userAdapter);
    }

    @Click(R.id.searchPost)
    void searchPost() {
        isSearchPost = true;
        searchLayout.setVisibility(View.GONE);
        recyclerviewRefresh.setVisibility(View.VISIBLE);
        etSearch.setHint("搜贴子");
        page = 1;
        IsloadMore = false;
        searchAdapter.clear();
        recyclerview.setAdapter(searchAdapter);
    }

    @Click(R.id.imgClear)
    void clearText() {
        // Both clear controls go back to the mode picker and detach the adapter; the backing lists
        // are not emptied.
        etSearch.setText("");
        searchLayout.setVisibility(View.VISIBLE);
        recyclerviewRefresh.setVisibility(View.GONE);
        recyclerview.setAdapter(null);
    }

    @Click(R.id.clearButton)
    void clearButtonText() {
        etSearch.setText("");
        searchLayout.setVisibility(View.VISIBLE);
        recyclerviewRefresh.setVisibility(View.GONE);
        recyclerview.setAdapter(null);
    }

    private void processLogic() {
        recyclerviewRefresh.setRefreshViewHolder(new BGANormalRefreshViewHolder(getActivityContext(), true));
        // A staggered grid with one column works as a vertical list. processData uses this manager
        // to jump back to the top after a fresh load.
        layoutManager = new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL);
        recyclerview.setLayoutManager(layoutManager);
    }

    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout bgaRefreshLayout) {
        IsloadMore = false;
        page = 1;
        getData();
    }

    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout bgaRefreshLayout) {
        // No request is made on the final page. The return value reports whether a load was
        // started.
        if (IsloadMore) {
            getData();
        }
        return IsloadMore;
    }

    public void getData() {
        // A fresh fetch attaches the current mode's adapter again before the request goes out,
        // while a load-more keeps the adapter and its rows.
        if (isSearchPost) {
            //搜索帖子
            if (!IsloadMore)        //新拉取数据
                recyclerview.setAdapter(searchAdapter);
            RequestManager.getRequestQueue().add(new MyJsonObjectRequest("http://www.api.app.example//index.php?m=Cms&a=searchPost", getParams(SearchPost), responseListener(SearchPost), errorListener()));
        } else {
            //搜索用户
            if (!IsloadMore)        //新拉取数据
                recyclerview.setAdapter(userAdapter);
            RequestManager.getRequestQueue().add(new MyJsonObjectRequest("http://www.api.app.example//index.php?m=User&a=searchUser", getParams(SearchUser), responseListener(SearchUser), errorListener()));
        }
    }

    @Override
    public void processData(JSONObject response, int dataType) {
        // Every reply hides the mode picker and shows the list.
        searchLayout.setVisibility(View.GONE);
        recyclerviewRefresh.setVisibility(View.VISIBLE);
        switch (dataType) {
            case SearchPost:
                // A post reply empties the user list and its adapter, and a user reply does the
                // opposite, so only one set of results is kept at a time.
                userDataList.clear();
                userAdapter.clear();
                if (response.optInt("status") == 1) {
                    SearchDataList detailData = new Gson().fromJson(response.toString(), SearchDataList.class);
                    // At this point IsloadMore still holds the value set by the previous reply, so
                    // it decides whether this reply is appended or replaces the list.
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
                        recyclerview.setAdapter(searchAdapter);
                        // Both scroll calls bring a fresh result back to the top.
                        recyclerview.smoothScrollToPosition(0);
                        layoutManager.scrollToPositionWithOffset(0, 0);

                    }
                    // 判断是否是最后一页
                    if (detailData.getIsfinal() == 0) {
                        IsloadMore = true;
                        page = detailData.getP() + 1;
                    } else IsloadMore = false;
                } else {
                    // Both end calls run because the failed request may have been a refresh or a
                    // load-more.
                    recyclerviewRefresh.endRefreshing();
                    recyclerviewRefresh.endLoadingMore();
                    ShowUtils.showToast(getActivityContext(), response.optString("msg"), true);
                }
                break;
            case SearchUser:
                dataList.clear();
                searchAdapter.clear();
                if (response.optInt("status") == 1) {
                    data = new Gson().fromJson(response.toString(), SearchUserData.class);
                    if (IsloadMore) {
                        recyclerviewRefresh.endLoadingMore();
                        userAdapter.addMoreDatas(data.getLists());
                        userDataList.addAll(data.getLists());
                    } else {
                        recyclerviewRefresh.endRefreshing();
                        userAdapter.clear();
                        userDataList.clear();
                        userDataList.addAll(data.getLists());
                        userAdapter.addNewDatas(userDataList);
                        recyclerview.setAdapter(userAdapter);
                        recyclerview.smoothScrollToPosition(0);
                        layoutManager.scrollToPositionWithOffset(0, 0);
                    }
                    // 判断是否是最后一页
                    if (data.getIsfinal() == 0) {
                        IsloadMore = true;
                        page = data.getP() + 1;
                    } else IsloadMore = false;
                } else {
                    recyclerviewRefresh.endRefreshing();
                    recyclerviewRefresh.endLoadingMore();
                    ShowUtils.showToast(getActivityContext(), response.optString("msg"), true);
                }
                break;
            case AddFollow:
                if (response.optInt("status") == 1) {
                    // The icon was already switched when the button was tapped. This only updates
                    // the item's flag, which decides what the next tap does.
                    userDataList.get(nowPosition).setIsFollow(1);
                } else {
                    ShowUtils.showToast(this, "服务器异常，请稍后重试", true);
                }
                break;
            case UnFollow:
                if (response.optInt("status") == 1) {
                    userDataList.get(nowPosition).setIsFollow(0);
                } else {
                    ShowUtils.showToast(this, "服务器异常，请稍后重试", true);
                }
                break;
        }
    }

    @Override
    public Map<String, String> getParams(int ParamsType) {
        params.clear();
        // A post search sends the keyword and paging, and a user search also adds uid. A follow
        // request sends uid plus the tapped user's uid as followid.
        switch (ParamsType) {
            case SearchPost:
                params.put("title", keyWord);
                params.put("p", "" + page);
                params.put("psize", "" + pageNum);
                break;
            case SearchUser:
                params.put("title", keyWord);
                params.put("uid", userInfo.getUid().toString());
                params.put("p", "" + page);
                params.put("psize", "" + pageNum);
                break;
            case AddFollow:
                params.put("uid", "" + userInfo.getUid().toString().trim());
                params.put("followid", fansUid);
                break;

        }
        return params;
    }

    @Override
    public void onRVItemClick(ViewGroup parent, View itemView, int position) {
        // The position indexes dataList or userDataList, whichever matches the active mode and its
        // adapter.
        if (isSearchPost) {
            //不同情况下的点击
            //跳转进详情页
            Intent intent = new Intent(getActivityContext(), PostDetailActivity_.class);
            intent.putExtra("postId", dataList.get(position).getPostid());
            startActivity(intent);
        } else {
            Intent intent = new Intent(getActivityContext(), OtherPeopleActivity_.class);
            intent.putExtra("uid", userDataList.get(position).getUid().toString());
            intent.putExtra("nick", userDataList.get(position).getNick().toString());
            startActivity(intent);
        }

    }

    @Override
    public boolean onRVItemLongClick(ViewGroup parent, View itemView, int position) {
        // Long presses are not consumed.
        return false;
    }

    @Override
    public void onItemChildClick(ViewGroup parent, View view, int position) {
        switch (view.getId()) {
            case R.id.attention_btn:
                //点击关注，将数据传递给服务器，根据返回结果更新关注状态
                followid = userDataList.get(position).getFollowid();
                fansUid = userDataList.get(position).getUid();
                nowPosition = position;
                // isFollow 0 sends a follow request and any other value sends an unfollow request.
                // The icon changes at once, before the reply arrives.
                if (userDataList.get(position).getIsFollow() == 0) {
                    //进行关注
                    RequestManager.getRequestQueue().add(new MyJsonObjectRequest("http://www.api.app.example//index.php?m=Social&a=addFollow", getParams(AddFollow), responseListener(AddFollow), errorListener()));
                    ((ImageView) view).setImageResource(R.mipmap.quguan);
                } else {
                    //取消关注
                    RequestManager.getRequestQueue().add(new MyJsonObjectRequest("http://www.api.app.example//index.php?m=Social&a=delFollow", getParams(AddFollow), responseListener(UnFollow), errorListener()));
                    ((ImageView) view).setImageResource(R.mipmap.add_follow);
                }
                break;
        }
    }
}
