package app.addDevice;

import android.graphics.Color;

import cn.fenvovan.light.MyApplication;
import cn.fenvovan.light.R;
import cn.fenvovan.light.bean.MusicExtra;
import cn.fenvovan.light.bean.MusicReadyData;
import cn.fenvovan.light.bean.RecognizerData;

/**
 * Turns analysed sound into light: in music mode a colour and a brightness for the project, in
 * voice mode the values of a colour sequence. The brightness never passes the maximum intensity.
 */
public class BrightnessManager {
    /**
     * Step length passed with every voice-mode sample.
     */
    private static final int SAMPLE_TIME_MS = 200;
    // The colours of the light sources the music page lists, by mode; the scenes after them have none.
    private static final int[] SOURCE_COLORS = {R.color.whiteHalogenLamp, R.color.horizonDaylight, R.color.dayWhite,
            R.color.daylight, R.color.hmi5600, R.color.hmi6000};
    private static BrightnessManager instance;

    public interface ColorCallback {
        void onColor(int[] rgb, int brightness);
    }

    public interface OnSampleListener {
        void onSample(int[] colorValues, int sampleTimeMS);
    }

    /**
     * Brightness scale: brightnessOf maps levels 0-255 onto 0 to this value.
     */
    private float maxInt = 100;
    private MusicExtra musicExtra;
    private RecognizerData recognizerData;
    private ColorCallback colorCallback;
    private OnSampleListener sampleListener;
    private MyApplication app;

    public static synchronized BrightnessManager getInstance() {
        if (instance == null) {
            instance = new BrightnessManager();
        }
        return instance;
    }

    public void init(MyApplication app) {
        this.app = app;
        // Each init brings the scale back to 100.
        maxInt = 100;
    }

    public float getMaxInt() {
        return maxInt;
    }

    public void setMaxInt(float maxInt) {
        this.maxInt = maxInt;
    }

    public void setRecognizerData(RecognizerData recognizerData) {
        this.recognizerData = recognizerData;
    }

    public void setColorCallback(ColorCallback colorCallback) {
        this.colorCallback = colorCallback;
    }

    public void setOnSampleListener(OnSampleListener sampleListener) {
        this.sampleListener = sampleListener;
    }

    public void setMusicExtra(MusicExtra musicExtra) {
        this.musicExtra = musicExtra;
        if (musicExtra != null) {
            // A null extra keeps the last maximum intensity.
            maxInt = musicExtra.getMaxInt();
        }
    }

    /**
     * Music mode with the keyframe's settings, its mode picking the light source as the music page
     * does; null leaves music mode.
     */
    public void startMusic(MusicExtra extra) {
        setMusicExtra(extra);
        if (extra != null) {
            int mode = extra.getMode();
            // Needs init first, for app. A mode outside the source list, negative included, gives
            // colour 0, so the hue follows the loudest band.
            setRecognizerData(new RecognizerData(null, mode >= 0 && mode < SOURCE_COLORS.length ? app.getColor(SOURCE_COLORS[mode]) : 0, mode, 0));
        }
    }

    public void stop() {
        colorCallback = null;
        // Keeps the recognizer data and the sample listener; release clears them too.
        musicExtra = null;
    }

    public void stopSampling() {
        sampleListener = null;
    }

    public void release() {
        stop();
        stopSampling();
        recognizerData = null;
    }

    /**
     * The level is clamped to 0-255 first. With a maximum of 100, level 128 gives round(50.2) = 50
     * and level 255 gives 100.
     */
    private int brightnessOf(int level) {
        return Math.round(Math.max(0, Math.min(255, level)) / 255f * maxInt);
    }

    /**
     * Music mode: the loudness sets the brightness; the colour is the chosen light source's, or
     * else a hue that follows the loudest band.
     */
    public void feedMusicData(MusicReadyData data) {
        // Read once, so a stop() between the check and the call cannot leave a null to call.
        ColorCallback callback = colorCallback;
        // Music mode is on while a colour callback is set: the screen that starts it clears the
        // previous settings first (startMusic(null)) and keeps the maximum intensity.
        if (callback == null || data == null) {
            return;
        }
        int color;
        // A scene carries no colour (0): its hue follows the loudest band too.
        if (recognizerData != null && recognizerData.getColor() != 0) {
            color = recognizerData.getColor();
        } else {
            byte[] bands = data.getReadyData();
            int loudest = 0;
            // Bands compare unsigned; on a tie the earlier band stays the loudest.
            for (int i = 1; bands != null && i < bands.length; i++) {
                if ((bands[i] & 0xFF) > (bands[loudest] & 0xFF)) {
                    loudest = i;
                }
            }
            // With 8 bands and band 2 the loudest, the hue is 360 * 2 / 8 = 90; it always stays
            // below 360. No bands gives hue 0.
            float hue = bands == null || bands.length == 0 ? 0 : 360f * loudest / bands.length;
            color = Color.HSVToColor(new float[]{hue, 1f, 1f});
        }
        callback.onColor(new int[]{Color.red(color), Color.green(color), Color.blue(color)}, brightnessOf(data.getFftAverage()));
    }

    /**
     * Voice mode: the first four bands become the intensities of a colour sequence step.
     */
    public void onMusicData(MusicReadyData data) {
        OnSampleListener listener = sampleListener;
        if (listener == null || data == null || data.getReadyData() == null) {
            return;
        }
        // With fewer than four bands the rest stay 0.
        int[] values = new int[4];
        byte[] bands = data.getReadyData();
        for (int i = 0; i < values.length && i < bands.length; i++) {
            values[i] = brightnessOf(bands[i] & 0xFF);
        }
        listener.onSample(values, SAMPLE_TIME_MS);
    }
}
