/*
 * Plays one streamed video in a SurfaceView with a play/pause button, a seek bar, elapsed and
 * total time labels, and a switch between a portrait window and landscape full screen. Init wires
 * the seek bar, a Handler and a VideoPlayer, then starts a Timer whose task posts to the Handler
 * once a second; the Handler reads the player's progress on the UI thread, redraws the bar and
 * labels, and restarts the video at its end. A phone listener pauses playback on ringing and
 * resumes it after the call, sharing the isCalling flag with onPause and onResume. setMediaUrl
 * must run before the views are bound, and setFullScreenListener before full screen is toggled.
 */
package com.wd.cosplay.ui.fragment;

import android.app.Service;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.wd.cosplay.R;
import com.wd.cosplay.ui.base.SkeletonBaseFragment;
import com.wd.cosplay.ui.media.VideoPlayer;
import com.wd.cosplay.util.ParamsUtil;
import com.norrania.common.util.DensityUtil;
import com.norrania.common.util.SystemUtil;

import java.util.Timer;
import java.util.TimerTask;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

/**
 * Description :视频播放器
 */
@EFragment(R.layout.video_layout)
public class VideoFragment extends SkeletonBaseFragment implements
        SurfaceHolder.Callback, SeekBar.OnSeekBarChangeListener,
        MediaPlayer.OnVideoSizeChangedListener {

    @ViewById
    SurfaceView surfaceView;

    @ViewById
    ImageView btnPlay;

    @ViewById
    TextView fullScreen;

    @ViewById
    LinearLayout seekbarLayout;

    @ViewById
    SeekBar skbProgress;

    @ViewById
    RelativeLayout videoRoot;

    @ViewById
    TextView playDuration;

    @ViewById
    TextView videoDuration;

    @ViewById
    ProgressBar pbLoading;

    @ViewById
    ImageView backgroundImg;

    @ViewById
    RelativeLayout backgroundLayout;

    @ViewById
    RelativeLayout playerBottomLayout;

    private VideoPlayer player;
    private Handler playerHandler;
    private Timer mTimer;
    private Timer timer = new Timer();
    private SurfaceHolder surfaceHolder;
    /**
     * Holds the mode last applied by fullScreenClick; the touch listener shows or hides the
     * controls only while it is true.
     */
    private boolean isfullscreen;
    private FullScreenListener fullScreenListener;
    private String mediaUrl;
    private String backGroundImg;
    /**
     * Set by setMediaUrl; the value "3" makes Init show the background image and hide the
     * full-screen button. It is empty by default, which gives the windowed layout with the button.
     */
    private String type = "";
    /**
     * True only from a ring that paused active playback until the resume on hang-up or in
     * onResume. While it is true the progress Handler skips its updates and onPause leaves the
     * player alone.
     */
    private boolean isCalling;
    private MyPhoneListener phoneListener;

    /**
     * Runs once the injected views exist. The Handler is built first so it exists before the Timer
     * that posts to it starts, and building it here on the main thread makes its messages run on
     * the main thread too.
     */
    @AfterViews
    void Init() {
        skbProgress.setOnSeekBarChangeListener(this);
        playerBottomLayout.setVisibility(View.VISIBLE);
        initPlayHander();
        initPlayInfo();

        TelephonyManager telephonyManager = (TelephonyManager) getActivityContext().getSystemService(Service.TELEPHONY_SERVICE);
        // Ringing pauses playback through MyPhoneListener; hanging up or onResume restarts it.
        phoneListener = new MyPhoneListener();
        telephonyManager.listen(phoneListener, PhoneStateListener.LISTEN_CALL_STATE);

        //类型为3时显示背景图并隐藏全屏按钮
        if (type.equals("3")) {
            backgroundLayout.setVisibility(View.VISIBLE);
            // Only a non-null, non-empty URL is handed to Picasso; otherwise the layout shows
            // without a loaded image.
            if (backGroundImg != null && !backGroundImg.equals("")) {
                Picasso.with(getActivityContext()).load(backGroundImg).into(backgroundImg);
            }

            fullScreen.setVisibility(View.INVISIBLE);
        } else {
            fullScreen.setVisibility(View.VISIBLE);
        }

    }

    /**
     * One button both starts and toggles: VideoPlayer.pause() begins loading from 0 when nothing
     * has played yet, pauses while playing, and resumes after a pause.
     */
    @Click(R.id.btnPlay)
    void playClick() {
        player.pause();
    }

    @Click(R.id.fullScreen)
    void fullScreenClick() {

        // The activity's requested orientation decides the direction, so any value other than
        // landscape, unspecified included, switches to full screen.
        if (getActivityContext().getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            //不是横屏 切换到全屏
            isfullscreen = true;
            showVideoViewType(isfullscreen);
        } else {
            //横屏 恢复窗口
            isfullscreen = false;
            showVideoViewType(isfullscreen);
        }
    }

    /**
     * Skips the call case because the ring already paused the player, and pause() toggles, so a
     * second call would start playback again.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (player.isPlaying() && !isCalling) {
            player.pause();
            btnPlay.setImageResource(R.mipmap.btn_play);
            videoRoot.setKeepScreenOn(false);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The ring left the player paused with its pause flag set, so pause() takes its resume
        // branch here and restarts playback after the call.
        if (player != null && isCalling) {
            player.pause();
            isCalling = false;
        }
    }

    /**
     * Init and initPlayInfo read these values once, so this must be called before the fragment's
     * views are created. type must not be null, since Init calls equals on it.
     */
    public void setMediaUrl(String mediaUrl, String type, String backGroundImg) {
        this.mediaUrl = mediaUrl;
        this.type = type;
        this.backGroundImg = backGroundImg;
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        try {
            // Sizes the surface to the screen width at 16:9. For example, a 1080 px wide screen
            // gives 1080*9/16 = 607 px after integer division.
            int width = SystemUtil.getScreenWidth(getActivityContext());
            surfaceView.setLayoutParams(new RelativeLayout.LayoutParams(width, width * 9 / 16));
            player.getMediaPlayer().setOnVideoSizeChangedListener(this);
            // The player already exists because initPlayInfo builds it right after registering
            // this callback. Any exception is only logged, and the display then stays unattached.
            player.getMediaPlayer().setDisplay(surfaceHolder);
        } catch (Exception e) {
            Log.e("videoPlayer", "error", e);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        if (holder != null) {
            // Locks the buffer to the reported size and reattaches the display, which covers the
            // resize that follows a switch between window and full screen.
            holder.setFixedSize(width, height);
            if (player.getMediaPlayer() != null) {
                player.getMediaPlayer().setDisplay(holder);
            }
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {

    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress,
                                  boolean fromUser) {
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // Seeks only when the thumb is released, not on every change. VideoPlayer.setProgress
        // turns the bar value into milliseconds and ignores the seek until the video is prepared.
        int dest = seekBar.getProgress();
        int max = seekBar.getMax();
        player.setProgress(max, dest);
        btnPlay.setImageResource(R.mipmap.btn_pause);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
    }


    /**
     * Full screen asks for landscape, fills the root, makes the surface as tall as the screen, and
     * hides the control bar pinned to the surface bottom. Window mode asks for portrait, gives the
     * surface a fixed 200 dp height instead of the 16:9 height from surfaceCreated, and shows a 34
     * dp bar below it. Both branches call fullScreenListener without a null check.
     */
    public void showVideoViewType(boolean isfullscreen) {
        if (isfullscreen) {
            //横屏
            //改变全屏显示
            fullScreen.setText("窗口");
            getActivityContext().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
            // The root gets FrameLayout params, so its parent is expected to be a FrameLayout.
            videoRoot.setLayoutParams(lp);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT, SystemUtil.getScreenHeight(getActivityContext()));
            surfaceView.setLayoutParams(params);
            fullScreenListener.fullScreen(isfullscreen);

            RelativeLayout v = (RelativeLayout) getActivityContext().findViewById(R.id.playerBottomLayout);
            RelativeLayout.LayoutParams params_control = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params_control.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.surfaceView);
            v.setLayoutParams(params_control);
            // A tap on the surface brings the bar back through touchListener.
            v.setVisibility(View.GONE);//控制面板隐藏


        } else {
            //竖屏
            //改全屏显示为“全屏”
            fullScreen.setText("全屏");
            //恢复竖屏
            getActivityContext().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            videoRoot.setLayoutParams(lp);
            int mVideoHeight;
            SystemUtil.getScreenWidth(getActivityContext());
            mVideoHeight = DensityUtil.dp2px(getActivityContext(), 200);
            surfaceView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, mVideoHeight));

            fullScreenListener.window(isfullscreen);


            RelativeLayout v = (RelativeLayout) getActivityContext().findViewById(R.id.playerBottomLayout);
            RelativeLayout.LayoutParams params_control = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtil.dp2px(getActivityContext(), 34));
            params_control.addRule(RelativeLayout.BELOW, R.id.surfaceView);
            v.setLayoutParams(params_control);
            v.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The phone listener is removed before the player is released. release nulls the inner
     * MediaPlayer, so a later ring would make the listener's isPlaying() call throw.
     */
    @Override
    public void onDestroyView() {
        mTimer.cancel();
        timer.cancel();
        // 视图没了就不再监听来电
        ((TelephonyManager) getActivityContext().getSystemService(Service.TELEPHONY_SERVICE)).listen(phoneListener, PhoneStateListener.LISTEN_NONE);
        //关闭播放器
        player.stop();
        player.release();
        super.onDestroyView();
    }

    private void initPlayInfo() {

        // This fragment is registered as the surface callback before the player is built;
        // surfaceCreated later attaches the player's MediaPlayer. The VideoPlayer only stores the
        // URL here, and loading starts on the first play tap.
        surfaceHolder = surfaceView.getHolder();
        surfaceHolder.addCallback(this);// 回调接口

        surfaceView.setOnTouchListener(touchListener);
        player = new VideoPlayer(mediaUrl, btnPlay, pbLoading,
                getActivityContext());

        // The timer ticks every 1000 ms starting immediately; the task itself skips until the
        // player is prepared. A recreated view gets a new timer and task, since onDestroyView
        // cancelled the old ones.
        mTimer = new Timer();
        mTimer.schedule(new MyTimerTask(), 0, 1000);
    }

    private void initPlayHander() {
        playerHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // Returning here during a call keeps the bar and labels frozen while the ring has
                // paused playback.
                if (player == null || !player.IsPrepared() || isCalling)
                    return;

                // 视频播放的进度值
                int progress = (int) (skbProgress.getMax() * player.getProgress());
                if (player.getDuration() > 0) {
                    if (progress == 100) {
                        skbProgress.setProgress(0);
                        playDuration.setText(ParamsUtil.millsecondsToStr(0));
                        player.replay(); // 播放完成
                    } else {
                        skbProgress.setProgress(progress);
                        playDuration.setText(ParamsUtil.millsecondsToStr(player
                                .getCurrentPosition()));
                    }
                    // 视频缓冲的进度值
                    skbProgress.setSecondaryProgress(player
                            .getSecondaryProgress());
                    videoDuration.setText(ParamsUtil.millsecondsToStr(player
                            .getDuration()));
                }
            }
        };
    }

    /**
     * Runs on the Timer's own background thread, so it touches no views and only posts an empty
     * message.
     */
    private final class MyTimerTask extends TimerTask {
        @Override
        public void run() {
            if (player == null || !player.IsPrepared())
                return;
            playerHandler.sendEmptyMessage(0);
        }
    }


    /**
     * Whether the control bar shows in full screen. It starts false because entering full screen
     * hides the bar, so the first tap shows it.
     */
    private boolean isDisplay = false;// 控制界面的显示和隐藏
    /**
     * Toggles the control bar on each finger-down, but only in full screen once the video is
     * prepared. Returning false leaves the event unconsumed.
     */
    private View.OnTouchListener touchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (player.IsPrepared() && isfullscreen) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    if (isDisplay) {
                        setLayoutVisibility(View.GONE, false);
                    } else {
                        setLayoutVisibility(View.VISIBLE, true);
                    }
                }
            }
            return false;
        }
    };

    /**
     * Does nothing until the player reports a positive duration, so the flag and the bar change
     * together or not at all.
     */
    private void setLayoutVisibility(int visibility, boolean isDisplay) {
        if (player == null || player.getDuration() <= 0) {
            return;
        }
        this.isDisplay = isDisplay;
        playerBottomLayout.setVisibility(visibility);
    }

    public void setFullScreenListener(FullScreenListener fullScreenListener) {
        this.fullScreenListener = fullScreenListener;
    }

    /**
     * Description 与Activity交互监听
     */
    public interface FullScreenListener {

        /**
         * Called right after the switch to landscape, with true.
         */
        void fullScreen(boolean isfullscreen);

        /**
         * Called right after the return to portrait, with false.
         */
        void window(boolean isfullscreen);

    }

    /**
     * 电话监听
     */
    private final class MyPhoneListener extends PhoneStateListener {
        @Override
        public void onCallStateChanged(int state, String incomingNumber) {
            // Ringing and hanging up are handled. isCalling is set only when something was actually
            // playing, so hanging up or onResume resumes only what the call paused.
            switch (state) {
                // pause() takes its pausing branch here and sets the player's pause flag. That
                // flag lets the later pause() on hang-up or in onResume resume playback instead of
                // reloading it.
                case TelephonyManager.CALL_STATE_RINGING://铃声响起
                    if (player != null && player.isPlaying()) {
                        isCalling = true;
                        player.pause();
                    }
                    break;
                case TelephonyManager.CALL_STATE_IDLE://挂断
                    // 画面一直在前台时 onResume 不会再来，这里恢复播放
                    if (player != null && isCalling && isResumed()) {
                        player.pause();
                        isCalling = false;
                    }
                    break;
            }
        }

    }

}
