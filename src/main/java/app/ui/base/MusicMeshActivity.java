package app.ui.base;

import android.os.Handler;

import org.greenrobot.eventbus.EventBus;

import app.addDevice.BrightnessManager;
import audio.AudioAnalyzer;
import cn.fenvovan.light.bean.MusicExtra;
import cn.fenvovan.light.bean.MusicReadyData;
import cn.fenvovan.light.bean.event.VoiceEffData;
import cn.fenvovan.light.bean.event.VoiceReceResp;
import light.mesh.CommandCallback;
import light.mesh.MeshLightController;

/**
 * A light screen whose music presets drive its lights by sound (the project screen and the pad's
 * light screen): the microphone's frames, analysed, become the lights' colour, one command per
 * 200 ms.
 */
public abstract class MusicMeshActivity extends MeshRefreshActivity {
    /**
     * The no-argument Handler binds to the looper of the thread that builds the activity, the main
     * thread, so delayed starts run there.
     */
    private final Handler musicHandler = new Handler();
    // Time of the last command to the lights; the screen keeps its commands 200 ms apart.
    protected long lastCommandTime = 0;
    protected boolean musicMode = false;

    /**
     * Music needs the screen alive and the audio permission (asked for when missing); a music
     * preset with the light off just switches the lights off.
     */
    protected void startMusicPlayback(MusicExtra extra, MeshLightController lights, CommandCallback callback) {
        if (!isDestroyed() && checkAudioPermission()) {
            if (extra.isLightOn()) {
                BrightnessManager.getInstance().startMusic(extra);
                startMusicModeDelayed(lights, callback);
            } else {
                // Stamping the time counts the power-off as a command, so the 200 ms throttle also
                // spaces any colour frame that follows it.
                lastCommandTime = System.currentTimeMillis();
                lights.sendPowerState(false, callback);
            }
        } else {
            requestAudioPermission();
        }
    }

    public void startMusicModeDelayed(MeshLightController lights, CommandCallback callback) {
        // Resets first, then starts 100 ms later. Earlier posts are never removed, so calling this
        // twice within the delay runs two starts.
        resetMusicState();
        musicHandler.postDelayed(() -> startMusicMode(lights, callback), 100L);
    }

    private void startMusicMode(MeshLightController lights, CommandCallback callback) {
        musicMode = true;
        app.startBluetoothConnection();
        // Every analysed frame reaches the lights only through this callback, which
        // sendColorUpdate throttles.
        BrightnessManager.getInstance().setColorCallback((rgb, brightness) -> {
            sendColorUpdate(lights, rgb, brightness, callback);
        });
    }

    /**
     * Music colour frames are throttled to one every 200 ms; frames inside the window are dropped,
     * not queued.
     */
    private void sendColorUpdate(MeshLightController lights, int[] rgb, int brightness, CommandCallback callback) {
        long now = System.currentTimeMillis();
        // Example: with the last command at 1000 ms, frames at 1150 and 1199 are dropped, and the
        // frame at 1200 is sent and becomes the new mark.
        if (now - lastCommandTime >= 200L) {
            lastCommandTime = now;
            lights.sendColor(rgb, brightness, callback);
        }
    }

    /**
     * Stops music output and leaves music mode; startMusic(null) clears the previous music
     * settings.
     */
    public void resetMusicState() {
        BrightnessManager.getInstance().stop();
        BrightnessManager.getInstance().startMusic(null);
        app.stopBluetoothConnection();
        musicMode = false;
    }

    /**
     * A frame the microphone heard while music drives the lights: acknowledged, so the microphone
     * goes on, and analysed into bands; the lights take it only while they are on.
     */
    protected MusicReadyData feedMusicFrame(VoiceEffData data, boolean lightOn) {
        // Posted before analysis, so the acknowledgement goes out even while the lights are off.
        EventBus.getDefault().post(new VoiceReceResp(true));
        MusicReadyData analyzed = AudioAnalyzer.analyze(data.getFftData(), 20);
        if (lightOn) {
            BrightnessManager.getInstance().feedMusicData(analyzed);
        }
        return analyzed;
    }
}
