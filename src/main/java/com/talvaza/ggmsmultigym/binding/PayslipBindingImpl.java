/*
 * Binds the payslip layout to PayslipBinding: mapBindings collects the root and twenty-one
 * id-registered views (logo, text fields and a share button) into a 22-slot array, and the private
 * constructor passes each cast view to the abstract constructor. This class keeps no root field of
 * its own; the LinearLayout in slot 0 goes to the super constructor, and the root tag is cleared
 * through the inherited payslipLayout. Nothing is bound to data, so the dirty flag is the only
 * state.
 */
package com.talvaza.ggmsmultigym.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import com.talvaza.olympia.R;

public class PayslipBindingImpl extends PayslipBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;

    static {
        sIncludes = null;
        // Ids are numbered 1 to 21, and slot 0 is kept for the root, so the array size below is
        // 22.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.logoImg, 1);
        sViewsWithIds.put(R.id.tvOrgName, 2);
        sViewsWithIds.put(R.id.tvOrgAddress, 3);
        sViewsWithIds.put(R.id.tvName, 4);
        sViewsWithIds.put(R.id.tvEmpId, 5);
        sViewsWithIds.put(R.id.tvDesignation, 6);
        sViewsWithIds.put(R.id.tvMonth, 7);
        sViewsWithIds.put(R.id.tvYear, 8);
        sViewsWithIds.put(R.id.tvBasic, 9);
        sViewsWithIds.put(R.id.tvHra, 10);
        sViewsWithIds.put(R.id.tvOther, 11);
        sViewsWithIds.put(R.id.tvIncentive, 12);
        sViewsWithIds.put(R.id.tvTds, 13);
        sViewsWithIds.put(R.id.tvEsi, 14);
        sViewsWithIds.put(R.id.tvPf, 15);
        sViewsWithIds.put(R.id.tvLeaves, 16);
        sViewsWithIds.put(R.id.tvTiming, 17);
        sViewsWithIds.put(R.id.tvTotalDeduction, 18);
        sViewsWithIds.put(R.id.tvGrossPay, 19);
        sViewsWithIds.put(R.id.tvNetPay, 20);
        sViewsWithIds.put(R.id.btnShare, 21);
    }

    /**
     * Starts at -1, so a pending bind is reported from construction until executeBindings first
     * runs.
     */
    private long mDirtyFlags = -1L;

    public PayslipBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 22, sIncludes, sViewsWithIds));
    }
    private PayslipBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The super constructor's parameters are not in slot order: slot 21 (btnShare) is passed
        // first and slot 8 (tvYear) last, so adding a view means updating both the id map and this
        // argument list.
        super(bindingComponent, root, 0
            , (Button) bindings[21]
            , (ImageView) bindings[1]
            , (LinearLayout) bindings[0]
            , (TextView) bindings[9]
            , (TextView) bindings[6]
            , (TextView) bindings[5]
            , (TextView) bindings[14]
            , (TextView) bindings[19]
            , (TextView) bindings[10]
            , (TextView) bindings[12]
            , (TextView) bindings[16]
            , (TextView) bindings[7]
            , (TextView) bindings[4]
            , (TextView) bindings[20]
            , (TextView) bindings[3]
            , (TextView) bindings[2]
            , (TextView) bindings[11]
            , (TextView) bindings[15]
            , (TextView) bindings[13]
            , (TextView) bindings[17]
            , (TextView) bindings[18]
            , (TextView) bindings[8]
            );
        // This relies on the super constructor having already assigned payslipLayout.
        this.payslipLayout.setTag(null);
        setRootTag(root);
        markDirtyAndRebind();
    }

    // Nothing is bound here, so executing the bindings only clears the dirty flags.
    @Override
    protected void executeBindings() {
        synchronized(this) {
            mDirtyFlags = 0L;
        }
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
                return mDirtyFlags != 0;
            }
    }

    public void markDirtyAndRebind() {
        synchronized(this) {
                mDirtyFlags = 1L;
        }
        requestRebind();
    }

    @Override
    public void invalidateAll() {
        markDirtyAndRebind();
    }

    // The layout declares no variables and observes no fields.
    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // With no observed fields, nothing here schedules a rebind.
        return false;
    }

}
