/*
 * Turns a Picasso-loaded bitmap into a new square bitmap with the image drawn through a circular
 * shader, and recycles the intermediate bitmaps so that Picasso receives only the result.
 */
package com.talvaza.ggmsmultigym.helper;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.squareup.picasso.Transformation;

/**
 * Crops the input to a square and paints it inside a circle. key() returns the fixed key "circle".
 */
public class CircleBitmapTransform implements Transformation {

    @Override
    public Bitmap transform(Bitmap src) {
        int size = Math.min(src.getWidth(), src.getHeight());
        int x = (src.getWidth() - size) / 2;
        // Dividing the vertical slack by 6 instead of 2 keeps the crop near the top: a 100x160
        // image gives size 100, x 0 and y 10, cutting 10 rows above and 50 below.
        int y = (src.getHeight() - size) / 6;

        Bitmap squaredBitmap = Bitmap.createBitmap(src, x, y, size, size);
        // createBitmap can hand back src itself when the region covers the whole image, as for
        // square input; Picasso expects a transformation to recycle its input when it returns a
        // different bitmap.
        if (squaredBitmap != src) {
            src.recycle();
        }

        Bitmap bitmap = Bitmap.createBitmap(size, size, src.getConfig());

        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint();
        BitmapShader shader = new BitmapShader(squaredBitmap, BitmapShader.TileMode.CLAMP, BitmapShader.TileMode.CLAMP);
        paint.setShader(shader);
        paint.setAntiAlias(true);
        float r = size / 2f;
        // A circle of radius size/2 centred in the square touches all four edges; the shader fills
        // it with the cropped pixels, and anti-aliasing smooths its rim.
        canvas.drawCircle(r, r, r, paint);

        // Everything has been drawn into bitmap by this point, so the square copy is released and
        // only bitmap is returned.
        squaredBitmap.recycle();

        return bitmap;
    }

    @Override
    public String key() {
        return "circle";
    }
}
