package com.talvaza.ggmsmultigym.helper;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;

/**
 * Lets the user pick an image from the gallery and shows it in an ImageView. The activity must
 * hand its onActivityResult to handleActivityResult.
 */
public class ImagePicker {

    public static final int PICK_IMAGE_REQUEST = 44;

    private final Activity activity;
    private ImageView removeButton;
    private ImageView target;

    public ImagePicker(Activity activity) {
        this.activity = activity;
    }

    /**
     * Opens the chooser. On a pick, target shows the image and removeButton becomes visible.
     */
    public void pickImage(ImageView removeButton, ImageView target) {
        this.removeButton = removeButton;
        this.target = target;
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        activity.startActivityForResult(Intent.createChooser(intent, "Select File"), PICK_IMAGE_REQUEST);
    }

    /**
     * Takes the chooser's result. Other request codes, a cancelled chooser and an unreadable
     * image leave the views as they are.
     */
    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != PICK_IMAGE_REQUEST || resultCode != Activity.RESULT_OK || data == null || data.getData() == null || target == null) {
            return;
        }
        Bitmap bitmap = readBitmap(data.getData());
        if (bitmap == null) {
            return;
        }
        // setImageBitmap gives a BitmapDrawable, which the screens read back when they submit.
        target.setImageBitmap(bitmap);
        if (removeButton != null) {
            removeButton.setVisibility(View.VISIBLE);
        }
    }

    private Bitmap readBitmap(Uri uri) {
        try (InputStream in = activity.getContentResolver().openInputStream(uri)) {
            return in == null ? null : BitmapFactory.decodeStream(in);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }
}
