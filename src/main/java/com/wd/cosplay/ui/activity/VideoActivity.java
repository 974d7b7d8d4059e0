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
import android.widget.Toast;

import com.wd.cosplay.R;

import java.io.File;

/**
 * 拍摄视频: records with MediaRecorder into the app's Movies folder. On stop it returns
 * RESULT_OK with "videourl" = the file path (request 11 of the publish screens).
 */
public class VideoActivity extends Activity implements SurfaceHolder.Callback {
    /**
     * The publish screens refuse files above 10 MB, so recording stops there.
     */
    private static final long MAX_SIZE = 10 * 1024 * 1024;

    private SurfaceHolder holder;
    private Camera camera;
    private MediaRecorder recorder;
    private Button btnRecord;
    private TextView txtTime;
    private String videoPath;
    private boolean isRecording;
    private int seconds;
    private Handler handler = new Handler();

    /*-----录制计时-----*/
    private Runnable timeRunnable = new Runnable() {
        @Override
        public void run() {
            seconds++;
            txtTime.setText(String.format("%02d:%02d", seconds / 60, seconds % 60));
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
        videoPath = new File(dir, System.currentTimeMillis() + ".mp4").getPath();
        recorder = new MediaRecorder();
        try {
            if (camera != null) {
                camera.unlock();
                recorder.setCamera(camera);
            }
            recorder.setAudioSource(MediaRecorder.AudioSource.CAMCORDER);
            recorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
            if (CamcorderProfile.hasProfile(CamcorderProfile.QUALITY_480P)) {
                recorder.setProfile(CamcorderProfile.get(CamcorderProfile.QUALITY_480P));
            } else {
                recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
                recorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);
                recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
                recorder.setVideoEncodingBitRate(1024 * 1024);
            }
            recorder.setOrientationHint(90);
            recorder.setMaxFileSize(MAX_SIZE);
            recorder.setOutputFile(videoPath);
            recorder.setPreviewDisplay(holder.getSurface());
            recorder.setOnInfoListener(new MediaRecorder.OnInfoListener() {
                @Override
                public void onInfo(MediaRecorder mr, int what, int extra) {
                    if (what == MediaRecorder.MEDIA_RECORDER_INFO_MAX_FILESIZE_REACHED && isRecording) {
                        stopRecord();
                    }
                }
            });
            recorder.prepare();
            recorder.start();
        } catch (Exception e) {
            e.printStackTrace();
            releaseRecorder();
            new File(videoPath).delete();
            Toast.makeText(this, "无法录制视频", Toast.LENGTH_SHORT).show();
            return;
        }
        isRecording = true;
        seconds = 0;
        txtTime.setText("00:00");
        handler.postDelayed(timeRunnable, 1000);
        btnRecord.setText("停止");
    }

    /**
     * Stops and hands the file back. A stop that fails leaves no usable file unless data was
     * already written (e.g. after the size limit).
     */
    private void stopRecord() {
        isRecording = false;
        handler.removeCallbacks(timeRunnable);
        boolean ok = true;
        try {
            recorder.stop();
        } catch (RuntimeException e) {
            ok = new File(videoPath).length() > 0;
        }
        releaseRecorder();
        if (!ok) {
            new File(videoPath).delete();
            btnRecord.setText("开始录制");
            Toast.makeText(this, "录制时间太短", Toast.LENGTH_SHORT).show();
            return;
        }
        Intent intent = new Intent();
        intent.putExtra("videourl", videoPath);
        setResult(RESULT_OK, intent);
        finish();
    }

    private void cancel() {
        if (isRecording) {
            isRecording = false;
            handler.removeCallbacks(timeRunnable);
            try {
                recorder.stop();
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
            releaseRecorder();
            new File(videoPath).delete();
        }
        setResult(RESULT_CANCELED);
        finish();
    }

    private void releaseRecorder() {
        if (recorder != null) {
            recorder.reset();
            recorder.release();
            recorder = null;
        }
        if (camera != null) {
            try {
                camera.lock();
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
        }
    }

    private void releaseCamera() {
        if (camera != null) {
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    @Override
    public void onBackPressed() {
        cancel();
    }

    /**
     * Leaving the screen while recording drops the take.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (isRecording) {
            isRecording = false;
            handler.removeCallbacks(timeRunnable);
            releaseRecorder();
            new File(videoPath).delete();
            btnRecord.setText("开始录制");
            txtTime.setText("00:00");
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder surfaceHolder) {
        try {
            camera = Camera.open();
            camera.setDisplayOrientation(90);
            camera.setPreviewDisplay(surfaceHolder);
            camera.startPreview();
        } catch (Exception e) {
            // Without a preview MediaRecorder still opens the camera itself.
            e.printStackTrace();
            releaseCamera();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
        releaseCamera();
    }
}
