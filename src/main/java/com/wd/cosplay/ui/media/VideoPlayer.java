/*
 * Drives one MediaPlayer for a streamed video and keeps a play/pause ImageView and a loading
 * ProgressBar in step with it. The constructor registers this object as the buffering, prepared
 * and completion listener; playNet then replaces the prepared listener with MyPreparedListener,
 * which hides the spinner, starts playback and seeks to a start position. VideoFragment attaches
 * the surface through getMediaPlayer, polls getProgress, getCurrentPosition and
 * getSecondaryProgress, and uses pause() as its only play button. isPrepared gates progress reads
 * and seeks, and release nulls the MediaPlayer.
 */
package com.wd.cosplay.ui.media;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.wd.cosplay.R;

/**
 * 视频播放器
 */
public class VideoPlayer implements MediaPlayer.OnBufferingUpdateListener,
        MediaPlayer.OnPreparedListener, MediaPlayer.OnErrorListener, MediaPlayer.OnCompletionListener,
        MediaPlayer.OnInfoListener {

    public MediaPlayer mediaPlayer; // 媒体播放器
    private int playPosition;
    private Context context;
    private String videoUrl;
    private ImageView btnPlay;
    private ProgressBar pb;
    private int bufferingProgress; // 缓冲的进度
    private boolean pause; // 暂停变量
    /**
     * Set when a load finishes preparing and cleared by release.
     */
    private boolean isPrepared;

    public VideoPlayer(String videoUrl, ImageView btnPlay, ProgressBar pb, Context context) {
        super();
        this.videoUrl = videoUrl;
        this.context = context;
        this.btnPlay = btnPlay;
        this.pb = pb;
        try {
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.setOnBufferingUpdateListener(this);
            mediaPlayer.setOnBufferingUpdateListener(this);
            mediaPlayer.setOnPreparedListener(this);
            mediaPlayer.setOnCompletionListener(this);
        } catch (Exception e) {
            Log.e("mediaPlayer", "error", e);
        }
    }

    /**
     * 获取播放进度（0-1）
     */
    public double getProgress() {
        // The null check makes this return 0 after release. For example, 45000 of 90000 ms gives
        // 0.5.
        if (isPrepared && mediaPlayer != null) {
            // 当前进度
            int position = mediaPlayer.getCurrentPosition();
            int time = mediaPlayer.getDuration();
            return (time > 0) ? (position * 1.0 / time) : 0;
        }
        return 0;
    }

    /**
     * 获取当前播放位置
     */
    public int getPlayCurrentPostion() {
        return mediaPlayer.getCurrentPosition();
    }

    public MediaPlayer getMediaPlayer() {
        return mediaPlayer;
    }

    public int getCurrentPosition() {
        return mediaPlayer.getCurrentPosition();
    }

    public int getDuration() {
        return mediaPlayer.getDuration();
    }

    /**
     * 获取缓冲进度
     */
    public int getSecondaryProgress() {
        return bufferingProgress;
    }

    /**
     * 进度跳转
     *
     * @param max  进度条的最大值
     * @param dest 偏移
     */
    public void setProgress(int max, int dest) {
        // Ignored until prepared; otherwise seeks to duration*dest/max. For example, a 90000 ms
        // video with max 1000 and dest 400 seeks to 36000 ms.
        if (isPrepared) {
            int time = mediaPlayer.getDuration();
            mediaPlayer.seekTo(time * dest / max);
        }
    }

    public void seekTo(int position) {
        mediaPlayer.seekTo(position);
    }

    /**
     * 电话来了
     */
    public void callIsComing() {
        // Stops rather than pauses, so resuming needs a fresh prepare; the position is kept for
        // callIsDown.
        if (mediaPlayer.isPlaying()) {
            // 获取播放的当前位置 停止播放
            playPosition = mediaPlayer.getCurrentPosition();
            mediaPlayer.stop();
        }
    }

    /**
     * 电话挂机
     */
    public void callIsDown() {
        // A saved position of 0 counts as nothing to resume. Otherwise the video is reloaded and
        // MyPreparedListener seeks to the saved spot.
        if (playPosition > 0) {
            playNet(playPosition);
            playPosition = 0;
        }
    }

    public void play() {
        playNet(0);
    }

    /**
     * VideoFragment calls this when its bar reaches the end. It rewinds, starts only if not
     * already playing, and shows the pause icon either way.
     */
    public void replay() {
        if (mediaPlayer.isPlaying()) {
            mediaPlayer.seekTo(0);
            btnPlay.setImageResource(R.mipmap.btn_pause);
        } else {
            mediaPlayer.seekTo(0);
            mediaPlayer.start();

            btnPlay.setImageResource(R.mipmap.btn_pause);
        }
    }

    /**
     * The first call finds nothing playing and no pause flag, so play() loads from 0 and shows the
     * spinner. The next call pauses and sets the flag, and the one after resumes. It returns the
     * new flag.
     */
    public boolean pause() {
        if (mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
            btnPlay.setImageResource(R.mipmap.btn_play);
            pause = true;
        } else if (pause) {
            mediaPlayer.start();
            pause = false;
            btnPlay.setImageResource(R.mipmap.btn_pause);
        } else {
            play();
        }
        return pause;

    }

    public boolean isPlaying() {
        return mediaPlayer.isPlaying();
    }

    public void stop() {
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.stop();
        }
    }

    public boolean IsPrepared() {
        return isPrepared;
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        // Only the icon changes back to play; the pause flag is left as it was.
        btnPlay.setImageResource(R.mipmap.btn_play);
    }

    public void reset() {
        mediaPlayer.reset();
    }

    /**
     * Starts playback directly and clears the pause flag, but leaves the icon as it is.
     */
    public void startVideo() {
        mediaPlayer.start();
        pause = false;
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {
        bufferingProgress = percent;
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        // Returning false lets MediaPlayer go on to call onCompletion, registered in the
        // constructor, which shows the play icon.
        return false;
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
    }

    public void playNet(final int playPosition) {

        try {

            // The spinner shows before the asynchronous prepare and is hidden by
            // MyPreparedListener. If setDataSource throws, the exception is printed and the
            // spinner never appears.
            mediaPlayer.reset();
            mediaPlayer.setDataSource(videoUrl);
            pb.setVisibility(View.VISIBLE);// 加载视频前显示
            mediaPlayer.prepareAsync();// 异步加载视频

            // 设置监听
            mediaPlayer
                    .setOnPreparedListener(new MyPreparedListener(playPosition));

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Afterwards getMediaPlayer returns null, and every method that uses mediaPlayer without a
     * null check would throw, so this must be the last call.
     */
    public void release() {
        // 暂停、停止、播完或加载中也要释放
        if (mediaPlayer != null) {
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.stop();
            }
            isPrepared = false; // 释放后进度计时不再读它
            mediaPlayer.release();
            mediaPlayer = null; // 释放后置空
        }
    }

    /**
     * 播放的准备工作，加载完毕就自动调用这个方法
     */
    private final class MyPreparedListener implements MediaPlayer.OnPreparedListener {

        private int playPosition;// 开始播放后要跳转到的位置，大于0时才跳转

        public MyPreparedListener(int playPosition) {
            this.playPosition = playPosition;
        }

        @Override
        public void onPrepared(MediaPlayer mp) {
            // 准备好 就改为true 可以进行进度数据的获取了
            isPrepared = true;
            pb.setVisibility(View.GONE);// 加载好之后，取消加载框
            // 启动
            mediaPlayer.start();

            btnPlay.setImageResource(R.mipmap.btn_pause);
            // play() passes 0, so a fresh load starts from the beginning with no seek; only a
            // reload after a call seeks.
            if (playPosition > 0) {
                // 跳转
                mediaPlayer.seekTo(playPosition);
            }

        }

    }

    @Override
    public boolean onInfo(MediaPlayer mp, int what, int extra) {

        // Every info code, buffering start and end included, returns true and changes nothing.
        switch (what) {
            case MediaPlayer.MEDIA_INFO_BUFFERING_START:
                // 开始缓冲
                return true;
            case MediaPlayer.MEDIA_INFO_BUFFERING_END:
                // 缓冲结束
                return true;
            default:
                break;
        }
        return true;
    }

}
