/*
 * Lists the comments of one post, passed in as a serialized Detail extra, with pull-to-refresh and
 * page-by-page loading. It also opens a reply screen and deletes a comment by index. Init reads
 * the Detail, loads page 1 directly and registers a receiver whose broadcast reloads page 1. The
 * comment-list request and the delete request both pass through getParams and processData,
 * switched on DataCommentList or DeleteComment. The list adapter is only built once a first page
 * arrives, so appending and deleting depend on that page having loaded.
 */
package com.wd.cosplay.ui.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;

import cn.bingoogolapple.androidcommon.adapter.BGAOnItemChildClickListener;
import cn.bingoogolapple.androidcommon.adapter.BGAOnRVItemClickListener;
import cn.bingoogolapple.androidcommon.adapter.BGAOnRVItemLongClickListener;
import cn.bingoogolapple.refreshlayout.BGANormalRefreshViewHolder;
import cn.bingoogolapple.refreshlayout.BGARefreshLayout;

import com.google.gson.Gson;
import com.wd.cosplay.R;
import com.wd.cosplay.ui.adapter.HeadCommentAdapter;
import com.wd.cosplay.ui.base.SkeletonBaseActivity;
import com.wd.cosplay.ui.bean.Comment;
import com.wd.cosplay.ui.bean.CommentData;
import com.wd.cosplay.ui.bean.Detail;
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
 * 查看更多评论的页面
 */
@EActivity(R.layout.activity_more_comment )
public class MoreCommentActivity extends SkeletonBaseActivity implements BGARefreshLayout.BGARefreshLayoutDelegate, BGAOnRVItemClickListener, BGAOnRVItemLongClickListener, BGAOnItemChildClickListener{
    private int pageNum = 10;//每一页的评论数量
    private int page = 1;

    private boolean IsloadMore;//加载更多
    private List<Comment> commentList;
    /**
     * Index of the comment to delete. It is read when building the commentid parameter and again
     * when removing the row after success, so it must be set before deleteComment is called and
     * stay unchanged until the reply arrives. Being static, it is shared by every instance of this
     * activity.
     */
    public static int position ;
    @ViewById
    LinearLayout commentLayout;
    @ViewById
    TitleView titleView;
    @ViewById
    BGARefreshLayout recyclerviewRefresh;
    @ViewById
    ListView myListview;

    Receiver comment;
    Detail details;
    HeadCommentAdapter myAdapter;
    private static final int DataCommentList = 1;
    private static final int DeleteComment = 2;

    @AfterViews
    void Init(){
        titleView.setTitleText("评论");
        titleView.setBackIsShow();
        recyclerviewRefresh.setDelegate(this);
        recyclerviewRefresh.setRefreshViewHolder(new BGANormalRefreshViewHolder(getActivityContext(), true));
        commentList = new ArrayList<>();
        details = (Detail) getIntent().getSerializableExtra("Detail");
        // IsloadMore starts false and page starts at 1, so the first reply takes the refresh
        // branch; this first load does not go through the layout's refresh.
        getCommentData();
        comment = new Receiver();
        IntentFilter cfilter =new IntentFilter();
        cfilter.addAction("com.comment.broadcast");
        // The receiver stays registered until onDestroy unregisters it.
        registerReceiver(comment, cfilter);
    }

    //获取评论数据
    private void getCommentData(){
        RequestManager.getRequestQueue().add(new MyJsonObjectRequest("http://www.api.app.example//index.php?m=Cms&a=commentList",getParams(DataCommentList),responseListener(DataCommentList),errorListener()));
    }
    public void deleteComment(){
        RequestManager.getRequestQueue().add(new MyJsonObjectRequest("http://www.api.app.example//index.php?m=Msg&a=delcomment",getParams(DeleteComment),responseListener(DeleteComment),errorListener()));
    }
    @Override
    public void processData(JSONObject response, int dataType) {
        switch (dataType){
            case DataCommentList://评论
                if(response.optInt("status")== 1){
                    CommentData data =new Gson().fromJson(response.toString(),CommentData.class);
                    // Appending only notifies the existing adapter, which an earlier first-page
                    // reply created.
                    if(IsloadMore){
                        recyclerviewRefresh.endLoadingMore();
                        if(data!=null)
                        commentList.addAll(data.getCommentList());
                        myAdapter.notifyDataSetChanged();
                    }else{
                        recyclerviewRefresh.endRefreshing();
                        commentList.clear();
                        commentList.addAll(data.getCommentList());
                        // A new adapter is built over commentList on every first-page reply; the
                        // append and delete paths only notify it after changing commentList.
                        myAdapter = new HeadCommentAdapter(this,commentList,details,2);
                        myListview.setAdapter(myAdapter);
                        myListview.smoothScrollToPosition(0);
                    }
                    // isfinal is compared here as the string "0". With p 1 in the reply, page
                    // becomes 2 for the next load-more.
                    if(data.getIsfinal().equals("0")){
                        IsloadMore = true;
                        page = data.getP() + 1;
                    }else{
                        IsloadMore = false;
                    }
                }else {
                    recyclerviewRefresh.endRefreshing();
                    recyclerviewRefresh.endLoadingMore();
                    ShowUtils.showToast(getActivityContext(),response.optString("msg"),true);
                }
                break;
            case DeleteComment://删除评论
                if(response.optInt("status")== 1){
                    ShowUtils.showToast(this,"删除评论成功", true);
                    // Removes the row at the same static index that chose the commentid, then
                    // redraws the list.
                    commentList.remove(position);
                    myAdapter.notifyDataSetChanged();
                }else {
                    ShowUtils.showToast(this,response.optString("msg"), true);
                }
                break;
        }
    }
    @Override
    public Map<String, String> getParams(int ParamsType) {
        params.clear();
        switch (ParamsType){
            case DataCommentList://评论
                // Requires the Detail extra, since details is read on every list request.
                params.put("postid",details.getPostid());
                params.put("fromuser",""+userInfo.getUid());
                // page is 1 after a refresh or a broadcast, and the reply's p plus one while
                // appending.
                params.put("p",""+page);
                params.put("psize",""+pageNum);
                break;
            case DeleteComment: //删除评论
                params.put("commentid", commentList.get(position).getCommentid());
                break;
        }
        return params;
    }

    @Click(R.id.comment_layout)
    void setCommentLayout(){
        Intent intent = new Intent(this,ReplyActivity_.class);
        intent.putExtra("postId",details.getPostid());
        intent.putExtra("pid","2");
        startActivityForResult(intent, 1112);
    }
    @Override
    public void onRVItemClick(ViewGroup parent, View itemView, int position) {

    }
    @Override
    public boolean onRVItemLongClick(ViewGroup parent, View itemView, int position) {
        return false;
    }
    @Override
    public void onItemChildClick(ViewGroup parent, View childView, int position) {

    }
    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
        // Resetting to page 1 before the request makes the reply replace the list instead of
        // extending it.
        IsloadMore = false;
        page = 1;
        getCommentData();
    }
    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
        // Loads only when the last reply reported more pages; the return value tells the layout
        // whether loading began.
        if(IsloadMore) getCommentData();
        return IsloadMore;
    }
    public class Receiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Reloads from page 1, as a pull-to-refresh does, whenever the comment broadcast
            // arrives.
            if (intent.getAction().equals("com.comment.broadcast")) {
                IsloadMore = false;
                page = 1;
                getCommentData();
            }
        }
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in Init.
        unregisterReceiver(comment);
        if(details != null)details = null;
    }
}
