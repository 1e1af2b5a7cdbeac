package com.otaliastudios.cameraview;

import android.graphics.ImageFormat;

import com.otaliastudios.cameraview.engine.offset.Angles;
import com.otaliastudios.cameraview.frame.ByteBufferFrameManager;
import com.otaliastudios.cameraview.size.Size;

/**
 * Stand-in for the live camera behind a CameraView (Robolectric has no camera that streams): a
 * preview frame in the camera's NV21 form goes to the view's frame processors the way its camera
 * engine hands each frame over.
 */
public final class LiveCameraFrames {
    private LiveCameraFrames() {
    }

    public static void deliver(CameraView view, byte[] nv21, int width, int height) {
        ByteBufferFrameManager frames = new ByteBufferFrameManager(1, null);
        // New Angles hold no rotation offsets, unlike a live engine's.
        frames.setUp(ImageFormat.NV21, new Size(width, height), new Angles());
        view.mCameraCallbacks.dispatchFrame(frames.getFrame(nv21, System.currentTimeMillis()));
    }
}
