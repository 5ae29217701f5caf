/*
 * Lets a form show a gallery image in an ImageView and send it as a Base64 PNG. attach wires the
 * add and remove buttons and records the views. pickImage records them again and starts the system
 * chooser under PICK_IMAGE_REQUEST. The hosting activity forwards its result to
 * handleActivityResult, which decodes the picked Uri into target and reveals removeButton. The
 * visibility of removeButton is the shared state that marks a freshly picked image, and
 * putPickedImage reads it when the form is submitted.
 */
package com.talvaza.ggmsmultigym.helper;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.util.Base64;
import android.view.View;
import android.widget.ImageView;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Map;

/**
 * Lets the user pick an image from the gallery and shows it in an ImageView. The activity must
 * hand its onActivityResult to handleActivityResult.
 */
public class ImagePicker {

    /**
     * The activity's other request codes must differ from this value, or their results would be
     * read as a pick.
     */
    public static final int PICK_IMAGE_REQUEST = 44;

    private final Activity activity;
    private ImageView removeButton;
    private ImageView target;

    public ImagePicker(Activity activity) {
        this.activity = activity;
    }

    /**
     * Wires a form's picture: addButton opens the chooser, and removeButton, shown exactly while a
     * newly picked picture is shown, puts placeholder back in target.
     */
    public void attach(ImageView addButton, final ImageView removeButton, final ImageView target, final int placeholder) {
        // Stored so putPickedImage and handleActivityResult can reach the views; a later attach or
        // pickImage call replaces them, so one picker serves one form picture at a time.
        this.removeButton = removeButton;
        this.target = target;
        // Starts hidden, so a placeholder or an image not picked here is never sent by
        // putPickedImage.
        removeButton.setVisibility(View.GONE);
        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pickImage(removeButton, target);
            }
        });
        removeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                removeButton.setVisibility(View.GONE);
                target.setImageResource(placeholder);
            }
        });
    }

    /** Puts the newly picked picture, as Base64 PNG, under "image"; nothing while none is shown. */
    public void putPickedImage(Map<String, String> params) {
        // The null check covers a picker whose attach and pickImage never ran.
        if (removeButton != null && removeButton.getVisibility() == View.VISIBLE) {
            Bitmap bitmap = ((BitmapDrawable) target.getDrawable()).getBitmap();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // PNG is lossless, so the quality argument of 100 has no effect on the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            params.put("image", Base64.encodeToString(out.toByteArray(), Base64.DEFAULT));
        }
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
        // A null target means neither attach nor pickImage has run, so there is no view to fill.
        if (requestCode != PICK_IMAGE_REQUEST || resultCode != Activity.RESULT_OK || data == null || data.getData() == null || target == null) {
            return;
        }
        Bitmap bitmap = readBitmap(data.getData());
        if (bitmap == null) {
            return;
        }
        // setImageBitmap gives a BitmapDrawable, which the screens read back when they submit.
        target.setImageBitmap(bitmap);
        // Guarded so a pick still shows when no remove button was given.
        if (removeButton != null) {
            removeButton.setVisibility(View.VISIBLE);
        }
    }

    private Bitmap readBitmap(Uri uri) {
        // try-with-resources closes the stream on every path; a null stream and a stream
        // BitmapFactory cannot decode both give null, which the caller treats as unreadable.
        try (InputStream in = activity.getContentResolver().openInputStream(uri)) {
            return in == null ? null : BitmapFactory.decodeStream(in);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }
}
