/*
 * Shows one member's transformation photos, fetched from the server as a JSON array into a
 * vertical list, and lets the member add a new photo through a bottom sheet. Adding runs as a
 * chain: the sheet's add button checks the storage permission and then the camera permission, and
 * each grant re-enters that check. A dialog then launches the camera or the gallery, and
 * onActivityResult hands the returned image to a handler that stores it in selectedBitmap and
 * shows it in the current sheet. Submit encodes that bitmap as base64 PNG, posts it and reloads
 * the list. onCreate must read baseUrl, gymSubsId and userId from preferences before the first
 * load.
 */
package com.talvaza.ggmsmultigym.umodule.activity;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.app.NavUtils;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.talvaza.ggmsmultigym.helper.VolleyQueue;
import com.talvaza.ggmsmultigym.amodule.application.member.activity.AddMember;
import com.talvaza.ggmsmultigym.helper.FormSender;
import com.talvaza.ggmsmultigym.ui.tracker.transform.TransformAdapter;
import com.talvaza.ggmsmultigym.ui.tracker.transform.TransformItem;
import com.talvaza.olympia.R;
import com.google.android.material.bottomsheet.BottomSheetDialog;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TransformAct extends AppCompatActivity {


    RecyclerView recyclerView;
    TransformAdapter transformAdapter;
    /**
     * Replaced by a fresh list on every load, and an adapter is rebuilt around it.
     */
    List<TransformItem> transforms;
    ImageView userImage,cancelImage;
    /**
     * A new dialog is created on each load, and the response and error callbacks dismiss the one
     * stored here.
     */
    android.app.ProgressDialog progressDialog;
    BottomSheetDialog bottomSheet;
    String userId, gymSubsId,baseUrl;
    /**
     * Set only by the camera and gallery handlers and cleared to null whenever a sheet opens, so
     * null means no photo.
     */
    Bitmap selectedBitmap;
    /**
     * lastImage is only ever set to the marker "empty", by encodeBitmap when it gets null.
     * imageToSubmit stays "" until submit finds a real encoding, and chosenOption records which
     * source the dialog launched.
     */
    String chosenOption,encodedImage,lastImage,imageToSubmit="";

    /**
     * Builds a new sheet on every call. userImage and cancelImage are reassigned here, so the
     * camera and gallery handlers always write into the most recently shown sheet. A new sheet
     * starts with no photo.
     */
    private void showBottomSheet() {
        selectedBitmap = null;
        imageToSubmit = "";

        LayoutInflater layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View sheetView = layoutInflater.inflate(R.layout.bottomsheet_add_transform,null);
        userImage = (ImageView)sheetView.findViewById(R.id.user_img);
        cancelImage = (ImageView)sheetView.findViewById(R.id.cancle_image);
        ImageView addImage = (ImageView)sheetView.findViewById(R.id.add_image);
        // The cancel icon stays hidden until a camera or gallery result arrives.
        cancelImage.setVisibility(View.GONE);

        addImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Each tap asks for at most one missing permission, and only when both are granted
                // does the source dialog open.
                checkPermissionsThenPick();

            }
        });

        (sheetView.findViewById(R.id.button_cancel)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                bottomSheet.dismiss();
            }
        });

        (sheetView.findViewById(R.id.button_submit)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                encodedImage = encodeBitmap(selectedBitmap);
                // Trace: with no bitmap, encodeBitmap returns "empty" and has just stored "empty"
                // in lastImage, so the strings match and imageToSubmit stays "". With a bitmap,
                // the base64 text never equals "empty", so it is taken.
                if(!encodedImage.equals(lastImage)){
                    imageToSubmit = encodedImage;
                }

                // Reached when no real image has been encoded since the sheet opened.
                if(imageToSubmit.isEmpty()){
                    AddMember.showMessage(TransformAct.this,"Select Image","e");
                }else {

                    submitTransform();
                }


            }
        });

        // Kept in the field so that the cancel button and the callback in submitTransform dismiss
        // this sheet and not an older one.
        bottomSheet = new BottomSheetDialog(this);
        bottomSheet.setContentView(sheetView);
        bottomSheet.show();

    }

    private void showImageSourceDialog(){
        // The click handler matches on these exact labels, so renaming one here also requires
        // changing the matching equals check.
        final CharSequence[] items = {"Take Photo", "Choose from Library",
                "Cancel"};

        AlertDialog.Builder builder = new AlertDialog.Builder(TransformAct.this);
        builder.setTitle("Add Photo!");
        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int item) {
                if (items[item].equals("Take Photo")) {
                    chosenOption = "Take Photo";
                    // The result comes back to onActivityResult under request code 22 for the
                    // camera or 44 for the gallery.
                    launchCamera();
                } else if (items[item].equals("Choose from Library")) {
                    chosenOption = "Choose from Library";
                    launchGallery();
                } else if (items[item].equals("Cancel")) {
                    dialog.dismiss();
                }
            }
        });
        builder.show();
    }

    private void checkPermissionsThenPick(){

        // Below API 23, permissions are granted at install time, so the dialog opens directly.
        if (Build.VERSION.SDK_INT >= 23) {
            if ( ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                // Storage is asked first, with code 123. onRequestPermissionsResult calls back
                // into this method on a grant, so the camera check with code 1000 follows.
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 123);
            }else  if (checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED ){
                requestPermissions(new String[]{Manifest.permission.CAMERA},1000);
            }else {
                showImageSourceDialog();

            }
        }else {
            showImageSourceDialog();
        }

    }

    // Sends the photo (base64 PNG) to the gym as the member's new entry; the server's message is
    // shown, and on success the sheet closes and the list reloads.
    private void submitTransform(){
        Map<String, String> params = new HashMap<>();
        params.put("member_id", userId);
        params.put("gymid", gymSubsId);
        params.put("image", imageToSubmit);
        FormSender.save(this, baseUrl + "/add_transform.php", params, () -> {
            bottomSheet.dismiss();
            loadTransforms();
        });
    }

    private void launchCamera(){
        // Without EXTRA_OUTPUT, the camera app returns only a small thumbnail bitmap in the "data"
        // extra, which handleCameraResult reads.
        Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        startActivityForResult(cameraIntent,22);
    }

    private void launchGallery(){
        Intent pickPhoto = new Intent();
        pickPhoto.setType("image/*");
        pickPhoto.setAction(Intent.ACTION_GET_CONTENT);
        // ACTION_GET_CONTENT returns a content Uri as the result's data, which handleGalleryResult
        // decodes.
        startActivityForResult(Intent.createChooser(pickPhoto , "Select File"),44);
    }

    private void loadTransforms(){

        // Each call starts from an empty list and binds it at once, so the list shows empty while
        // the request is in flight, and a failed request leaves it empty.
        transforms= new ArrayList<>();
        progressDialog = new android.app.ProgressDialog(this);
        progressDialog.setMessage("Please wait...");
        progressDialog.show();
        // The member's own photos, as submitted through the sheet.
        String url = baseUrl+"/view_transform.php?member_id="+userId+"&gymid="+gymSubsId;

        transformAdapter = new TransformAdapter(this,transforms);
        recyclerView.setAdapter(transformAdapter);
        JsonArrayRequest request = new JsonArrayRequest(url,
                new Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray response) {
                        // Items are appended in response order.
                        for(int i = 0; i < response.length(); i++){
                            TransformItem transformItem = new TransformItem();
                            try{
                                JSONObject object = response.getJSONObject(i);
                                progressDialog.dismiss();
                                transformItem.setCategory(object.getString("category"));
                                // The same "time" string feeds two fields: setDate gets it
                                // reformatted through formatDate, and setTime gets it raw.
                                transformItem.setDate(formatDate(object.getString("time")));
                                transformItem.setId(object.getString("id"));
                                transformItem.setImageUrl(object.getString("image"));
                                transformItem.setTime(object.getString("time"));
                            }catch(JSONException e){
                                e.printStackTrace();
                                progressDialog.dismiss();
                            }
                            transforms.add(transformItem);
                        }
                        // an empty response never enters the loop
                        progressDialog.dismiss();
                        // A new adapter is bound around the now-filled list rather than notifying
                        // the one bound before the request.
                        transformAdapter = new TransformAdapter(TransformAct.this, transforms);
                        recyclerView.setAdapter(transformAdapter);
                    }}
                , new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Only the spinner is dismissed, and the list keeps the empty state set before the
                // request.
                progressDialog.dismiss();
            }
        });
        VolleyQueue.get(TransformAct.this).add(request);
    }

    /**
     * Shows the cancel icon even when the intent is null; in that case the sheet's image is
     * cleared, and submit will ask for an image.
     */
    private void handleCameraResult(Intent imageReturnedIntent){
        cancelImage.setVisibility(View.VISIBLE);
        selectedBitmap =null;
        if (imageReturnedIntent != null) {
            selectedBitmap = (Bitmap) imageReturnedIntent.getExtras().get("data");
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            selectedBitmap.compress(Bitmap.CompressFormat.JPEG, 90, baos);
        }
        userImage.setImageBitmap(selectedBitmap);
    }

    private void handleGalleryResult(Intent imageReturnedIntent){
        cancelImage.setVisibility(View.VISIBLE);
        selectedBitmap =null;
        if(imageReturnedIntent != null){
            try {
                // getBitmap decodes the full image behind the Uri. An IOException leaves
                // selectedBitmap null, so the image view is cleared.
                selectedBitmap =MediaStore.Images.Media.getBitmap(getContentResolver(),imageReturnedIntent.getData());
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                selectedBitmap.compress(Bitmap.CompressFormat.JPEG, 90, baos);
            }catch (IOException e){
                e.printStackTrace();
            }
        }
        userImage.setImageBitmap(selectedBitmap);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent imageReturnedIntent){
        // Cancelled picks are ignored, leaving the sheet as it was.
        if(resultCode == RESULT_OK){
            // A result can arrive when this activity instance has built no sheet, leaving
            // userImage and cancelImage null, so a sheet is built first to give the handlers
            // views. That sheet resets selectedBitmap and imageToSubmit before the handler sets
            // the new bitmap, so these two steps must stay in this order.
            if((requestCode==44 || requestCode==22) && userImage == null){
                showBottomSheet();
            }
            if(requestCode==44){
                handleGalleryResult(imageReturnedIntent);
            }else if (requestCode == 22){
                handleCameraResult(imageReturnedIntent);

            }
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a_transformation);
        getSupportActionBar().setTitle("Transformation Tracker");

        // Two preference files are read: appSession holds the base URL and gym id, and
        // userappSession holds the member id. Missing keys default to "" and go into the request
        // URLs as they are.
        SharedPreferences preferences = getSharedPreferences("appSession", MODE_PRIVATE);
        baseUrl = preferences.getString("userBaseUrl","");
        gymSubsId = preferences.getString("gymSubsID", "");

        SharedPreferences preferences1 = getSharedPreferences("userappSession", MODE_PRIVATE);
        userId = preferences1.getString("userId","");
        preferences1.getString("userName","");

        recyclerView = (RecyclerView)findViewById(R.id.rv_trasform);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
        recyclerView.setLayoutManager(mLayoutManager);

        // Runs after the ids are read, since the request URL is built from them.
        loadTransforms();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu){
        getMenuInflater().inflate(R.menu.menu_add_item,menu);

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item){
        int id = item.getItemId();
        switch (id){
            // Opens a fresh, empty sheet on each tap.
            case R.id.menu_addItem:
                showBottomSheet();
                break;

            case android.R.id.home:
                NavUtils.navigateUpFromSameTask(TransformAct.this);
                break;
        }
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {

            case 123: {

                // An empty grantResults, which is what an interrupted request gives, is treated as
                // denied.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    // Re-entering the check moves on to the camera permission or, if both are
                    // granted, to the source dialog.
                    checkPermissionsThenPick();
                } else {
                    AddMember.showMessage(this, "Permission Denied!", "i");
                }
                return;
            }

            case 1000:{

                if (grantResults.length>0 && grantResults[0]==PackageManager.PERMISSION_GRANTED){
                    checkPermissionsThenPick();
                }else {
                    AddMember.showMessage(this,"Permission Denied!","i");}
                return;
            }

        }

    }

    /**
     * Turns the server's yyyy-MM-dd value into the "MMM dd, yyyy" form. parse reads from the start
     * and ignores trailing text, so a time after the date still parses. Anything that does not
     * begin with that pattern is logged and gives "". Both formats use the default locale, so
     * month names follow the device language.
     */
    public String formatDate(String oldDate){
        SimpleDateFormat originalFormat = new SimpleDateFormat("yyyy-MM-dd");
        SimpleDateFormat targetFormat = new SimpleDateFormat("MMM dd, yyyy");
        String date = "";
        try{
            Date addedDate = originalFormat.parse(oldDate);
            date = targetFormat.format(addedDate);
        }catch(ParseException e){
            e.printStackTrace();
        }
        return date;
    }

    /**
     * For null, returns the marker "empty" and also stores it in lastImage, which is how the
     * submit handler tells "no photo" apart from a real encoding. Otherwise the bitmap is written
     * as lossless PNG, where the quality 100 is ignored, and Base64.DEFAULT wraps lines, so the
     * string contains newlines.
     */
    public String encodeBitmap(Bitmap bitmap){
        String encoded = "";
        if(bitmap==null){
            lastImage = "empty";
            return "empty";
        }
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, byteArrayOutputStream);
        byte[] imageBytes = byteArrayOutputStream.toByteArray();
        encoded = Base64.encodeToString(imageBytes, Base64.DEFAULT);
        return encoded;
    }
}
