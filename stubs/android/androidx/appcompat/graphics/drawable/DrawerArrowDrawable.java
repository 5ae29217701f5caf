// Stand-in for AndroidX AppCompat (androidx.appcompat:appcompat), not served by any registry reachable here;
// written from the app's calls. Draws the three-bar drawer icon, turning into a back arrow as progress goes
// from 0 to 1; the bars take the theme's control colour.
package androidx.appcompat.graphics.drawable;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

public class DrawerArrowDrawable extends Drawable {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int size;
    private final float barLength;
    private final float barGap;
    private final float arrowHeadLength;
    private final float arrowShaftLength;
    private float progress;

    public DrawerArrowDrawable(Context context) {
        // Sizes are fixed here, and the colour comes from colorControlNormal. AppCompat reads all
        // of them from the theme's drawerArrowStyle.
        float density = context.getResources().getDisplayMetrics().density;
        size = Math.round(24 * density);
        barLength = 18 * density;
        barGap = 3 * density;
        arrowHeadLength = 8 * density;
        arrowShaftLength = 16 * density;
        TypedArray a = context.obtainStyledAttributes(new int[]{android.R.attr.colorControlNormal});
        int color = a.getColor(0, Color.WHITE);
        a.recycle();
        paint.setColor(color);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(2 * density);
        paint.setStrokeCap(Paint.Cap.SQUARE);
    }

    public void setProgress(float progress) {
        if (this.progress != progress) {
            this.progress = progress;
            invalidateSelf();
        }
    }

    /**
     * The icon is drawn without spin or right-to-left mirroring. AppCompat can rotate the bars
     * while morphing and points the arrow by layout direction.
     */
    @Override
    public void draw(Canvas canvas) {
        Rect bounds = getBounds();
        float p = progress;
        float offset = barGap + paint.getStrokeWidth();
        float head = arrowHeadLength * 0.70710677f;
        float shaftStart = -arrowShaftLength / 2;
        canvas.save();
        canvas.translate(bounds.exactCenterX(), bounds.exactCenterY());
        // middle bar: the arrow's shaft
        canvas.drawLine(lerp(-barLength / 2, shaftStart, p), 0, lerp(barLength / 2, -shaftStart, p), 0, paint);
        // top and bottom bars swing into the arrow's head
        for (int sign = -1; sign <= 1; sign += 2) {
            canvas.drawLine(lerp(-barLength / 2, shaftStart, p), lerp(sign * offset, 0, p),
                    lerp(barLength / 2, shaftStart + head, p), lerp(sign * offset, sign * head, p), paint);
        }
        canvas.restore();
    }

    private static float lerp(float from, float to, float t) {
        return from + (to - from) * t;
    }

    @Override
    public int getIntrinsicWidth() {
        return size;
    }

    @Override
    public int getIntrinsicHeight() {
        return size;
    }

    @Override
    public void setAlpha(int alpha) {
        if (alpha != paint.getAlpha()) {
            paint.setAlpha(alpha);
            invalidateSelf();
        }
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
