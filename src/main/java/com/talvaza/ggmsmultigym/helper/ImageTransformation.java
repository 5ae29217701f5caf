/*
 * Picasso transformation that caps the longer side of a loaded bitmap, scaling both sides by the
 * same factor.
 */
package com.talvaza.ggmsmultigym.helper;

import android.graphics.Bitmap;

import com.squareup.picasso.Transformation;

/**
 * Scales a photo down, keeping its proportions, so that its longer side is at most MAX_SIDE
 * pixels; smaller photos are left as they are.
 */
public class ImageTransformation implements Transformation {

    private static final int MAX_SIDE = 600;

    @Override
    public Bitmap transform(Bitmap source) {
        int longer = Math.max(source.getWidth(), source.getHeight());
        if (longer <= MAX_SIDE) {
            return source;
        }
        // Example: a 1200x800 photo gives scale 0.5 and becomes 600x400; rounding keeps odd
        // results from being cut short by a pixel.
        float scale = (float) MAX_SIDE / longer;
        Bitmap scaled = Bitmap.createScaledBitmap(source, Math.round(source.getWidth() * scale),
                Math.round(source.getHeight() * scale), true);
        // createScaledBitmap can hand back the source itself, which must stay usable, so only a
        // distinct copy lets the source be recycled.
        if (scaled != source) {
            source.recycle();
        }
        return scaled;
    }

    @Override
    public String key() {
        // The key becomes part of Picasso's cache key, so it changes whenever MAX_SIDE does.
        return "max" + MAX_SIDE;
    }
}
