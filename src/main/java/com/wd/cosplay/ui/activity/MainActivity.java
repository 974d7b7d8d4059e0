/*
 * Hosts the main screen: a drag-out side menu with the user's profile, five radio-button tabs each
 * backed by a lazily created fragment, and a title bar with a task badge and a message notice. A
 * checked tab goes through onCheckedChanged to switchTab, which hides the current fragment and
 * then shows the cached one or adds a new one. curTab is written in onSaveInstanceState and read
 * back in initData. A Timer posts to mHandler once a minute, which keeps a per-day counter in
 * preferences and reports online milestones through the shared request queue. TaskBroadcast,
 * registered in onCreate and unregistered in onDestroy, updates the badge and notice, while
 * profile views are filled from userInfo in initData and again in onResume.
 */
package com.wd.cosplay.ui.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.wd.cosplay.R;
import com.wd.cosplay.config.MyApplication;
import com.wd.cosplay.ui.base.MenuClikListener;
import com.wd.cosplay.ui.base.SkeletonBaseActivity;
import com.wd.cosplay.ui.base.SkeletonBaseFragment;
import com.wd.cosplay.ui.fragment.CVFragment_;
import com.wd.cosplay.ui.fragment.CosPlayFragment_;
import com.wd.cosplay.ui.fragment.HomeFragment_;
import com.wd.cosplay.ui.fragment.PhotoFragment_;
import com.wd.cosplay.ui.fragment.SameFragment_;
import com.wd.cosplay.ui.view.CircularImage;
import com.wd.cosplay.ui.view.DragLayout;
import com.wd.cosplay.util.InputUtil;
import com.wd.cosplay.util.PreferencesHelper;
import com.wd.cosplay.util.ShowToast;
import com.wd.cosplay.util.ShowUtils;
import com.wd.cosplay.volley.MyJsonObjectRequest;
import com.wd.cosplay.volley.RequestManager;
import com.wd.dao.UserInfoDaoHelper;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;
import org.json.JSONObject;

/**
 * @ClassName: MainActivity
 * @Description: 主界面
 */
@EActivity(R.layout.activity_main)
public class MainActivity extends SkeletonBaseActivity implements CompoundButton.OnCheckedChangeListener, MenuClikListener {

	/**
	 * Side menu holding the profile views; menuClik opens it and onActivityResult closes it.
	 */
	@ViewById
	DragLayout draglayout;
	// tab
	@ViewById
	RadioButton tabSame;
	@ViewById
	RadioButton tabCos;
	@ViewById
	RadioButton tabPhoto;
	@ViewById
	RadioButton tabCv;
	@ViewById
	RadioButton tabHomeBg;
	@ViewById
	ImageView tabHome;

	// titlebar
	@ViewById
	ImageView taskPic;

	@ViewById
	TextView taskNum;
	@ViewById
	ImageView scrollInfo;

	@ViewById
	CircularImage userAvatar;

	@ViewById
	ImageView vipImg;

	@ViewById
	TextView userName;

	@ViewById
	TextView vipText;

	@ViewById
	ImageView vertifyImg;
	@ViewById
	ImageView iconSex;
	@ViewById
	TextView editDes;

	/**
	 * Set in initView; switchTab uses it, so initView must run before the first tab switch.
	 */
	private FragmentManager fragmentManager;

	/**
	 * Cache of tab fragments keyed by tab index 0 to 4; each fragment is created once and
	 * afterwards only hidden or shown.
	 */
	protected HashMap<Integer, Fragment> mainFragmentList = new HashMap<Integer, Fragment>();

	// 容器
	private int currentFragmentIndex = -1;
	/**
	 * Fragment hidden by the next switchTab; paired with currentFragmentIndex, which starts at -1
	 * so the first switch always runs.
	 */
	private Fragment currentFragment;

	// 启动时显示首页
	private int curTab = 4;

	/**
	 * Kept from onCreate so initData can restore the tab and createFragment can hand the same
	 * bundle to new fragments.
	 */
	private Bundle savedState;

	private TaskBroadcast receiver;

	PreferencesHelper mHelper;

	/**
	 * Preference key for today's online-minute counter, built in initView from unpadded year,
	 * month and day.
	 */
	String time;
	Timer vTimer;

	private static final int ONLINE = 2;

	/**
	 * Value sent as "event" with the ONLINE request: 7, 8 or 9 for the 15, 30 and 45 minute marks.
	 */
	private int onLineNum = 7;

	/**
	 * Raw touch-down position on scrollInfo; x and y hold the latest move position, and isMove
	 * marks a swipe so that lifting the finger does not also open the message screen.
	 */
	private int preX = 0;
	private int preY;
	private int x;
	private int y;
	private boolean isMove = false;

	/**
	 * Runs on the main thread and is fed by vTimer once a minute. It counts today's online minutes
	 * in preferences, and at 15, 30 and 45 sends the ONLINE request with that level as "event".
	 */
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				// A missing counter reads as "0". Example: stored "14" becomes 15, so onLineNum is
				// 7, the request is queued and "15" is stored.
				int i = Integer.valueOf(mHelper.getValue(time, "0"));
				i++;

				if (i == 15) {
					onLineNum = 7;
				} else if (i == 30) {
					onLineNum = 8;
				} else if (i == 45) {
					onLineNum = 9;
					// At 45 the timer stops, and initView starts no new timer for the rest of the
					// day because the stored value is no longer below 45.
					vTimer.cancel();
				}
				// onLineNum is set just above because getParams(ONLINE) reads it when the request
				// is built here.
				if (i == 15 || i == 30 || i == 45) {
					RequestManager.getRequestQueue().add(new MyJsonObjectRequest("http://www.api.example//index.php?m=Rice&a=finishRiceTask",
							getParams(ONLINE), responseListener(ONLINE), errorListener()));
				}
				mHelper.setValue(time, i + "");
				break;

			default:
				break;
			}

			super.handleMessage(msg);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		savedState = savedInstanceState;
		mHelper = new PreferencesHelper(this);
		IntentFilter counterActionFilter = new IntentFilter();
		counterActionFilter.addAction("com.broadcast.tasknum");
		counterActionFilter.addAction("com.broadcast.message");
		receiver = new TaskBroadcast();
		// Paired with unregisterReceiver in onDestroy; both actions go to the same TaskBroadcast
		// instance.
		registerReceiver(receiver, counterActionFilter);

	}

	@AfterViews
	void Init() {
		// initView runs first because initData calls switchTab, which needs fragmentManager and
		// the check listeners attached in initView.
		initView();
		initData();
	}

	private void initData() {
		if (!userInfo.getIntro().trim().equals("")) {
			editDes.setText("“" + userInfo.getIntro().trim() + "”");
		}
		InputUtil.hideSoft(MainActivity.this);

		if (savedState != null) {
			// Restores the tab from curTab saved by onSaveInstanceState; the checked button and
			// the shown fragment are both set.
			int tab = savedState.getInt("SAVE_STATE_KEY_SAME_TAB", 0);
			moveToOtherTab(tab);
			// 首页按钮在布局中已选中, 再选中不会回调 onCheckedChanged
			switchTab(tab);
		} else {
			// A fresh start shows the home fragment at index 4, which matches the default of
			// curTab.
			switchTab(4);
		}

		if (userInfo.getAvatar() != null && !userInfo.getAvatar().equals("")) {
			ImageLoader.getInstance().displayImage(userInfo.getAvatar(), userAvatar);
		}

		// Any level other than "vip0", null included, counts as VIP: red name and both badges
		// shown.
		if (!"vip0".equals(userInfo.getViplevel())) {
			userName.setTextColor(Color.RED);
			vipText.setVisibility(View.VISIBLE);
			vipImg.setVisibility(View.VISIBLE);
		} else {
			userName.setTextColor(getResources().getColor(R.color.black));
			vipText.setVisibility(View.GONE);
			vipImg.setVisibility(View.GONE);
		}

		userName.setText(userInfo.getNick());

		// A verified value other than "0" or "1" leaves vertifyImg as it was; the sex checks below
		// do the same for unknown values.
		if (userInfo.getVerified() != null && userInfo.getVerified().equals("0")) {
			vertifyImg.setVisibility(View.GONE);
		} else if (userInfo.getVerified() != null && userInfo.getVerified().equals("1")) {
			vertifyImg.setVisibility(View.VISIBLE);
		}

		if ("0".equals(userInfo.getSex())) {
			iconSex.setVisibility(View.GONE);
		} else if ("1".equals(userInfo.getSex())) {
			iconSex.setVisibility(View.VISIBLE);
			iconSex.setImageResource(R.mipmap.icon_male);
		} else if ("2".equals(userInfo.getSex())) {
			iconSex.setVisibility(View.VISIBLE);
			iconSex.setImageResource(R.mipmap.icon_female);
		}

	}

	private void initView() {
		fragmentManager = getSupportFragmentManager();

		tabSame.setOnCheckedChangeListener(this);
		tabCos.setOnCheckedChangeListener(this);
		tabPhoto.setOnCheckedChangeListener(this);
		tabCv.setOnCheckedChangeListener(this);
		tabHomeBg.setOnCheckedChangeListener(this);

		draglayout.setDragListener(new DragLayout.DragListener() {

			@Override
			public void onOpen() {
			}

			@Override
			public void onDrag(float percent) {
			}

			@Override
			public void onClose() {
			}
		});

		scrollInfo.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					// Raw screen coordinates are used, so the swipe distance does not change as
					// the view animates.
					preX = (int) event.getRawX();
					preY = (int) event.getRawY();
					isMove = false;
					break;
				case MotionEvent.ACTION_MOVE:
					x = (int) event.getRawX();
					y = (int) event.getRawY();
					// swiping left by more than 100px hides the notice
					if ((preX - x) > 100) {
						isMove = true;
						// Slides the notice 400 px to the left over one second, and the view is
						// then set GONE.
						TranslateAnimation animation = new TranslateAnimation(0, -400, 0, 0);
						animation.setDuration(1000);
						scrollInfo.startAnimation(animation);
						scrollInfo.setVisibility(View.GONE);
					}
					break;
				case MotionEvent.ACTION_UP:
					// Any touch that did not pass the 100 px left swipe opens the message list;
					// returning true consumes every event, so this acts as the click handler.
					if (!isMove) {
						Intent intent = new Intent(MainActivity.this, MyTypeMessageActivity_.class);
						startActivity(intent);
					}
					break;
				}
				return true;
			}
		});

		Calendar c = Calendar.getInstance();
		// Calendar.MONTH is zero-based, hence the +1.
		time = c.get(Calendar.YEAR) + "-" + (c.get(Calendar.MONTH) + 1) + "-" + (c.get(Calendar.DATE));

		String st = mHelper.getValue(time, "0");

		// count online minutes for today, up to 45
		if (Integer.valueOf(st) < 45) {
			// The first tick comes without delay and later ones every 60000 ms. Example: stored
			// "44" starts the timer, the first tick makes 45, sends event 9 and cancels the timer.
			vTimer = new Timer();
			vTimer.schedule(new TimerTask() {
				@Override
				public void run() {
					// TimerTask runs on the timer's thread; posting to mHandler moves the counting
					// and the request onto the main thread.
					mHandler.sendEmptyMessage(0);
				}
			}, 0, 60000);
		}

	}

	@Override
	protected void onNewIntent(Intent intent) {
		// The "Tab" extra only checks a radio button; the fragment switch follows from
		// onCheckedChanged.
		if (intent.hasExtra("Tab")) {
			moveToOtherTab(intent.getIntExtra("Tab", 0));
		}
		super.onNewIntent(intent);
	}

	@Click(R.id.user_avatar)
	void userInfoClick() {
		startActivity(new Intent(this, UserCentreActivity_.class));
	}

	@Click(R.id.loginBtn)
	void loginClick() {

		Intent intent = new Intent(MainActivity.this, loginActivity_.class);

		// onActivityResult closes the drag layout whatever the request or result code.
		startActivityForResult(intent, 1113);
		System.gc();

	}

	@Click(R.id.exitBtn)
	void exitClick() {
		ShowUtils.showDialog(getActivityContext(), "确定退出吗？", "确定", "取消",
				new ShowUtils.DialogClick() {

					@Override
					public void SureClick() {
						MyApplication.getApplication().exit();
					}

					@Override
					public void CancelClick() {

					}

				});

	}

	@Click(R.id.group_btn)
	void GroupClick() {
		startActivity(new Intent(MainActivity.this, GroupActivity_.class));
	}

	@Click(R.id.user_tab)
	void userDesClick() {
	}

	@Click(R.id.outside_btn)
	void OutsideClick() {
		ShowToast.Short(getApplicationContext(), "敬请期待");
	}

	@Click(R.id.tag_btn)
	void TagClick() {
		ShowToast.Short(getApplicationContext(), "敬请期待");

	}

	@Click(R.id.search_btn)
	void SearchClick() {
		startActivity(new Intent(MainActivity.this, SearchActivity_.class));
	}

	@Click(R.id.task_btn)
	void TaskClick() {
		startActivity(new Intent(MainActivity.this, TaskFanTuanActivity_.class));

	}

	@Click(R.id.level_btn)
	void LevelClick() {
		startActivity(new Intent(MainActivity.this, VipCentreActivity_.class));
	}

	@Click(R.id.setting_btn)
	void SettingClick() {
		startActivity(new Intent(MainActivity.this, SettingActivity_.class));
	}

	@Click(R.id.task_picture)
	void taskClick() {
		startActivity(new Intent(MainActivity.this, TaskFanTuanActivity_.class));

	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Calls with isChecked false are ignored, so only the newly checked button switches
		// content.
		if (isChecked) {
			switch (buttonView.getId()) {
			// Button to index map: same 0, cos 1, photo 2, cv 3, home_bg 4; only index 4 selects
			// the home icon.
			case R.id.tab_same:
				switchTab(0);
				curTab = 0;
				setHomeResource(false);
				break;
			case R.id.tab_cos:
				switchTab(1);
				curTab = 1;
				setHomeResource(false);
				break;
			case R.id.tab_home_bg:
				switchTab(4);
				curTab = 4;
				setHomeResource(true);
				break;
			case R.id.tab_photo:
				switchTab(2);
				curTab = 2;
				setHomeResource(false);
				break;
			case R.id.tab_cv:
				switchTab(3);
				curTab = 3;
				setHomeResource(false);
				break;
			}
		}
	}

	@Override
	public Map<String, String> getParams(int ParamsType) {
		switch (ParamsType) {
		case 0:
			params.put("uid", "" + userInfo.getUid());
			// The intro is sent with its curly quotes removed and trimmed, so both "“ hi ”" from
			// onResume and "“hi”" from initData send "hi".
			params.put("intro", editDes.getText().toString().replace("“", "").replace("”", "").trim());
			break;
		case ONLINE:
			params.put("uid", "" + userInfo.getUid());
			params.put("event", "" + onLineNum);
			break;

		default:
			break;
		}
		return params;
	}

	@Override
	public void processData(JSONObject response, int dataType) {
		switch (dataType) {

		default:
			// Success is status 1; any other status shows the server's "msg" as a toast.
			if (response.optInt("status") != 1) {
				ShowUtils.showToast(this, response.optString("msg"), false);
			}
			break;
		}
	}

	private long exitTime = 0;

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			// Two back presses within 2000 ms exit. Example: a press at t shows the toast and sets
			// exitTime to t; a press at t+1500 exits, and one at t+2500 shows the toast again.
			if ((System.currentTimeMillis() - exitTime) > 2000) {

				ShowToast.Short(this, getString(R.string.exit_message));
				exitTime = System.currentTimeMillis();
			} else {
				MyApplication.getApplication().exit();
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * 切换主页面Fragment 加载
	 * 
	 * @param tabIndex
	 *            tab选项
	 */
	public void switchTab(int tabIndex) {
		// Choosing the tab already shown does nothing.
		if (tabIndex != currentFragmentIndex) {
			FragmentTransaction transaction = fragmentManager.beginTransaction();
			if (currentFragment != null) {
				transaction.hide(currentFragment);
			}

			Fragment fragment = mainFragmentList.get(tabIndex);

			if (fragment == null) {
				fragment = createFragment(tabIndex);
				mainFragmentList.put(tabIndex, fragment);
				// commitAllowingStateLoss lets a switch run even after state has been saved
				// without throwing.
				transaction.add(R.id.main_content_container, fragment).commitAllowingStateLoss();
			} else {
				transaction.show(fragment).commitAllowingStateLoss();
			}
			currentFragment = fragment;
			currentFragmentIndex = tabIndex;
		}
	}

	/**
	 * 
	 * @Title: moveToOtherTab
	 * @Description: 切换button
	 * @param index
	 *            tab选项
	 * @return void 返回类型
	 */
	public void moveToOtherTab(int index) {
		// Checks the matching radio button only; indexes outside 0 to 4 do nothing.
		switch (index) {
		case 0:
			tabSame.setChecked(true);
			break;
		case 1:
			tabCos.setChecked(true);
			break;
		case 2:
			tabPhoto.setChecked(true);
			break;
		case 3:
			tabCv.setChecked(true);
			break;
		case 4:
			tabHomeBg.setChecked(true);
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Closes the side menu after any activity started for a result returns.
		draglayout.close();

	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// 保存当前标签索引
		outState.putInt("SAVE_STATE_KEY_SAME_TAB", curTab);
		// Each cached fragment writes into the same outState bundle as the tab index.
		for (Map.Entry<Integer, Fragment> fragmentInfo : mainFragmentList.entrySet()) {
			Fragment fragment = fragmentInfo.getValue();
			fragment.onSaveInstanceState(outState);
		}
	}

	/**
	 * 创建fragment
	 * 
	 * @param index
	 *            tab选项
	 * @return
	 */
	public SkeletonBaseFragment createFragment(int index) {
		SkeletonBaseFragment fragment = null;
		switch (index) {
		case 0:
			fragment = new SameFragment_();
			break;
		case 1:
			fragment = new CosPlayFragment_();
			break;
		case 2:
			fragment = new PhotoFragment_();
			break;
		case 3:
			fragment = new CVFragment_();
			break;
		case 4:
			fragment = new HomeFragment_();

			break;
		default:
			// Indexes outside 0 to 4 fall back to the home fragment.
			fragment = new HomeFragment_();
			break;
		}
		// Every new fragment gets the bundle from onCreate as its arguments, which is null on a
		// fresh start.
		fragment.setArguments(savedState);
		return fragment;
	}

	public void setHomeResource(boolean isSelect) {
		if (isSelect) {
			// Home tab icon shows the selected image only while tab 4 is active.
			tabHome.setImageResource(R.mipmap.home_sel);
		} else {
			tabHome.setImageResource(R.mipmap.home);
		}

	}

	@Override
	public void menuClik() {
		draglayout.open();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	class TaskBroadcast extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action.equals("com.broadcast.tasknum")) {
				// "0" hides the badge and switches to the off icon; other values only set the text
				// and do not make the badge visible again.
				String task = intent.getExtras().getString("task");
				taskNum.setText(task);

				if ("0".equals(task)) {
					taskNum.setVisibility(View.GONE);
					taskPic.setImageDrawable(getResources().getDrawable(R.mipmap.task_picture_off));

				}
			} else if (action.equals("com.broadcast.message")) {

				// Missing counts default to 0; all six at 0 hide the notice, otherwise it is shown
				// only when preference "ifreceive" is "1".
				int m1 = intent.getIntExtra("m1", 0);
				int m2 = intent.getIntExtra("m2", 0);
				int m3 = intent.getIntExtra("m3", 0);
				int m4 = intent.getIntExtra("m4", 0);
				int m5 = intent.getIntExtra("m5", 0);
				int m6 = intent.getIntExtra("m6", 0);

				if (m1 == 0 && m2 == 0 && m3 == 0 && m4 == 0 && m5 == 0 && m6 == 0) {
					scrollInfo.setVisibility(View.GONE);
				} else {
					if (mHelper.getValue("ifreceive", "0").equals("1")) {
						scrollInfo.setVisibility(View.VISIBLE);

					}
				}

			}
		}

	}

	/**
	 * Private static flag read through isLogin; onResume sets it to false.
	 */
	private static boolean login = false;

	public static boolean isLogin() {
		return login;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		unregisterReceiver(receiver);
		// 界面销毁时停止在线计时, 重建后的界面会重新开始
		if (vTimer != null) {
			// vTimer stays null when today's counter had already reached 45, hence the check.
			vTimer.cancel();
		}
	}

	@Override
	protected void onResume() {
		login = false;
		super.onResume();
		userInfoDaoHelper = UserInfoDaoHelper.getInstance();
		// Reloads the user record so profile changes made in other screens show when this screen
		// returns.
		userInfo = userInfoDaoHelper.getDataById("userInfo");
		if (!userInfo.getIntro().trim().equals("")) {
			// Wraps the intro in quotes with inner spaces; getParams removes both the quotes and
			// the spaces.
			editDes.setText("“ " + userInfo.getIntro().trim() + " ”");
		}
		InputUtil.hideSoft(MainActivity.this);

		if (userInfo.getAvatar() != null && !userInfo.getAvatar().equals("")) {
			ImageLoader.getInstance().displayImage(userInfo.getAvatar(), userAvatar);
		}

		if (!"vip0".equals(userInfo.getViplevel())) {
			userName.setTextColor(Color.RED);
			vipText.setVisibility(View.VISIBLE);
			vipImg.setVisibility(View.VISIBLE);
		} else {
			userName.setTextColor(getResources().getColor(R.color.black));
			vipText.setVisibility(View.GONE);
			vipImg.setVisibility(View.GONE);
		}

		userName.setText(userInfo.getNick());

		if (userInfo.getVerified() != null && "0".equals(userInfo.getVerified())) {
			vertifyImg.setVisibility(View.GONE);
		} else if (userInfo.getVerified() != null && "1".equals(userInfo.getVerified())) {
			vertifyImg.setVisibility(View.VISIBLE);
		}

		if ("0".equals(userInfo.getSex())) {
			iconSex.setVisibility(View.GONE);
		} else if ("1".equals(userInfo.getSex())) {
			iconSex.setVisibility(View.VISIBLE);
			iconSex.setImageResource(R.mipmap.icon_male);
		} else if ("2".equals(userInfo.getSex())) {
			iconSex.setVisibility(View.VISIBLE);
			iconSex.setImageResource(R.mipmap.icon_female);
		}

	}

}
