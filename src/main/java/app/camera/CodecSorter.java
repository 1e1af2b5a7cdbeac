/*
 * Reorders a capture session's output list so preview surfaces come first and encoder-bound
 * surfaces last. This happens only on devices where the surface order quirk is reported; elsewhere
 * the list is left untouched.
 */
package app.camera;

import android.media.MediaCodec;

import androidx.camera.core.Preview;
import androidx.camera.core.impl.DeferrableSurface;
import androidx.camera.core.impl.SessionConfig;
import androidx.camera.core.internal.compat.quirk.DeviceQuirks;
import androidx.camera.core.internal.compat.quirk.SurfaceOrderQuirk;

import java.util.Collections;
import java.util.List;

import androidx.camera.video.VideoCapture;

public class CodecSorter {
    /**
     * Looked up once when the object is built, so a later change in reported quirks is not seen by
     * this instance.
     */
    private final boolean hasCodecFilter = DeviceQuirks.get(SurfaceOrderQuirk.class) != null;

    /**
     * Ranks by the surface's container class: Preview 0, MediaCodec or VideoCapture 2, and any
     * other class, null included, 1.
     */
    private int rankCodec(DeferrableSurface caps) {
        if (caps.getContainerClass() == MediaCodec.class || caps.getContainerClass() == VideoCapture.class) {
            return 2;
        }
        if (caps.getContainerClass() == Preview.class) {
            return 0;
        }
        return 1;
    }

    private int compareCodec(SessionConfig.OutputConfig a, SessionConfig.OutputConfig b) {
        int rankA = rankCodec(a.getSurface());
        int rankB = rankCodec(b.getSurface());
        // Subtraction cannot overflow because ranks lie in 0..2. Collections.sort is stable, so
        // outputs of equal rank keep their order. For example, VideoCapture, other, Preview
        // becomes Preview, other, VideoCapture.
        return rankA - rankB;
    }

    /**
     * Sorts the outputs in place when the output order workaround is present: {@link Preview} containers first,
     * {@link MediaCodec} and {@link VideoCapture} containers last, everything else in between.
     */
    public void sortCodecs(List<SessionConfig.OutputConfig> codecProfiles) {
        if (!hasCodecFilter) {
            return;
        }
        Collections.sort(codecProfiles, this::compareCodec);
    }
}
