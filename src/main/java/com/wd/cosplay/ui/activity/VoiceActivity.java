/*
 * Records a voice clip as an MP3 while a button is held, then sends, previews or deletes it. The
 * choice depends on how far the finger is dragged sideways before release. AudioOnTouch drives the
 * flow: a press starts recording into a new time-stamped file, drags set the left or right flag,
 * and release stops the recorder and branches on those flags. A preview uses an AudioPlayer plus a
 * one-second Timer task that writes the play position into voiceTip. The cancel and submit buttons
 * then delete or send that file. The file path goes back to the caller through setResult with a
 * "url" extra.
 */
package com.wd.cosplay.ui.activity;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.czt.mp3recorder.MP3Recorder;
import com.wd.cosplay.R;
import com.wd.cosplay.config.Constants;
import com.wd.cosplay.ui.base.SkeletonBaseActivity;
import com.wd.cosplay.ui.media.AudioPlayer;
import com.wd.cosplay.util.ShowUtils;
import com.norrania.common.util.time.TimeUtils;

import java.io.File;
import java.util.Timer;
import java.util.TimerTask;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Touch;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_voice)
public class VoiceActivity extends SkeletonBaseActivity implements View.OnLongClickListener {

    @ViewById
    TextView voiceTip;
    @ViewById
    Button audioStatus;
    @ViewById
    ImageView downIcon;
    @ViewById
    LinearLayout voiceView;

    @ViewById
    RelativeLayout audioLayout;
    @ViewById
    ImageView btnCancel;
    @ViewById
    ImageView btnSubmit;


    @ViewById
    RelativeLayout leftBtn;
    @ViewById
    RelativeLayout rightBtn;
    @ViewById
    ImageView audioLeftIcon;
    @ViewById
    ImageView audioRightIcon;
    @ViewById
    TextView audioLeft;
    @ViewById
    TextView audioRight;


    /**
     * Horizontal drag since the press, recomputed on every move; negative means leftward.
     */
    private float moveX;

    private float newx;
    private float newy;
    /**
     * Press coordinates saved in StartRecord from the button's own touch event; every drag is
     * measured against them.
     */
    private float oldx;
    private float oldy;
    private Rect rect;
    /**
     * Set during a drag by ScrollClick and read then reset in StopRecord; left means preview,
     * right means discard, neither means send.
     */
    private boolean IsLeftClick;
    private boolean IsRightClick;
    /**
     * True while a preview is active; it stops a press from starting a new recording and makes a
     * release pause the player instead.
     */
    private boolean IsStartPlaying;
    /**
     * Gates drag handling and the delayed countdown start, so a release or a failed start within
     * the 2 s delay keeps the countdown from running.
     */
    private boolean IsStartRecord;
    /**
     * One Timer shared by every preview's ticking task; it is cancelled only in onDestroy.
     */
    private Timer mTimer = new Timer();
    private TimerTask mTimerTask;
    private MyCountTimer myCountTimer;

    @AfterViews
    void Init() {
        setFinishOnTouchOutside(true);
        audioStatus.setOnLongClickListener(this);
    }

    /**
     * Any touch above the bottom voiceView panel closes the activity, e.g. decor height 1920 and
     * panel height 600 means a touch with Y below 1320 finishes.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean result = false;
        final int touchY = (int) event.getY();//超过的y
        int decordViewH = getWindow().getDecorView().getHeight();//屏幕的高度
        int voiceViewH = voiceView.getHeight();

        if (touchY < (decordViewH - voiceViewH)){
            finish();
            result = true;
        }else {
            result = super.onTouchEvent(event);
        }
        return result;
    }


    /**
     * Path of the current recording; it is set to null when the recorder fails to start, so
     * backSend then returns no result.
     */
    private String currentUrl;
    private AudioPlayer player;
    private MP3Recorder recorder;

    private void initRecord(){
        // The file name is the current time formatted down to the second, so each new press gets
        // its own file under Constants.RecordPath.
        currentUrl = Constants.RecordPath+ TimeUtils.getFormatTime(System.currentTimeMillis(),"yyyy-MM-dd-hh-mm-ss")+".mp3";
        recorder = new MP3Recorder(new File(currentUrl));
    }

    @Click(R.id.backDownArea)
    void downClick() {
        finish();
    }

    @Touch(R.id.audioStatus)
    public boolean AudioOnTouch(final View v, final MotionEvent event) {
        // Masking drops the pointer-index bits so multi-touch actions still match these cases.
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                if(!IsStartPlaying){
                    StartRecord(v,event);
                }
                break;

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_OUTSIDE:
                // A release during a preview only pauses playback; recording is untouched.
                if (IsStartPlaying) {
                    player.pause();
                } else {
                    StopRecord();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (IsStartRecord) {
                    ScrollClick(event);
                }
                break;
        }
        return true;
    }

    @Override
    public boolean onLongClick(View v) {
        return false;
    }

    /**
     * Stops the recorder off the UI thread, resets the countdown, tip and button scales, and only
     * then acts on the drag flags.
     */
    private void StopRecord() {
        IsStartRecord = false;
        stopRecorder();
        audioStatus.setPressed(false);
        myCountTimer.cancel();
        voiceTip.setText("按住不要停");
        leftNomal();
        rightNomal();
        IsStartRecord = false;
        if (IsLeftClick) {//试听
            // Swaps the drag targets for the cancel and submit buttons before the preview starts.
            backRecord(View.VISIBLE, View.GONE, R.mipmap.send_playing);
            playAudio();
            IsLeftClick = false;
        } else if (IsRightClick) {//取消
            IsRightClick = false;
            deleteDate();
        } else {//发送
            backSend();
        }
    }

    /**
     * The success toast appears only when the file was actually removed.
     */
    private void deleteDate(){
        File file = new File(currentUrl);
        if(file.delete()){
            ShowUtils.showToast(this,"删除成功",true);
        }
    }

    @Background
    void stopRecorder() {
        recorder.stop();
    }

    @Background
    void playAudio() {
        IsStartPlaying = true;
        // 先释放上一次试听的播放器
        if (player != null) {
            player.release();
        }
        player = new AudioPlayer(currentUrl,
                this, audioStatus,
                R.mipmap.send_playing, R.mipmap.send_pause);
        player.play();
        if (mTimerTask != null) {
            mTimerTask.cancel();
        }
        mTimer.schedule(new MyTimeTask(), 0, 1000);
    }

    @Click(R.id.btnSubmit)
    void submitClick() {
        IsStartPlaying = false;
        backSend();
    }

    /**
     * Finishes with RESULT_OK and the path only when a recording exists; otherwise it finishes
     * without setting a result.
     */
    private void backSend() {
        Intent intent = new Intent(this, SendActivity.class);
        if (currentUrl != null) {
            intent.putExtra("url",currentUrl);
            Log.i("tests",currentUrl);
            setResult(RESULT_OK,intent);
        }
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result = false;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            return true;
        } else {
            result = super.onKeyDown(keyCode, event);
        }
        return result;
    }

    @Click(R.id.btnCancel)
    void cancelClick() {
        deleteDate();
        voiceTip.setText("按住不要停");
        IsStartPlaying = false;
        backRecord(View.GONE, View.VISIBLE, R.drawable.audio_touch_selector);
    }

    /**
     * vis1 applies to the cancel and submit pair and vis2 to the drag targets, e.g. VISIBLE, GONE
     * shows cancel and submit and hides the targets.
     */
    private void backRecord(int vis1, int vis2, int bgRes) {
        btnCancel.setVisibility(vis1);
        btnSubmit.setVisibility(vis1);
        rightBtn.setVisibility(vis2);
        leftBtn.setVisibility(vis2);
        audioStatus.setBackgroundResource(bgRes);
    }

    void StartRecord(View v, MotionEvent event) {
        Log.i("tests","开始录音");
        IsStartRecord = true;
        rect = new Rect(v.getLeft(), v.getTop(), v.getRight(), v.getBottom());
        audioStatus.setPressed(true);
        IsStartRecord = true;
        oldx = event.getX();
        oldy = event.getY();
        initRecord();
        startRecorder();
        // Built once and reused across recordings: 60 000 ms in total with 1000 ms ticks.
        if(myCountTimer == null){
            myCountTimer = new MyCountTimer(60*1000,1000);
        }
        // Cancels any running countdown, waits 2 s, then restarts the same timer from the full 60
        // s, unless the button was released meanwhile.
        new Thread(new Runnable() {
            @Override
            public void run() {
                myCountTimer.cancel();
                try {
                    Thread.sleep(2000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                if (IsStartRecord) {
                    myCountTimer.start();
                }
            }
        }).start();
    }

    @Background
    void startRecorder() {
        try{
            recorder.start();
        }catch (Exception e){
            e.printStackTrace();
            // 没录上: 不再按录音处理, 松开时也没有录音文件可交回
            IsStartRecord = false;
            currentUrl = null;
            handler.sendEmptyMessage(200);
        }

    }

    /**
     * The message code is not checked; any message shows the microphone-permission toast.
     */
    Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            ShowUtils.showToast(getActivityContext(),"无法获取录音权限，请前往设置中打开录音权限",true);
        }
    };

    /**
     * total is the gap from the press X to leftBtn's X, and a drag beyond it in either direction
     * sets a flag. E.g. oldx 300 and leftBtn X 100 give total 200; moving to 50 gives moveX -250,
     * which sets IsLeftClick, and moving to 550 gives 250, which sets IsRightClick. A flag stays
     * set until StopRecord resets it.
     */
    private void ScrollClick(MotionEvent event) {
        newx = event.getX();
        newy = event.getY();
        float total = oldx - leftBtn.getX();
        moveX = newx - oldx;
        float percent;//下图的百分比
        // percent is capped at 1 for long right drags and is unbounded for leftward drags.
        if (moveX / total < 1) {
            percent = moveX / total;
        } else {
            percent = 1;
        }
        Log.d("xyz", "movex------>" + moveX);
        Log.d("xyz", "total------>" + total);
        if (moveX < 0 && -moveX > total) {
            IsLeftClick = true;
        } else if (moveX > 0 && moveX > total) {
            IsRightClick = true;
        }
        float Xchange = Math.abs(newx - oldx);
        float Ychange = Math.abs(newy - oldy);
        if (Xchange >= Ychange) {
            if (newx > oldx) {//右移
            } else if (newx < oldx) {//左移
                if (percent < -1) {
                }
            }
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mTimer.cancel();
    }

    /**
     * The start and end values are equal, so the button jumps to 1+percent and holds for 800 ms,
     * e.g. percent 0.5 gives scale 1.5.
     */
    private void rightZoom(float percent) {
        ObjectAnimator.ofFloat(rightBtn, "scaleX", 1.0f + percent, 1.0f + percent).setDuration(800).start();
        ObjectAnimator.ofFloat(rightBtn, "scaleY", 1.0f + percent, 1.0f + percent).setDuration(800).start();
    }

    /**
     * Restores the right target to its natural scale; StopRecord calls this on every release.
     */
    private void rightNomal() {
        ObjectAnimator.ofFloat(rightBtn, "scaleX", 1.0f, 1.0f).setDuration(800).start();
        ObjectAnimator.ofFloat(rightBtn, "scaleY", 1.0f, 1.0f).setDuration(800).start();
    }

    private void leftZoom(float percent) {
        ObjectAnimator.ofFloat(leftBtn, "scaleX", 1.0f + percent, 1.0f + percent).setDuration(800).start();
        ObjectAnimator.ofFloat(leftBtn, "scaleY", 1.0f + percent, 1.0f + percent).setDuration(800).start();
    }

    private void leftNomal() {
        ObjectAnimator.ofFloat(leftBtn, "scaleX", 1.0f, 1.0f).setDuration(800).start();
        ObjectAnimator.ofFloat(leftBtn, "scaleY", 1.0f, 1.0f).setDuration(800).start();
    }

    @UiThread
    void updateTime() {
        voiceTip.setText(""
                + TimeUtils.getFormatTime(""+player.getCurrentPosition(),"mm:ss")
        );
    }

    /**
     * Updates the tip only once the player is prepared and a preview is active, so early ticks do
     * nothing.
     */
    public class MyTimeTask extends TimerTask {

        @Override
        public void run() {
            if (player != null && player.IsPrepared() && IsStartPlaying) {
                updateTime();
            }
        }

    }

    /**
     * Each tick writes the remaining recording time as mm:ss into voiceTip; onFinish takes no
     * action.
     */
    class MyCountTimer extends CountDownTimer {

        public MyCountTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            voiceTip.setText(TimeUtils.getFormatTime(millisUntilFinished,"mm:ss"));
        }

        @Override
        public void onFinish() {

        }
    }

    /**
     * Builds an intent that opens this app's details page in system settings. API 9 and above use
     * the standard details action with a package URI; API 8 and below name the settings component
     * directly and pass the package as an extra.
     */
    private Intent getAppDetailSettingIntent(Context context) {
        Intent localIntent = new Intent();
        // The new-task flag lets the intent be started from a non-activity context.
        localIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);//Intent.FLAG_ACTIVITY_NEW_TASK 如果设置了本标志，这个活动将成为历史堆栈中的一个新任务的开始。
        if (Build.VERSION.SDK_INT >= 9) {
            localIntent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
            localIntent.setData(Uri.fromParts("package", getPackageName(), null));
        } else if (Build.VERSION.SDK_INT <= 8) {
            localIntent.setAction(Intent.ACTION_VIEW);
            localIntent.setClassName("com.android.settings", "com.android.settings.InstalledAppDetails");
            localIntent.putExtra("com.android.settings.ApplicationPkgName", getPackageName());
        }
        return localIntent;
    }
}
