/*
 * Shows the signed-in user's received gifts as a one-column list with pull-to-refresh and
 * load-more paging. Init sets up the adapter listeners, and processLogic starts a refresh. The
 * refresh layout's delegate callbacks call getData, which posts a request whose parameters come
 * from getParams. processData then replaces or extends the list depending on IsloadMore.
 * IsloadMore and page are shared by the callbacks and processData: a refresh resets both, and each
 * successful reply sets them from the server's final-page flag and page number.
 */
package com.wd.cosplay.ui.activity;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.bingoogolapple.androidcommon.adapter.BGAOnItemChildClickListener;
import cn.bingoogolapple.androidcommon.adapter.BGAOnRVItemClickListener;
import cn.bingoogolapple.androidcommon.adapter.BGAOnRVItemLongClickListener;
import cn.bingoogolapple.refreshlayout.BGANormalRefreshViewHolder;
import cn.bingoogolapple.refreshlayout.BGARefreshLayout;

import com.google.gson.Gson;
import com.wd.cosplay.R;
import com.wd.cosplay.ui.adapter.MyGiftAdapter;
import com.wd.cosplay.ui.base.SkeletonBaseActivity;
import com.wd.cosplay.ui.bean.GiftData;
import com.wd.cosplay.ui.bean.MyGiftInfo;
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

@EActivity(R.layout.activity_my_gift)
public class MyGiftActivity extends SkeletonBaseActivity implements
        BGAOnRVItemClickListener, BGAOnRVItemLongClickListener, BGARefreshLayout.BGARefreshLayoutDelegate, BGAOnItemChildClickListener {
    @ViewById
    TitleView titleView;
    @ViewById
    TextView giftCount;
    @ViewById
    TextView giftPrice;
    @ViewById
    RecyclerView recyclerview;
    @ViewById
    BGARefreshLayout recyclerviewRefresh;
    /**
     * Serves two purposes: it marks the pending request as a load-more, and it records that the
     * server reported another page. A refresh sets it to false, and each successful reply sets it
     * from isfinal.
     */
    private boolean IsloadMore;
    private MyGiftAdapter giftAdapter;
    /**
     * Page size sent as psize.
     */
    private int pageNum = 10;
    /**
     * Page number sent as p. It is 1 after a refresh and the server's p plus one after a reply
     * that has more pages.
     */
    private int page = 1;
    private MyGiftInfo myGiftInfo;
    /**
     * Holds the same rows as the adapter in the same order, so onItemChildClick can look up the
     * sender by position.
     */
    private List<MyGiftInfo> dataList;

    /**
     * dataList and the adapter must exist before processLogic begins refreshing, because the
     * refresh callback and processData both use them.
     */
    @AfterViews
    void Init() {
        titleView.setTitleText("我的礼物");
        titleView.setBackIsShow();
        dataList = new ArrayList<>();
        recyclerviewRefresh.setDelegate(this);
        giftAdapter = new MyGiftAdapter(recyclerview);
        giftAdapter.setOnRVItemClickListener(this);
        giftAdapter.setOnRVItemLongClickListener(this);
        giftAdapter.setOnItemChildClickListener(this);
        processLogic();
    }

    private void processLogic() {
        // The second argument enables the load-more footer, which is what makes the layout call
        // onBGARefreshLayoutBeginLoadingMore.
        recyclerviewRefresh.setRefreshViewHolder(new BGANormalRefreshViewHolder(getActivityContext(), true));
        // A staggered grid with a single span lays rows out as a plain vertical list.
        StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL);
        recyclerview.setLayoutManager(layoutManager);
        recyclerview.setAdapter(giftAdapter);
        // Starting a refresh programmatically fires onBGARefreshLayoutBeginRefreshing, so the
        // first load uses the same path as a pull-to-refresh.
        recyclerviewRefresh.beginRefreshing();
    }


    /**
     * The two counters are filled from the cached userInfo, not from the reply. The request reads
     * page when it is built, so page must already be set.
     */
    public void getData() {
        giftCount.setText(userInfo.getGiftcount());
        giftPrice.setText(userInfo.getGift_rice_num());
        RequestManager.getRequestQueue().add(new MyJsonObjectRequest("http://api.app.example//index.php?m=User&a=userGift", getParams(0), responseListener(0), errorListener()));
    }

    @Override
    public void processData(JSONObject response, int dataType) {
        hideWaitingDialog();
        if (response.optInt("status") == 1) {
            GiftData data = new Gson().fromJson(response.toString(), GiftData.class);
            // IsloadMore still holds the value it had when the request was sent, so this branch
            // appends a page and the else branch replaces the list after a refresh.
            if (IsloadMore) {
                recyclerviewRefresh.endLoadingMore();
                giftAdapter.addMoreDatas(data.getGiftList());
                dataList.addAll(data.getGiftList());
            } else {
                recyclerviewRefresh.endRefreshing();
                // Clearing the adapter and dataList before refilling keeps both holding the same
                // rows.
                giftAdapter.clear();
                dataList.clear();
                dataList.addAll(data.getGiftList());
                giftAdapter.addNewDatas(dataList);
                recyclerview.smoothScrollToPosition(0);
            }
            // An isfinal of 0 means more pages exist. For example, a reply with p of 2 and isfinal
            // of 0 sets page to 3 and allows the next load-more.
            if (data.getIsfinal() == 0) {
                IsloadMore = true;
                page = data.getP() + 1;
            } else {
                IsloadMore = false;
            }
        } else {
            // It is unknown whether a refresh or a load-more is pending, so both indicators are
            // stopped before the server's msg is shown.
            recyclerviewRefresh.endRefreshing();
            recyclerviewRefresh.endLoadingMore();
            ShowUtils.showToast(getActivityContext(), response.optString("msg"), true);
        }
    }

    @Override
    public Map<String, String> getParams(int ParamsType) {
        // params is a shared map, so it is cleared first to drop entries from earlier requests. A
        // fresh refresh, for example, sends p=1 and psize=10.
        params.clear();
        params.put("uid", userInfo.getUid().toString().trim());
        params.put("p", "" + page);
        params.put("psize", "" + pageNum);
        return params;
    }

    @Override
    public void onRVItemClick(ViewGroup parent, View itemView, int position) {

    }

    /**
     * Returning false leaves the long press unconsumed.
     */
    @Override
    public boolean onRVItemLongClick(ViewGroup parent, View itemView, int position) {
        return false;
    }

    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout bgaRefreshLayout) {
        // Resetting these before getData makes the request ask for page 1 and makes processData
        // replace the list.
        IsloadMore = false;
        page = 1;
        getData();
    }

    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout bgaRefreshLayout) {
        // When no further page was reported, no request is sent, and returning false keeps the
        // layout out of its loading state.
        if (IsloadMore) {
            getData();
        }
        return IsloadMore;
    }

    @Override
    public void onItemChildClick(ViewGroup parent, View view, int position) {
        // position indexes dataList. The avatar opens the sender's profile, and the chat icon
        // opens a chat with the same sender passed as fuid.
        switch (view.getId()) {
            case R.id.user_pic:
                Intent newIntent = new Intent(MyGiftActivity.this, OtherPeopleActivity_.class);
                newIntent.putExtra("nick", dataList.get(position).getFromnick());
                newIntent.putExtra("uid", dataList.get(position).getFrom());
                startActivity(newIntent);
                break;
            case R.id.chat_img:
                Intent intent = new Intent(MyGiftActivity.this, ChatActivity_.class);
                intent.putExtra("nick", dataList.get(position).getFromnick());
                intent.putExtra("fuid", dataList.get(position).getFrom());
                startActivity(intent);
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (dataList != null) {
            dataList.clear();
        }
        // Detaching the listeners drops the adapter's references to this activity.
        if (giftAdapter != null) {
            giftAdapter.setOnRVItemClickListener(null);
            giftAdapter.setOnRVItemLongClickListener(null);
            giftAdapter.setOnItemChildClickListener(null);
        }
    }
}
