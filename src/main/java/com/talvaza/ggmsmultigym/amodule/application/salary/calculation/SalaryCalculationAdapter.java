/*
 * Shows one salary row per entry of items in a RecyclerView. Each row has editable fields for
 * timing, incentive, tds, esi, pf, cfl and leave amount, plus read-only labels for name,
 * structure, leave deduction and net amount. Each bind fills the row's views from a
 * CalculationItem, then attaches one TextWatcher per editable field through the ViewHolder, which
 * keeps them so the next bind can remove them. Every edit goes to the FieldChangeListener as a
 * field key, the field's whole current text and the bound position; the adapter never writes edits
 * back into the items.
 */
package com.talvaza.ggmsmultigym.amodule.application.salary.calculation;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.talvaza.olympia.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class SalaryCalculationAdapter extends RecyclerView.Adapter<SalaryCalculationAdapter.ViewHolder> {

    /**
     * Each element is a whole CalculationItemList, and the row count is the number of lists, not
     * the number of items.
     */
    private final List<CalculationItemList> items;
    private FieldChangeListener listener;

    /**
     * Keeps the caller's list reference, so later changes to that list show on the next bind; the
     * listener must be non-null by the time any field is edited.
     */
    public SalaryCalculationAdapter(List<CalculationItemList> mList, FieldChangeListener itemClickListener) {
        this.items = mList;
        this.listener = itemClickListener;
    }

    @Override
    public SalaryCalculationAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_salary_calculation, parent, false);
        return new SalaryCalculationAdapter.ViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(SalaryCalculationAdapter.ViewHolder holder, int position) {
        // Retrieve CalculationItemList for this position and take the item at the same index
        CalculationItemList calculationItemList = items.get(position);
        // The list at index p must hold more than p items: row 2 reads items.get(2).get(2), and a
        // list with only two items there throws IndexOutOfBoundsException.
        CalculationItem calculationItem = calculationItemList.get(position);
        // A recycled holder still carries the watchers of the row it showed before; they come off
        // first, so the setText calls below and later edits reach only this position.
        holder.clearWatchers();

        // Bind data to the UI elements of ViewHolder
        holder.getNameText().setText(calculationItem.getName() + " (" + calculationItem.getEmpId() + ")/" + calculationItem.getRole());
        // Puts the salary string in brackets before the allowed-leave count, e.g. salary 20000
        // with 2 leaves gives "(20000) Allowed Leaves: 2"; a null value prints as null.
        holder.getStructureText().setText("(" + calculationItem.getSalary() + ") Allowed Leaves: " + calculationItem.getAllowedLeave());
        // Set EditText values
        holder.getTimingInput().setText(calculationItem.getTiming());
        holder.getIncentiveInput().setText(calculationItem.getIncentive());
        holder.getTdsInput().setText(calculationItem.getTds());
        holder.getEsiInput().setText(calculationItem.getEsi());
        holder.getPfInput().setText(calculationItem.getPf());
        holder.getLcfInput().setText(calculationItem.getCfl());
        holder.getLeaveAmtInput().setText(calculationItem.getLeaveAmt());

        // Set leave deduction and net amount text
        holder.getLeaveDeductionText().setText(calculationItem.getFinalLeave());
        // The double goes through String.valueOf, so a net amount of 1500 shows as 1500.0.
        holder.getNetAmountText().setText(String.valueOf(calculationItem.getNetAmount()));

        // Set up listeners for field changes
        holder.watch(holder.getTimingInput(), new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The watcher is attached only after the setText calls above, so filling the row
                // does not itself report a change. After that, it runs on every edit with the
                // whole text: typing 10 sends "1" and then "10". The position is the one passed to
                // this bind.
                dispatchFieldChange(String.valueOf(s), "timing", position);
            }
        });

        holder.watch(holder.getIncentiveInput(), new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                dispatchFieldChange(String.valueOf(s), "incentive", position);
            }
        });

        holder.watch(holder.getTdsInput(), new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                dispatchFieldChange(String.valueOf(s), "tds", position);
            }
        });

        holder.watch(holder.getEsiInput(), new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                dispatchFieldChange(String.valueOf(s), "esi", position);
            }
        });

        holder.watch(holder.getPfInput(), new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                dispatchFieldChange(String.valueOf(s), "pf", position);
            }
        });

        holder.watch(holder.getLcfInput(), new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The key sent for this field is lcf, while the item's getter and JSON key are
                // cfl, so a listener must match on lcf here.
                dispatchFieldChange(String.valueOf(s), "lcf", position);
            }
        });

        holder.watch(holder.getLeaveAmtInput(), new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                dispatchFieldChange(String.valueOf(s), "leaveAmt", position);
            }
        });
    }


    /**
     * The listener takes the field name before the value, the reverse of this method's parameters,
     * so the swap happens here.
     */
    private void notifyListener(String value, String fieldName, int position) {
        listener.onFieldChanged(fieldName, value, position);  // Call the listener
    }

    // Helper method for consistent field change dispatch
    private void dispatchFieldChange(String value, String fieldName, int position) {
        notifyListener(value, fieldName, position);  // Call listener with field change
    }

    /**
     * Holds the row's views, looked up once per inflated layout, together with the watchers that
     * the current bind attached.
     */
    public static final class ViewHolder extends RecyclerView.ViewHolder {
        private final EditText esiInput;
        private final EditText incentiveInput;
        private final EditText lcfInput;
        private final EditText leaveAmtInput;
        private final TextView leaveDeductionText;
        private final TextView nameText;
        private final EditText pfInput;
        private final TextView netAmountText;
        private final TextView structureText;
        private final EditText tdsInput;
        private final EditText timingInput;
        /** The watcher that the last bind put on each input. */
        private final Map<EditText, TextWatcher> watchers = new HashMap<>();

        /**
         * addTextChangedListener adds a watcher rather than replacing one, while put keeps only
         * the newest per input. Watching an input twice without clearWatchers in between leaves
         * the older watcher attached and no longer removable.
         */
        final void watch(EditText input, TextWatcher watcher) {
            input.addTextChangedListener(watcher);
            watchers.put(input, watcher);
        }

        /**
         * Detaches every remembered watcher, then empties the map so the next bind starts with
         * none; on a fresh holder the map is empty and nothing happens.
         */
        final void clearWatchers() {
            for (Map.Entry<EditText, TextWatcher> entry : watchers.entrySet()) {
                entry.getKey().removeTextChangedListener(entry.getValue());
            }
            watchers.clear();
        }

        /**
         * The layout must contain each id with a matching view type; a wrong type fails the cast
         * with ClassCastException, and a missing id leaves that field null until it is first used.
         */
        public ViewHolder(View itemView) {
            super(itemView);
            this.nameText = (TextView) itemView.findViewById(R.id.tvName);
            this.structureText = (TextView) itemView.findViewById(R.id.tvStructure);
            this.timingInput = (EditText) itemView.findViewById(R.id.etTiming);
            this.incentiveInput = (EditText) itemView.findViewById(R.id.etIncentive);
            this.tdsInput = (EditText) itemView.findViewById(R.id.etTDS);
            this.esiInput = (EditText) itemView.findViewById(R.id.etESI);
            this.pfInput = (EditText) itemView.findViewById(R.id.etPF);
            this.leaveDeductionText = (TextView) itemView.findViewById(R.id.tvLD);
            this.lcfInput = (EditText) itemView.findViewById(R.id.etLCF);
            this.leaveAmtInput = (EditText) itemView.findViewById(R.id.etLeaveAmt);
            this.netAmountText = (TextView) itemView.findViewById(R.id.tvNetAmt);
        }

        public final EditText getEsiInput() {
            return this.esiInput;
        }

        public final EditText getIncentiveInput() {
            return this.incentiveInput;
        }

        public final EditText getLcfInput() {
            return this.lcfInput;
        }

        public final EditText getLeaveAmtInput() {
            return this.leaveAmtInput;
        }

        public final EditText getPfInput() {
            return this.pfInput;
        }

        public final EditText getTdsInput() {
            return this.tdsInput;
        }

        public final EditText getTimingInput() {
            return this.timingInput;
        }


        public final TextView getLeaveDeductionText() {
            return this.leaveDeductionText;
        }

        public final TextView getNameText() {
            return this.nameText;
        }

        public final TextView getNetAmountText() {
            return this.netAmountText;
        }

        public final TextView getStructureText() {
            return this.structureText;
        }
    }

    /**
     * Called once per edit with the field key (timing, incentive, tds, esi, pf, lcf or leaveAmt),
     * the field's full text and the adapter position of the row.
     */
    public interface FieldChangeListener {
        void onFieldChanged(String field, String value, int position);
    }
}
