/*
 * Slide type for the slider library that builds a bare ImageView filling its parent and lets the
 * base class load the image and handle clicks. getView makes a new ImageView on each call.
 */
package com.talvaza.ggmsmultigym.helper;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.daimajia.slider.library.SliderTypes.BaseSliderView;

/**
 * One slide that shows only its image, filling the slider. The image, placeholder, scale type and
 * click listener are set through BaseSliderView.
 */
public class SliderImageView extends BaseSliderView {

    public SliderImageView(Context context) {
        super(context);
    }

    @Override
    public View getView() {
        ImageView imageView = new ImageView(getContext());
        // MATCH_PARENT on both sides makes the image fill the slide's page.
        imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // The ImageView is both the clickable slide and the image target.
        bindEventAndShow(imageView, imageView);
        return imageView;
    }
}
