/*
 * Lays out header options as radio buttons, each a third of the list's width, with one checked at
 * a time. The checked position is persisted in the "appSession" preferences under "headerPosition"
 * and read back on every bind, so the choice survives recreation of the adapter. A click records
 * the new position, asks the list to rebind all rows so only that button stays checked, commits
 * the preference and then reports the option's id and position to the listener.
 */
package com.talvaza.ggmsmultigym.header.selection;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.talvaza.olympia.R;

import java.util.List;

public class HeaderSelectAdapter extends RecyclerView.Adapter<HeaderSelectAdapter.HeaderViewHolder> {


    /**
     * Starts at -1 meaning none, but each bind overwrites it from preferences, which default to
     * "0", so with no saved value the first row is checked.
     */
    private int selectedPosition =-1;

    private List<HeaderOption> headers;
    private OnHeaderSelectListener listener;
    private Context context;

    public interface OnHeaderSelectListener {
         void onHeaderSelected(String headerID,Integer position);
    }

    public HeaderSelectAdapter(Context context, List<HeaderOption> headers, OnHeaderSelectListener listener) {
        this.context = context;
        this.headers = headers;
        this.listener = listener;
    }

    @Override
    public void onBindViewHolder(@NonNull HeaderViewHolder holder, int position) {
        HeaderOption option = headers.get(position);
        holder.radioButton.setText(option.getName());
        holder.title.setText(option.getLabel());


        SharedPreferences preferences = context.getSharedPreferences("appSession", Context.MODE_PRIVATE);
        String sType = preferences.getString("sType", "");
        String prePosition = preferences.getString("headerPosition", "0");
        // An empty saved string leaves the last value of selectedPosition in place instead of
        // being parsed.
        if(!prePosition.equals(""))
        {
            selectedPosition =  Integer.parseInt(prePosition);
        }

        // ✅ Handle selection from saved selectedPosition (i.e., during rebind)
        if (position == selectedPosition) {
            holder.radioButton.setChecked(true);
        } else {
            holder.radioButton.setChecked(false);
        }

        // ✅ Handle radio click
        holder.radioButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                selectedPosition = position;
                // Rebinding happens on a later layout pass, after the commit below has written the
                // new position, so every row reads it back and all but this one are unchecked.
                notifyItemRangeChanged(0, headers.size());

                SharedPreferences.Editor editor = preferences.edit();
                editor.putString("headerPosition", String.valueOf(position));
                editor.commit();

                if (listener != null) {

                    listener.onHeaderSelected(option.getId(),position);

                }
            }
        });
    }

    @NonNull
    @Override
    public HeaderViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Calculate item width (e.g. 1/3rd of parent for 3 items per row)
        int screenWidth = parent.getWidth();
        // Integer division drops the remainder: a 1080-pixel parent gives 360-pixel items, and a
        // 1000-pixel one gives 333.
        int itemWidth = screenWidth / 3; // 3 columns

        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_memberheader, parent, false);

        // Set dynamic width to layout
        ViewGroup.LayoutParams params = view.getLayoutParams();
        params.width = itemWidth;
        view.setLayoutParams(params);

        return new HeaderViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return headers.size();
    }

    public class HeaderViewHolder extends RecyclerView.ViewHolder {
        RadioButton radioButton;
        LinearLayout layout;
        public TextView title;

        public HeaderViewHolder(View view) {
            super(view);
            context = view.getContext();
            layout = view.findViewById(R.id.ll_selected);
            radioButton = view.findViewById(R.id.rb_headname);
            title = view.findViewById(R.id.tv_ct);

        }
    }
}
