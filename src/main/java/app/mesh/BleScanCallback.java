package app.mesh;

import android.bluetooth.le.ScanCallback;

import cn.fenvovan.light.bean.LuminBTDevice;

/**
 * Told by {@link MeshScanner} about its scan. Listeners name the found-device and error calls
 * either way; the first form hands on to the second unless it is overridden.
 */
public interface BleScanCallback {

    void onScanStarted();

    void onScanStopped();

    /**
     * Overriding this form replaces the hand-on, so onDeviceScanned is then reached only if the
     * override calls it.
     */
    default void onDeviceFound(LuminBTDevice device) {
        onDeviceScanned(device);
    }

    default void onDeviceScanned(LuminBTDevice device) {
    }

    default void onScanError(ScanError error) {
        onScanFailed(error);
    }

    default void onScanFailed(ScanError error) {
    }

    enum ScanError {
        SCAN_FAILED_ALREADY_STARTED(ScanCallback.SCAN_FAILED_ALREADY_STARTED),
        /**
         * The app's own errors use negative codes, apart from the platform's positive ScanCallback
         * failure codes.
         */
        SCAN_FAILED_BLUETOOTH_DISABLED(-1),
        SCAN_FAILED_BLUETOOTH_PERMISSIONS_DENIED(-2);

        private final int code;

        ScanError(int code) {
            this.code = code;
        }

        public int getCode() {
            return code;
        }
    }
}
