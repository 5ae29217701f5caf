/*
 * Turns the website's product JSON into ProductModel rows and shows them with pictures.
 * WebsiteListActivity fetches /api/manage_product.php and calls showRows, which parses the
 * products and hands them to ProductListAdapter. Tapping a row sends that product to
 * AddProductActivity and finishes this screen, while the inherited menu item opens
 * AddProductActivity empty.
 */
package com.talvaza.ggmsmultigym.amodule.website.product.activity;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;
import com.talvaza.ggmsmultigym.amodule.website.activity.WebsiteListActivity;
import com.talvaza.ggmsmultigym.data.website.product.model.ProductModel;
import com.talvaza.olympia.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lists the products of the gym's website. Tapping one opens it in AddProductActivity for
 * editing; the menu opens AddProductActivity to add one.
 */
public class ManageProductActivity extends WebsiteListActivity {

    public ManageProductActivity() {
        // The path begins with a slash because it is appended straight to webBaseUrl.
        super("Manage Product", "/api/manage_product.php", AddProductActivity.class);
    }

    @Override
    protected int showRows(JSONArray response) {
        List<ProductModel> products = new ArrayList<>();
        // getString throws when a key is missing, so an incomplete product is logged and skipped
        // while the rest still load.
        for (int i = 0; i < response.length(); i++) {
            try {
                JSONObject obj = response.getJSONObject(i);
                ProductModel product = new ProductModel();
                product.setId(obj.getString("id"));
                product.setName(obj.getString("name"));
                product.setContent(obj.getString("content"));
                // category holds the category's id; the row shows the name taken from cat_name.
                product.setCategoryId(obj.getString("category"));
                product.setCategoryName(obj.getString("cat_name"));
                product.setImage(obj.getString("image"));
                products.add(product);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        ((RecyclerView) findViewById(R.id.rv_list)).setAdapter(new ProductListAdapter(this, products));
        // Counts only the products that parsed, so the result can be smaller than the array
        // length.
        return products.size();
    }

    /** One row per product: picture, name, category and content; a tap opens it for editing. */
    static class ProductListAdapter extends RecyclerView.Adapter<ProductListAdapter.Holder> {
        /**
         * The activity itself is passed in as the context; the row click depends on this to close
         * the list.
         */
        private final Context context;
        private final List<ProductModel> products;

        ProductListAdapter(Context context, List<ProductModel> products) {
            this.context = context;
            this.products = products;
        }

        /**
         * Holds the four views, looked up once per created row.
         */
        static class Holder extends RecyclerView.ViewHolder {
            ImageView image;
            TextView nameText, categoryText, contentText;

            Holder(View itemView) {
                super(itemView);
                image = itemView.findViewById(R.id.iv_image);
                nameText = itemView.findViewById(R.id.tv_name);
                categoryText = itemView.findViewById(R.id.tv_category);
                contentText = itemView.findViewById(R.id.tv_content);
            }
        }

        @Override
        public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new Holder(LayoutInflater.from(context).inflate(R.layout.witem_product, parent, false));
        }

        @Override
        public void onBindViewHolder(Holder holder, int position) {
            final ProductModel product = products.get(position);
            holder.nameText.setText(product.getName());
            holder.categoryText.setText(product.getCategoryName());
            holder.contentText.setText(product.getContent());
            // An image path that ends in a slash carries no file name, so the local naimage
            // drawable is set and no request is made. Otherwise Picasso loads the URL and shows
            // naimage until the picture arrives.
            if (product.getImage().endsWith("/")) {
                holder.image.setImageResource(R.drawable.naimage);
            } else {
                Picasso.with(context).load(product.getImage()).placeholder(R.drawable.naimage).into(holder.image);
            }
            // product is final, so the listener keeps this row's own object; it is sent whole as
            // the productdata extra.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, AddProductActivity.class);
                    intent.putExtra("productdata", product);
                    // The cast that follows works only because the adapter is built with a
                    // ManageProductActivity as its context; finishing it keeps the list off the
                    // back stack while editing.
                    context.startActivity(intent);
                    ((ManageProductActivity) context).finish();
                }
            });
        }

        @Override
        public int getItemCount() {
            return products.size();
        }
    }
}
