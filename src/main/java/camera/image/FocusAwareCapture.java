package camera.image;

import androidx.camera.core.c0_2;

import r.d0_2;

import t.l_2;
import t.m_2;
import t.n_2;
import t.p_2;
import t.q_2;

public final class FocusAwareCapture extends CaptureAction {

    public FocusAwareCapture(int requestId, CaptureCallback onCapture) {
        super(requestId, onCapture);
    }

    /**
     * A frame counts as settled only when AF is focused (locked or passive) and both of the other
     * two 3A states report CONVERGED.
     */
    private boolean isFocusSettled(d0_2 captureResult) {
        p_2 frameInfo = q_2.a(captureResult);
        if (frameInfo.g() != m_2.LOCKED_FOCUSED
                && frameInfo.g() != m_2.PASSIVE_FOCUSED) {
            return false;
        }
        if (frameInfo.a() != l_2.CONVERGED) {
            return false;
        }
        if (frameInfo.d() != n_2.CONVERGED) {
            return false;
        }
        return true;
    }

    // Only hands settled frames to the base action; others go straight to the callback.
    public void processImage(c0_2 imageProxy) {
        if (isFocusSettled(imageProxy.p())) {
            super.onCapture(imageProxy);
        } else {
            callback.onImage(imageProxy);
        }
    }
}
