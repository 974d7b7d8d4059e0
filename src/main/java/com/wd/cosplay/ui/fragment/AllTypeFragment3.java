/*
 * Shows a two-column staggered grid of tab 2 posts, with pull-to-refresh and load-more paging.
 * Init wires a SameAdapter and the refresh delegate after view injection, and processLogic
 * attaches the grid and starts the first refresh. getData passes the RequestDataType field as the
 * parameter selector, so the subtab comes from that field. The reply goes to processData, which
 * replaces or extends the list, while page and IsloadMore carry paging state to the next request.
 */
package com.wd.cosplay.ui.fragment;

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
import com.wd.cosplay.ui.adapter.SameAdapter;
import com.wd.cosplay.ui.base.SkeletonBaseFragment;
import com.wd.cosplay.ui.bean.TabData;
import com.wd.cosplay.ui.bean.TabList;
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

@EFragment(R.layout.all_type_fragment)
public class AllTypeFragment3 extends SkeletonBaseFragment implements
		BGARefreshLayout.BGARefreshLayoutDelegate,
		BGAOnRVItemClickListener, BGAOnRVItemLongClickListener {

	/**
	 * These constants map to subtabid "1", "2" and "3" in getParams.
	 */
	private static final int DataComposite = 1;
	private static final int DataOriginal = 2;
	private static final int DataRecreate = 3;

	@ViewById
	RecyclerView recyclerview;
	@ViewById
	BGARefreshLayout recyclerviewRefresh;
	/**
	 * Chooses which subtab getData asks for; starts as DataOriginal, which is subtabid "2".
	 */
	private int RequestDataType = DataOriginal;
	private SameAdapter adapter;
	private List<TabList> tabTabList;
	private int page;
	private boolean IsloadMore;
	private int type = 0;

	public void setType(int type) {
		this.type = type;
	}

	@AfterViews
	void Init() {
		tabTabList = new ArrayList<>();
		recyclerviewRefresh.setDelegate(this);
		adapter = new SameAdapter(this.recyclerview, 1);
		adapter.setOnRVItemClickListener(this);
		adapter.setOnRVItemLongClickListener(this);

		processLogic();
	}

	private void processLogic() {
		recyclerviewRefresh.setRefreshViewHolder(new BGANormalRefreshViewHolder(getActivityContext(), true));
		StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
		recyclerview.setLayoutManager(layoutManager);
		recyclerview.setAdapter(adapter);
		recyclerviewRefresh.beginRefreshing();
	}

	private void getData() {
		RequestManager.getRequestQueue().add(new MyJsonObjectRequest("http://api.cosplay.example/"
				+ "/index.php?m=Post&a=index", getParams(RequestDataType),
				responseListener(RequestDataType), errorListener()));

	}

	@Override
	public Map<String, String> getParams(int ParamsType) {
		// The reused map is cleared first; tabid is fixed at 2, and only subtabid varies with
		// ParamsType.
		params.clear();
		params.put("tabid", "2");
		// "p" is added only during load-more, so a refresh gets the first page.
		if (IsloadMore) {
			params.put("p", page + "");
		}
		switch (ParamsType) {
			case DataComposite:
				params.put("subtabid", "1");
				break;
			case DataOriginal:
				params.put("subtabid", "2");
				break;
			case DataRecreate:
				params.put("subtabid", "3");
				break;
		}
		return params;
	}

	@Override
	public void processData(JSONObject response, int dataType) {
		if (response.optInt("status") == 1) {//成功
			TabData data = new Gson().fromJson(response.toString(), TabData.class);
			// Load-more appends to both the adapter and the list; a refresh replaces both and
			// scrolls to the top.
			if (IsloadMore) {
				recyclerviewRefresh.endLoadingMore();
				adapter.addMoreDatas(data.getTabList());
				tabTabList.addAll(data.getTabList());
			} else {
				recyclerviewRefresh.endRefreshing();
				adapter.clear();
				tabTabList.clear();
				tabTabList.addAll(data.getTabList());
				adapter.addNewDatas(tabTabList);
				recyclerview.smoothScrollToPosition(0);
			}
			// isfinal 0 with p 4 in the reply sets page to 5 and keeps load-more enabled.
			if (data.getIsfinal() == 0) {
				IsloadMore = true;
				page = data.getP() + 1;
			} else {
				IsloadMore = false;
			}
		} else {//失败
			// Both indicators end because the failure may belong to either kind of request.
			recyclerviewRefresh.endRefreshing();
			recyclerviewRefresh.endLoadingMore();
			ShowUtils.showToast(getActivityContext(), response.optString("msg"), true);
		}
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
		// Clearing IsloadMore makes the next reply replace the list instead of appending to it.
		IsloadMore = false;
		getData();
	}

	@Override
	public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
		// Returns false after the final page, so the layout sends no further request.
		if (IsloadMore) {
			getData();
		}
		return IsloadMore;
	}
}
