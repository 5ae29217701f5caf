/*
 * Binds home-slider entries to RecyclerView rows with their name, two headings, status text and a
 * downloaded image. Edit, hide, show and delete taps first check the user's permission string from
 * the appSession preferences; without the needed token a short message is shown instead. Edit
 * opens the AAddSlider screen with the whole item, while hide, show and delete send the item's id
 * and an action string to the listener for the caller to carry out. In the "def" mode the edit and
 * delete buttons are hidden.
 */
package com.talvaza.ggmsmultigym.sliders.manage;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.talvaza.ggmsmultigym.amodule.application.homeslider.activity.AAddSlider;
import com.talvaza.olympia.R;

import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.util.List;

public class SliderAdapter extends RecyclerView.Adapter<SliderAdapter.SliderViewHolder> {

    private Context context;
    private List<SliderItem> items;
    /**
     * Display mode from the constructor; "def" hides the edit and delete buttons, any other value
     * leaves them as the layout defines.
     */
    String mode = "def";
    String permission;

    // INTERFACE
    public interface SliderActionListener {
        /**
         * type is "hide", "show" or "delete"; id is the slider's id.
         */
        void onAction(String id, String type);
    }
    private SliderActionListener listener;

    public SliderAdapter(Context context, List<SliderItem> items, String mode, SliderActionListener listener) {
        this.context = context;
        this.items = items;
        this.mode = mode;
        this.listener = listener;
    }

    public class SliderViewHolder extends RecyclerView.ViewHolder {

        public ImageView sliderImage;
        public TextView sliderName;
        public TextView heading;
        public TextView heading1;
        public TextView status;
        public ImageView editButton;
        public ImageView hideButton;
        public ImageView showButton;
        public ImageView deleteButton;

        public SliderViewHolder(View view) {
            super(view);
            sliderImage = view.findViewById(R.id.slider_img);
            sliderName = view.findViewById(R.id.slider_name);
            heading = view.findViewById(R.id.tv_heading);
            heading1 = view.findViewById(R.id.tv_heading1);
            status = view.findViewById(R.id.tv_status);
            editButton = view.findViewById(R.id.iv_edit);
            hideButton = view.findViewById(R.id.iv_hide);
            showButton = view.findViewById(R.id.iv_show);
            deleteButton = view.findViewById(R.id.iv_delete);
        }
    }

    @Override
    public SliderViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The permission string is reread from preferences whenever a row view is created, and
        // every click handler reads this single field.
        SharedPreferences sharedPreferences = context.getSharedPreferences("appSession", Context.MODE_PRIVATE);
        permission = sharedPreferences.getString("userPermission", "");
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_manage_slider, parent, false);
        return new SliderViewHolder(view);
    }

    @Override
    public void onBindViewHolder(SliderViewHolder holder, int position) {
        SliderItem item = items.get(position);

        holder.sliderName.setText(item.getName());
        holder.heading.setText(item.getHeading());
        holder.heading1.setText(item.getHeading1());
        holder.status.setText(item.getStatus());

        // This only hides; nothing here makes the buttons visible again, so when mode is not "def"
        // the rows rely on the layout's defaults.
        if (mode.equals("def")) {
            holder.deleteButton.setVisibility(View.GONE);
            holder.editButton.setVisibility(View.GONE);
        }

        if (holder.status.getText().toString().equals("Showing")) {

        } else {

        }

        // IMAGE LOADING
        RequestCreator request = Picasso.with(context).load(item.getImageUrl());
        // Images larger than 400x250 are shrunk to that size; onlyScaleDown leaves smaller images
        // at their own size.
        request.resize(400, 250);
        request.onlyScaleDown();
        // Both caches are skipped, so a replaced image at the same URL is fetched fresh on every
        // bind, at the cost of a network request each time.
        request.memoryPolicy(MemoryPolicy.NO_CACHE);
        request.networkPolicy(NetworkPolicy.NO_CACHE);
        request.placeholder(R.drawable.naimage);
        request.into(holder.sliderImage);


        // EDIT
        holder.editButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Tokens are matched with surrounding commas so one permission name cannot match
                // inside a longer one; a token at the very start or end only matches if the stored
                // string also begins or ends with a comma.
                if(permission.contains(",edit_slider,")) {
                    Intent intent = new Intent(context, AAddSlider.class);
                    intent.putExtra("sliderdata", item);
                    // Starting an activity from a context that is not an Activity requires
                    // NEW_TASK, and this context is whatever the caller or holder supplied.
                    intent.setFlags(android.content.Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                } else {
                    Toast.makeText(context,context.getString(R.string.perm_req),Toast.LENGTH_SHORT).show();
                }
            }
        });


        // HIDE
        holder.hideButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Hiding and showing both require view_slider rather than an edit permission.
                if(permission.contains(",view_slider,")) {
                    if (listener != null)
                        listener.onAction(item.getId(), "hide");
                } else {
                    Toast.makeText(context,context.getString(R.string.perm_req),Toast.LENGTH_SHORT).show();
                }
            }
        });


        // SHOW
        holder.showButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if(permission.contains(",view_slider,")) {
                    if (listener != null)
                        listener.onAction(item.getId(), "show");
                } else {
                    Toast.makeText(context,context.getString(R.string.perm_req),Toast.LENGTH_SHORT).show();
                }
            }
        });


        // DELETE
        holder.deleteButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Deletion needs its own del_slider token.
                if(permission.contains(",del_slider,")) {
                    if (listener != null)
                        listener.onAction(item.getId(), "delete");
                } else {
                    Toast.makeText(context,context.getString(R.string.perm_req),Toast.LENGTH_SHORT).show();
                }
            }
        });

    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
