/*
 * Lists the user's fans in a pull-to-refresh list paged by page number, and lets each row follow
 * or unfollow that fan. Three request codes route both getParams and processData: GetData loads a
 * page, AddFollow and UnFollow report the result of a follow-button tap. Paging state (page,
 * IsloadMore) is set from each page response, while nowPosition and fansUid carry the tapped row
 * from onItemChildClick into the follow request and its response. Tapping a row opens that fan's
 * profile.
 */
package com.wd.cosplay.ui.activity;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import cn.bingoogolapple.androidcommon.adapter.BGAOnItemChildClickListener;
import cn.bingoogolapple.androidcommon.adapter.BGAOnRVItemClickListener;
import cn.bingoogolapple.androidcommon.adapter.BGAOnRVItemLongClickListener;
import cn.bingoogolapple.refreshlayout.BGANormalRefreshViewHolder;
import cn.bingoogolapple.refreshlayout.BGARefreshLayout;

import com.google.gson.Gson;
import com.wd.cosplay.R;
import com.wd.cosplay.ui.adapter.AttentionAdapter;
import com.wd.cosplay.ui.base.SkeletonBaseActivity;
import com.wd.cosplay.ui.bean.FansBean;
import com.wd.cosplay.ui.bean.FansData;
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
public class MyFansActivity extends SkeletonBaseActivity implements BGARefreshLayout.BGARefreshLayoutDelegate, BGAOnRVItemClickListener, BGAOnRVItemLongClickListener, BGAOnItemChildClickListener {
    @ViewById
    TitleView titleView;
    @ViewById
    RecyclerView recyclerview;
    @ViewById
    BGARefreshLayout recyclerviewRefresh;
    private boolean IsloadMore;
    private AttentionAdapter attentionAdapter;
    private FansBean fansBean;

    private List<FansBean> dataList;
    /**
     * Replaced by the parsed response on each successful page load.
     */
    FansData data = new FansData();
    private String followid = "";
    private String fansUid = "";

    /**
     * Request codes passed to both getParams and responseListener, then switched on in
     * processData.
     */
    private static final int GetData = 1;
    private static final int AddFollow = 2;
    private static final int UnFollow = 3;
    /**
     * Row whose follow button was tapped last; the follow responses update dataList at this index,
     * so it is -1 until the first tap.
     */
    private int nowPosition = -1;

    private int pageNum = 10;
    private int page = 1;

    @AfterViews
    void Init() {
        titleView.setTitleText("我的粉丝");
        titleView.setBackIsShow();
        dataList = new ArrayList<>();
        attentionAdapter = new AttentionAdapter(recyclerview);
        attentionAdapter.setOnRVItemClickListener(this);
        attentionAdapter.setOnRVItemLongClickListener(this);
        attentionAdapter.setOnItemChildClickListener(this);
        recyclerviewRefresh.setDelegate(this);
        processLogic();
    }

    private void processLogic() {
        recyclerviewRefresh.setRefreshViewHolder(new BGANormalRefreshViewHolder(getActivityContext(), true));
        StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL);
        recyclerview.setLayoutManager(layoutManager);
        recyclerview.setAdapter(attentionAdapter);
        recyclerviewRefresh.beginRefreshing();
    }

    public void getData() {
        // Uses the GetData code for both the parameters and the response.
        RequestManager.getRequestQueue().add(new MyJsonObjectRequest("http://www.api.app.example//index.php?m=User&a=userFans", getParams(GetData), responseListener(
                GetData), errorListener()));
    }

    @Override
    public void processData(JSONObject jsonObject, int what) {
        hideWaitingDialog();
        // Each code runs its own branch; an unknown code does nothing beyond hiding the waiting
        // dialog.
        switch (what) {
            case GetData:
                if (jsonObject.optInt("status") == 1) {
                    data = new Gson().fromJson(jsonObject.toString(), FansData.class);
                    if (IsloadMore) {
                        recyclerviewRefresh.endLoadingMore();
                        attentionAdapter.addMoreDatas(data.getFansList());
                        dataList.addAll(data.getFansList());
                    } else {
                        recyclerviewRefresh.endRefreshing();
                        attentionAdapter.clear();
                        dataList.clear();
                        dataList.addAll(data.getFansList());
                        attentionAdapter.addNewDatas(dataList);
                        recyclerview.smoothScrollToPosition(0);
                    }
                    // Example: p = 2 with isfinal = 0 sets page to 3 and allows the next
                    // load-more.
                    if (data.getIsfinal() == 0) {
                        IsloadMore = true;
                        page = data.getP() + 1;
                    } else {
                        IsloadMore = false;
                    }
                } else {
                    recyclerviewRefresh.endRefreshing();
                    recyclerviewRefresh.endLoadingMore();
                    ShowUtils.showToast(getActivityContext(), jsonObject.optString("msg"), true);
                }
                break;
            case AddFollow:
                if (jsonObject.optInt("status") == 1) {
                    ShowUtils.showToast(this, "关注成功", true);
                    // The row's follow flag changes only after the server confirms.
                    dataList.get(nowPosition).setIsFollow(1);
                    // Result code 6 is set for the caller after any successful follow or unfollow.
                    setResult(6);
                } else {
                    // On failure only a toast is shown; the row's follow flag stays as it was.
                    ShowUtils.showToast(this, "关注失败", true);
                }
                break;
            case UnFollow:
                if (jsonObject.optInt("status") == 1) {
                    ShowUtils.showToast(this, "取消关注成功", true);
                    dataList.get(nowPosition).setIsFollow(0);
                    setResult(6);
                } else {
                    ShowUtils.showToast(this, "取消关注失败", true);
                }
                break;
            default:
                break;
        }

    }

    @Override
    public Map<String, String> getParams(int what) {
        // The shared params map is cleared first, so keys from a follow request do not reach a
        // page request or the reverse.
        params.clear();
        switch (what) {
            case GetData:
                params.put("uid", userInfo.getUid().toString().trim());
                params.put("p", page + "");
                params.put("psize", pageNum + "");
                break;
            // Sends the current user's uid and the tapped fan's uid as followid.
            case AddFollow:
                params.put("uid", userInfo.getUid().toString().trim() + "");
                params.put("followid", fansUid);
                break;
            default:
                break;
        }
        return params;
    }

    @Override
    public void onRVItemClick(ViewGroup parent, View itemView, int position) {
        // Opens the profile for the tapped fan, using position as an index into dataList.
        Intent intent = new Intent(getActivityContext(), OtherPeopleActivity_.class);
        intent.putExtra("uid", dataList.get(position).getUid());
        intent.putExtra("nick", dataList.get(position).getNick());
        startActivity(intent);
    }

    @Override
    public boolean onRVItemLongClick(ViewGroup parent, View itemView, int position) {
        return false;
    }

    @Override
    public void onItemChildClick(ViewGroup parent, View childView, int position) {
        switch (childView.getId()) {
            case R.id.attention_btn:
                // Records the tapped row's data before getParams reads fansUid and before the
                // response reads nowPosition.
                followid = dataList.get(position).getFollowid();
                fansUid = dataList.get(position).getUid();
                nowPosition = position;
                // An isFollow of 0 sends addFollow; the button icon changes at once, before any
                // response arrives.
                if (dataList.get(position).getIsFollow() == 0) {
                    RequestManager.getRequestQueue().add(new MyJsonObjectRequest("http://www.api.app.example//index.php?m=Social&a=addFollow", getParams(AddFollow), responseListener(
                            AddFollow), errorListener()));
                    ((ImageView) childView).setImageResource(R.mipmap.quguan);
                } else {
                    // Unfollow builds its parameters with the AddFollow code, uid plus followid,
                    // but its response is routed through UnFollow.
                    RequestManager.getRequestQueue().add(new MyJsonObjectRequest("http://www.api.app.example//index.php?m=Social&a=delFollow", getParams(AddFollow), responseListener(
                            UnFollow), errorListener()));
                    ((ImageView) childView).setImageResource(R.mipmap.add_follow);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
        // A refresh restarts at page 1 and replaces the list.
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
        super.onDestroy();
        // Detaches all three adapter listeners from this activity once it is destroyed.
        if (attentionAdapter != null) {
            attentionAdapter.setOnRVItemClickListener(null);
            attentionAdapter.setOnRVItemLongClickListener(null);
            attentionAdapter.setOnItemChildClickListener(null);
        }
    }
}
