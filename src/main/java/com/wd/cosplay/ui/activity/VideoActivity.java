/*
 * Records one video with the camera and hands the file path back to the caller. surfaceCreated
 * opens the camera and starts preview, the record button toggles between startRecord and
 * stopRecord, and the size listener can also end a recording. A one-second Handler tick shows
 * elapsed time while isRecording is true. Cancel, back and onPause throw a half-finished file
 * away. The camera field is shared: it is unlocked for the recorder and locked again in
 * releaseRecorder, then released when the surface goes.
 */
package com.wd.cosplay.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.media.CamcorderProfile;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.wd.cosplay.R;
import com.wd.cosplay.util.ParamsUtil;
import com.wd.cosplay.util.ShowToast;

import java.io.File;

/**
 * 拍摄视频：MediaRecorder 录到应用的 Movies 目录，停止后以 RESULT_OK 返回 "videourl" = 文件路径
 * （发布页的请求 11）
 */
public class VideoActivity extends Activity implements SurfaceHolder.Callback {
    // 发布页拒收 10M 以上的文件，录到 10M 就停
    private static final long MAX_SIZE = 10 * 1024 * 1024;

    private SurfaceHolder holder;
    private Camera camera;
    private MediaRecorder recorder;
    private Button btnRecord;
    private TextView txtTime;
    private String videoPath;
    /**
     * True from a successful start until stop or discard; the button, the size listener and
     * onPause all read it to decide what to do.
     */
    private boolean isRecording;
    /**
     * Elapsed whole seconds, reset to 0 at each start and advanced only by timeRunnable.
     */
    private int seconds;
    private Handler handler = new Handler();

    /*-----录制计时-----*/
    private Runnable timeRunnable = new Runnable() {
        @Override
        public void run() {
            seconds++;
            // Seconds become milliseconds for the formatter, e.g. 75 ticks give 75000.
            txtTime.setText(ParamsUtil.millsecondsToStr(seconds * 1000));
            // Re-posts itself every second until stopRecord or discard removes it from the
            // handler.
            handler.postDelayed(this, 1000);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video);
        SurfaceView surfaceView = (SurfaceView) findViewById(R.id.video_surface);
        txtTime = (TextView) findViewById(R.id.video_time);
        btnRecord = (Button) findViewById(R.id.video_record);
        holder = surfaceView.getHolder();
        holder.addCallback(this);
        btnRecord.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isRecording) {
                    stopRecord();
                } else {
                    startRecord();
                }
            }
        });
        findViewById(R.id.video_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancel();
            }
        });
    }

    private void startRecord() {
        // 应用自己的视频目录, 没有储存卡时用内部存储
        File dir = getExternalFilesDir(Environment.DIRECTORY_MOVIES);
        if (dir == null) {
            dir = getFilesDir();
        }
        if (!dir.exists()) {
            dir.mkdirs();
        }
        // Named by the current millisecond count plus .mp4, so each start writes a new file; the
        // path is kept for stop, discard and the result.
        videoPath = new File(dir, System.currentTimeMillis() + ".mp4").getPath();
        recorder = new MediaRecorder();
        try {
            // unlock must come before setCamera so the recorder can take the camera over from the
            // preview; when preview failed, camera is null and this is skipped.
            if (camera != null) {
                camera.unlock();
                recorder.setCamera(camera);
            }
            // Sources are set before the profile or output format, the order MediaRecorder
            // requires.
            recorder.setAudioSource(MediaRecorder.AudioSource.CAMCORDER);
            recorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
            // A 480p profile sets format, encoders and size in one call; without it the fallback
            // is MPEG-4 with H.264 and AAC at 1024 * 1024 = 1,048,576 bits per second.
            if (CamcorderProfile.hasProfile(CamcorderProfile.QUALITY_480P)) {
                recorder.setProfile(CamcorderProfile.get(CamcorderProfile.QUALITY_480P));
            } else {
                recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
                recorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);
                recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
                recorder.setVideoEncodingBitRate(1024 * 1024);
            }
            // 90 degrees matches the preview rotation set in surfaceCreated.
            recorder.setOrientationHint(90);
            // MAX_SIZE is 10 * 1024 * 1024 = 10,485,760 bytes; reaching it fires
            // MEDIA_RECORDER_INFO_MAX_FILESIZE_REACHED, handled by the listener below.
            recorder.setMaxFileSize(MAX_SIZE);
            recorder.setOutputFile(videoPath);
            recorder.setPreviewDisplay(holder.getSurface());
            recorder.setOnInfoListener(new MediaRecorder.OnInfoListener() {
                @Override
                public void onInfo(MediaRecorder mr, int what, int extra) {
                    // The isRecording check keeps this callback from stopping a recording that the
                    // button has already ended.
                    if (what == MediaRecorder.MEDIA_RECORDER_INFO_MAX_FILESIZE_REACHED && isRecording) {
                        stopRecord();
                    }
                }
            });
            recorder.prepare();
            recorder.start();
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure in setup, prepare or start releases the recorder, relocks the camera and
            // deletes the file, leaving isRecording false.
            releaseRecorder();
            new File(videoPath).delete();
            ShowToast.Short(this, "无法录制视频");
            return;
        }
        isRecording = true;
        seconds = 0;
        txtTime.setText("00:00");
        // The first tick comes one second after start, matching the 00:00 label set just above.
        handler.postDelayed(timeRunnable, 1000);
        btnRecord.setText("停止");
    }

    /**
     * 停止并交回文件；stop 失败时只有已写入数据（如到了大小上限）的文件才可用
     */
    private void stopRecord() {
        // Cleared first so a late size callback does nothing and the timer stops before the
        // recorder is torn down.
        isRecording = false;
        handler.removeCallbacks(timeRunnable);
        boolean ok = true;
        try {
            recorder.stop();
        } catch (RuntimeException e) {
            // stop throws when no valid data was recorded, e.g. stop pressed right after start;
            // the file is then kept only if it holds more than 0 bytes.
            ok = new File(videoPath).length() > 0;
        }
        // The recorder is released and the camera relocked on both outcomes.
        releaseRecorder();
        if (!ok) {
            new File(videoPath).delete();
            // Stays on this page so the user can record again; isRecording is already false.
            btnRecord.setText("开始录制");
            ShowToast.Short(this, "录制时间太短");
            return;
        }
        Intent intent = new Intent();
        intent.putExtra("videourl", videoPath);
        setResult(RESULT_OK, intent);
        finish();
    }

    private void cancel() {
        // Only an active recording has a file to delete; otherwise no file is open.
        if (isRecording) {
            discard();
        }
        setResult(RESULT_CANCELED);
        finish();
    }

    /**
     * 丢掉正在录的视频
     */
    private void discard() {
        // Same teardown as stopRecord but without calling stop, because the clip is dropped
        // anyway.
        isRecording = false;
        handler.removeCallbacks(timeRunnable);
        releaseRecorder();
        new File(videoPath).delete();
    }

    /**
     * reset before release returns the recorder to idle; recorder is set to null, so a second call
     * skips it. The camera is relocked so this activity owns it again for preview and
     * releaseCamera.
     */
    private void releaseRecorder() {
        if (recorder != null) {
            recorder.reset();
            recorder.release();
            recorder = null;
        }
        if (camera != null) {
            // lock can throw if the camera is still held; the error is only logged.
            try {
                camera.lock();
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Used when preview setup fails and when the surface goes away; sets camera to null so
     * startRecord and releaseRecorder skip it.
     */
    private void releaseCamera() {
        if (camera != null) {
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    @Override
    public void onBackPressed() {
        // Back goes through cancel, so it also drops an active clip and returns RESULT_CANCELED.
        cancel();
    }

    /**
     * 录制中离开本页，这段不要了
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (isRecording) {
            discard();
            // Button and timer label are reset so the page is ready for a new take on return.
            btnRecord.setText("开始录制");
            txtTime.setText("00:00");
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder surfaceHolder) {
        try {
            // Any failure here, such as a busy or missing camera, lands in the catch.
            camera = Camera.open();
            camera.setDisplayOrientation(90);
            camera.setPreviewDisplay(surfaceHolder);
            camera.startPreview();
        } catch (Exception e) {
            // 没有预览时 MediaRecorder 自己打开相机
            e.printStackTrace();
            releaseCamera();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
        // The preview surface is gone, so the camera is released; surfaceCreated opens it again
        // when the surface returns.
        releaseCamera();
    }
}
