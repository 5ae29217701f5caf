/*
 * Binds a list of ProductItem rows in one of two layouts chosen by menuMode. In the menu layout
 * each row adds or removes units of a product in a cart kept by InventoryStore. In the master
 * layout each row shows product details with edit, delete and gym-assignment actions.
 * onCreateViewHolder reads the session values from the "appSession" preferences; these supply the
 * image host and the request fields that allotProductToGyms uses later, so they exist only once a
 * holder has been created. Cart changes, delete taps and a successful gym assignment all report
 * through the single CartChangeListener, and findCartIndex finds a product's position in the
 * stored cart so add and remove can rewrite or drop that entry.
 */
package com.talvaza.ggmsmultigym.amodule.application.product;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.talvaza.ggmsmultigym.amodule.application.gym.activity.GymListLoader;
import com.talvaza.ggmsmultigym.sales.manage.InventoryStore;
import com.talvaza.ggmsmultigym.sales.manage.StockEntry;
import com.talvaza.ggmsmultigym.helper.CircleBitmapTransform;
import com.talvaza.ggmsmultigym.helper.JsonResponseParser;
import com.talvaza.olympia.R;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.talvaza.ggmsmultigym.helper.VolleyQueue;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class ProductAdapter extends RecyclerView.Adapter<ProductAdapter.ProductViewHolder> {

    private Context context;
    private List<ProductItem> products;
    /**
     * Cart snapshot used by findCartIndex and the cart-total loops; every menu-mode bind replaces
     * it with a new empty list, and it is refilled from cartManager when the stored cart is
     * non-empty.
     */
    private List<StockEntry> cartItems;
    /**
     * Shared by every row: each menu-mode bind puts a new InventoryStore here, and all click
     * listeners use whichever instance the field holds when they run.
     */
    private InventoryStore cartManager;
    ProgressDialog progressDialog;
    /**
     * The session values are filled in onCreateViewHolder; selectedGymIds holds the comma-joined
     * ids built by allotProductToGyms and is read again when the request body is built.
     */
    String baseUrl,gymUrl,gymSubsId,userId,selectedGymIds="";
    /**
     * Chooses both the inflated layout and which set of views the holder looks up; a holder only
     * has non-null views for the layout of the same value.
     */
    boolean menuMode;
    /**
     * Compared case-insensitively with "sale" for the out-of-stock check and with "purchase" to
     * lift the stock limit when adding.
     */
    String mode="";

    /**
     * Receives three kinds of event with different arguments: cart entry count and total after add
     * or remove, product id and name on delete, and two empty strings after a successful gym
     * assignment.
     */
    private CartChangeListener selectionListener;
    public ProductAdapter(Context context, List<ProductItem> products,boolean menuMode,String mode,
                          CartChangeListener listener) {
        this.context = context;
        this.products = products;
        this.menuMode=menuMode;
        this.mode=mode;
        selectionListener = listener;
    }
    public class ProductViewHolder extends RecyclerView.ViewHolder {
        // master
        ImageView image;
        TextView nameText,brandNameText,unitText,stockableText,purchasePriceText,sellingPriceText,assignedGymText;
        ImageView assignButton,editButton,deleteButton;

        //menu
        public TextView itemName;
        public TextView itemPrice;
        public ImageView icon;
        public TextView addButton;
        public TextView countText,viewOrderText;
        public TextView removeButton;
        public RelativeLayout plusMinusLayout;

        /**
         * Looks up only the views of the layout chosen by menuMode and leaves the other group
         * null; it also replaces the adapter's context with the item view's context.
         */
        public ProductViewHolder(View itemView) {
            super(itemView);
            context=itemView.getContext();

            if(menuMode){
                plusMinusLayout=itemView.findViewById(R.id.rlPlusMinus);
                icon = itemView.findViewById(R.id.icon);
                itemName = itemView.findViewById(R.id.item_name);
                itemPrice = itemView.findViewById(R.id.item_price);
                viewOrderText = itemView.findViewById(R.id.tvViewOrder);
                removeButton = itemView.findViewById(R.id.remove);
                countText = itemView.findViewById(R.id.count);
                addButton = itemView.findViewById(R.id.add);
            }
            else {
                image=itemView.findViewById(R.id.ivImage);
                nameText=itemView.findViewById(R.id.tvName);
                brandNameText=itemView.findViewById(R.id.tvBName);
                unitText=itemView.findViewById(R.id.tvUnit);
                stockableText=itemView.findViewById(R.id.tvStockable);
                purchasePriceText=itemView.findViewById(R.id.tvPP);
                sellingPriceText=itemView.findViewById(R.id.tvSP);
                assignedGymText=itemView.findViewById(R.id.tvAssignedGym);
                assignButton=itemView.findViewById(R.id.iv_assign);
                editButton=itemView.findViewById(R.id.iv_edit);
                deleteButton =itemView.findViewById(R.id.iv_delete);
            }
        }
    }

    /**
     * Shows a dialog where GymListLoader lists gyms, with the product's current gym ids passed in.
     * The "assignedGym" preferences are cleared first so that the selection read on submit does
     * not hold a previous dialog's choice.
     */
    private void showAssignGymDialog(String mode,ProductItem productItem,int windowAnimation){
        View sheetView = View.inflate(context, R.layout.dialog_selectorg, null);
        SharedPreferences pref = context.getSharedPreferences("assignedGym", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = pref.edit();
        edit.clear();
        edit.apply();

        final Dialog d = new Dialog(context);
        d.requestWindowFeature(Window.FEATURE_NO_TITLE);
        d.setContentView(sheetView);

        TextView tvSubmit = (TextView) d.findViewById(R.id.tv_submit);
        ProgressBar pbar=d.findViewById(R.id.pbar);
        RecyclerView recyclerView =(RecyclerView)d.findViewById(R.id.rv_allorg);
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setLayoutManager(new LinearLayoutManager(context,RecyclerView.VERTICAL,false));


        GymListLoader loader =new GymListLoader(context);
        loader.loadGyms(pbar,recyclerView,mode,
                productItem.getGymIds(),
                null);

        //CLose dialog code-------------------------------
        ImageView closeDialogimg=(ImageView)d.findViewById(R.id.closeDialogImg);
        closeDialogimg.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                d.dismiss();
            }
        });

        // On submit the selected set is read back from the same preferences file and sent;
        // allotProductToGyms dismisses this dialog after queueing the request.
        tvSubmit.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Set<String> gymSet=new HashSet<>();
                SharedPreferences gymPref = context.getSharedPreferences("assignedGym", Context.MODE_PRIVATE);
                // The result is an empty set when no "aGyms" key has been written since the clear above.
                gymSet=gymPref.getStringSet("aGyms",gymSet);

                allotProductToGyms(productItem.getProductId(),gymSet,d);
            }
        });

        WindowManager.LayoutParams wmlp = d.getWindow().getAttributes();
        wmlp.windowAnimations = windowAnimation;
        wmlp.gravity = Gravity.CENTER;
        d.getWindow().setBackgroundDrawable(context.getResources().getDrawable(R.drawable.cv_bg));
        d.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        d.show();
    }

    /**
     * Posts the chosen gym ids for one product to allot_gym.php on baseUrl and shows a progress
     * dialog until Volley answers. On a response whose error is "false" it toasts msg and notifies
     * the listener with empty strings; otherwise it toasts error_msg. A network error only closes
     * the progress dialog.
     */
    private void allotProductToGyms(String prodNID, Set<String> gymSet, final Dialog d){
        List tList=new ArrayList<String>(gymSet);
        selectedGymIds="";
        // Joins the ids with a trailing comma in HashSet iteration order, so {"3","7"} may give
        // "3,7," or "7,3,"; an empty set leaves an empty string.
        for(int i=0;i<tList.size();i++){
            selectedGymIds=selectedGymIds+tList.get(i)+",";
        }
        progressDialog=new ProgressDialog(context);
        progressDialog.setTitle("please wait...");
        progressDialog.show();

        String saveDataUrl=baseUrl+"/allot_gymid.php".replaceAll(" ","%20");
        Response.Listener<String> par=new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                progressDialog.dismiss();
                JsonResponseParser parser=new JsonResponseParser(response);
                JSONObject root= parser.getJsonObject();
                // If error, msg or error_msg is missing, the JSONException is only printed, and no
                // toast or listener call happens.
                try {
                    String error=root.getString("error");
                    if(error.equals("false")){
                        String msg=root.getString("msg");
                        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
                        if (selectionListener != null) {
                            selectionListener.onCartChanged("","");
                        }
                    }
                    else {
                        String msg=root.getString("error_msg");
                        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }


            }
        };
        Response.ErrorListener p=new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressDialog.dismiss();
            }
        };
        // method 1 is POST
        Request<String> str=new StringRequest(1,saveDataUrl,par,p){
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Runs when Volley builds the request body, so it reads selectedGymIds and the
                // session fields as they stand then, not when the request was created.
                HashMap<String, String> hm=new HashMap<String, String>();

                hm.put("id",prodNID);
                hm.put("table_name","product");
                // The value gets a leading comma and loses every ",null" entry: a join of
                // "null,5," becomes ",null,5," and is sent as ",5,".
                hm.put("gym_id","," + selectedGymIds.replaceAll(",null",""));
                hm.put("gymid",gymSubsId);
                hm.put("log_by", userId);

                return hm;
            }
        };
        // retry rethrows the error, so the request ends on its first timeout or failure with no
        // further attempt; each attempt waits 50000 ms.
        str.setRetryPolicy(new RetryPolicy() {
            @Override
            public int getCurrentRetryCount() {
                return 50000;
            }

            @Override
            public int getCurrentTimeout() {
                return 50000;
            }

            @Override
            public void retry(VolleyError error) throws VolleyError {
                throw error;
            }
        });

        VolleyQueue.get(context).add(str);
        d.dismiss();
    }

    @Override
    public ProductViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // Re-reads the session values on every holder creation; missing keys leave empty strings,
        // which then prefix the image URLs and the gym-assignment request URL.
        SharedPreferences pref = context.getSharedPreferences("appSession", Context.MODE_PRIVATE);
        baseUrl = pref.getString("userBaseUrl", "");
        gymUrl=pref.getString("userGymUrl","");
        pref.getString("userPermission","");
        gymSubsId = pref.getString("gymSubsID", "");
        userId=pref.getString("userId","");


        View v;
        if(menuMode){
            v = LayoutInflater.from(viewGroup.getContext())
                    .inflate(R.layout.item_menu, viewGroup, false);
        }
        else {
            v = LayoutInflater.from(viewGroup.getContext())
                    .inflate(R.layout.item_mproduct, viewGroup, false);
        }
        return new ProductViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ProductViewHolder viewHolder, int i) {
        final ProductItem product = products.get(i);
        if(menuMode){
            cartItems = new ArrayList<>();
            cartManager = new InventoryStore();
            viewHolder.itemName.setText(product.getName());
            viewHolder.itemPrice.setText("Rs "+product.getSellingPrice());
            // Product images load from gymUrl plus /upload/product/ and bypass Picasso's memory
            // and network caches, so each bind fetches the file again; a failed load falls back to
            // the naimage drawable.
            if (!product.getImage().equals("")) {
                String imgURL = gymUrl+"/upload/product/"+product.getImage();
                RequestCreator load = Picasso.with(context).load(imgURL);
                load.memoryPolicy(com.squareup.picasso.MemoryPolicy.NO_CACHE);
                load.networkPolicy(NetworkPolicy.NO_CACHE);
                load.placeholder(R.drawable.progress_animation);
                load.into(viewHolder.icon, new com.squareup.picasso.Callback() {
                    @Override
                    public void onError() {
                        Picasso.with(context)
                                .load(R.drawable.naimage)
                                .into(viewHolder.icon);
                    }

                    @Override
                    public void onSuccess() {

                    }
                });
            } else {
                RequestCreator load = Picasso.with(context)
                        .load(R.drawable.naimage);
                load.into(viewHolder.icon);
            }

            // Resets the recycled row to the not-in-cart state before checking the stored cart;
            // without this, a holder reused from another product would keep that product's count
            // and remove button.
            viewHolder.removeButton.setVisibility(View.GONE);
            viewHolder.countText.setText("Add");
            List<StockEntry> activeItems = cartManager.getItems(context);
            // Entries match on both product id and name. For a match the count shown comes from
            // the entry's getPrice value, and the order text for count "2" at selling price "50"
            // reads "2 x 50 = Rs " followed by the entry's getUnit value.
            if (activeItems != null && activeItems.size() > 0){
                List<String> itemIds=new ArrayList<>();
                List<String> units=new ArrayList<>();
                List<String> prices=new ArrayList<>();
                List<String> itemNames=new ArrayList<>();
                for(StockEntry item:activeItems){
                    prices.add(item.getPrice());
                    itemIds.add(item.getItemId());
                    itemNames.add(item.getItemName());
                    units.add(item.getUnit());
                }
                for (int k=0;k<itemIds.size();k++){
                    if(product.getProductId().equals(itemIds.get(k)) && product.getName().equals(itemNames.get(k))){
                        viewHolder.removeButton.setVisibility(View.VISIBLE);
                        viewHolder.countText.setText(prices.get(k));
                        viewHolder.viewOrderText.setText(prices.get(k)+" x "+product.getSellingPrice()+" = Rs "+units.get(k));
                    }
                }
            }

            // A stockable value of "view" hides the plus/minus controls and shows the order text
            // instead.
            if (product.getStockable().equalsIgnoreCase("view")) {
                viewHolder.plusMinusLayout.setVisibility(View.GONE);
                viewHolder.viewOrderText.setVisibility(View.VISIBLE);
            }else {
                // In sale mode a stockable product counts as out of stock only when its quantity
                // is all digits and equals zero: "0" hides the controls, while "0.5", "-1" or ""
                // fail the regex and keep them visible.
                if (mode.equalsIgnoreCase("sale") && product.getStockable().equalsIgnoreCase("1") && product.getQuantity().matches("\\d+")
                        && Double.parseDouble(product.getQuantity()) == 0.0) {
                    viewHolder.plusMinusLayout.setVisibility(View.GONE);
                    viewHolder.viewOrderText.setVisibility(View.VISIBLE);
                    viewHolder.viewOrderText.setText("Out of stock");
                    viewHolder.viewOrderText.setTextColor(context.getResources().getColor(R.color.red));
                } else {
                    viewHolder.plusMinusLayout.setVisibility(View.VISIBLE);
                    viewHolder.viewOrderText.setVisibility(View.GONE);
                }
            }


            // Tapping add either creates the entry with quantity "1" and a total equal to the
            // selling price, or increments the shown count and rewrites the entry at the index
            // that findCartIndex found.
            viewHolder.addButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String itemQuantity = viewHolder.countText.getText().toString().trim();
                    int indexToUpdate = findCartIndex(product.getProductId());

                    if (itemQuantity.equalsIgnoreCase("Add")) {
                        Double total = 1 * Double.parseDouble(product.getSellingPrice());
                        cartManager.addItem(context, new StockEntry(product.getProductId(),
                                product.getName(),
                                product.getImage(),
                                "",
                                "1",
                                product.getSellingPrice(),
                                String.valueOf(total)));
                        viewHolder.removeButton.setVisibility(View.VISIBLE);
                        viewHolder.countText.setText("1");
                    } else if (!itemQuantity.equalsIgnoreCase("Add")) {
                        String qty = String.valueOf(Integer.parseInt(viewHolder.countText.getText().toString().trim()) + 1);


                        // Non-stockable products and purchase mode have no upper limit. A
                        // stockable product may grow only while its all-digit quantity is at least
                        // the new count: with quantity "3", counts go up to 3 and the fourth tap
                        // shows the toast. Any other stockable value, or a quantity that is not
                        // all digits, also ends in the toast.
                        if(product.getStockable().equalsIgnoreCase("0") || mode.equalsIgnoreCase("purchase")) {
                            viewHolder.countText.setText(qty);
                            Double total = Integer.parseInt(qty) * Double.parseDouble(product.getSellingPrice());
                            cartManager.updateItem(context, new StockEntry(product.getProductId(),
                                            product.getName(),
                                            product.getImage(),
                                            "",
                                            qty,
                                            product.getSellingPrice(),
                                            String.valueOf(total)),
                                    indexToUpdate);
                        }else if (product.getStockable().equalsIgnoreCase("1") && product.getQuantity().matches("\\d+") && Double.parseDouble(product.getQuantity()) >= Double.parseDouble(qty)) {
                            viewHolder.countText.setText(qty);
                            Double total = Integer.parseInt(qty) * Double.parseDouble(product.getSellingPrice());
                            cartManager.updateItem(context, new StockEntry(product.getProductId(),
                                            product.getName(),
                                            product.getImage(),
                                            "",
                                            qty,
                                            product.getSellingPrice(),
                                            String.valueOf(total)),
                                    indexToUpdate);
                        } else {
                            Toast.makeText(context, "Sorry! No more items left", Toast.LENGTH_SHORT).show();
                        }
                    }
                    // The count is the number of cart entries, not units, and the total sums each
                    // entry's non-empty getUnit value: entries "100.0" and "50.0" report
                    // ("2","150.0").
                    if (selectionListener != null) {
                        cartItems = cartManager.getItems(context);
                        Double total=0.0;
                        int count=0;
                        for (StockEntry cartItem:cartItems){
                            String unit = cartItem.getUnit();
                            if (!unit.isEmpty()){
                                total=total+Double.parseDouble(unit);
                            }
                            count++;
                        }
                        selectionListener.onCartChanged(""+count,""+total);
                    }
                }
            });

            // Decrements the shown count and rewrites the entry; at count "1" it removes the entry
            // at the found index and returns the row to the "Add" state.
            viewHolder.removeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String itemQuantity = viewHolder.countText.getText().toString().trim();
                    int indexToUpdate = findCartIndex(product.getProductId());

                    if (!itemQuantity.equals("1")) {

                        String qty = String.valueOf(Integer.valueOf(itemQuantity) - 1);


                        viewHolder.countText.setText(""+qty);
                        Double total = Integer.parseInt(qty) * Double.parseDouble(product.getSellingPrice());
                        cartManager.updateItem(context, new StockEntry(product.getProductId(),
                                        product.getName(),
                                        product.getImage(),
                                        "",
                                        qty,
                                        product.getSellingPrice(),
                                        String.valueOf(total)),
                                indexToUpdate);

                    } else {
                        viewHolder.removeButton.setVisibility(View.GONE);
                        viewHolder.countText.setText("Add");
                        cartManager.removeItem(context, indexToUpdate);
                    }


                    if (selectionListener != null) {
                        cartItems = cartManager.getItems(context);
                        Double total=0.0;
                        int count=0;
                        for (StockEntry cartItem:cartItems){
                            // A leading rupee sign and space are stripped from each value before
                            // parsing; otherwise the totals are computed the same way as after an
                            // add.
                            String unit =cartItem.getUnit().replaceAll("\u20b9 ","");
                            if (!unit.isEmpty()){
                                total=total+Double.parseDouble(unit);
                            }
                            count++;
                        }
                        selectionListener.onCartChanged(""+count,""+total);
                    }

                }
            });
        }else {
            // Master mode shows the product's fields as given, with stockable "1" shown as YES and
            // any other value as NO.
            viewHolder.nameText.setText(product.getName());
            viewHolder.brandNameText.setText(product.getBrandName());
            viewHolder.unitText.setText(product.getUnit());
            String sa=product.getStockable().equals("1")? "YES":"NO";
            viewHolder.stockableText.setText(sa);
            viewHolder.purchasePriceText.setText(product.getPurchasePrice());
            viewHolder.sellingPriceText.setText(product.getSellingPrice());
            viewHolder.assignedGymText.setText(product.getAssignedGym());
            // Uses the same uncached remote load as the menu row; only the naimage fallback for an
            // empty image name goes through CircleBitmapTransform.
            if (!product.getImage().equals("")) {
                String imgURL = gymUrl+"/upload/product/"+product.getImage();
                RequestCreator load = Picasso.with(context).load(imgURL);
                load.memoryPolicy(com.squareup.picasso.MemoryPolicy.NO_CACHE);
                load.networkPolicy(NetworkPolicy.NO_CACHE);
                load.placeholder(R.drawable.progress_animation);
                load.into(viewHolder.image, new com.squareup.picasso.Callback() {
                    @Override
                    public void onError() {
                        Picasso.with(context)
                                .load(R.drawable.naimage)
                                .into(viewHolder.image);
                    }

                    @Override
                    public void onSuccess() {

                    }
                });
            } else {
                RequestCreator load = Picasso.with(context)
                        .load(R.drawable.naimage);
                load.transform(new CircleBitmapTransform());
                load.into(viewHolder.image);
            }

            viewHolder.editButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The whole product travels as the Serializable "pData" extra;
                    // FLAG_ACTIVITY_NEW_TASK lets startActivity run from a context that is not an
                    // Activity.
                    Intent i = new Intent(context, AddProduct.class);
                    i.putExtra("pData",product);
                    i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(i);
                }
            });
            viewHolder.deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // No delete happens here; the listener receives the product id and name and
                    // decides what to do.
                    if (selectionListener != null) {
                        selectionListener.onCartChanged(product.getProductId(),product.getName());
                    }
                }
            });
            viewHolder.assignButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens the gym assignment dialog in "master" mode with the DialogAnimation_2
                    // window animation.
                    showAssignGymDialog("master",product,R.style.DialogAnimation_2);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return products.size();
    }

    /**
     * Callback whose two strings change meaning with the event, as described for
     * selectionListener.
     */
    public interface CartChangeListener {
        void onCartChanged(String param1,String param2);
    }


    /**
     * Returns the position of the first cart entry whose item id equals itemId, or -1 when none
     * matches. It reloads cartItems from cartManager only when the Inventory preferences file
     * exists and its "add_data" value is non-empty; otherwise it searches whatever cartItems
     * already holds. It relies on cartManager, which only menu-mode binds create, and unlike the
     * bind check it matches on id alone.
     */
    public int findCartIndex(String itemId) {
        File f = new File("/data/data/" + context.getPackageName() + "/shared_prefs/"
                + "Inventory.xml");
        if(f.exists()){
            SharedPreferences prefs = context.getSharedPreferences("Inventory", Context.MODE_PRIVATE);
            String _incomingItem = prefs.getString("add_data", "");
            if (!_incomingItem.isEmpty())
                cartItems = new ArrayList<>(cartManager.getItems(context));
        }
        for (int i = 0; i < cartItems.size(); i++) {
            if (itemId.equals(cartItems.get(i).getItemId())) {
                return i;
            }
        }
        return -1;
    }

}
