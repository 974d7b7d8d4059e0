/*
 * Shows a two-column staggered grid of posts for one of twelve tab/subtab pairs, with
 * pull-to-refresh and load-more paging. newInstance stores a "type" string in the arguments, and
 * Init reads it after the views are injected. Init then wires the adapter and refresh delegate,
 * and processLogic starts a refresh. Each refresh or load-more goes through getData, which builds
 * parameters with getParams and sends the JSON reply back to processData under the same request
 * constant. A successful refresh also sends the message-count and task-count requests, whose
 * results go out as package-scoped broadcasts; page and IsloadMore carry paging state from each
 * reply to the next request.
 */
package com.wd.cosplay.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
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
import com.wd.cosplay.ui.activity.PostDetailActivity_;
import com.wd.cosplay.ui.adapter.SameAdapter;
import com.wd.cosplay.ui.base.SkeletonBaseFragment;
import com.wd.cosplay.ui.bean.TabData;
import com.wd.cosplay.ui.bean.TabList;
import com.wd.cosplay.util.PreferencesHelper;
import com.wd.cosplay.util.ShowUtils;
import com.wd.cosplay.volley.MyJsonObjectRequest;
import com.wd.cosplay.volley.RequestManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;
import org.json.JSONException;
import org.json.JSONObject;

@EFragment(R.layout.all_type_fragment)
public class AllTypeFragment extends SkeletonBaseFragment implements
		BGARefreshLayout.BGARefreshLayoutDelegate,
		BGAOnRVItemClickListener, BGAOnRVItemLongClickListener {

	/**
	 * Each constant picks the parameter set in getParams and also tags the response, so
	 * processData can tell the three replies apart.
	 */
	private final static int RequestDataType = 1;
	private final static int RequestMessage = 2;
	private final static int TaskData = 3;

	@ViewById
	RecyclerView recyclerview;
	@ViewById
	BGARefreshLayout recyclerviewRefresh;
	/**
	 * Preference store read for "ifreceive" before the message counts are broadcast.
	 */
	PreferencesHelper mHelper;

	private SameAdapter adapter;
	/**
	 * Kept in the same order as the adapter's contents, so a clicked position maps back to its
	 * post id.
	 */
	private List<TabList> tabTabList;

	/**
	 * Next page number to request; sent as "p" only while IsloadMore is true.
	 */
	private int page;
	/**
	 * True when the last reply said more pages exist; false before the first reply, when a refresh
	 * starts, and after the final page.
	 */
	private boolean IsloadMore;
	// "1".."12": selects the tabid/subtabid pair sent with the post list request
	private String type = "";
	private String defaulttype = "1";

	static AllTypeFragment newInstance(String type) {
		// Instantiates the AndroidAnnotations subclass, which inflates the layout and fills the
		// @ViewById fields.
		AllTypeFragment newFragment = new AllTypeFragment_();
		Bundle bundle = new Bundle();
		bundle.putString("type", type);
		newFragment.setArguments(bundle);
		return newFragment;
	}

	@AfterViews
	void Init() {
		mHelper = new PreferencesHelper(getActivity());
		Bundle bundle = getArguments();
		// With no arguments the fragment falls back to "1", which requests tabid 2, subtabid 1.
		type = bundle != null ? bundle.getString("type") : defaulttype;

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
		// Runs after the adapter is attached; beginRefreshing calls
		// onBGARefreshLayoutBeginRefreshing, which sends the first request.
		recyclerviewRefresh.beginRefreshing();
	}

	private void getData() {
		RequestManager.getRequestQueue().add(new MyJsonObjectRequest("http://api.cosplay.example/"
				+ "/index.php?m=Post&a=index", getParams(RequestDataType),
				responseListener(RequestDataType), errorListener()));

	}

	@Override
	public Map<String, String> getParams(int ParamsType) {
		// The map is inherited and reused across calls, so it is emptied first to drop keys left
		// by the previous request type.
		params.clear();
		switch (ParamsType) {
			case RequestDataType:
				// "p" is left out on a refresh, so the server returns its first page.
				if (IsloadMore) {
					params.put("p", page + "");
				}
				// The four if/else chains are independent, but type holds one value, so at most
				// one pair is written; for example "5" gives tabid 3, subtabid 2, and a value
				// outside "1".."12" sends no tab keys.
				if (type.equals("1")) {
					params.put("tabid", "2");
					params.put("subtabid", "1");
				} else if (type.equals("2")) {
					params.put("tabid", "2");
					params.put("subtabid", "2");
				} else if (type.equals("3")) {
					params.put("tabid", "2");
					params.put("subtabid", "3");
				}
				if (type.equals("4")) {
					params.put("tabid", "3");
					params.put("subtabid", "1");
				} else if (type.equals("5")) {
					params.put("tabid", "3");
					params.put("subtabid", "2");
				} else if (type.equals("6")) {
					params.put("tabid", "3");
					params.put("subtabid", "3");
				}
				if (type.equals("7")) {
					params.put("tabid", "1");
					params.put("subtabid", "1");
				} else if (type.equals("8")) {
					params.put("tabid", "1");
					params.put("subtabid", "2");
				} else if (type.equals("9")) {
					params.put("tabid", "1");
					params.put("subtabid", "3");
				}
				if (type.equals("10")) {
					params.put("tabid", "4");
					params.put("subtabid", "1");
				} else if (type.equals("11")) {
					params.put("tabid", "4");
					params.put("subtabid", "2");
				} else if (type.equals("12")) {
					params.put("tabid", "4");
					params.put("subtabid", "3");
				}
				break;
			case RequestMessage:
				if (params != null) {
					params.clear();
				}
				params.put("uid", userInfo.getUid().toString());
				break;
			case TaskData:
				params.put("uid", userInfo.getUid() + "");
				break;
		}
		return params;
	}

	@Override
	public void processData(JSONObject response, int dataType) {
		JSONObject messageData = null;
		switch (dataType) {
			case RequestDataType:
				// Only status 1 counts as success; any other value takes the failure branch.
				if (response.optInt("status") == 1) {//成功
					TabData data = new Gson().fromJson(response.toString(), TabData.class);
					// Load-more appends the page to both the adapter and tabTabList so their
					// positions stay aligned.
					if (IsloadMore) {
						recyclerviewRefresh.endLoadingMore();
						adapter.addMoreDatas(data.getTabList());
						tabTabList.addAll(data.getTabList());
					} else {
						recyclerviewRefresh.endRefreshing();
						// A refresh replaces the list and scrolls to the top, then asks for the
						// message and task counts, so those two requests run once per refresh and
						// not once per page.
						adapter.clear();
						tabTabList.clear();
						tabTabList.addAll(data.getTabList());
						adapter.addNewDatas(tabTabList);
						recyclerview.smoothScrollToPosition(0);
						getMessageData();
						getTaskData();

					}
					// isfinal 0 means more pages remain: with p 2 in the reply, page becomes 3 and
					// the next load-more sends "p"="3".
					if (data.getIsfinal() == 0) {
						IsloadMore = true;
						page = data.getP() + 1;
					} else {
						IsloadMore = false;
					}
				} else {//失败
					// Both indicators are ended because the failed request may have been either a
					// refresh or a load-more.
					recyclerviewRefresh.endRefreshing();
					recyclerviewRefresh.endLoadingMore();
					ShowUtils.showToast(getActivityContext(), response.optString("msg"), true);
				}
				break;
			case RequestMessage:
				int m1 = 0, m2 = 0, m3 = 0, m4 = 0, m5 = 0;
				if (response.optInt("status") == 1) {
					try {
						// The counts are read from keys "1" to "5" in order; a missing key throws
						// before the broadcast, so partial counts are never sent.
						messageData = response.getJSONObject("data");
						m1 = messageData.getInt("1");
						m2 = messageData.getInt("2");
						m3 = messageData.getInt("3");
						m4 = messageData.getInt("4");
						m5 = messageData.getInt("5");
						// Counts are broadcast only when the stored "ifreceive" value is "1"; with
						// nothing stored, the default "0" suppresses the broadcast.
						if (mHelper.getValue("ifreceive", "0").equals("1")) {
							Intent intent = new Intent("com.broadcast.message");
							// setPackage limits delivery to receivers in this app.
							intent.setPackage(getActivity().getPackageName());
							intent.putExtra("m1", m1);
							intent.putExtra("m2", m2);
							intent.putExtra("m3", m3);
							intent.putExtra("m4", m4);
							intent.putExtra("m5", m5);
							getActivity().sendBroadcast(intent);

						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				break;
			case TaskData:
				if (response.optInt("status") == 1) {
					// tasknum is sent as a string extra; a missing field becomes "0".
					String tasknum = response.optInt("tasknum")
							+ "";
					Intent intent = new Intent(
							"com.broadcast.tasknum");
					intent.putExtra("task", tasknum);
					intent.setPackage(getActivity().getPackageName());
					getActivity().sendBroadcast(intent,
							null);
				}
				break;

		}
	}

	private void getMessageData() {
		RequestManager.getRequestQueue().add(
				new MyJsonObjectRequest("http://api.cosplay.example/" + "/index.php?m=Message&a=msgCount",
						getParams(RequestMessage), responseListener(RequestMessage), errorListener()));
	}

	private void getTaskData() {

		RequestManager.getRequestQueue().add(new MyJsonObjectRequest("http://api.cosplay.example/" + "/index.php?m=Public&a=getTaskNum",
				getParams(TaskData), responseListener(TaskData), errorListener()));
	}

	@Override
	public void onRVItemClick(ViewGroup parent, View itemView, int position) {
		Intent intent = new Intent(getActivityContext(), PostDetailActivity_.class);
		// position indexes tabTabList, which holds the same items in the same order as the
		// adapter.
		intent.putExtra("postId", tabTabList.get(position).getPostid());
		startActivity(intent);
	}

	@Override
	public boolean onRVItemLongClick(ViewGroup parent, View itemView, int position) {
		return false;
	}

	@Override
	public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
		IsloadMore = false;
		getData();
	}

	@Override
	public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
		// The return value tells the refresh layout whether a load-more is running; after the
		// final page it is false and no request is sent.
		if (IsloadMore) {
			getData();
		}
		return IsloadMore;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Clears the cached posts and detaches the item listeners when the view is torn down.
		if (tabTabList != null) {
			tabTabList.clear();
		}
		if (adapter != null) {
			adapter.setOnRVItemClickListener(null);
			adapter.setOnRVItemLongClickListener(null);
		}
	}
}
