/*
 * Builds the square home screen: a slide carousel, one horizontal image list and two 2-column
 * image grids, filled from a single home request, plus a task-count request. Init wires all three
 * adapters to this fragment's click callbacks before firing both requests through RequestManager's
 * queue. Each request carries a type constant to getParams and responseListener, and processData
 * switches on that same constant. Home data is parsed with Gson into Home and spread over the
 * carousel and adapters, while the task count goes out as a broadcast. Click handlers open
 * MoreActivity_, ChoiceActivity_, PostDetailActivity_ or SendActivity_, and pull-to-refresh
 * repeats the home request.
 */
package com.wd.cosplay.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.bingoogolapple.androidcommon.adapter.BGAOnItemChildClickListener;
import cn.bingoogolapple.androidcommon.adapter.BGAOnRVItemClickListener;
import cn.bingoogolapple.androidcommon.adapter.BGAOnRVItemLongClickListener;
import cn.bingoogolapple.refreshlayout.BGARefreshLayout;

import com.google.gson.Gson;
import com.wd.cosplay.R;
import com.wd.cosplay.ui.activity.ChoiceActivity_;
import com.wd.cosplay.ui.activity.MoreActivity_;
import com.wd.cosplay.ui.activity.PostDetailActivity_;
import com.wd.cosplay.ui.activity.SendActivity_;
import com.wd.cosplay.ui.adapter.HorizalImageAdapter;
import com.wd.cosplay.ui.adapter.ImageAdapter;
import com.wd.cosplay.ui.base.MenuClikListener;
import com.wd.cosplay.ui.base.SkeletonBaseFragment;
import com.wd.cosplay.ui.bean.Home;
import com.wd.cosplay.ui.bean.Imgs;
import com.wd.cosplay.ui.view.MyGridViewLayoutManager;
import com.wd.cosplay.ui.view.PowerPoint;
import com.wd.cosplay.util.ShowUtils;
import com.wd.cosplay.volley.MyJsonObjectRequest;
import com.wd.cosplay.volley.RequestManager;

import java.util.ArrayList;
import java.util.Map;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;
import org.json.JSONObject;

@EFragment(R.layout.square_home_layout)
public class SquareFragment extends SkeletonBaseFragment implements BGARefreshLayout.BGARefreshLayoutDelegate,
        BGAOnRVItemClickListener, BGAOnRVItemLongClickListener, BGAOnItemChildClickListener {

    @ViewById
    ViewPager viewPager;
    @ViewById
    RecyclerView recyclerview1;
    @ViewById
    RecyclerView recyclerview2;
    @ViewById
    RecyclerView recyclerview3;
    @ViewById
    TextView moreData1;
    @ViewById
    TextView moreData2;
    @ViewById
    TextView moreData3;
    @ViewById
    LinearLayout llPoint;

    /**
     * Request-type tags: the same values select the parameters in getParams and the branch in
     * processData.
     */
    private static final int DataHome = 1;//首页
    private static final int TaskData = 2;//任务


    /**
     * Last parsed home response, read by initTopView for the slide entries.
     */
    private Home homeData;
    private ImageAdapter adapter1;
    private HorizalImageAdapter adapter2;
    private HorizalImageAdapter adapter3;
    private int page; //当前页数
    private boolean IsloadMore;
    private int currentFollowId;


    @AfterViews
    void Init() {
        //第一个recyclerView
        adapter1 = new ImageAdapter(recyclerview1);
        adapter1.setOnRVItemClickListener(this);
        adapter1.setOnRVItemLongClickListener(this);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivityContext(), LinearLayoutManager.HORIZONTAL, false);
        recyclerview1.setLayoutManager(layoutManager);
        recyclerview1.setAdapter(adapter1);

        //第二个
        adapter2 = new HorizalImageAdapter(recyclerview2);
        adapter2.setOnRVItemClickListener(this);
        adapter2.setOnRVItemLongClickListener(this);
        // Vertical layout with a span of 2, passed to MyGridViewLayoutManager, so items fill two
        // columns.
        MyGridViewLayoutManager layoutManager2 = new MyGridViewLayoutManager(getActivityContext(), 2, LinearLayoutManager.VERTICAL, false);
        recyclerview2.setLayoutManager(layoutManager2);
        recyclerview2.setAdapter(adapter2);

        //第三个
        adapter3 = new HorizalImageAdapter(recyclerview3);
        adapter3.setOnRVItemClickListener(this);
        adapter3.setOnRVItemLongClickListener(this);
        MyGridViewLayoutManager layoutManager3 = new MyGridViewLayoutManager(getActivityContext(), 2, LinearLayoutManager.VERTICAL, false);
        recyclerview3.setLayoutManager(layoutManager3);
        recyclerview3.setAdapter(adapter3);


        getHomeData();
        getTaskData();
    }

    /**
     * Splits each slide into three index-aligned lists (image, post id, link), so entry i in each
     * list describes the same slide.
     */
    private void initTopView() {
        ArrayList<String> picImg = new ArrayList<>();
        ArrayList<String> postId = new ArrayList<>();
        ArrayList<String> linkUrl = new ArrayList<>();
        for (int i = 0; i < homeData.getSlide().size(); i++) {
            picImg.add(homeData.getSlide().get(i).getImage());
            postId.add(homeData.getSlide().get(i).getPostid());
            linkUrl.add(homeData.getSlide().get(i).getLinkurl());
        }
        // Each successful home load builds a new PowerPoint over the same pager and point
        // container.
        new PowerPoint(getActivity(), viewPager, llPoint, picImg, postId, linkUrl).loadPowerPoint();
    }

    @Override
    public void processData(JSONObject response, int dataType) {
        switch (dataType) {
            case DataHome:
                // optInt yields 0 when "status" is absent, so a response without it is treated as
                // a failure and its "msg" is shown.
                if (response.optInt("status") == 1) {
                    homeData = new Gson().fromJson(response.toString(), Home.class);
                    // The carousel is skipped when there are no slides, but the three image
                    // sections below are read without null checks.
                    if (homeData.getSlide() != null && homeData.getSlide().size() > 0) {
                        initTopView();
                    }
                    // Clearing first makes a refresh replace the lists instead of appending a
                    // second copy.
                    adapter1.clear();
                    adapter2.clear();
                    adapter3.clear();
                    adapter1.addNewDatas(homeData.getEveryday().getImgs());
                    adapter2.addNewDatas(homeData.getHot().getImgs());
                    adapter3.addNewDatas(homeData.getNews().getImgs());
                } else {
                    ShowUtils.showToast(getActivityContext(), response.optString("msg"), true);
                }
                break;

            case TaskData: //获取任务
                if (response.optInt("status") == 1) {
                    // A missing "tasknum" becomes "0". The count is sent as a string extra under
                    // "task".
                    String tasknum = String.valueOf(response.optInt("tasknum"));
                    Intent intent = new Intent("com.broadcast.tasknum");
                    intent.putExtra("task", tasknum);
                    // A null permission means any registered receiver for this action gets the
                    // count.
                    getActivity().sendBroadcast(intent, null);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public Map<String, String> getParams(int ParamsType) {
        // The map is shared and cleared on every call, so DataHome sends no parameters and
        // TaskData sends only the user id.
        params.clear();
        switch (ParamsType) {

            case TaskData:
                params.put("uid", userInfo.getUid() + "");
                break;
        }
        return params;
    }

    private MenuClikListener listener;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        listener = (MenuClikListener) activity;
    }

    @Click(R.id.btnMenu)
    void MenuClick() {
        if (listener != null)
            listener.menuClik();
    }

    @Click(R.id.moreData1)
    void setMoreData1() {
        Intent intent = new Intent(getActivity(), MoreActivity_.class);
        // currentType 0, 1 and 2 tell MoreActivity_ which of the three "more" links was tapped.
        intent.putExtra("currentType", 0);
        startActivity(intent);
    }

    @Click(R.id.moreData2)
    void setMoreData2() {
        Intent intent = new Intent(getActivity(), MoreActivity_.class);
        intent.putExtra("currentType", 1);
        startActivity(intent);
    }

    @Click(R.id.moreData3)
    void setMoreData3() {
        Intent intent = new Intent(getActivity(), MoreActivity_.class);
        intent.putExtra("currentType", 2);
        startActivity(intent);
    }

    /**
     * 同人精选
     */
    @Click(R.id.same)
    void sameClick() {
        // Each curated-category button passes its own posttype, positionid and title as strings to
        // ChoiceActivity_.
        Intent intent = new Intent(getActivityContext(), ChoiceActivity_.class);
        intent.putExtra("posttype", "2");
        intent.putExtra("positionid", "10");
        intent.putExtra("typename", "同人精选");
        startActivity(intent);
    }

    /**
     * Cos精选
     */
    @Click(R.id.cos)
    void cosClick() {
        Intent intent = new Intent(getActivityContext(), ChoiceActivity_.class);
        intent.putExtra("posttype", "3");
        intent.putExtra("positionid", "11");
        intent.putExtra("typename", "COS精选");
        startActivity(intent);
    }

    /**
     * 摄影精选
     */
    @Click(R.id.photo)
    void photoClick() {
        Intent intent = new Intent(getActivityContext(), ChoiceActivity_.class);
        intent.putExtra("posttype", "1");
        intent.putExtra("positionid", "12");
        intent.putExtra("typename", "摄影精选");
        startActivity(intent);
    }

    /**
     * Cv精选
     */
    @Click(R.id.cv)
    void cvClick() {
        Intent intent = new Intent(getActivityContext(), ChoiceActivity_.class);
        intent.putExtra("posttype", "4");
        intent.putExtra("positionid", "13");
        intent.putExtra("typename", "CV精选");
        startActivity(intent);
    }

    @Click(R.id.btnSend)
    void SendClick() {
        startActivity(new Intent(getActivityContext(), SendActivity_.class));
    }


    @Override
    public void onRVItemClick(ViewGroup viewGroup, View view, int i) {
        // The list is chosen by comparing identity with recyclerview1 and recyclerview2. Any other
        // parent falls through to adapter3.
        Imgs imgs = viewGroup == recyclerview1 ? adapter1.getItem(i) : viewGroup == recyclerview2 ? adapter2.getItem(i) : adapter3.getItem(i);
        Intent intent = new Intent(getActivityContext(), PostDetailActivity_.class);
        intent.putExtra("postId", imgs.getPostid());
        startActivity(intent);
    }

    @Override
    public boolean onRVItemLongClick(ViewGroup viewGroup, View view, int i) {
        // Returning false reports the long press as not handled.
        return false;
    }

    @Override
    public void onItemChildClick(ViewGroup viewGroup, View view, int i) {

    }

    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout bgaRefreshLayout) {
        // A pull-to-refresh resets the load-more flag and reloads only the home data, not the task
        // count.
        this.IsloadMore = false;
        getHomeData();
    }

    /**
     * 获取首页列表数据
     */
    private void getHomeData() {
        // getParams(DataHome) returns the cleared shared map, and the response is routed back into
        // processData under DataHome.
        RequestManager.getRequestQueue().add(new MyJsonObjectRequest("http://api.cosplay-app.example//index.php?m=Position&a=posit", getParams(DataHome), responseListener(DataHome), errorListener()));
    }

    /**
     * 获取任务数量
     */
    private void getTaskData() {
        RequestManager.getRequestQueue().add(new MyJsonObjectRequest("http://api.cosplay-app.example//index.php?m=Public&a=getTaskNum", getParams(TaskData), responseListener(TaskData), errorListener()));
    }

    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout bgaRefreshLayout) {
        if (this.IsloadMore) {

        }
        // Returns the load-more flag, which the refresh handler sets to false.
        return IsloadMore;
    }
}
