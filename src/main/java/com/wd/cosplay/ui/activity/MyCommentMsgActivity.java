/*
 * Shows the user's comment messages in a pull-to-refresh list that loads more by send time. Init
 * wires the adapter and delegate, then processLogic starts a refresh; the refresh callback calls
 * getData, which posts getParams(0) to the server, and processData either replaces or appends the
 * list. The fields IsFirst, IsloadMore and useCount are shared between these steps and decide what
 * getParams sends. Taps on a row's avatar, reply button or comment body open another screen for
 * that row's data.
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
import com.wd.cosplay.ui.adapter.CommentMsgAdapter;
import com.wd.cosplay.ui.base.SkeletonBaseActivity;
import com.wd.cosplay.ui.bean.CommentMsg;
import com.wd.cosplay.ui.bean.CommentMsgData;
import com.wd.cosplay.ui.view.DividerGridItemDecoration;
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
 * Reuses the same layout as the other list screens below, which supplies recyclerview,
 * recyclerviewRefresh and titleView.
 */
@EActivity(R.layout.activity_like)
public class MyCommentMsgActivity extends SkeletonBaseActivity implements BGAOnRVItemClickListener, BGAOnRVItemLongClickListener, BGARefreshLayout.BGARefreshLayoutDelegate, BGAOnItemChildClickListener {
    @ViewById
    RecyclerView recyclerview;
    @ViewById
    BGARefreshLayout recyclerviewRefresh;
    @ViewById
    TitleView titleView;
    private CommentMsgAdapter commentMsgAdapter;

    private int pageNum = 10;
    private int page = 1;
    /**
     * Has two roles: before a request it says whether the response should be appended, and after a
     * response it holds whether the server reported another page (hasnext == 1).
     */
    private boolean IsloadMore = false;


    private List<CommentMsg> dataList;
    /**
     * Drives the isread parameter in getParams; it starts as the launching intent's extra and
     * becomes "0" after the first successful load.
     */
    private String useCount;
    private String timeBefore;
    private String timeAfter;
    /**
     * True during a pull-to-refresh, so getParams sends no time cursor; a load-more sets it false.
     */
    private boolean IsFirst = true;

    @AfterViews
    void Init() {

        titleView.setTitleText("评论");
        titleView.setBackIsShow();
        dataList = new ArrayList<>();
        recyclerviewRefresh.setDelegate(this);

        useCount = getIntent().getStringExtra("useCount");
        commentMsgAdapter = new CommentMsgAdapter(recyclerview);
        commentMsgAdapter.setOnRVItemClickListener(this);
        commentMsgAdapter.setOnRVItemLongClickListener(this);
        commentMsgAdapter.setOnItemChildClickListener(this);

        // Must run after the adapter exists, because processLogic attaches it and then starts the
        // first refresh.
        processLogic();

    }

    private void processLogic() {
        recyclerviewRefresh.setRefreshViewHolder(new BGANormalRefreshViewHolder(getActivityContext(), true));
        // One span in vertical orientation, so the grid lays out as a plain single-column list.
        StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL);
        recyclerview.setLayoutManager(layoutManager);
        recyclerview.addItemDecoration(new DividerGridItemDecoration(this));
        recyclerview.setAdapter(commentMsgAdapter);
        // Starting the refresh calls onBGARefreshLayoutBeginRefreshing through the delegate set
        // above, which makes the first request.
        recyclerviewRefresh.beginRefreshing();
    }

    /**
     * Code 0 is used for both the parameters and the response listener, since this screen makes
     * only one kind of request.
     */
    public void getData() {
        RequestManager.getRequestQueue().add(new MyJsonObjectRequest("http://www.api.app.example//index.php?m=Message&a=getmessage", getParams(0), responseListener(
                0), errorListener()));
    }

    @Override
    public void processData(JSONObject jsonObject, int what) {
        hideWaitingDialog();
        if (jsonObject.optInt("status") == 1) {
            recyclerviewRefresh.endLoadingMore();
            recyclerviewRefresh.endRefreshing();

            // The whole response object is mapped onto CommentMsgData, whose getData() list gives
            // the rows and getHasnext() the paging flag.
            CommentMsgData data = new Gson().fromJson(jsonObject.toString(), CommentMsgData.class);

            // For example, if the screen opened with useCount "3", the first request sends
            // isread=0 and every later one sends isread=1.
            useCount = "0";

            // IsloadMore still holds the value set before the request, so it picks between
            // appending a page and replacing the list.
            if (IsloadMore) {
                recyclerviewRefresh.endLoadingMore();
                commentMsgAdapter.addMoreDatas(data.getData());
                dataList.addAll(data.getData());
            } else {
                recyclerviewRefresh.endRefreshing();
                commentMsgAdapter.clear();
                dataList.clear();
                dataList.addAll(data.getData());
                // dataList and the adapter receive the same rows in the same order, which lets
                // click handlers index dataList with the adapter position.
                commentMsgAdapter.addNewDatas(dataList);
                recyclerview.smoothScrollToPosition(0);

            }

            // The result decides whether the next load-more call sends a request at all.
            if (data.getHasnext() == 1) {
                IsloadMore = true;
            } else {
                IsloadMore = false;
            }

        } else {
            // On a failed status the current rows stay, both indicators stop, and the server's msg
            // text is shown.
            recyclerviewRefresh.endRefreshing();
            recyclerviewRefresh.endLoadingMore();
            ShowUtils.showToast(getActivityContext(), jsonObject.optString("msg"), true);
        }
    }

    @Override
    public Map<String, String> getParams(int what) {
        // The params map is shared with the base class, so it is cleared to drop keys from earlier
        // calls.
        params.clear();
        params.put("uid", userInfo.getUid().toString().trim());
        // useCount "0" sends isread=1; any other value sends isread=0.
        if (useCount.equals("0")) {
            params.put("isread", "1");
        } else {
            params.put("isread", "0");
        }
        if (!IsFirst) {
            if (IsloadMore) {
                // Load-more pages are fetched by the send time of the last row, so dataList must
                // hold at least one row here.
                params.put("timeb", dataList.get(dataList.size() - 1).getSendtime());
            } else {
                params.put("timef", dataList.get(0).getSendtime());
            }
        }
        // These fixed values are sent on every request, whatever the paging state.
        params.put("pagesize", "20");
        params.put("type", "5");
        params.put("desc", "1");
        return params;
    }

    @Override
    public void onRVItemClick(ViewGroup parent, View itemView, int position) {

    }

    @Override
    public boolean onRVItemLongClick(ViewGroup parent, View itemView, int position) {
        return false;
    }


    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
        // Resets both flags so the response replaces the list and the request carries no time
        // cursor.
        IsloadMore = false;
        IsFirst = true;
        getData();
    }

    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
        // The request goes out only if the last response reported another page.
        IsFirst = false;
        if (IsloadMore) {
            getData();
        }
        // Returning false tells the refresh layout that no load was started.
        return IsloadMore;
    }

    @Override
    public void onItemChildClick(ViewGroup parent, View childView, int position) {
        // position indexes dataList, which mirrors the adapter order set in processData.
        switch (childView.getId()) {
            case R.id.user_avatar:
                Intent intent = new Intent(this, OtherPeopleActivity_.class);
                intent.putExtra("nick", dataList.get(position).getFinfo().getNick());
                intent.putExtra("uid", dataList.get(position).getFinfo().getUid());
                startActivity(intent);
                break;
            case R.id.btn_comment:
                Intent intent2 = new Intent(this, ReplyActivity_.class);
                intent2.putExtra("postId", dataList.get(position).getPostInfo().getPostid());
                intent2.putExtra("commentid", dataList.get(position).getMsg().getCommentid());
                // A fixed pid of "1" goes with the post and comment ids to the reply screen.
                intent2.putExtra("pid", "1");
                startActivity(intent2);
                break;
            case R.id.user_comment_layout:
                Intent intent3 = new Intent(this, PostDetailActivity_.class);
                intent3.putExtra("postId", dataList.get(position).getPostInfo().getPostid());
                startActivity(intent3);
                break;

        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the rows and detaches the adapter's listeners from this activity once it is
        // destroyed.
        if (dataList != null) {
            dataList.clear();
        }
        if (commentMsgAdapter != null) {
            commentMsgAdapter.setOnRVItemClickListener(null);
            commentMsgAdapter.setOnRVItemLongClickListener(null);
            commentMsgAdapter.setOnItemChildClickListener(null);
        }
    }


}
