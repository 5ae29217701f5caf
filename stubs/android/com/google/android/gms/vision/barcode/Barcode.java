// Stand-in for com.google.android.gms.vision.barcode.Barcode (Google Play services vision), which no registry
// reachable here serves. Written from the app's use: the ALL_FORMATS constant and the text of a detected
// code. A caller that hands a barcode in fills its fields.
package com.google.android.gms.vision.barcode;

public class Barcode {
    public static final int ALL_FORMATS = 0;

    /** The code's text as encoded. */
    public String rawValue;

    public Barcode() {
    }
}
