/*
 * Tells whether a captured image is JPEG, and only while the device honours the rotation capture
 * option.
 */
package app.camera;

import androidx.camera.core.ImageProxy;
import androidx.camera.core.impl.CaptureConfig;
import androidx.camera.core.internal.compat.quirk.DeviceQuirks;
import androidx.camera.core.internal.compat.quirk.ImageCaptureRotationOptionQuirk;

public class JpegCompatChecker {
    /**
     * True when no rotation quirk is reported, or when the reported quirk supports the rotation
     * option. When false, isJpeg is false for every image.
     */
    public boolean isEnabled() {
        ImageCaptureRotationOptionQuirk workaround = DeviceQuirks.get(ImageCaptureRotationOptionQuirk.class);
        return workaround == null || workaround.isSupported(CaptureConfig.OPTION_ROTATION);
    }

    public boolean isJpeg(ImageProxy image) {
        // 256 is ImageFormat.JPEG
        return isEnabled() && image.getFormat() == 256;
    }
}
