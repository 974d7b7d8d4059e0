/*
 * Plays web video in a WebView and handles the page's full-screen requests. It moves the player's
 * view into the fullScreen container, turns the screen to landscape and hides the status bar.
 * xCustomView doubles as the full-screen flag: onShowCustomView sets it, and onHideCustomView
 * clears it and restores portrait and the status bar. onHideCustomView can be reached from the
 * chrome client, or from the back key through backlistener and hideCustomView. The lifecycle
 * methods pause, resume and finally destroy the WebView along with the fragment.
 */
package com.wd.cosplay.ui.fragment;

import android.content.pm.ActivityInfo;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import com.wd.cosplay.R;
import com.wd.cosplay.ui.base.SkeletonBaseFragment;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.media_view)
public class MediaFragment extends SkeletonBaseFragment {
	@ViewById
	FrameLayout fullScreen;
	@ViewById
	WebView webView;
	private myWebChromeClient xwebchromeclient;
	private View xCustomView;
	private WebChromeClient.CustomViewCallback xCustomViewCallback;

	/**
	 * Read only in Init, so setUrl must be called before the views are injected to change what
	 * loads.
	 */
	private String url = "http://cdn.example/569ca95e51796.mp4";

	@AfterViews
	void Init() {
		webView = (WebView) getActivity().findViewById(R.id.web_view);
		fullScreen = (FrameLayout) getActivity().findViewById(R.id.media_frame);
		// 为webView添加返回键监听器
		webView.setOnKeyListener(backlistener);
		webView.setFocusable(true);
		webView.setFocusableInTouchMode(true);
		WebSettings ws = webView.getSettings();
		ws.setUseWideViewPort(true);// 可任意比例缩放
		// 启用支持javascript
		ws.setJavaScriptEnabled(true);
		ws.setGeolocationEnabled(true);
		ws.setGeolocationDatabasePath("/data/data/org.itri.html5webview/databases/");
		ws.setDomStorageEnabled(true);
		ws.setSupportMultipleWindows(true);

		xwebchromeclient = new myWebChromeClient();

		// 初始缩放比例为100%
		webView.setInitialScale(100);
		webView.setWebChromeClient(xwebchromeclient);
		// 设置Webviewclient.
		webView.setWebViewClient(new myWebViewClient());
		webView.loadUrl(url);
	}

	public void setUrl(String url) {
		this.url = url;
	}

	@Override
	public void onResume() {
		super.onResume();
		super.onResume();
		webView.onResume();
		// resumeTimers and pauseTimers act on every WebView in the process, not only on this one.
		webView.resumeTimers();
		// Portrait is forced unless landscape is already requested, so returning to the fragment
		// during full-screen playback keeps landscape.
		if (getActivity().getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
			getActivity().setRequestedOrientation(
					ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);// 设置竖屏显示
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		webView.onPause();
		webView.pauseTimers();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		super.onDestroy();
		fullScreen.removeAllViews();
		// Blanking and stopping the page halts it. Clearing both clients drops the WebView's hold
		// on these inner classes, which reference this fragment, before destroy.
		webView.loadUrl("about:blank");
		webView.stopLoading();
		webView.setWebChromeClient(null);
		webView.setWebViewClient(null);
		webView.destroy();
		webView = null;
	}

	public class myWebChromeClient extends WebChromeClient {

		private View xprogressvideo;

		// 播放网络视频时全屏会被调用的方法
		public void onShowCustomView(View view,
				WebChromeClient.CustomViewCallback Callback) {
			getActivity().setRequestedOrientation(
					ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);// 设置横屏显示
			webView.setVisibility(View.GONE);
			// 已经处于全屏状态时,直接通知隐藏新的视图
			if (xCustomView != null) {
				Callback.onCustomViewHidden();
			} else {
				// 把视频视图加入全屏容器
				fullScreen.addView(view);
				// Keeping the view and its callback marks full-screen mode; inCustomView, the back
				// key and onHideCustomView all test xCustomView.
				xCustomView = view;
				xCustomViewCallback = Callback;
				// 全屏显示
				fullScreen.setVisibility(View.VISIBLE);
				// webView 隐藏后收不到按键，返回键监听改由全屏容器接收
				fullScreen.setOnKeyListener(backlistener);
				fullScreen.setFocusableInTouchMode(true);
				fullScreen.requestFocus();
				// 隐藏任务栏
				getActivity().getWindow().setFlags(
						WindowManager.LayoutParams.FLAG_FULLSCREEN,
						WindowManager.LayoutParams.FLAG_FULLSCREEN);
				
			}
		}

		// 视频播放退出全屏会被调用的
		public void onHideCustomView() {
			if (xCustomView == null) // 不是全屏播放状态
				return;
			// 退出全屏的设置
			getActivity().setRequestedOrientation(
					ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);// 设置竖屏显示
			// Reverses onShowCustomView. The player leaves the container and the flag clears, then
			// the page is told through the saved callback and the WebView is shown again.
			xCustomView.setVisibility(View.GONE);
			fullScreen.removeView(xCustomView);
			xCustomView = null;
			fullScreen.setVisibility(View.GONE);
			xCustomViewCallback.onCustomViewHidden();
			webView.setVisibility(View.VISIBLE);
			// 退出全屏的时候,把任务栏显示出来
			WindowManager.LayoutParams params = getActivity().getWindow().getAttributes();   
            // Clears FLAG_FULLSCREEN by editing the window attributes, undoing the setFlags call
            // in onShowCustomView.
            params.flags &= ~WindowManager.LayoutParams.FLAG_FULLSCREEN;   
            getActivity().getWindow().setAttributes(params);   
            getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS); 
		}

	}

	public class myWebViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Loads each link in this same WebView instead of handing it to the system.
			view.loadUrl(url);
			// 已自行加载，返回 true 免得 WebView 再加载一次
			return true;
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
		}
	}

	// 点击手机的返回键视屏的回退键
	private View.OnKeyListener backlistener = new View.OnKeyListener() {
		@Override
		public boolean onKey(View v, int keyCode, KeyEvent event) {
			boolean res = false;
			// Only the back key's ACTION_DOWN is consumed, and only in full-screen mode. Any other
			// key or state returns false, so the key goes on to normal handling.
			if (event.getAction() == KeyEvent.ACTION_DOWN) {
				if ((keyCode == KeyEvent.KEYCODE_BACK) && inCustomView()) {
					hideCustomView();
					res = true;
				}
			}
			return res;
		}
	};

	// 判断是否处于视频全屏状态
	public boolean inCustomView() {
		return (xCustomView != null);
	}

	// 退出视频全屏
	public void hideCustomView() {
		// Goes through the chrome client so the same teardown runs as when the page leaves full
		// screen itself.
		xwebchromeclient.onHideCustomView();
		getActivity().setRequestedOrientation(
				ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);// 设置竖屏显示
	}
}
