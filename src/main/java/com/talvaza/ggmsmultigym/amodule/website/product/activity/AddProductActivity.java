/*
 * Lets a user create a website product or edit an existing one (name, content, a category from a
 * server list and an optional picked image) and sends it as POST form fields to the web API.
 * onCreate reads the base URL from the "appSession" preferences, binds views and starts the
 * category fetch. It switches to edit mode when a ProductModel arrives under the "productdata"
 * extra, and a non-empty productId then marks edit mode for navigation, the update request and
 * category preselection. Image picking runs through a storage-permission check, the system chooser
 * and onActivityResult into selectedBitmap, which the submit and update handlers Base64-encode.
 * The encoded result is compared with originalEncodedImage so that the "image" field is sent only
 * when a bitmap was picked.
 */
package com.talvaza.ggmsmultigym.amodule.website.product.activity;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Base64;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.talvaza.ggmsmultigym.amodule.application.member.activity.AddMember;
import com.talvaza.ggmsmultigym.amodule.website.activity.WDashboard;
import com.talvaza.ggmsmultigym.data.website.product.model.ProductModel;
import com.talvaza.ggmsmultigym.helper.ActivityHelper;
import com.talvaza.ggmsmultigym.helper.JsonResponseParser;
import com.talvaza.olympia.R;
import com.google.android.material.snackbar.Snackbar;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.android.volley.toolbox.StringRequest;
import com.talvaza.ggmsmultigym.helper.VolleyQueue;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AddProductActivity extends AppCompatActivity {

    /**
     * imageToUpload is what getParams sends as "image" and is skipped when empty; encodedImage is
     * the latest encodeBitmap result; originalEncodedImage is only ever assigned by encodeBitmap,
     * to "empty", when it gets a null bitmap.
     */
    String imageToUpload,originalEncodedImage,encodedImage;
    ProgressDialog progressDialog;
    EditText productNameInput, contentInput;
    Button submitButton,updateButton;
    LinearLayout rootLayout;
    ImageView uploadImageView, addImageView, cancelImageView;
    /**
     * Remembers the dialog choice so onRequestPermissionsResult can reopen the chooser once the
     * user grants storage access.
     */
    String photoSource;
    Spinner categorySpinner;
    /**
     * Stays "" in add mode; onCreate fills it from the passed ProductModel, and a non-empty value
     * switches back navigation, the "id" parameter and category preselection to edit behaviour.
     */
    String productId="";
    /**
     * Parallel lists: index i of names and ids describe the same spinner entry, and index 0 is the
     * "Select Category" placeholder whose id is "". They are created in onCreate after bindViews
     * has already queued the fetch that fills them.
     */
    ArrayList<String> categoryNames;
    ArrayList<String> categoryIds;
    ArrayAdapter<String> categoryAdapter;
    String baseUrl;
    String productName,categoryId,categoryName,productContent;

    /**
     * Bitmap picked from the gallery; null means no new image. The network image Picasso shows in
     * edit mode is never stored here.
     */
    Bitmap selectedBitmap;
    /**
     * Category name of the product being edited; once categories arrive, it is used to find the
     * matching spinner position.
     */
    String selectedCategoryName;
    ProductModel productData;
    /**
     * Posts the edited product to edit_product.php, using the productName, productContent and
     * imageToUpload values the update handler set just before the call. On success it opens
     * ManageProductActivity and finishes; on a server error it stays on the form and shows
     * "error_msg".
     */
    private  void updateProduct(){
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Updating...");
        progressDialog.show();
        // Method 1 is Volley's POST, so the getParams map is sent as a form-encoded body.
        Request<String> updateProductRequest = new StringRequest(
                1,
                baseUrl + "/api/edit_product.php",
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {
                        JsonResponseParser jsonResponseParser = new JsonResponseParser(response);
                        JSONObject jsonObject = jsonResponseParser.getJsonObject();

                        try {
                            // The server signals success with the string "false" in "error"; any
                            // other value takes the error branch, which reads "error_msg".
                            if (jsonObject.getString("error").equals("false")) {

                                String msg = jsonObject.getString("msg");
                                Intent manageProduct = new Intent(AddProductActivity.this, ManageProductActivity.class);
                                startActivity(manageProduct);
                                finish();
                                overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                                progressDialog.dismiss();
                                AddMember.showMessage(AddProductActivity.this, msg, "s");
                            } else {
                                progressDialog.dismiss();
                                String msg = jsonObject.getString("error_msg");
                                AddMember.showMessage(AddProductActivity.this, msg, "e");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressDialog.dismiss();
                AddMember.showMessage(AddProductActivity.this, "Something went wrong, please try again", "e");
            }
        }
        ) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Volley calls getParams when it builds the body, after the click handler has
                // already filled these fields; categoryId and categoryName come from the spinner
                // listener.
                HashMap<String, String> params = new HashMap<String, String>();

                params.put("id", productId);

                params.put("category", categoryId);
                params.put("cat_name", categoryName);
                params.put("name", productName);
                params.put("content", productContent);
                // An empty imageToUpload means no new bitmap, so the request carries no image
                // field at all.
                if (!imageToUpload.isEmpty()) {
                    params.put("image", imageToUpload);
                }


                return params;
            }
        };
        // retry() rethrows, so the first failure or timeout goes straight to the error listener
        // and the request is never retried, whatever the count says.
        updateProductRequest.setRetryPolicy(new RetryPolicy() {
            @Override
            public int getCurrentRetryCount() {
                // Both getCurrentRetryCount() and getCurrentTimeout() return 50 * 10000 = 500000
                // here, ten times the 5 * 10000 = 50000 used by addProduct.
                return 50 * 10000;
            }

            @Override
            public int getCurrentTimeout() {
                return 50 * 10000;
            }

            @Override
            public void retry(VolleyError error) throws VolleyError {
                throw error;
            }
        });
        VolleyQueue.get(AddProductActivity.this).add(updateProductRequest);
    }
    /**
     * Posts a new product without an id to add_product.php. On success the activity stays open and
     * resets the form so another product can be entered.
     */
    private void addProduct() {
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("please wait...");
        progressDialog.show();
        Request<String> addFeatureRequest = new StringRequest(
                1,
                baseUrl + "/api/add_product.php",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        JsonResponseParser jsonResponseParser = new JsonResponseParser(response);
                        JSONObject jsonObject = jsonResponseParser.getJsonObject();

                        try {
                            if (jsonObject.getString("error").equals("false")) {
                                progressDialog.dismiss();
                                // Reset after success: clear both inputs, show the placeholder
                                // image and drop the picked bitmap, so the next submit sends no
                                // image unless a new one is picked.
                                productNameInput.setText("");
                                contentInput.setText("");
                                uploadImageView.setImageDrawable(getResources().getDrawable(R.drawable.upload_image));
                                selectedBitmap=null;
                                // The spinner stays disabled until loadCategories finishes, and
                                // that reload installs a fresh adapter with the placeholder first.
                                categorySpinner.setEnabled(false);
                                loadCategories();
                                jsonObject.getString("msg");
                                // An indefinite snackbar stays until it is dismissed or "Manage"
                                // is tapped; the action leaves for ManageProductActivity and
                                // finishes this screen.
                                Snackbar snackbar = Snackbar.make(rootLayout, "Well Done! Added Successfully.", Snackbar.LENGTH_INDEFINITE);
                                snackbar.setAction("Manage", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        Intent manageProduct = new Intent(AddProductActivity.this, ManageProductActivity.class);
                                        startActivity(manageProduct);
                                        finish();
                                        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                                    }
                                });
                                snackbar.setActionTextColor(androidx.core.content.ContextCompat.getColor(AddProductActivity.this, R.color.White));
                                View snackbarView = snackbar.getView();
                                snackbarView.setBackgroundColor(androidx.core.content.ContextCompat.getColor(AddProductActivity.this, R.color.Gray));
                                // The message text is recoloured white to read against the gray
                                // background set just above.
                                TextView textView = (TextView) snackbarView.findViewById(R.id.snackbar_text);
                                textView.setTextColor(Color.WHITE);
                                snackbar.show();
                            } else {
                                progressDialog.dismiss();
                                String msg = jsonObject.getString("error_msg");
                                AddMember.showMessage(AddProductActivity.this, msg, "e");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    // A network failure only dismisses the dialog and shows no message, unlike
                    // updateProduct.
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        progressDialog.dismiss();
                    }
                }
        ) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                HashMap<String, String> params = new HashMap<String, String>();

                params.put("name", productName);
                params.put("category", categoryId);
                params.put("cat_name", categoryName);
                params.put("content", productContent);
                if (!imageToUpload.isEmpty()) {
                    params.put("image", imageToUpload);
                }

                return params;
            }
        };
        // One attempt with a 50000 ms timeout, because retry() rethrows.
        addFeatureRequest.setRetryPolicy(new RetryPolicy() {
            @Override
            public int getCurrentRetryCount() {
                return 5 * 10000;
            }

            @Override
            public int getCurrentTimeout() {
                return 5 * 10000;
            }

            @Override
            public void retry(VolleyError error) throws VolleyError {
                throw error;
            }
        });
        VolleyQueue.get(AddProductActivity.this).add(addFeatureRequest);
    }

    /**
     * Opens the system picker for any image type; request code 44 is what onActivityResult routes
     * to loadGalleryPhoto.
     */
    private void openImageChooser() {
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        startActivityForResult(Intent.createChooser(intent, "Select File"), 44);
    }

    /**
     * Looks up the views, hides the cancel icon until an image is picked, then disables the
     * spinner and starts the category fetch, whose response enables it again.
     */
    private void bindViews() {
        rootLayout = (LinearLayout) findViewById(R.id.mainll);
        categorySpinner = (Spinner) findViewById(R.id.sp_category);
        productNameInput = (EditText) findViewById(R.id.prd_name);
        contentInput = (EditText) findViewById(R.id.et_content);
        uploadImageView = (ImageView) findViewById(R.id.upload_img);
        addImageView = (ImageView) findViewById(R.id.add_image);
        cancelImageView = (ImageView) findViewById(R.id.cancle_image);
        cancelImageView.setVisibility(View.GONE);
        submitButton = (Button) findViewById(R.id.btn_submit);
        updateButton=(Button) findViewById(R.id.btn_update);
        categorySpinner.setEnabled(false);
        loadCategories();
    }
    /**
     * Takes the thumbnail Bitmap from the result's "data" extra, compresses it to JPEG at quality
     * 90 and writes it to the app's external files directory under a name built from the current
     * milliseconds plus ".jpg". It only changes the preview; selectedBitmap, which the handlers
     * encode, is left as it was.
     */
    private void saveCameraPhoto(Intent data) {
        Bitmap thumbnail = (Bitmap) data.getExtras().get("data");
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        thumbnail.compress(Bitmap.CompressFormat.JPEG, 90, bytes);
        File imageFile = new File(getExternalFilesDir(null),
                System.currentTimeMillis() + ".jpg");
        try {
            // Write failures are only printed, and the preview is still updated afterwards.
            imageFile.createNewFile();
            FileOutputStream fo = new FileOutputStream(imageFile);
            fo.write(bytes.toByteArray());
            fo.close();

        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        uploadImageView.setImageBitmap(thumbnail);
    }
    @SuppressWarnings("deprecation")
    private void loadGalleryPhoto(Intent data) {
        cancelImageView.setVisibility(View.VISIBLE);
        selectedBitmap = null;
        if (data != null) {
            try {
                selectedBitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), data.getData());
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        uploadImageView.setImageBitmap(selectedBitmap);
    }
    private void showPhotoSourceDialog() {
        // The choice is matched by comparing these exact label strings, so renaming an option
        // means changing the comparisons below too.
        final CharSequence[] options = {"Choose from Library", "Cancel"};

        AlertDialog.Builder builder = new AlertDialog.Builder(AddProductActivity.this);
        builder.setTitle("Add Photo!");

        builder.setItems(options, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int item) {
                // The permission check runs on every tap, before the choice is examined.
                boolean result = PermissionHelper.checkStoragePermission(AddProductActivity.this);
                if (options[item].equals("Choose from Library")) {
                    // photoSource is recorded before the check result is used, so if a permission
                    // request is pending, the later grant callback still knows to open the
                    // chooser.
                    photoSource = "Choose from Library";
                    if (result) {
                        openImageChooser();
                    }
                } else if (options[item].equals("Cancel")) {
                    dialog.dismiss();
                }
            }
        });

        builder.show();
    }
    /**
     * Returns true when READ_EXTERNAL_STORAGE is already usable; otherwise it starts a permission
     * request with code 123 and returns false, and the result arrives later in
     * onRequestPermissionsResult. The context is cast to Activity, so callers must pass an
     * Activity.
     */
    public static class PermissionHelper {
        @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
        public static boolean checkStoragePermission(final Context context) {
            int currentAPIVersion = Build.VERSION.SDK_INT;
            // Below API 23 (M), permissions are granted at install time, so no runtime check is
            // needed.
            if (currentAPIVersion >= Build.VERSION_CODES.M) {
                if (androidx.core.content.ContextCompat.checkSelfPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    // When the system says a rationale should be shown, an explanation dialog
                    // appears first, and the request is made only if the user taps yes.
                    if (androidx.core.app.ActivityCompat.shouldShowRequestPermissionRationale((Activity) context, Manifest.permission.READ_EXTERNAL_STORAGE)) {
                        AlertDialog.Builder alertBuilder = new AlertDialog.Builder(context);
                        alertBuilder.setCancelable(true);
                        alertBuilder.setTitle("Permission necessary");
                        alertBuilder.setMessage("External storage permission is necessary");
                        alertBuilder.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                            @Override
                            @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
                            public void onClick(DialogInterface dialog, int which) {
                                androidx.core.app.ActivityCompat.requestPermissions((Activity) context, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 123);
                            }
                        });
                        alertBuilder.create().show();
                    } else {
                        androidx.core.app.ActivityCompat.requestPermissions((Activity) context, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 123);
                    }
                    return false;
                } else {
                    return true;
                }

            } else {
                return true;
            }
        }
    }
    /**
     * Fetches the category array with a GET, rebuilds both lists with the placeholder at index 0,
     * installs a new adapter and enables the spinner. Each entry needs "category" and "id"; a
     * JSONException on an entry is printed and the loop moves on. The error listener does nothing,
     * so on failure the spinner stays disabled.
     */
    private void loadCategories() {

        JsonArrayRequest jsonArrayRequest = new JsonArrayRequest(baseUrl + "/api/manage_category.php",
                new Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray response) {
                        // drop entries of an earlier load before filling the list again
                        categoryNames.clear();
                        categoryIds.clear();
                        // The placeholder's id "" makes the submit and update validation reject a
                        // form where no real category was picked.
                        categoryNames.add("Select Category");
                        categoryIds.add("");
                        for (int i = 0; i < response.length(); i++) {
                            try {
                                JSONObject obj = response.getJSONObject(i);
                                categoryNames.add(obj.getString("category"));
                                categoryIds.add(obj.getString("id"));
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        categoryAdapter = new ArrayAdapter<String>(AddProductActivity.this, R.layout.spinner_item, categoryNames);
                        categoryAdapter.setDropDownViewResource(R.layout.spinner_item);
                        // A new adapter is set on each load, so the spinner's list always reflects
                        // the latest response.
                        categorySpinner.setAdapter(categoryAdapter);
                        categorySpinner.setEnabled(true);
                        //set data to view when product selected for update
                        if (!productId.isEmpty()) {
                            // In edit mode the stored name selects its entry: with categories
                            // ["Select Category","A","B"] and name "B", position 2 is selected,
                            // and onItemSelected then reads id index 2.
                            int selectedCategoryPosition = categoryAdapter.getPosition(selectedCategoryName);
                            categorySpinner.setSelection(selectedCategoryPosition);
                        }

                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {

                    }
                }
        );
        VolleyQueue.get(AddProductActivity.this).add(jsonArrayRequest);
    }
    /**
     * Up navigation mirrors back: edit mode returns to ManageProductActivity and add mode to
     * WDashboard, both with the reverse slide animation, and this activity finishes.
     */
    @Override
    public boolean onSupportNavigateUp() {
        if(!productId.isEmpty()){
            startActivity(new Intent(AddProductActivity.this, ManageProductActivity.class));
            overridePendingTransition(R.anim.slide_in_left,R.anim.slide_out_right);
            finish();
        }
        else{
            startActivity(new Intent(AddProductActivity.this, WDashboard.class));
            overridePendingTransition(R.anim.slide_in_left,R.anim.slide_out_right);
            finish();
        }

        return super.onSupportNavigateUp();
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            if (requestCode == 44) {
                loadGalleryPhoto(data);
            } else if (requestCode == 22) {
                saveCameraPhoto(data);
            }

        }
    }
    @Override
    public void onBackPressed() {
        if(!productId.isEmpty()){
            startActivity(new Intent(AddProductActivity.this, ManageProductActivity.class));
            overridePendingTransition(R.anim.slide_in_left,R.anim.slide_out_right);
            finish();
        }
        else{
            startActivity(new Intent(AddProductActivity.this, WDashboard.class));
            overridePendingTransition(R.anim.slide_in_left,R.anim.slide_out_right);
            finish();
        }

    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityHelper.applyTheme(this, "");
        setContentView(R.layout.wa_add_product);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Only "webBaseUrl" is kept; it prefixes all three API paths used here.
        SharedPreferences sp=getSharedPreferences("appSession",MODE_PRIVATE);
        sp.getString("userBaseUrl","");
        baseUrl=sp.getString("webBaseUrl","");

        //map xml view
        bindViews();

        // get data from previous activity
        productData = (ProductModel) getIntent().getSerializableExtra("productdata");

        // A ProductModel in the intent switches the screen to edit mode: the update button
        // replaces submit and the fields are prefilled.
        if (productData != null) {
            getSupportActionBar().setTitle("Update Product");
            submitButton.setVisibility(View.GONE);
            updateButton.setVisibility(View.VISIBLE);
            productId = productData.getId();
            final String getName = productData.getName();
            final String getContent = productData.getContent();
            selectedCategoryName = productData.getCategoryName();
            final String getImage = productData.getImage();
            productData.getCategoryId();
            productNameInput.setText(getName);
            contentInput.setText(getContent);
            // An image string ending in "/" is treated as no image and shows the placeholder.
            // Otherwise Picasso loads the URL into the preview with both memory and network
            // caching bypassed, so a changed server image is refetched; that bitmap never reaches
            // selectedBitmap, so saving without picking sends no image field.
            if (getImage.substring(getImage.length() - 1).equals("/")) {
                uploadImageView.setImageResource(R.drawable.upload_image);
                selectedBitmap = null;
            } else {
                RequestCreator creator = Picasso.with(AddProductActivity.this).load(getImage);
                creator.memoryPolicy(com.squareup.picasso.MemoryPolicy.NO_CACHE);
                creator.networkPolicy(NetworkPolicy.NO_CACHE);
                creator.into(uploadImageView);
            }

        } else {
            getSupportActionBar().setTitle("Add Product");
            submitButton.setVisibility(View.VISIBLE);
            updateButton.setVisibility(View.GONE);
        }

        uploadImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        addImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPhotoSourceDialog();
            }
        });

        // Drops the picked image and restores the placeholder; the next encode then yields
        // "empty", and the request omits the image field.
        cancelImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedBitmap=null;
                cancelImageView.setVisibility(View.GONE);
                uploadImageView.setImageResource(R.drawable.upload_image);
            }
        });

        // Reads trimmed text, so a name or content of only spaces counts as empty, and decides
        // imageToUpload before validating. Checks run in order (category, then name, then
        // content), only the first failure is shown, and addProduct runs only when all pass.
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                productName=productNameInput.getText().toString().trim();
                productContent=contentInput.getText().toString().trim();

                // Worked case: with no bitmap, encodeBitmap returns "empty" and sets
                // originalEncodedImage to "empty", so they match and imageToUpload becomes "".
                // With a picked bitmap, the Base64 text differs from null or "empty", so it is
                // uploaded.
                encodedImage = encodeBitmap(selectedBitmap);
                //set image based on orignal image
                if (!encodedImage.equals(originalEncodedImage)) {
                    imageToUpload = encodedImage;
                } else {
                    imageToUpload = "";
                }
                if(categoryId == null || categoryId.equals("")){
                    AddMember.showMessage(AddProductActivity.this,"Please select a category","e");
                }
                else if (productName.equals("")){
                    AddMember.showMessage(AddProductActivity.this,"Name is required","e");
                } else if (productContent.equals("")) {
                    AddMember.showMessage(AddProductActivity.this,"Content is required","e");
                }
                else{
                    addProduct();
                }
            }
        });

        // Same reading, image decision and validation as the submit handler, but it ends in
        // updateProduct.
        updateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                productName=productNameInput.getText().toString().trim();
                productContent=contentInput.getText().toString().trim();

                encodedImage = encodeBitmap(selectedBitmap);
                //set image based on orignal image
                if (!encodedImage.equals(originalEncodedImage)) {
                    imageToUpload = encodedImage;
                } else {
                    imageToUpload = "";
                }
                if(categoryId == null || categoryId.equals("")){
                    AddMember.showMessage(AddProductActivity.this,"Please select a category","e");
                }
                else if (productName.equals("")){
                    AddMember.showMessage(AddProductActivity.this,"Name is required","e");
                } else if (productContent.equals("")) {
                    AddMember.showMessage(AddProductActivity.this,"Content is required","e");
                }
                else{
                    updateProduct();
                }
            }
        });
        // category
        categoryNames = new ArrayList<String>();
        categoryIds = new ArrayList<String>();
        // Copies the id and name at the same index from the parallel lists; picking the
        // placeholder sets categoryId to "", which the handlers reject.
        categorySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                categoryId = categoryIds.get(i);
                categoryName=categoryNames.get(i);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });

    }
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        // Code 123 matches the request made by PermissionHelper; after a grant, a library choice
        // reopens the chooser, and the "Take Photo" branch does nothing.
        switch (requestCode) {
            case 123: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    if (photoSource.equals("Take Photo")) {

                    } else if (photoSource.equals("Choose from Library")) {
                        openImageChooser();
                    }
                }
                return;
            }
        }
    }
    /**
     * A null bitmap yields "empty" and also sets originalEncodedImage, which is how the handlers
     * tell "nothing picked" apart from a real image. Any other bitmap becomes PNG bytes in Base64
     * text.
     */
    public String encodeBitmap(Bitmap bitmap) {
        if (bitmap == null) {
            String image = "empty";
            originalEncodedImage = image;
            return image;
        } else {
            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            // PNG is lossless, so the quality value 100 has no effect. Base64.DEFAULT breaks the
            // output into lines.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, byteArrayOutputStream);
            byte[] byteArray = byteArrayOutputStream.toByteArray();
            String encFromPhoto = Base64.encodeToString(byteArray, Base64.DEFAULT);
            return encFromPhoto;
        }
    }
}
