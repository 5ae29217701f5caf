// Stand-in for AndroidX CardView (androidx.cardview:cardview), not served by any registry reachable here;
// written from the app's calls. A frame with the card look: a white rounded background (unless the layout
// gives one) and a small elevation.
package androidx.cardview.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class CardView extends FrameLayout {
    public CardView(Context context) {
        this(context, null);
    }

    public CardView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float density = context.getResources().getDisplayMetrics().density;
        // A background from the layout is kept, and card attributes such as cardCornerRadius are
        // ignored. CardView draws its own rounded background from those attributes.
        if (getBackground() == null) {
            GradientDrawable card = new GradientDrawable();
            card.setColor(Color.WHITE);
            card.setCornerRadius(2 * density);
            setBackground(card);
        }
        if (getElevation() == 0) {
            setElevation(2 * density);
        }
    }
}
