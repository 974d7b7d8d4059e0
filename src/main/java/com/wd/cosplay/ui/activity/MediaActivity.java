/*
 * Plays a video by embedding a VideoFragment_ in media_view and passing it the URL, media type and
 * thumbnail taken from the intent extras. The fragment reports full-screen changes through
 * fullScreen and window, which record the state in isfullscreen. Back first leaves full screen and
 * only finishes the activity when pressed while windowed.
 */
package com.wd.cosplay.ui.activity;

import android.graphics.PixelFormat;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.wd.cosplay.R;
import com.wd.cosplay.ui.base.SkeletonBaseActivity;
import com.wd.cosplay.ui.fragment.VideoFragment;
import com.wd.cosplay.ui.fragment.VideoFragment_;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;

/**
 * @ClassName: MediaActivity
 * @Description: 视频播放界面
 */
@EActivity(R.layout.activity_media)
public class MediaActivity extends SkeletonBaseActivity implements VideoFragment.FullScreenListener {

	@Extra
	String videroUrl;
	@Extra
	String mediatype;

	@Extra
	String thumbUrl;

	private FrameLayout mediaView;

	private boolean isfullscreen;

	private VideoFragment videofragment;
	/**
	 * Static transaction, begun once in Init and committed there for the one fragment.
	 */
	public static FragmentTransaction transaction;

	@AfterViews
	void Init() {
		getWindow().setFormat(PixelFormat.TRANSLUCENT);
		mediaView = (FrameLayout) findViewById(R.id.media_view);
		transaction = getSupportFragmentManager().beginTransaction();
		videofragment = new VideoFragment_();
		videofragment.setMediaUrl(videroUrl, mediatype, thumbUrl);
		videofragment.setFullScreenListener(this);
		// The fragment is not added while the activity is finishing.
		if (!isFinishing()) {
			/* 表示加到哪个布局存 */
			transaction.add(R.id.media_view, videofragment).commit();
		}
	}

	@Override
	public void fullScreen(boolean fullscreen) {
		isfullscreen = fullscreen;
		videoViewWindow(View.GONE, View.SYSTEM_UI_FLAG_FULLSCREEN);

	}

	@Override
	public void window(boolean fullscreen) {
		isfullscreen = fullscreen;
		videoViewWindow(View.VISIBLE, View.SYSTEM_UI_FLAG_VISIBLE);

	}

	private void videoViewWindow(int visible, int systemUiFlagVisible) {
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			// In full screen, back asks the fragment to return to windowed view and clears the
			// flag, without closing the screen.
			if (isfullscreen && videofragment != null) {
				videofragment.showVideoViewType(false);
				isfullscreen = false;
			} else {
				finish();
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
