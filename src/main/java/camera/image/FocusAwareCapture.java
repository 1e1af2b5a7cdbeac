/*
 * Routes each captured frame by its capture metadata: frames whose autofocus, auto-exposure and
 * auto-white-balance have all settled go through the inherited capture handling, and every other
 * frame is handed unchanged to the callback held by the base class.
 */
package camera.image;

import androidx.camera.core.ImageInfo;
import androidx.camera.core.ImageProxy;
import androidx.camera.core.impl.CameraCaptureMetaData;
import androidx.camera.core.impl.CameraCaptureResult;
import androidx.camera.core.impl.CameraCaptureResults;

public final class FocusAwareCapture extends CaptureAction {

    public FocusAwareCapture(int requestId, CaptureCallback onCapture) {
        super(requestId, onCapture);
    }

    /**
     * Autofocus passes in either the locked-focused or the passive-focused state. Exposure and
     * white balance must both report converged. Any other state, searching included, returns
     * false.
     */
    private boolean isFocusSettled(ImageInfo captureResult) {
        CameraCaptureResult frameInfo = CameraCaptureResults.retrieveCameraCaptureResult(captureResult);
        if (frameInfo.getAfState() != CameraCaptureMetaData.AfState.LOCKED_FOCUSED
                && frameInfo.getAfState() != CameraCaptureMetaData.AfState.PASSIVE_FOCUSED) {
            return false;
        }
        if (frameInfo.getAeState() != CameraCaptureMetaData.AeState.CONVERGED) {
            return false;
        }
        if (frameInfo.getAwbState() != CameraCaptureMetaData.AwbState.CONVERGED) {
            return false;
        }
        return true;
    }

    // Only hands settled frames to the base action; others go straight to the callback.
    public void processImage(ImageProxy imageProxy) {
        if (isFocusSettled(imageProxy.getImageInfo())) {
            super.onCapture(imageProxy);
        } else {
            callback.onImage(imageProxy);
        }
    }
}
