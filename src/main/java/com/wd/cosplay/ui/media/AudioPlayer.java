/*
 * Streams audio from a URL through one MediaPlayer and mirrors its state on a Button by swapping
 * the background between the play and pause resource ids. playNet resets the player, sets the
 * source and prepares asynchronously; the MyPreparedListener it installs then marks the player
 * prepared, starts it and seeks to a saved position. pause() toggles, callIsComing and callIsDown
 * stop and later reload from the saved spot, and completion resets the icon and notifies the
 * optional MyCompletePlaying. release nulls the MediaPlayer, so it must be the last call.
 */
package com.wd.cosplay.ui.media;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.util.Log;
import android.widget.Button;

/**
 * 声音播放器
 */
public class AudioPlayer implements MediaPlayer.OnBufferingUpdateListener,
        MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener {

    public MediaPlayer mediaPlayer; // 媒体播放器
    private int playPosition;//当前播放位置
    private int playRes;    //开始图标
    private int pauseRes;    //暂停图标
    private String audioUrl;//地址
    private Context context;   //上下文
    private Button audioStatus;//显示状态图标
    private MyCompletePlaying myCompleteListener;
    private int bufferingProgress; // 缓冲的进度
    /**
     * True only after pause() actually paused; a resume or completion clears it.
     */
    private boolean pause;
    private boolean isPrepared;  //是否准备完成

    public AudioPlayer(String audioUrl, Context context, Button audioStatus, int playRes, int pauseRes) {
        super();
        this.context = context;
        this.audioUrl = audioUrl;
        this.audioStatus = audioStatus;
        this.playRes = playRes;
        this.pauseRes = pauseRes;
        try {
            if (mediaPlayer == null)
                mediaPlayer = new MediaPlayer();
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.setOnBufferingUpdateListener(this);
            mediaPlayer.setOnCompletionListener(this);
            // On error the player is reset. Returning false makes MediaPlayer go on to call
            // onCompletion, which restores the play icon.
            mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    mediaPlayer.reset();
                    return false;
                }
            });
        } catch (Exception e) {
            Log.e("mediaPlayer", "error", e);
        }
    }

    /**
     * 获取播放进度（0-1）
     */
    public double getProgress() {
        // Gives the fraction played; for example, 30000 of 120000 ms gives 0.25. It returns 0
        // before preparation or when the duration isn't positive, which also avoids a division by
        // zero.
        if (isPrepared) {
            // 当前进度
            int position = mediaPlayer.getCurrentPosition();
            int time = mediaPlayer.getDuration();
            return (time > 0) ? (position * 1.0 / time) : 0;
        }
        return 0;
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
        // Turns a bar value into milliseconds: max 100 and dest 50 on a 200000 ms track seek to
        // 100000 ms. max must not be zero.
        int time = mediaPlayer.getDuration();
        mediaPlayer.seekTo(time * dest / max);
    }

    /**
     * 电话来了
     */
    public void callIsComing() {
        // Stops rather than pauses, so the player must be prepared again; the saved position is
        // for callIsDown.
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
        // A saved position of 0 means there is nothing to resume. Otherwise the track is reloaded
        // and MyPreparedListener seeks there once it starts.
        if (playPosition > 0) {
            playNet(playPosition);
            playPosition = 0;
        }
    }

    public void play() {
        playNet(0);
    }

    public void replay() {
        // Both branches rewind to 0; start() is needed only when the player isn't already playing.
        if (mediaPlayer.isPlaying()) {
            mediaPlayer.seekTo(0);
            audioStatus.setBackgroundResource(pauseRes);
        } else {
            mediaPlayer.seekTo(0);
            mediaPlayer.start();
            audioStatus.setBackgroundResource(pauseRes);
        }
    }

    /**
     * Returns the new pause flag. When the player is neither playing nor paused, such as before
     * the first play or after completion, nothing happens and false is returned.
     */
    public boolean pause() {
        if (mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
            pause = true;
            audioStatus.setBackgroundResource(playRes);
        } else if (pause) {
            mediaPlayer.start();
            pause = false;
            audioStatus.setBackgroundResource(pauseRes);
        }

        return pause;

    }

    public boolean getPuase() {
        return pause;

    }

    public void stop() {
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.stop();
        }
    }

    public boolean IsPrepared() {
        return isPrepared;
    }

    /**
     * Clears the pause flag, so a following pause() does nothing until playNet or replay starts
     * playback again.
     */
    @Override
    public void onCompletion(MediaPlayer mp) {
        pause = false;
        audioStatus.setBackgroundResource(playRes);
        if (myCompleteListener != null)
            myCompleteListener.onComplete();
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {
        // percent is MediaPlayer's buffered share, from 0 to 100.
        bufferingProgress = percent;
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        return false;
    }

    public boolean isPlaying() {
        return mediaPlayer.isPlaying();
    }

    public void playNet(final int playPosition) {

        try {

            // The reset lets the player take a new data source whatever state it is in. An
            // exception, such as one from a bad URL, is printed and nothing starts.
            mediaPlayer.reset();
            mediaPlayer.setDataSource(audioUrl);
            // 异步准备，边下边播
            mediaPlayer.prepareAsync();

            // 设置准备完成监听
            mediaPlayer
                    .setOnPreparedListener(new MyPreparedListener(playPosition));

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void release() {
        // 暂停、播完、准备中或出错后也要释放
        if (mediaPlayer != null) {
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.stop();
            }
            // Clearing the flag makes getProgress return 0 instead of reading the released player.
            isPrepared = false;
            audioStatus.setBackgroundResource(playRes);// 释放的时候修改好图标
            mediaPlayer.release();
            mediaPlayer = null;// 释放后置空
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

        /**
         * Each playNet installs a fresh listener, so the start position belongs to that load only,
         * and the seek follows start().
         */
        @Override
        public void onPrepared(MediaPlayer mp) {
            // 准备好 就改为true 可以进行进度数据的获取了
            isPrepared = true;
            // 启动
            mediaPlayer.start();
            audioStatus.setBackgroundResource(pauseRes);
            if (playPosition > 0) {
                // 跳转
                mediaPlayer.seekTo(playPosition);
            }
        }

    }

    public void setMyCompleteListener(MyCompletePlaying myCompleteListener) {
        this.myCompleteListener = myCompleteListener;
    }

    /**
     * 声音播放完毕的回调
     */
    public interface MyCompletePlaying {
        public void onComplete();
    }

}
