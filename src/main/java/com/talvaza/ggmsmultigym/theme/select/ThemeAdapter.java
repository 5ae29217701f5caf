/*
 * Shows ThemeItem cards with an image, a name and a selection marker, and keeps the chosen
 * position in the appSession preferences under sTheme as a decimal string. Each bind rereads that
 * stored index to decide which card carries the marker, and the first bind also scrolls the
 * supplied RecyclerView to it. A tap notifies the listener, stores the tapped position and rebinds
 * every card so the marker moves.
 */
package com.talvaza.ggmsmultigym.theme.select;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.talvaza.olympia.R;

import java.util.List;

public class ThemeAdapter extends RecyclerView.Adapter<ThemeAdapter.ThemeViewHolder> {

    private Context context;
    private List<ThemeItem> themes;
    private OnThemeSelectListener listener;

    /**
     * Held to scroll to the saved theme on the first bind.
     */
    private RecyclerView recyclerView;

    public interface OnThemeSelectListener {
        void onThemeSelected(String themeKey, String themeName);
    }

    public ThemeAdapter(Context context, List<ThemeItem> themes, OnThemeSelectListener listener, RecyclerView recyclerView) {
        this.context = context;
        this.themes = themes;
        this.listener = listener;
        this.recyclerView = recyclerView;
    }

    /**
     * Index of the selected theme, refreshed from preferences on every bind; parseInt throws if
     * the stored sTheme is not an integer string.
     */
    int selectedTheme=0;
    /**
     * Makes the initial scroll happen once, so later binds during scrolling do not jump back to
     * the saved position.
     */
    private boolean initialScrollDone = false;

    @Override
    public void onBindViewHolder(@NonNull ThemeViewHolder holder, int position) {

         selectedTheme = Integer.parseInt(context.getSharedPreferences("appSession", Context.MODE_PRIVATE).getString("sTheme","0"));
        if (!initialScrollDone) {
            initialScrollDone = true;
            recyclerView.scrollToPosition(selectedTheme);
        }

        ThemeItem item = themes.get(position);

        holder.imageView.setImageResource(item.getImageRes());
        // Reset first because holders are recycled and may still show the marker from another row.
        holder.selectedIndicator.setVisibility(View.GONE);



        holder.nameText.setText(item.getName());

        // Only positions 0 to 3 are checked, so a stored index of 2 marks the third card and an
        // index of 4 or more marks none.
        if(selectedTheme==0 && position==0){
            holder.selectedIndicator.setVisibility(View.VISIBLE);
        }
        if(selectedTheme==1 && position==1){
            holder.selectedIndicator.setVisibility(View.VISIBLE);
        }

        if(selectedTheme==2 && position==2){
            holder.selectedIndicator.setVisibility(View.VISIBLE);
        }
        if(selectedTheme==3 && position==3){
            holder.selectedIndicator.setVisibility(View.VISIBLE);
        }



        holder.imageView.setOnClickListener(v -> {
            if (listener != null) {
                listener.onThemeSelected(item.getKey(), item.getName());
            }
            holder.selectedIndicator.setVisibility(View.VISIBLE);
            selectedTheme = position;
            // Rebinding every card clears the old marker; the rebind rereads sTheme, which the
            // editor below has already updated in memory by the time the scheduled rebind runs.
            notifyItemRangeChanged(0, themes.size());


            // The position is saved as a string, so 2 is stored as 2 in text form, which matches
            // the parseInt read in onBindViewHolder.
            SharedPreferences.Editor sessionData = context.getSharedPreferences("appSession", Context.MODE_PRIVATE).edit();
            sessionData.putString("sTheme",selectedTheme+"");
            sessionData.apply();
            sessionData.commit();


        });
    }

    @NonNull
    @Override
    public ThemeViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_themeselect, parent, false);
        return new ThemeViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return themes.size();
    }

    public class ThemeViewHolder extends RecyclerView.ViewHolder {
        ImageView imageView;



        RelativeLayout selectedIndicator;
        TextView nameText;
        public ThemeViewHolder(@NonNull View itemView) {
            super(itemView);
            nameText = itemView.findViewById(R.id.tv_themeName);
            imageView = itemView.findViewById(R.id.iv_theme);

            selectedIndicator = itemView.findViewById(R.id.rl_select);

        }
    }
}
