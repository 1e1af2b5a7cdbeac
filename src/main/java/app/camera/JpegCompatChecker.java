package app.camera;

import androidx.camera.core.c0_2;

import config.CaptureOptions;
import workaround.OptionSupportWorkaround;
import workaround.Workarounds;

public class JpegCompatChecker {
    /**
     * A missing workaround counts as enabled; only a present workaround can disable the option.
     */
    public boolean isEnabled() {
        OptionSupportWorkaround workaround = (OptionSupportWorkaround) Workarounds.get(OptionSupportWorkaround.class);
        return workaround == null || workaround.isSupported(CaptureOptions.OPTION);
    }

    public boolean isJpeg(c0_2 image) {
        // 256 is ImageFormat.JPEG
        return isEnabled() && image.e0() == 256;
    }
}
