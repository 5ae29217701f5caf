/*
 * Binds a list of DietItem rows into item_diet cards, showing a category, a date and up to eight
 * time, quantity and food slots, or an HTML text block instead of the slots in one package
 * variant. The view holder's constructor reads the stored userPermission string once per holder
 * and decides which of the edit, delete, action and date views stay visible. onBindViewHolder only
 * fills text and wires clicks. Edit opens AddDiet with the whole item as an extra, while delete is
 * handed to an optional listener with the diet id and category.
 */
package com.talvaza.ggmsmultigym.diet.list;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.talvaza.ggmsmultigym.amodule.application.dietmgt.activity.AddDiet;
import com.talvaza.olympia.R;

import java.util.List;

public class DietAdapter extends RecyclerView.Adapter<DietAdapter.DietViewHolder> {

    /**
     * Overwritten by each view holder with its item view's context, so bind and the edit click use
     * the context of the latest holder created.
     */
    private Context context;
    private List<DietItem> items;
    /**
     * Null when the two-argument constructor is used, and then delete taps do nothing.
     */
    private OnDietActionListener listener;

    /**
     * Callback for the delete icon, which receives the diet id and its category name.
     */
    public interface OnDietActionListener {
        void onAction( String dietId, String dietcat);
    }

    public DietAdapter(Context context, List<DietItem> items) {
        this.context = context;
        this.items = items;
    }

    public DietAdapter(Context context, List<DietItem> items, OnDietActionListener listener) {
        this.context = context;
        this.items = items;
        this.listener = listener;
    }

    /**
     * Comma-delimited permission string from the appSession preferences, reloaded by every view
     * holder constructor; an empty string switches the card to the read-only layout with the date
     * shown.
     */
    String userPermission;

    @Override
    public void onBindViewHolder(DietViewHolder holder, int position) {

        DietItem item = items.get(position);
        holder.categoryText.setText(item.getDietCategory());
        holder.dateText.setText(item.getDate());
        holder.time1Text.setText(item.getTime1());
        holder.qty1Text.setText(item.getQty1());
        holder.food1Text.setText(item.getFood1());

        holder.time2Text.setText(item.getTime2());
        holder.qty2Text.setText(item.getQty2());
        holder.food2Text.setText(item.getFood2());

        holder.time3Text.setText(item.getTime3());
        holder.qty3Text.setText(item.getQty3());
        holder.food3Text.setText(item.getFood3());

        holder.time4Text.setText(item.getTime4());
        holder.qty4Text.setText(item.getQty4());
        holder.food4Text.setText(item.getFood4());

        holder.time5Text.setText(item.getTime5());
        holder.qty5Text.setText(item.getQty5());
        holder.food5Text.setText(item.getFood5());

        holder.time6Text.setText(item.getTime6());
        holder.qty6Text.setText(item.getQty6());
        holder.food6Text.setText(item.getFood6());

        // Slots 7 and 8 start GONE in the holder constructor and are shown only when the package
        // name contains this marker; since the package name is fixed for a build, a recycled
        // holder never needs them hidden again.
        if(context.getPackageName().contains("ahujafitness")) {
            holder.extraLayout7.setVisibility(View.VISIBLE);
            holder.extraLayout8.setVisibility(View.VISIBLE);
            holder.time7Text.setText(item.getTime7());
            holder.qty7Text.setText(item.getQty7());
            holder.food7Text.setText(item.getFood7());

            holder.time8Text.setText(item.getTime8());
            holder.qty8Text.setText(item.getQty8());
            holder.food8Text.setText(item.getFood8());
        }

        // In this variant the holder constructor shows the direct-food layout and hides the slot
        // layout, so the diet is rendered from directFood as HTML; API 24 and later take the flags
        // overload, older releases the one-argument form.
        if(context.getPackageName().contains("optimal")) {

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                holder.directFoodText.setText(Html.fromHtml(item.getDirectFood(), Html.FROM_HTML_MODE_COMPACT));
            } else {
                holder.directFoodText.setText(Html.fromHtml(item.getDirectFood()));
            }
        }

        holder.editButton.setOnClickListener(v -> {

            // The full DietItem travels as a Serializable extra under dietData, so AddDiet
            // receives every field at once; startActivity runs on the holder's context.
            Intent i = new Intent(context, AddDiet.class);
            i.putExtra("dietData",item);
            context.startActivity(i);
        });

        // Deletion is not done here; the id and category are passed to the listener, which decides
        // what to do with them.
        holder.deleteButton.setOnClickListener(v -> {
            if (listener != null) {
                listener.onAction(item.getDietId(),item.getDietCategory());
            }
        });
    }

    @Override
    public DietViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the view itself, and the parent's
        // context keeps the parent's theme for the inflated card.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_diet, parent, false);
        return new DietViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public class DietViewHolder extends RecyclerView.ViewHolder {
        TextView categoryText, dateText;
        TextView time1Text, qty1Text, food1Text;
        TextView time2Text, qty2Text, food2Text;
        TextView time3Text, qty3Text, food3Text;
        TextView time4Text, qty4Text, food4Text;
        TextView time5Text, qty5Text, food5Text;
        TextView time6Text, qty6Text, food6Text;

        TextView time7Text, qty7Text, food7Text;

        TextView time8Text, qty8Text, food8Text;
        ImageView editButton, deleteButton;

        TextView directFoodText;
        LinearLayout normalDietLayout, optimalDietLayout, extraLayout7, extraLayout8;

        LinearLayout actionLayout, dateLayout;


        /**
         * Runs once per created holder, not per bind, so the permission and package decisions
         * below stick to the holder; a change to userPermission while the list is shown reaches
         * only holders created later.
         */
        public DietViewHolder(View itemView) {
            super(itemView);
            
            context = itemView.getContext();
            userPermission= context.getSharedPreferences("appSession", Context.MODE_PRIVATE).getString("userPermission","");

            categoryText = itemView.findViewById(R.id.tv_dietcat);
            dateText = itemView.findViewById(R.id.tv_dietDate);
            normalDietLayout = itemView.findViewById(R.id.ll_normalDiet);
            optimalDietLayout = itemView.findViewById(R.id.ll_optimalDiet);

            LinearLayout time1Layout = itemView.findViewById(R.id.ll1);
            LinearLayout time2Layout = itemView.findViewById(R.id.ll2);
            LinearLayout time3Layout = itemView.findViewById(R.id.ll3);
            LinearLayout time4Layout = itemView.findViewById(R.id.ll4);
            LinearLayout time5Layout = itemView.findViewById(R.id.ll5);
            LinearLayout time6Layout = itemView.findViewById(R.id.ll6);

            extraLayout7 = itemView.findViewById(R.id.ll7);
            extraLayout8 = itemView.findViewById(R.id.ll8);

            // Hidden by default so that only the package check in onBindViewHolder can reveal
            // these rows.
            extraLayout7.setVisibility(View.GONE);
            extraLayout8.setVisibility(View.GONE);

            if(context.getPackageName().contains("optimal")) {
                optimalDietLayout.setVisibility(View.VISIBLE);
                normalDietLayout.setVisibility(View.GONE);

            }
            else
            {
                optimalDietLayout.setVisibility(View.GONE);
                normalDietLayout.setVisibility(View.VISIBLE);
            }

            time1Text = itemView.findViewById(R.id.tv_time1);
            qty1Text = itemView.findViewById(R.id.tv_qty1);
            food1Text = itemView.findViewById(R.id.tv_food1);

            time2Text = itemView.findViewById(R.id.tv_time2);
            qty2Text = itemView.findViewById(R.id.tv_qty2);
            food2Text = itemView.findViewById(R.id.tv_food2);

            time3Text = itemView.findViewById(R.id.tv_time3);
            qty3Text = itemView.findViewById(R.id.tv_qty3);
            food3Text = itemView.findViewById(R.id.tv_food3);

            time4Text = itemView.findViewById(R.id.tv_time4);
            qty4Text = itemView.findViewById(R.id.tv_qty4);
            food4Text = itemView.findViewById(R.id.tv_food4);

            time5Text = itemView.findViewById(R.id.tv_time5);
            qty5Text = itemView.findViewById(R.id.tv_qty5);
            food5Text = itemView.findViewById(R.id.tv_food5);

            time6Text = itemView.findViewById(R.id.tv_time6);
            qty6Text = itemView.findViewById(R.id.tv_qty6);
            food6Text = itemView.findViewById(R.id.tv_food6);

            time7Text = itemView.findViewById(R.id.tv_time7);
            qty7Text = itemView.findViewById(R.id.tv_qty7);
            food7Text = itemView.findViewById(R.id.tv_food7);

            time8Text = itemView.findViewById(R.id.tv_time8);
            qty8Text = itemView.findViewById(R.id.tv_qty8);
            food8Text = itemView.findViewById(R.id.tv_food8);

            editButton = itemView.findViewById(R.id.iv_edit);
            deleteButton = itemView.findViewById(R.id.iv_delete);


            directFoodText = itemView.findViewById(R.id.tv_directFood);

            actionLayout =itemView. findViewById(R.id.llaction);
            dateLayout =itemView. findViewById(R.id.llDate);


            // Date, edit and delete start hidden, and each permission token must appear with
            // commas on both sides; for example ,view_diet,edit_diet, shows edit but not delete,
            // while edit_diet without surrounding commas shows neither.
            dateLayout.setVisibility(View.GONE);
            editButton.setVisibility(View.GONE);
            deleteButton.setVisibility(View.GONE);
            if(userPermission.contains(",edit_diet,"))
            {
                editButton.setVisibility(View.VISIBLE);
            }
            if(userPermission.contains(",del_diet,"))
            {
                deleteButton.setVisibility(View.VISIBLE);
            }
            
            // An empty string hides the whole action row and brings back the date row hidden just
            // above; a non-empty string without either token keeps the action row with both icons
            // gone.
            if(userPermission.equals(""))
            {
                actionLayout.setVisibility(View.GONE);
                dateLayout.setVisibility(View.VISIBLE);
            }
        }
    }
}
