// Stand-in for com.amulyakhare.textdrawable.TextDrawable (the TextDrawable library), which no registry
// reachable here serves. Written from the app's calls: TextDrawable.builder() and the builder's
// buildRound(text, color). It is a ShapeDrawable, an oval filled with the colour, with the text drawn in
// white at its centre, half as tall as the shape; it has no size of its own and fills the bounds it is given.
package com.amulyakhare.textdrawable;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.graphics.drawable.shapes.Shape;

/**
 * The library's builder also offers rectangles and a config step, but only buildRound exists here,
 * and the text uses the default typeface instead of the library's light sans-serif.
 */
public class TextDrawable extends ShapeDrawable {
    private final String text;
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private TextDrawable(Shape shape, String text, int color) {
        super(shape);
        this.text = text;
        getPaint().setColor(color);
        textPaint.setColor(Color.WHITE);
        textPaint.setTypeface(Typeface.DEFAULT);
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    public static IShapeBuilder builder() {
        return new Builder();
    }

    /** No size of its own (-1, not 0, which an ImageView would not draw): it takes its bounds. */
    @Override
    public int getIntrinsicWidth() {
        return -1;
    }

    @Override
    public int getIntrinsicHeight() {
        return -1;
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        Rect r = getBounds();
        textPaint.setTextSize(Math.min(r.width(), r.height()) / 2f);
        float baseline = r.exactCenterY() - (textPaint.descent() + textPaint.ascent()) / 2;
        canvas.drawText(text, r.exactCenterX(), baseline, textPaint);
    }

    public interface IShapeBuilder {
        TextDrawable buildRound(String text, int color);
    }

    public static class Builder implements IShapeBuilder {
        @Override
        public TextDrawable buildRound(String text, int color) {
            return new TextDrawable(new OvalShape(), text, color);
        }
    }
}
