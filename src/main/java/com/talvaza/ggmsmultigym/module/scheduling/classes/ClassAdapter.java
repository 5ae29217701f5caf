/*
 * Binds each ClassItem to an item_class row and builds its text from the item's fields. In member
 * mode it also shows two links, which report an action string with the item to the listener, and
 * the listener decides what happens. Rows use a bare anonymous holder, so every bind looks its
 * views up again.
 */
package com.talvaza.ggmsmultigym.module.scheduling.classes;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.talvaza.olympia.R;

import java.util.List;

/**
 * Lists classes: title, category, date, time, trainer, places and fee. In mode "member" each row
 * also offers "Request" (action "reqClass") and "Calendar" (action "calView"), which are handed
 * to the listener with the class.
 */
public class ClassAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public interface ClassItemListener {
        void onClassItemAction(ClassItem item, String type);
    }

    private final List<ClassItem> classes;
    private final ClassItemListener listener;
    private final String mode;

    public ClassAdapter(Context context, List<ClassItem> classes, ClassItemListener listener, String mode) {
        this.classes = classes;
        this.listener = listener;
        this.mode = mode;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_class, parent, false);
        // ViewHolder is abstract, hence the empty anonymous subclass; it caches no views.
        return new RecyclerView.ViewHolder(v) { };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final ClassItem item = classes.get(position);
        View v = holder.itemView;
        ((TextView) v.findViewById(R.id.tv_title)).setText(item.getTitle() + " (" + item.getCategoryName() + ")");
        ((TextView) v.findViewById(R.id.tv_amount)).setText(item.getAmount());
        ((TextView) v.findViewById(R.id.tv_detail)).setText(item.getDate().replace("~", " to ") + "   " + item.getTime()
                + "\nTrainer: " + item.getTrainerName() + "\nPlaces: " + item.getUsedLimit() + " / "
                + item.getSubsLimit() + " (" + item.getLeftLimit() + " left)");
        TextView request = v.findViewById(R.id.tv_request);
        TextView calendar = v.findViewById(R.id.tv_calendar);
        // Only the exact, case-sensitive mode "member" shows the links; any other mode, or null,
        // hides them.
        int memberActions = "member".equals(mode) ? View.VISIBLE : View.GONE;
        request.setVisibility(memberActions);
        calendar.setVisibility(memberActions);
        // The listeners are set even when the links are hidden, but a GONE view takes no clicks;
        // in member mode the listener must be non-null, or a click throws.
        request.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onClassItemAction(item, "reqClass");
            }
        });
        calendar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onClassItemAction(item, "calView");
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return classes == null ? 0 : classes.size();
    }
}
