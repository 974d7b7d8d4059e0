// Stand-in for com.czt.mp3recorder.MP3Recorder (not served). There is no microphone here, so
// "recording" writes silent MP3 frames (MPEG-1 Layer III, 32 kbit/s, 44.1 kHz, mono) to the file,
// as many as the recording time needs, until stop().
package com.czt.mp3recorder;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * A daemon thread appends the silent frame to keep pace with elapsed time; stop() interrupts and
 * joins it, so the file is closed on return.
 */
public class MP3Recorder {
    private static final int SAMPLE_RATE = 44100;
    private static final int SAMPLES_PER_FRAME = 1152;
    /** 144 * 32000 / 44100，不加填充字节 */
    private static final int FRAME_SIZE = 104;

    private final File mRecordFile;
    private volatile boolean mIsRecording = false;
    private Thread mWriter;

    public MP3Recorder(File recordFile) {
        mRecordFile = recordFile;
    }

    /** 开始录音；文件打不开时抛 IOException */
    public void start() throws IOException {
        if (mIsRecording) {
            return;
        }
        final FileOutputStream out = new FileOutputStream(mRecordFile);
        final byte[] frame = silentFrame();
        // 先写一帧，刚开始就停也是有效的 MP3
        out.write(frame);
        mIsRecording = true;
        final long begin = System.currentTimeMillis();
        mWriter = new Thread(new Runnable() {
            @Override
            public void run() {
                long written = 1;
                try {
                    while (true) {
                        boolean last = !mIsRecording;
                        // Frames owed so far: after 1 s this is 1000 × 44100 / 1152 / 1000 = 38 by
                        // integer division, plus the first frame, giving 39.
                        long due = (System.currentTimeMillis() - begin) * SAMPLE_RATE / SAMPLES_PER_FRAME / 1000 + 1;
                        for (; written < due; written++) {
                            out.write(frame);
                        }
                        if (last) {
                            break;
                        }
                        try {
                            Thread.sleep(20);
                        } catch (InterruptedException e) {
                            // stop() 叫醒，回头补齐最后几帧
                        }
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    mIsRecording = false;
                    try {
                        out.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }, "MP3Recorder");
        mWriter.setDaemon(true);
        mWriter.start();
    }

    /** 停止录音，返回时文件已写完 */
    public void stop() {
        mIsRecording = false;
        Thread writer = mWriter;
        if (writer != null) {
            writer.interrupt();
            try {
                writer.join();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            mWriter = null;
        }
    }

    /** 一帧静音：帧头之后全为 0（边信息为 0 即无音频数据） */
    private static byte[] silentFrame() {
        byte[] frame = new byte[FRAME_SIZE];
        frame[0] = (byte) 0xFF;
        frame[1] = (byte) 0xFB; // MPEG-1, Layer III, 无 CRC
        frame[2] = (byte) 0x10; // 32 kbit/s, 44100 Hz, 无填充
        frame[3] = (byte) 0xC0; // 单声道
        return frame;
    }
}
