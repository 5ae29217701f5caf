// Stand-in for com.google.android.gms.vision.Detector (Google Play services vision), which no registry
// reachable here serves. The camera and the barcode decoder are a device, not code this build can have, so
// this is a plain stand-in that lets the app's code run: it holds the processor that the app sets
// (setProcessor, Processor.receiveDetections/release, Detections.getDetectedItems). Nothing is ever detected
// by itself; a caller that has items (a test, say) hands them in with receiveDetectedItems, and they reach
// the processor as the real detector's results would.
package com.google.android.gms.vision;

import android.util.SparseArray;

public abstract class Detector<T> {
    private Processor<T> processor;

    public interface Processor<T> {
        void release();

        void receiveDetections(Detections<T> detections);
    }

    public static class Detections<T> {
        private final SparseArray<T> detectedItems;

        Detections(SparseArray<T> detectedItems) {
            this.detectedItems = detectedItems;
        }

        public SparseArray<T> getDetectedItems() {
            return detectedItems;
        }
    }

    public void setProcessor(Processor<T> processor) {
        this.processor = processor;
    }

    /**
     * Whether this detector can find items in camera frames by itself: never here, where no decoder
     * exists; items come only through receiveDetectedItems.
     */
    public boolean isOperational() {
        return false;
    }

    /** Stand-in only: hands the given items to the processor, as one frame's detections. */
    public void receiveDetectedItems(SparseArray<T> detectedItems) {
        if (processor != null) {
            processor.receiveDetections(new Detections<>(detectedItems));
        }
    }
}
