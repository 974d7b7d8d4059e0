/*
 * Shows the posts of one column in a two-column grid, with an image carousel above it when the
 * server sends slides. Init prepares the adapter and layout and loads once. processData parses the
 * response into ChoiceListData, builds the carousel from its slides and replaces the grid contents
 * with its list. Tapping a cell opens PostDetailActivity_ for that post; the refresh and load-more
 * callbacks do nothing.
 */
package com.wd.cosplay.ui.activity;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import cn.bingoogolapple.androidcommon.adapter.BGAOnRVItemClickListener;
import cn.bingoogolapple.androidcommon.adapter.BGAOnRVItemLongClickListener;
import cn.bingoogolapple.refreshlayout.BGARefreshLayout;

import com.google.gson.Gson;
import com.wd.cosplay.R;
import com.wd.cosplay.ui.adapter.SameAdapter;
import com.wd.cosplay.ui.base.SkeletonBaseActivity;
import com.wd.cosplay.ui.bean.ChoiceListData;
import com.wd.cosplay.ui.view.MyGridViewLayoutManager;
import com.wd.cosplay.ui.view.PowerPoint;
import com.wd.cosplay.ui.view.TitleView;
import com.wd.cosplay.util.ShowUtils;
import com.wd.cosplay.volley.MyJsonObjectRequest;
import com.wd.cosplay.volley.RequestManager;

import java.util.ArrayList;
import java.util.Map;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;
import org.json.JSONObject;

@EActivity(R.layout.activity_choose)
public class ChoiceActivity extends SkeletonBaseActivity implements BGAOnRVItemClickListener,BGARefreshLayout.BGARefreshLayoutDelegate,BGAOnRVItemLongClickListener{
    @ViewById
    TitleView titleView;
    @Extra
    String typename;//传递栏目列表名
    @Extra
    String posttype;//传递post 参数
    @Extra
    String positionid;//传递post lanmuid

    @ViewById
    RecyclerView recyclerview;
    @ViewById
    ViewPager viewPager;
    @ViewById
    LinearLayout llPoint;
    private SameAdapter adapter;
    private ChoiceListData choiceListData;

    @AfterViews
    void Init() {
        titleView.setBackIsShow();
        // The title is set only when the typename extra was supplied.
        if(typename!=null) {
            titleView.setTitleText(typename);
        }

        adapter = new SameAdapter(recyclerview, 2);
        // This activity receives the adapter's click and long-click callbacks.
        adapter.setOnRVItemClickListener(this);
        adapter.setOnRVItemLongClickListener(this);

        // Two spans, laid out vertically and not reversed.
        MyGridViewLayoutManager layoutManager = new MyGridViewLayoutManager(getActivityContext(), 2, GridLayoutManager.VERTICAL, false);
        recyclerview.setLayoutManager(layoutManager);
        recyclerview.setAdapter(adapter);
        //获取数据
        getData();

    }
    /******************************
     * Other
     ********************************/
    private void getData(){
        // The waiting dialog is hidden at the start of processData.
        showWaitingDialog("正在加载。。。");
        RequestManager.getRequestQueue().add(new MyJsonObjectRequest("http://api.cosplay.example//index.php?m=post&a=getPost",
                getParams(0),
                responseListener(0),
                errorListener()));
    }

    @Override
    public Map<String, String> getParams(int ParamsType) {
        // Cleared first so only tab and positionid are sent; ParamsType is not used.
        params.clear();
        params.put("tab",posttype);
        params.put("positionid",positionid);
        return params;
    }

    @Override
    public void processData(JSONObject response, int dataType) {
        // Closed before the status check so the dialog goes away on both success and failure.
        hideWaitingDialog();
        int status = response.optInt("status");
        if (status == 1) {
            Gson gson = new Gson();
            choiceListData = gson.fromJson(response.toString(), ChoiceListData.class);
            // Without slides the carousel is not built, and the ViewPager keeps whatever it showed
            // before.
            if(choiceListData.getSlide()!=null && choiceListData.getSlide().size()>0){
                initTopView();//顶部ViewPager
            }
                // Clearing and then adding replaces the grid contents, and the scroll returns to
                // the first cell.
                adapter.clear();
                adapter.addNewDatas(choiceListData.getList());
                recyclerview.smoothScrollToPosition(0);

        }else{
            // On failure the server's msg is shown in a toast and the grid keeps its previous
            // contents.
            ShowUtils.showToast(getActivityContext(),response.optString("msg"),true);
        }
    }
    private void initTopView(){
        ArrayList<String> picImg = new ArrayList<>();
        ArrayList<String> postId = new ArrayList<>();

        // picImg and postId are filled in the same order, so index i of both belongs to slide i.
        for(int i=0;i < choiceListData.getSlide().size();i++){
            picImg.add(choiceListData.getSlide().get(i).getImage());
            postId.add(choiceListData.getSlide().get(i).getPostid());
        }


        PowerPoint powerPoint = new PowerPoint(this,viewPager,llPoint,picImg,postId);
        powerPoint.loadPowerPoint();//导入图片
    }

    @Override
    public void onRVItemClick(ViewGroup parent, View itemView, int position) {
        Intent intent = new Intent(getActivityContext(), PostDetailActivity_.class);
        // Positions index choiceListData's list, the same list handed to the adapter, so each cell
        // matches its post.
        intent.putExtra("postId", choiceListData.getList().get(position).getPostid());
        startActivity(intent);
    }

    @Override
    public boolean onRVItemLongClick(ViewGroup parent, View itemView, int position) {
        // Returns false, so the long press is not consumed.
        return false;
    }

    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {

    }

    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
        // Reports that there is nothing more to load.
        return false;
    }
}
