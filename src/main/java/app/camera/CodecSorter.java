package app.camera;

import android.media.MediaCodec;

import androidx.camera.core.g0_2;

import java.util.Collections;
import java.util.List;

import config.OutputSurface;
import config.SessionSetup;
import encoder.EncoderOutput;
import workaround.OutputOrderWorkaround;
import workaround.Workarounds;

/**
 * Reorders session outputs by container class, but only when the output order workaround is
 * present.
 */
public class CodecSorter {
    /**
     * Read once at construction; a workaround registered later has no effect on this instance.
     */
    private final boolean hasCodecFilter = Workarounds.get(OutputOrderWorkaround.class) != null;

    /**
     * Rank 0 sorts first, 2 last; unknown container classes take the middle rank 1.
     */
    private int rankCodec(OutputSurface caps) {
        if (caps.getContainerClass() == MediaCodec.class || caps.getContainerClass() == EncoderOutput.class) {
            return 2;
        }
        if (caps.getContainerClass() == g0_2.class) {
            return 0;
        }
        return 1;
    }

    private int compareCodec(SessionSetup.Output a, SessionSetup.Output b) {
        int rankA = rankCodec(a.getSurface());
        int rankB = rankCodec(b.getSurface());
        // Ranks lie in 0..2, so the subtraction cannot overflow.
        return rankA - rankB;
    }

    /**
     * Sorts the outputs in place when the output order workaround is present: {@link g0_2} containers first,
     * {@link MediaCodec} and {@link EncoderOutput} containers last, everything else in between.
     */
    public void sortCodecs(List<SessionSetup.Output> codecProfiles) {
        if (!hasCodecFilter) {
            return;
        }
        // Collections.sort is stable, so outputs with equal rank keep their relative order.
        Collections.sort(codecProfiles, this::compareCodec);
    }
}
