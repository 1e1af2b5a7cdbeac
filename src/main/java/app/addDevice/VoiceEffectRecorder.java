/*
 * Records microphone audio on a background thread, runs each buffer through AudioAnalyzer and
 * posts the resulting bands on EventBus as a VoiceEffData event. Posting continues only while
 * VoiceReceResp replies marked received keep arriving. Once 2 s pass since the last reply, or
 * since startRecording, the loop stops recording. register must be called before startRecording,
 * because the permission check uses the stored context.
 */
package app.addDevice;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

import cn.fenvovan.light.bean.event.VoiceEffData;
import cn.fenvovan.light.bean.event.VoiceReceResp;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import cn.fenvovan.light.audio.AudioAnalyzer;

import org.greenrobot.eventbus.ThreadMode;

import androidx.core.content.ContextCompat;

public class VoiceEffectRecorder {

    // -----------------------
    // 单例
    // -----------------------
    private static volatile VoiceEffectRecorder instance = null;

    // -----------------------
    // 核心成员
    // -----------------------
    private Context context;
    /**
     * Null whenever recording is not active; stopRecording always resets it to null.
     */
    private AudioRecord recorder = null;
    private int bufferSize = 0;
    private byte[] buffer;
    /**
     * Cleared by stopRecording to end recordLoop; startRecording sets it again.
     */
    private boolean running = true;

    // -----------------------
    // 超时设置（2.0秒）
    // -----------------------
    private final long timeoutMs = 2000;
    /**
     * Written by startRecording and onMessageEvent on the main thread, read by the recording
     * thread.
     */
    private long lastReceiveTime;

    public VoiceEffectRecorder() {
        // 不依赖 EventBus 初始化
    }

    /**
     * Double-checked locking; the volatile field keeps a half-built instance from being seen by
     * another thread.
     */
    public static VoiceEffectRecorder getInstance() {
        if (instance == null) {
            synchronized (VoiceEffectRecorder.class) {
                if (instance == null) {
                    instance = new VoiceEffectRecorder();
                }
            }
        }
        return instance;
    }

    // -----------------------
    // 主动注册 EventBus
    // -----------------------
    public void register(Context ctx) {
        this.context = ctx;
        // EventBus throws if the same subscriber registers twice, so repeat calls only replace the
        // context.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    // -----------------------
    // 启动录音
    // -----------------------
    public void startRecording() {
        int sampleRateInHz = 44100;
        int channelConfig = AudioFormat.CHANNEL_IN_MONO;
        int audioFormat = AudioFormat.ENCODING_PCM_16BIT;

        // 2048 bytes, 1024 mono 16-bit samples. If this is below the device minimum, the
        // AudioRecord constructor can throw, and the catch then leaves recording not started.
        bufferSize = 1024 * 2;

        if (ContextCompat.checkSelfPermission(context, Manifest.permission.RECORD_AUDIO)
                != PackageManager.PERMISSION_GRANTED) {
            // Without microphone permission it returns without recording and without any notice.
            return;
        }

        try {
            recorder = new AudioRecord(
                    MediaRecorder.AudioSource.MIC,
                    sampleRateInHz,
                    channelConfig,
                    audioFormat,
                    bufferSize
            );

            buffer = new byte[bufferSize];
            recorder.startRecording();
            running = true;
            lastReceiveTime = System.currentTimeMillis();

            // Each successful call starts a new thread running recordLoop.
            new Thread(this::recordLoop).start();

        } catch (Exception e) {

        }
    }

    // -----------------------
    // 录音主循环
    // -----------------------
    private void recordLoop() {
        VoiceEffData voiceEffData = null;
        try {
            while (running && recorder != null) {

                // Blocks until data is read; size may be less than bufferSize or a negative error
                // code, and is passed to the analyzer as is.
                int size = recorder.read(buffer, 0, bufferSize);
                double[] fftBands = AudioAnalyzer.analyze(size, buffer, bufferSize);
                // An empty result skips both posting and the timeout check.
                if (fftBands.length > 0) {
                    if (System.currentTimeMillis() - lastReceiveTime < timeoutMs) {
                        if (voiceEffData == null)
                            voiceEffData = new VoiceEffData(fftBands);
                        voiceEffData.setFftData(fftBands);
                        EventBus.getDefault().post(voiceEffData);
                    } else {
                        // Called on the recording thread; clearing running ends this loop after
                        // the current pass.
                        stopRecording();
                    }
                }
            }
        } catch (Exception e) {

        }
    }

    // -----------------------
    // 停止录音
    // -----------------------
    public void stopRecording() {
        // Cleared first so the loop stops reading before the recorder is stopped and released.
        running = false;
        if (recorder != null) {
            try {
                recorder.stop();
            } catch (IllegalStateException ignored) {
                // If stop throws IllegalStateException, a new AudioRecord with the same settings
                // is built and then released below. Without permission it returns with recorder
                // already null.
                recorder = null;
                if (ContextCompat.checkSelfPermission(context, Manifest.permission.RECORD_AUDIO)
                        != PackageManager.PERMISSION_GRANTED) {
                    return;
                }
                recorder = new AudioRecord(
                        MediaRecorder.AudioSource.MIC,
                        44100,
                        AudioFormat.CHANNEL_IN_MONO,
                        AudioFormat.ENCODING_PCM_16BIT,
                        bufferSize
                );
            }
            if (recorder != null)
                recorder.release();
            recorder = null;
        }
    }

    // -----------------------
    // EventBus 接收语音包回包
    // -----------------------
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(VoiceReceResp event) {
        // Delivered on the main thread; only replies marked received extend the 2 s window.
        if (event == null) return;
        if (event.isReceived()) {
            lastReceiveTime = System.currentTimeMillis();
        }
    }
}
