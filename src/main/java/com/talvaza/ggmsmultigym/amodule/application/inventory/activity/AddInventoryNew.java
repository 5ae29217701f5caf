/*
 * Lets the user pick products for a sale or a purchase, depending on the "aType" intent extra,
 * browsing one category at a time. onCreate reads the session, clears the "Inventory" preferences,
 * sets up a horizontal category strip moved only by arrow buttons and calls loadCategories. That
 * request fills the strip and loads the first category's products through loadProducts, which runs
 * again each time a category is selected. ProductAdapter reports cart changes to update the bottom
 * bar, whose proceed button opens AddSaleBill with the total cost, the sale type and any member
 * passed in.
 */
package com.talvaza.ggmsmultigym.amodule.application.inventory.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.talvaza.ggmsmultigym.amodule.application.member.activity.AddMember;
import com.talvaza.ggmsmultigym.amodule.application.product.ProductAdapter;
import com.talvaza.ggmsmultigym.amodule.application.product.ProductItem;
import com.talvaza.ggmsmultigym.shared.application.category.list.Category;
import com.talvaza.ggmsmultigym.shared.application.category.list.CategoryAdapter;
import com.talvaza.ggmsmultigym.helper.ActivityHelper;
import com.talvaza.ggmsmultigym.helper.LinearLayoutPagerManager;
import com.talvaza.ggmsmultigym.member.search.MemberRecord;
import com.talvaza.olympia.R;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.talvaza.ggmsmultigym.helper.VolleyQueue;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AddInventoryNew extends AppCompatActivity {

    /**
     * saleType is replaced by the "aType" extra in onCreate. orgId comes from the session unless a
     * member record is passed, and in that case the member's org id takes its place.
     */
    String saleType="",baseUrl,gymId,orgId;
    RecyclerView headerRecycler,memberRecycler;
    List<Category> categories;
    /**
     * Points at the list made by the latest loadProducts call; each call makes a new list.
     */
    List<ProductItem> products;
    CategoryAdapter categoryAdapter;
    ProductAdapter productAdapter;
    ProgressBar headerProgressBar,memberProgressBar;
    ImageView previousButton,nextButton;
    LinearLayoutPagerManager pagerManager;
    TextView categoryNameText,notFoundText,itemsText,costText,proceedText;
    LinearLayout bottomLayout;
    MemberRecord memberData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityHelper.applyTheme(this,"");
        setContentView(R.layout.a_add_inventory_new);
        saleType=getIntent().getStringExtra("aType");
        // The check ignores case: "sale" in any case gives Add Sales, and any other value gives
        // Add Purchase.
        Objects.requireNonNull(getSupportActionBar()).setTitle(saleType.equalsIgnoreCase("sale")?"Add Sales":"Add Purchase");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        SharedPreferences userPref=getSharedPreferences("appSession",MODE_PRIVATE);
        baseUrl=userPref.getString("userBaseUrl","");
        userPref.getString("userGymUrl","");
        userPref.getString("userPermission","");
        gymId=userPref.getString("gymSubsID","");
        userPref.getString("userId","");
        orgId=userPref.getString("selectedorgId","");

        // Every key in the "Inventory" preferences file is removed each time this screen is
        // created, so nothing stored there on an earlier visit carries over.
        SharedPreferences.Editor inventory=getSharedPreferences("Inventory",MODE_PRIVATE).edit();
        inventory.clear();
        inventory.apply();

        // A member record passed as "mData" replaces the session's org id before any request is
        // built. It is later forwarded to AddSaleBill; without it memberData stays null and null
        // is forwarded.
        if (getIntent().getSerializableExtra("mData")!=null) {
            memberData=(MemberRecord)getIntent().getSerializableExtra("mData");
            orgId=memberData.getOrgId();
        }
        //init
        RelativeLayout mainRl=findViewById(R.id.mainRl);
        categoryNameText=findViewById(R.id.tvCatName);
        notFoundText=findViewById(R.id.tvNotFound);
        categoryNameText.setVisibility(View.GONE);
        notFoundText.setVisibility(View.GONE);

        bottomLayout=findViewById(R.id.bottomLL);
        bottomLayout.setVisibility(View.GONE);
        itemsText=findViewById(R.id.tvItems);
        costText=findViewById(R.id.tvCost);
        proceedText=findViewById(R.id.tvProceed);

        //load item header
        headerRecycler=findViewById(R.id.rv_mHeader);
        headerRecycler.setNestedScrollingEnabled(false);
        headerRecycler.setHasFixedSize(true);
        LinearLayout llHeader=findViewById(R.id.llHeader);
        headerProgressBar=findViewById(R.id.headpbar);
        memberProgressBar=findViewById(R.id.memberpbar);
        headerProgressBar.setVisibility(View.VISIBLE);
        memberProgressBar.setVisibility(View.GONE);
        // Overriding canScrollHorizontally stops the user from swiping the strip; the arrow
        // buttons move it with scrollToPosition instead.
        pagerManager=new LinearLayoutPagerManager(this,LinearLayoutManager.HORIZONTAL,false,2.4D) {
            @Override
            public boolean canScrollHorizontally() {
                return false;
            }
        };
        headerRecycler.setLayoutManager(pagerManager);

        //now for buttons
        previousButton=findViewById(R.id.iv_previous);
        nextButton=findViewById(R.id.iv_next);
        previousButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Steps back three positions from the first visible one, clamped at 0: first
                // visible 5 gives 2, and first visible 1 gives 0.
                int i =pagerManager.findFirstVisibleItemPosition();
                if (i >=3){
                    headerRecycler.scrollToPosition(i-3);
                }else {
                    headerRecycler.scrollToPosition(0);
                }
            }
        });
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int i =pagerManager.findFirstVisibleItemPosition();
                // Steps forward three positions only while the first visible position is at most
                // 4, so 4 goes to 7, and from 5 on the button does nothing.
                if (i <=4){
                    headerRecycler.scrollToPosition(i+3);
                }
            }
        });

        //product list
        memberRecycler=findViewById(R.id.rv_manageMember);
        memberRecycler.setNestedScrollingEnabled(false);

        loadCategories();
    }

    /**
     * Fetches the categories for gymId and orgId, so both must be settled before this call. No
     * retry policy is set here, so Volley's default policy applies, unlike in loadProducts.
     */
    private void loadCategories() {
        headerProgressBar.setVisibility(View.VISIBLE);
        memberRecycler.setVisibility(View.GONE);
        // A fresh list per call, so loading again does not duplicate categories.
        categories=new ArrayList<>();
        String url=baseUrl+"/product_cat.php?gymid="+gymId+"&org_id="+orgId+"&type=view";
        JsonArrayRequest jsonRequest=new JsonArrayRequest(url, new Response.Listener<JSONArray>(){

            @Override
            public void onResponse(JSONArray jsonArray) {
                headerProgressBar.setVisibility(View.GONE);
                categoryNameText.setVisibility(View.VISIBLE);
                for(int m=0;m<jsonArray.length();m++){
                    Category category=new Category();
                    // A failing key leaves the category with only the fields set before it, and it
                    // is still added to the list.
                    try {
                        JSONObject obj=jsonArray.getJSONObject(m);
                        String id=obj.getString("id");
                        category.setId(id);
                        String name=obj.getString("product_cat");
                        category.setName(name);
                        String img=obj.getString("product_img");
                        category.setImage(img);
                        String gymIds=obj.getString("gym_id");
                        category.setGymId(gymIds);
                        String gymNames=obj.getString("gym_names");
                        category.setGymNames(gymNames);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    categories.add(category);
                }
                //now pass to category adapter
                if (categories.isEmpty()) {
                    notFoundText.setVisibility(View.VISIBLE);
                    return;
                }
                // The first category is shown and loaded directly; the adapter's listener repeats
                // the same two steps for later selections.
                categoryNameText.setText(categories.get(0).getName());
                loadProducts(categories.get(0).getId());
                categoryAdapter=new CategoryAdapter(AddInventoryNew.this,categories,true,new CategoryAdapter.CategorySelectionListener() {
                    @Override
                    public void onCategorySelected(String catId, String catName) {
                        categoryNameText.setText(catName);
                        loadProducts(catId);
                    }
                });
                headerRecycler.setAdapter(categoryAdapter);
            }
        }, new Response.ErrorListener(){

            @Override
            public void onErrorResponse(VolleyError error) {
                headerProgressBar.setVisibility(View.GONE);
                AddMember.showMessage(AddInventoryNew.this,"Something Went Wrong","e");

            }
        });
        VolleyQueue.get(this).add(jsonRequest);
    }

    /**
     * Shows the products of catId. The recycler and the not-found text are hidden until one of the
     * callbacks decides which to show.
     */
    private void loadProducts(String catId) {
        memberProgressBar.setVisibility(View.VISIBLE);
        memberRecycler.setVisibility(View.GONE);
        notFoundText.setVisibility(View.GONE);
        // The callback fills this local list rather than the field, so it keeps filling the list
        // it was created with even after a later call has repointed products.
        final List<ProductItem> catProducts=new ArrayList<>();
        products=catProducts;
        String url=baseUrl+"/product.php?gymid="+gymId+"&org_id="+orgId+"&type=view&product_cat="+catId;
            Request<JSONArray> jsonRequest=new JsonArrayRequest(url, new Response.Listener<JSONArray>(){

                @Override
                public void onResponse(JSONArray jsonArray) {
                    memberProgressBar.setVisibility(View.GONE);
                    notFoundText.setVisibility(View.GONE);
                    memberRecycler.setVisibility(View.VISIBLE);

                    for(int m=0;m<jsonArray.length();m++){
                        ProductItem item=new ProductItem();
                        try {
                            JSONObject obj=jsonArray.getJSONObject(m);
                            item.setProductId(obj.getString("id"));
                            item.setGymIds(obj.getString("gym_id"));
                            // Several keys feed differently named setters: product_cat goes to
                            // setReserved, mrp to setPurchasePrice, rate to setSellingPrice and
                            // balance to setQuantity.
                            item.setReserved(obj.getString("product_cat"));
                            item.setCategoryName(obj.getString("cat_name"));
                            item.setName(obj.getString("name"));
                            item.setBrandName(obj.getString("brand_name"));
                            item.setBarcode(obj.getString("bar_code"));
                            item.setUnit(obj.getString("unit_type"));
                            item.setImage(obj.getString("image"));
                            item.setPurchasePrice(obj.getString("mrp"));
                            item.setDescription(obj.getString("description"));
                            item.setSellingPrice(obj.getString("rate"));
                            item.setStockable(obj.getString("stockable"));
                            item.setQuantity(obj.getString("balance"));
                            item.setAssignedGym(obj.getString("gym_names"));

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        catProducts.add(item);
                    }
                    //now pass to product adapter
                    productAdapter=new ProductAdapter(AddInventoryNew.this,catProducts, true, saleType, new ProductAdapter.CartChangeListener() {
                        @Override
                        public void onCartChanged(String items, String cost) {
                            bottomLayout.setVisibility(View.VISIBLE);
                            itemsText.setText(items+" ITEMS");
                            costText.setText("Rs "+cost);
                            // items is parsed as a number, so both "0" and "0.0" hide the bar.
                            // INVISIBLE keeps the bar's space in the layout, unlike the GONE set
                            // in onCreate.
                            if (Double.parseDouble(items)==0) {
                                bottomLayout.setVisibility(View.INVISIBLE);
                            }
                            // The click listener is replaced on every cart change, so it always
                            // sends the latest cost.
                            proceedText.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    Intent intent=new Intent(AddInventoryNew.this,AddSaleBill.class);
                                    intent.putExtra("cost",cost);
                                    intent.putExtra("aType",saleType);
                                    intent.putExtra("mData",memberData);
                                    startActivity(intent);
                                }
                            });
                        }
                    });
                    memberRecycler.setAdapter(productAdapter);
                }
            }, new Response.ErrorListener(){

                @Override
                public void onErrorResponse(VolleyError error) {
                    // A failed or unparsable product request is shown as the not-found text rather
                    // than as an error message.
                    memberProgressBar.setVisibility(View.GONE);
                    notFoundText.setVisibility(View.VISIBLE);
                    memberRecycler.setVisibility(View.GONE);
                }
            });
            // Both getCurrentTimeout() and getCurrentRetryCount() return 500000, and retry()
            // rethrows the error, so a failed request reaches the error listener.
            jsonRequest.setRetryPolicy(new RetryPolicy() {
                @Override
                public void retry(VolleyError error) throws VolleyError {
                    throw error;
                }

                @Override
                public int getCurrentTimeout() {
                    return 500000;
                }

                @Override
                public int getCurrentRetryCount() {
                    return 500000;
                }
            });
        VolleyQueue.get(this).add(jsonRequest);
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Up goes through onBackPressed, which only finishes, so both return to the screen below
        // in the back stack.
        onBackPressed();
        return true;
    }

    @Override
    public void onBackPressed() {
        finish();
    }
}
