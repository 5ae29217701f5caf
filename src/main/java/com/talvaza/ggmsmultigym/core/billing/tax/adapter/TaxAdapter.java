/*
 * Binds TaxItem rows to a label and a check box, and shows the box only in "addmember" mode. Each
 * bind restores the check from selectedIds before reattaching the listener. Only changes made
 * after binding therefore reach the TaxSelectionListener, which receives the rate with each id.
 */
package com.talvaza.ggmsmultigym.core.billing.tax.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.talvaza.olympia.R;

import java.util.List;

/**
 * Lists the gym's taxes as "name (rate%)". In mode "addmember" each row has a check box: the taxes
 * whose ids are in selectedIds start checked, and checking or unchecking one tells the listener
 * its rate and id. Any other mode only lists them.
 */
public class TaxAdapter extends RecyclerView.Adapter<TaxAdapter.TaxViewHolder> {

    /**
     * Both calls carry the rate string and the tax id.
     */
    public interface TaxSelectionListener {
        void onTaxAdded(String percentage, String id);

        void onTaxRemoved(String percentage, String id);
    }

    private final List<TaxItem> taxes;
    private final String mode;
    private final TaxSelectionListener listener;
    /**
     * May be null, in which case nothing starts checked. It is held by reference, so checks made
     * by tapping survive rebinding only if the listener updates this same list.
     */
    private final List<String> selectedIds;

    public TaxAdapter(Context context, List<TaxItem> taxes, String mode, TaxSelectionListener listener, List<String> selectedIds) {
        this.taxes = taxes;
        this.mode = mode;
        this.listener = listener;
        this.selectedIds = selectedIds;
    }

    @Override
    public TaxViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new TaxViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_tax, parent, false));
    }

    @Override
    public void onBindViewHolder(TaxViewHolder holder, int position) {
        final TaxItem tax = taxes.get(position);
        // For example, tax "VAT" at "5" gives "VAT (5%)".
        holder.name.setText(tax.getTax() + " (" + tax.getPercentage() + "%)");
        // A null mode is not "addmember", so the box is hidden.
        boolean selectable = "addmember".equals(mode);
        holder.check.setVisibility(selectable ? View.VISIBLE : View.GONE);
        // The listener is removed first, so that setting the state of a recycled row reports nothing.
        holder.check.setOnCheckedChangeListener(null);
        // Done in every mode, so a hidden box still takes its state.
        holder.check.setChecked(selectedIds != null && selectedIds.contains(tax.getId()));
        holder.check.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton button, boolean checked) {
                // A null listener is allowed, for list-only use.
                if (listener == null) {
                    return;
                }
                if (checked) {
                    listener.onTaxAdded(tax.getPercentage(), tax.getId());
                } else {
                    listener.onTaxRemoved(tax.getPercentage(), tax.getId());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return taxes == null ? 0 : taxes.size();
    }

    /**
     * Looks both views up once per inflated row.
     */
    public class TaxViewHolder extends RecyclerView.ViewHolder {
        CheckBox check;
        TextView name;

        public TaxViewHolder(View itemView) {
            super(itemView);
            check = itemView.findViewById(R.id.chk_tax);
            name = itemView.findViewById(R.id.tv_tax);
        }
    }
}
