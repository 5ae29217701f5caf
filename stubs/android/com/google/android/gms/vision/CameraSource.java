// Stand-in for com.google.android.gms.vision.CameraSource (Google Play services vision), which no registry
// reachable here serves. The camera is a device, so this plain stand-in only lets the app's code run: the
// Builder (context, detector, setRequestedPreviewSize, setAutoFocusEnabled) checks its arguments and builds a
// source; start(SurfaceHolder) opens no camera, so no frame ever reaches the detector; stop() and release() end
// nothing.
package com.google.android.gms.vision;

import android.content.Context;
import android.view.SurfaceHolder;

import java.io.IOException;

public class CameraSource {

    private CameraSource() {
    }

    public static class Builder {

        public Builder(Context context, Detector<?> detector) {
            if (context == null) {
                throw new IllegalArgumentException("No context supplied.");
            }
            if (detector == null) {
                throw new IllegalArgumentException("No detector supplied.");
            }
        }

        public Builder setRequestedPreviewSize(int width, int height) {
            if (width <= 0 || height <= 0) {
                throw new IllegalArgumentException("Invalid preview size: " + width + "x" + height);
            }
            return this;
        }

        public Builder setAutoFocusEnabled(boolean autoFocusEnabled) {
            return this;
        }

        public CameraSource build() {
            return new CameraSource();
        }
    }

    /**
     * Opens no camera and returns at once, while the library's start opens the device camera and
     * feeds its preview frames to the detector.
     */
    public CameraSource start(SurfaceHolder surfaceHolder) throws IOException {
        return this;
    }

    public void stop() {
    }

    public void release() {
    }
}
