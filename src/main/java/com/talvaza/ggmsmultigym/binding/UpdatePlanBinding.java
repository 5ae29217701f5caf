/*
 * Binds the update plan layout to PlanFormBaseBinding. mapBindings collects the root and 34 tagged
 * views into a 35-slot array; the private constructor casts each slot to its field type and passes
 * the views in superclass order, and then the root is tagged and marked dirty. No variables or
 * observed fields are wired, so the only state is a dirty flag that invalidateAll sets and
 * executeBindings clears.
 */
package com.talvaza.ggmsmultigym.binding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.talvaza.olympia.R;

public class UpdatePlanBinding extends PlanFormBaseBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // Each view id maps to a slot, and the constructor must read the same slot for the
        // matching field; for example, R.id.btn_submit is slot 34 and becomes btnSubmit, and
        // R.id.chk_taxIncusive is slot 30 and becomes chkTaxInclusive.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.tv_udate, 1);
        sViewsWithIds.put(R.id.et_uName, 2);
        sViewsWithIds.put(R.id.tv_uExpiryDate, 3);
        sViewsWithIds.put(R.id.llTransDays, 4);
        sViewsWithIds.put(R.id.et_tDays, 5);
        sViewsWithIds.put(R.id.llMember, 6);
        sViewsWithIds.put(R.id.tv_selectName, 7);
        sViewsWithIds.put(R.id.llOrg, 8);
        sViewsWithIds.put(R.id.sp_gym, 9);
        sViewsWithIds.put(R.id.llamountBeforeTax, 10);
        sViewsWithIds.put(R.id.et_uAmountBeforeTax, 11);
        sViewsWithIds.put(R.id.et_uAmount, 12);
        sViewsWithIds.put(R.id.llpayment, 13);
        sViewsWithIds.put(R.id.sp_upaymentType, 14);
        sViewsWithIds.put(R.id.llpayment_cheque, 15);
        sViewsWithIds.put(R.id.et_payChequeno, 16);
        sViewsWithIds.put(R.id.et_payCBankname, 17);
        sViewsWithIds.put(R.id.tv_chequeDate, 18);
        sViewsWithIds.put(R.id.llpayment_card, 19);
        sViewsWithIds.put(R.id.et_paycardno, 20);
        sViewsWithIds.put(R.id.et_paycardTDetail, 21);
        sViewsWithIds.put(R.id.et_paycardsurcharge, 22);
        sViewsWithIds.put(R.id.llpayment_online, 23);
        sViewsWithIds.put(R.id.et_paypmethod, 24);
        sViewsWithIds.put(R.id.et_payonlineTDetail, 25);
        sViewsWithIds.put(R.id.et_uPaidAmount, 26);
        sViewsWithIds.put(R.id.et_details, 27);
        sViewsWithIds.put(R.id.sp_udiscType, 28);
        sViewsWithIds.put(R.id.et_discountgiven, 29);
        sViewsWithIds.put(R.id.chk_taxIncusive, 30);
        sViewsWithIds.put(R.id.rv_mtax, 31);
        sViewsWithIds.put(R.id.et_taxAmt, 32);
        sViewsWithIds.put(R.id.et_dueAmt, 33);
        sViewsWithIds.put(R.id.btn_submit, 34);
    }

    /**
     * Starts at -1, with every bit dirty, and is reset to 1 by invalidateAll in the constructor.
     */
    private long mDirtyFlags = -1L;

    public UpdatePlanBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // 35 is one more than the highest slot, because slot 0 holds the root LinearLayout, which
        // has no entry in the map.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 35, sIncludes, sViewsWithIds));
    }
    private UpdatePlanBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slots are passed in superclass parameter order, not numeric order. Moving an id to a new
        // slot means changing the matching index here; a wrong index either throws
        // ClassCastException or, among the EditTexts, binds the wrong input without any error.
        super(bindingComponent, root, 0
            , (android.widget.Button) bindings[34]
            , (android.widget.CheckBox) bindings[30]
            , (android.widget.EditText) bindings[27]
            , (android.widget.EditText) bindings[29]
            , (android.widget.EditText) bindings[33]
            , (android.widget.EditText) bindings[17]
            , (android.widget.EditText) bindings[16]
            , (android.widget.EditText) bindings[21]
            , (android.widget.EditText) bindings[20]
            , (android.widget.EditText) bindings[22]
            , (android.widget.EditText) bindings[25]
            , (android.widget.EditText) bindings[24]
            , (android.widget.EditText) bindings[5]
            , (android.widget.EditText) bindings[32]
            , (android.widget.EditText) bindings[12]
            , (android.widget.EditText) bindings[11]
            , (android.widget.EditText) bindings[2]
            , (android.widget.EditText) bindings[26]
            , (android.widget.LinearLayout) bindings[6]
            , (android.widget.LinearLayout) bindings[8]
            , (android.widget.LinearLayout) bindings[4]
            , (android.widget.LinearLayout) bindings[10]
            , (android.widget.LinearLayout) bindings[13]
            , (android.widget.LinearLayout) bindings[19]
            , (android.widget.LinearLayout) bindings[15]
            , (android.widget.LinearLayout) bindings[23]
            , (android.widget.LinearLayout) bindings[0]
            , (androidx.recyclerview.widget.RecyclerView) bindings[31]
            , (android.widget.Spinner) bindings[9]
            , (android.widget.Spinner) bindings[28]
            , (android.widget.Spinner) bindings[14]
            , (android.widget.TextView) bindings[18]
            , (android.widget.TextView) bindings[7]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[1]
            );
        // rootLayout was already set by the superclass from slot 0, so the inherited field is used
        // here; its tag is cleared before setRootTag stores this binding on the root view.
        this.rootLayout.setTag(null);
        setRootTag(root);
        // Marks the new binding dirty so its first pass is scheduled; hasPendingBindings returns
        // true until executeBindings runs.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        // Clearing the flag is the whole binding pass, since no view here depends on a variable;
        // the lock is the same one invalidateAll and hasPendingBindings use.
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
}
