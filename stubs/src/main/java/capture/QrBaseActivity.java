// Stand-in for the QR-scan library's capture base activity (the library is not served): shows the
// layout of getLayoutId(), opens the back camera once the camera permission is granted, and decodes
// its preview frames with the decoder set in initScanConfig() until onScanResult(...) returns true
// or the screen closes.
package capture;

import android.Manifest;
import android.content.Context;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.media.AudioManager;
import android.media.ToneGenerator;
import android.os.Bundle;
import android.os.VibrationEffect;
import android.os.Vibrator;

import androidx.appcompat.app.AppCompatActivity;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import decoder.ScanDecoder;
import pub.devrel.easypermissions.EasyPermissions;
import result.ScanResult;

public abstract class QrBaseActivity extends AppCompatActivity implements Camera.PreviewCallback {
    private static final int CAMERA_REQUEST_CODE = 0x51;
    private final ScanBuilder builder = new ScanBuilder();
    private final ExecutorService decodeExecutor = Executors.newSingleThreadExecutor();
    private Camera camera;
    private boolean decoding;
    private boolean stopped;

    public abstract int getLayoutId();

    /** Returns true when the result is taken and scanning stops; false keeps scanning. */
    public abstract boolean onScanResult(ScanResult result);

    public void initScanConfig() {
    }

    public ScanBuilder scanBuilder() {
        return builder;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        initScanConfig();
        if (builder.startOnCreate) {
            startCapture();
        }
    }

    public void startCapture() {
        if (!EasyPermissions.hasPermissions(this, Manifest.permission.CAMERA)) {
            requestPermissions(new String[]{Manifest.permission.CAMERA}, CAMERA_REQUEST_CODE);
            return;
        }
        if (camera != null || builder.decoder == null) {
            return;
        }
        stopped = false;
        try {
            camera = Camera.open();
            Camera.Parameters parameters = camera.getParameters();
            if (builder.decoder.getOptions().isAutoFocus()
                    && parameters.getSupportedFocusModes() != null
                    && parameters.getSupportedFocusModes().contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
                parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
                camera.setParameters(parameters);
            }
            camera.setPreviewTexture(new SurfaceTexture(0));
            camera.setPreviewCallback(this);
            camera.startPreview();
        } catch (Exception e) {
            e.printStackTrace();
            releaseCamera();
        }
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera frameCamera) {
        if (decoding || stopped || data == null) {
            return;
        }
        decoding = true;
        Camera.Size size = frameCamera.getParameters().getPreviewSize();
        int width = size.width;
        int height = size.height;
        decodeExecutor.execute(() -> {
            ScanResult result = builder.decoder.decode(data, width, height);
            runOnUiThread(() -> {
                decoding = false;
                if (result != null && !stopped) {
                    notifyUser(builder.decoder.getOptions().isBeep(), builder.decoder.getOptions().isVibrate());
                    stopped = onScanResult(result);
                }
            });
        });
    }

    private void notifyUser(boolean beep, boolean vibrate) {
        if (beep) {
            new ToneGenerator(AudioManager.STREAM_NOTIFICATION, ToneGenerator.MAX_VOLUME)
                    .startTone(ToneGenerator.TONE_PROP_BEEP, 150);
        }
        Vibrator vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
        if (vibrate && vibrator != null && vibrator.hasVibrator()) {
            vibrator.vibrate(VibrationEffect.createOneShot(150, VibrationEffect.DEFAULT_AMPLITUDE));
        }
    }

    /** Stops the camera and closes the scanner. */
    public void finishCapture() {
        releaseCamera();
        finish();
    }

    private void releaseCamera() {
        stopped = true;
        if (camera != null) {
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == CAMERA_REQUEST_CODE && EasyPermissions.hasPermissions(this, Manifest.permission.CAMERA)) {
            startCapture();
        }
    }

    @Override
    protected void onDestroy() {
        releaseCamera();
        decodeExecutor.shutdownNow();
        super.onDestroy();
    }

    /**
     * Scanner settings. The flashlight, album, title and scan-line switches are for the library's own
     * overlay views, which this stand-in does not draw; the layout of getLayoutId() supplies the
     * screen's views.
     */
    public static class ScanBuilder {
        private boolean showFlashlight;
        private boolean showAlbum;
        private boolean showTitle;
        private boolean showScanLine;
        private EasyPermissions.PermissionCallbacks permissionCallbacks;
        private ScanDecoder decoder;
        private boolean startOnCreate;

        public ScanBuilder setShowFlashlight(boolean showFlashlight) {
            this.showFlashlight = showFlashlight;
            return this;
        }

        public ScanBuilder setShowAlbum(boolean showAlbum) {
            this.showAlbum = showAlbum;
            return this;
        }

        public ScanBuilder setShowTitle(boolean showTitle) {
            this.showTitle = showTitle;
            return this;
        }

        public ScanBuilder setShowScanLine(boolean showScanLine) {
            this.showScanLine = showScanLine;
            return this;
        }

        public ScanBuilder setPermissionCallbacks(EasyPermissions.PermissionCallbacks permissionCallbacks) {
            this.permissionCallbacks = permissionCallbacks;
            return this;
        }

        public ScanBuilder setDecoder(ScanDecoder decoder) {
            this.decoder = decoder;
            return this;
        }

        public ScanBuilder setStartOnCreate(boolean startOnCreate) {
            this.startOnCreate = startOnCreate;
            return this;
        }
    }
}
