// Stand-in for com.google.android.gms.vision.barcode.BarcodeDetector (Google Play services vision), which no
// registry reachable here serves. The decoder is part of a device, so this plain stand-in lets the app's
// code run: Builder(context).setBarcodeFormats(formats).build() gives a detector that passes on only the
// barcodes a caller hands in (see Detector).
package com.google.android.gms.vision.barcode;

import android.content.Context;

import com.google.android.gms.vision.Detector;

public class BarcodeDetector extends Detector<Barcode> {

    private BarcodeDetector() {
    }

    public static class Builder {

        public Builder(Context context) {
            if (context == null) {
                throw new IllegalArgumentException("No context supplied.");
            }
        }

        /**
         * The format is ignored here, while the library's detector then looks only for the formats
         * named.
         */
        public Builder setBarcodeFormats(int format) {
            return this;
        }

        public BarcodeDetector build() {
            return new BarcodeDetector();
        }
    }
}
