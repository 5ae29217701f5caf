/*
 * Activity form that creates a product or edits an existing one by posting its fields to the
 * server's product endpoint. Session values read from shared preferences supply the server base
 * URL, image host, gym, user and organisation ids. A ProductItem in the "pData" extra switches the
 * form to update mode and pre-fills it; without one the form starts empty in add mode. Category
 * and unit spinners are filled by two asynchronous JSON array requests, and each list starts with
 * a placeholder row whose id is "" so that submit validation can detect a missing choice. On
 * submit the fields are read and validated in a fixed order, an optional image is encoded as
 * Base64 PNG, and saveProduct sends the request; a success reply opens ManageProduct and closes
 * this screen.
 */
package com.talvaza.ggmsmultigym.amodule.application.product;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.util.Base64;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;

import androidx.appcompat.app.AppCompatActivity;

import com.talvaza.ggmsmultigym.amodule.application.member.activity.AddMember;
import com.talvaza.ggmsmultigym.helper.CircleBitmapTransform;
import com.talvaza.ggmsmultigym.helper.ImagePicker;
import com.talvaza.ggmsmultigym.helper.JsonResponseParser;
import com.talvaza.olympia.R;
import com.google.android.material.snackbar.Snackbar;

import com.android.volley.AuthFailureError;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.android.volley.toolbox.StringRequest;
import com.talvaza.ggmsmultigym.helper.VolleyQueue;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AddProduct extends AppCompatActivity {
    String baseUrl,gymUrl,gymId,userId,orgId;
    Spinner categorySpinner,unitSpinner;
    /**
     * categoryId and unitId start as "" and the placeholder rows also map to "", so submit is
     * blocked until a spinner row with a real id is chosen.
     */
    String categoryName,categoryId="",unitId="";
    ArrayList<String> categoryNames,categoryIds;
    ArrayAdapter<String> categoryAdapter;
    String unitName;
    ArrayList<String> unitNames,unitIds;
    ArrayAdapter<String> unitAdapter;
    EditText etProductName,etBrandName,etBarcode,etSellingPrice,etPurchasePrice,etDescription;
    RadioGroup rgStock;
    RadioButton rbYes,rbNo;
    Button btnSubmit;
    /**
     * stockable becomes "1" or "0" once a radio button is checked, and "" blocks submit. mode is
     * "add" or "update"; it is set in onCreate and read by saveProduct and by both load callbacks.
     */
    String stockable="" ,mode="";
    LinearLayout mainLayout;
    ProductItem productData;
    ImageView productImage,addImage,cancelImage;
    Bitmap selectedBitmap;
    /**
     * Set to 1 when the add-image button is tapped and back to 0 by cancel; only while it is 1
     * does submit encode the drawable that productImage shows.
     */
    int imageSelected=0;
    ImagePicker imagePicker;
    /**
     * imageBase64 has three states: "" means no image parameter is sent, "blank" is set by cancel
     * and sent as is, and any other value is the Base64 of the shown image. productId is filled
     * only by populateFields.
     */
    String imageBase64="",productId="";
    String productName,brandName,sellingPrice,barcode,description,purchasePrice;
    ProgressDialog progressDialog;

    @Override
    public boolean onSupportNavigateUp() {
        // The toolbar up arrow behaves like back, which simply finishes the activity.
        onBackPressed();
        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is passed to the picker, because the pick started by pickImage in the
        // add-image handler returns through this callback.
        this.imagePicker.handleActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        this.finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.a_add_product);
        this.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        this.getSupportActionBar().setDisplayShowHomeEnabled(true);
        // Keys that are missing from the session fall back to "", which then ends up inside the
        // request URLs as an empty value.
        SharedPreferences pref = this.getSharedPreferences("appSession", Context.MODE_PRIVATE);
        this.baseUrl = pref.getString("userBaseUrl", "");
        this.gymUrl = pref.getString("userGymUrl", "");
        this.gymId = pref.getString("gymSubsID", "");
        this.userId = pref.getString("userId", "");
        this.orgId = pref.getString("selectedorgId", "");

        // The picker must exist before the add-image handler or onActivityResult can use it.
        this.imagePicker=new ImagePicker(this);

        mainLayout=findViewById(R.id.mainLL);
        productImage=findViewById(R.id.user_img);
        addImage=findViewById(R.id.add_image);
        cancelImage=findViewById(R.id.cancle_image);
        cancelImage.setVisibility(View.GONE);
        categorySpinner=findViewById(R.id.spCategory);
        unitSpinner=findViewById(R.id.spUnit);
        etProductName=findViewById(R.id.etPName);
        etBrandName=findViewById(R.id.etBName);
        etBarcode=findViewById(R.id.etBarcode);
        etSellingPrice=findViewById(R.id.etSellingPrice);
        etPurchasePrice=findViewById(R.id.etPurchasePrice);
        etDescription=findViewById(R.id.etDesc);
        rgStock=findViewById(R.id.rgStock);
        rbYes=findViewById(R.id.rbYes);
        rbNo=findViewById(R.id.rbNo);
        btnSubmit=findViewById(R.id.btn_submit);

        // The extra decides the mode. Its presence means edit, and the cast assumes the extra
        // holds a ProductItem.
        if(this.getIntent().getSerializableExtra("pData")!=null){
            productData = (ProductItem) this.getIntent().getSerializableExtra("pData");
            this.getSupportActionBar().setTitle("Edit Product");
            btnSubmit.setText("Update");
            this.mode="update";
            if(productData!=null) {
                // populateFields runs before the radio-group listener is attached below, so
                // checking a radio button there does not fire that listener. For that reason it
                // assigns stockable directly.
                populateFields();
                // Categories and units load asynchronously. The stored names are passed in so that
                // the matching row can be selected once the response arrives.
                loadCategories(productData.getCategoryName());
                loadUnits(productData.getUnit());
            }
        }
        else{
            this.getSupportActionBar().setTitle("Add Product");
            btnSubmit.setText("Submit");
            this.mode="add";
            loadCategories("");
            loadUnits("");
        }



        //spinner item
        categorySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                categoryId=categoryIds.get(position);
                categoryName = categoryNames.get(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        // Same index mapping as for categories. Only unitName is later sent, as unit_type; unitId
        // is used just to check that a unit was chosen.
        unitSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                unitId=unitIds.get(position);
                unitName=unitNames.get(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        //Stockable
        rgStock.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Any other checked id leaves stockable at its previous value.
                switch (checkedId) {
                    case R.id.rbYes:
                        stockable="1";
                        break;
                    case R.id.rbNo:
                        stockable="0";
                        break;
                }
            }
        });
        addImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The flag is set on the tap itself, not when a picture comes back. At submit,
                // whatever drawable productImage then shows is encoded.
                imagePicker.pickImage(cancelImage,productImage);
                imageSelected=1;


            }
        });

        cancelImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel resets the preview to the circular placeholder. It sets imageBase64 to
                // "blank" so the next request carries image=blank, while imageSelected=0 stops
                // submit from re-encoding the placeholder.
                selectedBitmap=null;
                imageSelected=0;
                cancelImage.setVisibility(View.GONE);
                RequestCreator placeholderRequest = Picasso.with(AddProduct.this).load(R.drawable.upload_doc_sample);
                placeholderRequest.transform(new CircleBitmapTransform());
                placeholderRequest.into(productImage);
                imageBase64 = "blank";
            }

        });

        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The cast requires productImage to hold a BitmapDrawable. encodeBitmap returns
                // "empty" only for a null bitmap, and that is turned into "" so that no image
                // parameter is sent.
                if (imageSelected == 1) {
                    BitmapDrawable drawable = (BitmapDrawable) productImage.getDrawable();
                    selectedBitmap = drawable.getBitmap();
                    imageBase64 = encodeBitmap(selectedBitmap);
                    if (imageBase64.equals("empty")) {
                        imageBase64 = "";
                    }
                }
                // Values are trimmed, so input that is only whitespace counts as empty in the
                // checks below.
                productName=etProductName.getText().toString().trim();
                brandName=etBrandName.getText().toString().trim();
                barcode=etBarcode.getText().toString().trim();
                sellingPrice=etSellingPrice.getText().toString().trim();
                purchasePrice=etPurchasePrice.getText().toString().trim();
                description=etDescription.getText().toString().trim();

                // Checks run top to bottom, and only the first missing value is reported in a
                // snackbar. Barcode and description are optional. saveProduct runs only after
                // every check passes.
                if(categoryId.equals("")){
                    Snackbar.make(mainLayout, "Select Category", Snackbar.LENGTH_LONG).show();
                }
                else if(productName.equals("")){
                    Snackbar.make(mainLayout, "Enter Product Name", Snackbar.LENGTH_LONG).show();
                }
                else if(brandName.equals("")){
                    Snackbar.make(mainLayout, "Enter Brand Name", Snackbar.LENGTH_LONG).show();
                }
                else if(unitId.equals("")){
                    Snackbar.make(mainLayout, "Select Unit", Snackbar.LENGTH_LONG).show();
                }
                else if(sellingPrice.equals("")){
                    Snackbar.make(mainLayout, "Enter Selling Price", Snackbar.LENGTH_LONG).show();
                }
                else if(purchasePrice.equals("")){
                    Snackbar.make(mainLayout, "Enter Purchase Price", Snackbar.LENGTH_LONG).show();
                }
                else if(stockable.equals("")){
                    Snackbar.make(mainLayout, "Select Stockable", Snackbar.LENGTH_LONG).show();
                }
                else{
                    saveProduct();
                }
            }

        });

    }

    // Scales large bitmaps down to at most 380px per side and returns them as Base64 PNG; "empty" for no bitmap.
    public String encodeBitmap(Bitmap bitmap) {

        if (bitmap == null)
            return "empty";
        // getByteCount is width × height × bytes per pixel. A 1000×800 ARGB_8888 bitmap has
        // 3,200,000 bytes, so ratio 1.25 gives 380×304. A 200×200 one has 160,000 bytes and is
        // left unscaled. A square image has ratio 1, takes the else branch and becomes 380×380.
        if (bitmap.getByteCount() > 205000) {
            int MAX_IMAGE_SIZE = 380;
            float bmpWidth = bitmap.getWidth();
            float bmpHeight = bitmap.getHeight();
            float ratio = bmpWidth / bmpHeight;
            int height = 0;
            int width = 0;

            if (ratio > 1) {
                width = MAX_IMAGE_SIZE;
                height = (int) (width / ratio);
            } else {
                height = MAX_IMAGE_SIZE;
                width = (int) (height * ratio);
            }
            bitmap = Bitmap.createScaledBitmap(bitmap, width, height, true);
        }
        ByteArrayOutputStream byteArrayBitmapStream = new ByteArrayOutputStream();
        // PNG is lossless, so Android ignores the quality value of 80 for this format.
        bitmap.compress(Bitmap.CompressFormat.PNG, 80, byteArrayBitmapStream);
        byte[] b = byteArrayBitmapStream.toByteArray();
        // Base64.DEFAULT wraps the output with line breaks, and the encoded string is sent as is.
        String encodedImage = Base64.encodeToString(b, Base64.DEFAULT);
        return encodedImage;
    }

    private void saveProduct() {

        // The dialog is dismissed in both the success and error listeners below.
        progressDialog=new ProgressDialog(this);
        progressDialog.setTitle("Please wait");
        progressDialog.show();
        Uri.Builder builder = Uri
                .parse(baseUrl+"/product.php")
                .buildUpon();
        if(mode.equalsIgnoreCase("add")) {
            builder.appendQueryParameter("type", "add");
        }
        else{
            builder.appendQueryParameter("type", "edit");
            builder.appendQueryParameter("id", productId);
        }
        builder.appendQueryParameter("product_cat", categoryId);
        builder.appendQueryParameter("cat_name", categoryName);
        builder.appendQueryParameter("name",productName);
        builder.appendQueryParameter("brand_name",brandName);
        builder.appendQueryParameter("bar_code", barcode);
        builder.appendQueryParameter("unit_type", unitName);
        builder.appendQueryParameter("mrp", purchasePrice);
        builder.appendQueryParameter("rate", sellingPrice);
        builder.appendQueryParameter("stockable", stockable);
        builder.appendQueryParameter("description", description);
        builder.appendQueryParameter("gymid", gymId);
        builder.appendQueryParameter("log_by", userId);
        if(!imageBase64.isEmpty())
            builder.appendQueryParameter("image", imageBase64);
        String myUrl = builder.build().toString();

        // Method 1 is POST in Volley. The fields travel as a form body built by getParams, posted
        // to the same product.php URL.
        StringRequest svReq = new StringRequest(1, baseUrl+"/product.php",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        progressDialog.dismiss();
                        // The parsed reply's "error" field is compared as the text "false". Any
                        // other value shows the server's "msg". A JSONException is only logged,
                        // and the dialog has already been dismissed by then.
                        JSONObject obj = new JsonResponseParser(response).getJsonObject();
                        try {
                            if (obj.getString("error").equals("false")) {
                                AddMember.showMessage(AddProduct.this, obj.getString("msg"), "s");
                                // ManageProduct is started and this form finishes, so back does
                                // not return to the submitted form.
                                final Intent intent = new Intent(getBaseContext(), ManageProduct.class);
                                AddProduct.this.startActivity(intent);
                                AddProduct.this.finish();

                            } else {
                                String message = obj.getString("msg");
                                Snackbar.make(mainLayout, message, Snackbar.LENGTH_LONG).show();
                            }

                        } catch (JSONException err) {
                            err.printStackTrace();
                        }

                    }
                },

                new Response.ErrorListener() {
                    // A network failure only dismisses the dialog, so the form stays filled for
                    // another attempt.
                    public void onErrorResponse(VolleyError error) {
                        progressDialog.dismiss();

                    }
                }
        ) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                // Any mode other than "add" sends type=edit together with the productId taken from
                // the edited item.
                if(mode.equalsIgnoreCase("add")) {
                    params.put("type", "add");
                }
                else{
                    params.put("type", "edit");
                    params.put("id", productId);
                }
                params.put("product_cat", categoryId);
                params.put("cat_name", categoryName);
                params.put("name", productName);
                params.put("brand_name", brandName);
                params.put("bar_code", barcode);
                params.put("unit_type", unitName);
                // "mrp" carries the purchase price and "rate" carries the selling price.
                params.put("mrp", purchasePrice);
                params.put("rate", sellingPrice);
                params.put("stockable", stockable);
                params.put("description", description);
                params.put("gymid", gymId);
                params.put("log_by", userId);
                // An image value is sent only when it is non-empty: "blank" after cancel, or
                // Base64 after a pick.
                if(!imageBase64.isEmpty())
                    params.put("image", imageBase64);
                return params;
            }
        };

        VolleyQueue.get(this).add(svReq);

    }


    private void loadCategories(final String catName) {
        // Fresh lists are created on every call. The placeholder row is added first inside the
        // response, so list indexes match the adapter positions the spinner listener reads.
        categoryIds = new ArrayList<>();
        categoryNames = new ArrayList<>();
        JsonArrayRequest jsonArrayRequest = new JsonArrayRequest(baseUrl+"/product_cat.php?gymid="+gymId+"&org_id="+ orgId+"&type=view", new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {
                categoryNames.add("Select Category");
                categoryIds.add("");
                String catPosition=null;

                for (int i = 0; i < response.length(); i++) {
                    try {
                        JSONObject specObj = response.getJSONObject(i);
                        // Matching is by exact category name. If several rows share a name,
                        // catPosition still holds that name, and getPosition selects the first row
                        // with it.
                        if(catName.equals(specObj.getString("product_cat"))){
                            catPosition=specObj.getString("product_cat");
                        }
                        categoryNames.add(specObj.getString("product_cat"));
                        categoryIds.add(specObj.getString("id"));

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                categoryAdapter = new ArrayAdapter<>(getBaseContext(), R.layout.spinner_item, categoryNames);
                categoryAdapter.setDropDownViewResource(R.layout.spinner_item);
                categorySpinner.setAdapter(categoryAdapter);
                // Only update mode selects a row. In add mode the spinner keeps its default
                // position 0, the placeholder.
                if(mode.equals("update")) {
                    if(catPosition!=null) {
                        int spinnerPosition = categoryAdapter.getPosition(catPosition);
                        categorySpinner.setSelection(spinnerPosition);
                    }else{
                        // The placeholder is always at index 0, so an edited product whose
                        // category is no longer listed shows as unselected and blocks submit.
                        int spinnerPosition = categoryAdapter.getPosition("Select Category");
                        categorySpinner.setSelection(spinnerPosition);
                    }
                }
                categorySpinner.setEnabled(true);

            }

        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            // On failure only the placeholder entries are added and an error message is shown; no
            // adapter is set on the spinner here.
            categoryNames.add("Select Category");
            categoryIds.add("");
                AddMember.showMessage(AddProduct.this,"Category not found","e");
            }
        });

        VolleyQueue.get(this).add(jsonArrayRequest);
    }

    private void populateFields() {
        // productId is kept for the edit request's id parameter.
        productId = productData.getProductId();
        String name=productData.getName();
        String brand=productData.getBrandName();
        String barcodeValue=productData.getBarcode();
        String sPrice=productData.getSellingPrice();
        String pPrice=productData.getPurchasePrice();
        String desc= productData.getDescription();
        // Assigned directly because the radio-group listener is not attached yet when this runs.
        stockable= productData.getStockable();
        String imgName=productData.getImage();


        etProductName.setText(name);
        // Each setSelection call puts the cursor at the end of the pre-filled text.
        etProductName.setSelection(etProductName.getText().length());
        etBrandName.setText(brand);
        etBrandName.setSelection(etBrandName.getText().length());
        etBarcode.setText(barcodeValue);
        etBarcode.setSelection(etBarcode.getText().length());
        etSellingPrice.setText(sPrice);
        etSellingPrice.setSelection(etSellingPrice.getText().length());
        etPurchasePrice.setText(pPrice);
        etPurchasePrice.setSelection(etPurchasePrice.getText().length());
        etDescription.setText(desc);
        etDescription.setSelection(etDescription.getText().length());
        // Any value other than "1" checks No. For example, "0" or "" both show No, while stockable
        // keeps the raw value.
        if(stockable.equals("1"))
            rbYes.setChecked(true);
        else
            rbNo.setChecked(true);

        // The cancel button is shown on the assumption that an image exists, and it is hidden
        // again below when the stored image name is empty.
        cancelImage.setVisibility(View.VISIBLE);
        if (!imgName.equals("")) {
            // The image URL joins gymUrl, /upload/product/ and the stored name. Memory and disk
            // caching are both disabled so a replaced server image is fetched fresh.
            String initialURL = this.gymUrl + "/upload/product/" + imgName;
            RequestCreator initialReq=Picasso.with(this).load(initialURL);
            initialReq.memoryPolicy(com.squareup.picasso.MemoryPolicy.NO_CACHE);
            initialReq.networkPolicy(NetworkPolicy.NO_CACHE);
            initialReq.into(productImage, new com.squareup.picasso.Callback()
            {
                @Override
                public void onError() {
                    // On load failure a circular fallback drawable is shown. A successful load is
                    // displayed without the circle transform.
                    RequestCreator errorReq = Picasso.with(AddProduct.this).load(R.drawable.naimage);
                    errorReq.transform(new CircleBitmapTransform());
                    errorReq.into(productImage);

                }

                @Override
                public void onSuccess() {

                }
            });
        }else{
            RequestCreator placeholderRequest = Picasso.with(this).load(R.drawable.upload_doc_sample);
            placeholderRequest.transform(new CircleBitmapTransform());
            placeholderRequest.into(productImage);
            cancelImage.setVisibility(View.GONE);
        }

    }

    private void loadUnits(final String unitNameToSelect) {
        unitIds = new ArrayList<>();
        unitNames = new ArrayList<>();
        // Mirrors loadCategories against the unit endpoint. It matches on the "unit" field, and
        // that name is what the form later submits.
        JsonArrayRequest jsonArrayRequest = new JsonArrayRequest(baseUrl+"/unitapi.php?gymid="+gymId+"&org_id="+ orgId+"&type=view", new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {
                unitNames.add("Select Unit");
                unitIds.add("");
                String unit=null;

                for (int i = 0; i < response.length(); i++) {
                    try {
                        JSONObject unitObj = response.getJSONObject(i);
                        // Exact name match. If names repeat, getPosition selects the first
                        // matching row.
                        if(unitNameToSelect.equals(unitObj.getString("unit"))){
                            unit=unitObj.getString("unit");
                        }
                        unitNames.add(unitObj.getString("unit"));
                        unitIds.add(unitObj.getString("id"));

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                unitAdapter = new ArrayAdapter<>(getBaseContext(), R.layout.spinner_item, unitNames);
                unitAdapter.setDropDownViewResource(R.layout.spinner_item);
                unitSpinner.setAdapter(unitAdapter);
                // As with categories, only update mode preselects a row. A missing unit falls back
                // to the placeholder at index 0 and blocks submit until a unit is chosen.
                if(mode.equals("update")) {
                    if(unit!=null) {
                        int spinnerPosition = unitAdapter.getPosition(unit);
                        unitSpinner.setSelection(spinnerPosition);
                    }else{
                        int spinnerPosition = unitAdapter.getPosition("Select Unit");
                        unitSpinner.setSelection(spinnerPosition);
                    }
                }
                unitSpinner.setEnabled(true);

            }

        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On failure only the placeholder entries are added and an error message is shown;
                // the spinner gets no adapter here.
                unitNames.add("Select Unit");
                unitIds.add("");
                AddMember.showMessage(AddProduct.this,"Unit not found","e");
            }
        });

        VolleyQueue.get(this).add(jsonArrayRequest);
    }


}
