/*
 * Shows the people the user follows in a pull-to-refresh list, opens a person's profile on tap,
 * and unfollows after a confirmation dialog. Init wires up the adapter and starts a refresh.
 * Refresh and load-more both go through getData, and replies arrive in processData, switched on
 * GetData or UnFollow. allDataList holds the adapter's rows in order, so click positions index it.
 * An unfollow stores its row index in nowPosition and removes that row when the server confirms,
 * then reports result code 6.
 */
package com.wd.cosplay.ui.activity;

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
import com.wd.cosplay.ui.adapter.AttentionAdapter;
import com.wd.cosplay.ui.base.SkeletonBaseActivity;
import com.wd.cosplay.ui.bean.AttentionData;
import com.wd.cosplay.ui.bean.FansBean;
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

/**
 * 我的关注页面逻辑处理
 */
@EActivity(R.layout.activity_like)
public class MyAttentionActivity extends SkeletonBaseActivity implements BGAOnRVItemClickListener,
        BGARefreshLayout.BGARefreshLayoutDelegate, BGAOnRVItemLongClickListener,BGAOnItemChildClickListener{
    /**
     * 关注数据的数据
     */
    private List<FansBean> allDataList;
    /**
     *获取数据
     */
    private static final int GetData = 1;
    /**
     * 取消关注
     */
    private static final int UnFollow = 2;
    private String followid = "";
    /**
     * The tapped person's uid, taken from the row on confirm and sent under the followid key.
     */
    private String fansUid = "";
    /**
     * 是否是加载更多页面的数据
     */
    private boolean IsloadMore;
    /**
     * page holds the page number sent as "p". pageNum holds the number of items per page, sent
     * as "psize".
     */
    private int page = 1;
    /**
     * Row index of the pending unfollow; it stays -1 until a confirm sets it.
     */
    private int nowPosition = -1;
    private int pageNum = 10;
    @ViewById
    TitleView titleView;
    @ViewById
    RecyclerView recyclerview;
    @ViewById
    BGARefreshLayout recyclerviewRefresh;

    private AttentionAdapter attentionAdapter;
    private FansBean fansBean;

    @AfterViews
    void Init(){
        titleView.setTitleText("我的关注");
        titleView.setBackIsShow();
        allDataList = new ArrayList<>();
        attentionAdapter = new AttentionAdapter(recyclerview);
        attentionAdapter.setOnRVItemClickListener(this);
        attentionAdapter.setOnRVItemLongClickListener(this);
        attentionAdapter.setOnItemChildClickListener(this);
        recyclerviewRefresh.setDelegate(this);
        processLogic();
    }

    private void processLogic(){
        recyclerviewRefresh.setRefreshViewHolder(new BGANormalRefreshViewHolder(getActivityContext(), true));
        StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL);
        recyclerview.setLayoutManager(layoutManager);
        recyclerview.setAdapter(attentionAdapter);
        // Triggers the refresh callback, which resets to page 1 and loads.
        recyclerviewRefresh.beginRefreshing();
    }

    public void getData(){
        RequestManager.getRequestQueue().add(new MyJsonObjectRequest("http://www.api.app.example//index.php?m=User&a=userFollow", getParams(GetData), responseListener(GetData), errorListener()));
    }


    @Override
    public void processData(JSONObject response, int dataType) {
        switch (dataType){
            case GetData:
                // Also runs for list replies, though only the unfollow path shows the waiting
                // dialog.
                hideWaitingDialog();
                if (response.optInt("status") == 1) {
                    AttentionData data = new Gson().fromJson(response.toString(), AttentionData.class);
                    // IsloadMore still holds the value it had when the request was built, so it
                    // tells an appended page apart from a first page.
                    if (IsloadMore) {
                        recyclerviewRefresh.endLoadingMore();
                        attentionAdapter.addMoreDatas(data.getFollowList());
                        allDataList.addAll(data.getFollowList());
                    } else {
                        recyclerviewRefresh.endRefreshing();
                        attentionAdapter.clear();
                        allDataList.clear();
                        allDataList.addAll(data.getFollowList());
                        attentionAdapter.addNewDatas(allDataList);
                        recyclerview.smoothScrollToPosition(0);
                    }
                    // An isfinal of 0 means more follows: a reply with p 1 sets page to 2 for the
                    // next load-more. Any other value refuses further load-more until a refresh.
                    if (data.getIsfinal() == 0) {
                        IsloadMore = true;
                        page = data.getP()+1;
                    } else {
                        IsloadMore = false;
                    }

                } else {
                    // Both spinners stop because the failed request may have been either a refresh
                    // or a load-more.
                    recyclerviewRefresh.endRefreshing();
                    recyclerviewRefresh.endLoadingMore();
                    ShowUtils.showToast(getActivityContext(),response.optString("msg"),true);
                }
                break;
            case UnFollow:
                hideWaitingDialog();
                if (response.optInt("status")== 1) {
                    // Removes the confirmed row, then refills the adapter from allDataList so
                    // adapter positions match the list again.
                    allDataList.remove(nowPosition);
                    attentionAdapter.clear();
                    attentionAdapter.addNewDatas(allDataList);
                    // Reports result code 6 to the starting activity, and only after a successful
                    // unfollow.
                    setResult(6);
                } else {
                    ShowUtils.showToast(getActivityContext(),response.optString("msg"),true);
                }
                break;
        }
    }

    @Override
    public Map<String, String> getParams(int ParamsType) {
        params.clear();
        switch (ParamsType){
            case GetData:
                // The logged-in user's uid, trimmed, is sent with every list page.
                params.put("uid",userInfo.getUid().toString().trim());
                params.put("p",""+page);
                params.put("psize",""+pageNum);
                break;
            case UnFollow:
                params.put("uid", ""+userInfo.getUid().toString().trim());
                params.put("followid", fansUid);
                break;
        }
        return params;
    }

    @Override
    public void onRVItemClick(ViewGroup parent, View itemView, int position) {
        Intent intent = new Intent(getActivityContext(),OtherPeopleActivity_.class);
        intent.putExtra("uid",allDataList.get(position).getUid());
        intent.putExtra("nick",allDataList.get(position).getNick());
        startActivity(intent);
    }

    @Override
    public boolean onRVItemLongClick(ViewGroup parent, View itemView, int position) {
        return false;
    }

    @Override
    public void onItemChildClick(ViewGroup parent, View view, final int position) {
        // Only the attention button is handled; other child views are ignored.
        switch (view.getId()){
            case R.id.attention_btn:
                ShowUtils.showDialog(getActivityContext(), "确定取消关注吗？", "确定", "取消", new ShowUtils.DialogClick() {
                    @Override
                    public void SureClick() {
                        followid = allDataList.get(position).getFollowid();
                        fansUid = allDataList.get(position).getUid();
                        // The reply removes this index. The waiting dialog keeps another unfollow
                        // from changing it before that reply arrives.
                        nowPosition = position;
                        showWaitingDialog("正在提交...");
                        // getParams(UnFollow) runs at this point and reads the fansUid assigned
                        // above, so those fields must be set before the request is built.
                        RequestManager.getRequestQueue().add(new MyJsonObjectRequest("http://www.api.app.example//index.php?m=Social&a=delFollow", getParams(UnFollow), responseListener(UnFollow), errorListener()));
                    }

                    @Override
                    public void CancelClick() {

                    }
                });
                break;
        }
    }

    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
        // Resetting to page 1 makes the reply replace the list instead of appending to it.
        IsloadMore = false;
        page =1;
        getData();
    }

    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
        // Starts a request only when the last reply reported more pages; the return value tells
        // the layout whether loading began.
        if(IsloadMore) getData();
        return IsloadMore;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(allDataList != null)allDataList.clear();
        // Detaches this activity from the adapter's click listeners once it is destroyed.
        if(attentionAdapter != null){
            attentionAdapter.setOnRVItemClickListener(null);
            attentionAdapter.setOnRVItemLongClickListener(null);
            attentionAdapter.setOnItemChildClickListener(null);
        }
    }

}
