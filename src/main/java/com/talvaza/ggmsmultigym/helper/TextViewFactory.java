/*
 * Builds TextViews for the given activity with wrap-content size, white 20 sp text and the Arimo
 * font loaded from the app's assets.
 */
package com.talvaza.ggmsmultigym.helper;

import android.app.ActionBar;
import android.app.Activity;
import android.graphics.Color;
import android.graphics.Typeface;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class TextViewFactory {
        Activity activity;

        public TextViewFactory(Activity activity) {
            this.activity=activity;
        }

        public TextView createTextView(String text)
        {
            TextView myText = new TextView(activity);
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ActionBar.LayoutParams.WRAP_CONTENT, ActionBar.LayoutParams.WRAP_CONTENT);
            myText.setLayoutParams(lp);
            myText.setText(text);
            // setTextSize(float) takes scaled pixels, so the size follows the user's font scale.
            myText.setTextSize(20);
            myText.setTextColor(Color.parseColor("#FFFFFF"));
            // The font file is read again on every call; a missing asset makes createFromAsset
            // throw a RuntimeException.
            Typeface face=Typeface.createFromAsset(activity.getAssets(),"fonts/arimoregular.ttf");
            myText.setTypeface(face);
            return myText;
        }
}
