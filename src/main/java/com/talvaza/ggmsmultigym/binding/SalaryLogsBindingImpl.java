/*
 * Binds a layout with a RelativeLayout root to SalaryLogsBinding: mapBindings places the root in
 * slot 0 and six id-registered views in slots 1 to 6, and the private constructor casts them in
 * the abstract constructor's order. No data is bound, so the binding only tracks a dirty flag,
 * which construction and invalidateAll set and executeBindings clears.
 */
package com.talvaza.ggmsmultigym.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Spinner;

import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.talvaza.olympia.R;

public class SalaryLogsBindingImpl extends SalaryLogsBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;

    static {
        sIncludes = null;
        // The progress bar is registered first, so it takes slot 1 ahead of llDate in slot 2; srl
        // is slot 5 and the list is slot 6.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.pBar, 1);
        sViewsWithIds.put(R.id.llDate, 2);
        sViewsWithIds.put(R.id.sp_month, 3);
        sViewsWithIds.put(R.id.sp_year, 4);
        sViewsWithIds.put(R.id.srl, 5);
        sViewsWithIds.put(R.id.rvSalaryLogs, 6);
    }

    private final RelativeLayout rootLayout;

    private long mDirtyFlags = -1L;

    public SalaryLogsBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        // Seven slots: the root plus the six ids.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }
    private SalaryLogsBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slot 2 (llDate) is passed first because the abstract constructor lists it first, then
        // slot 1 for the progress bar.
        super(bindingComponent, root, 0
            , (LinearLayout) bindings[2]
            , (ProgressBar) bindings[1]
            , (RecyclerView) bindings[6]
            , (Spinner) bindings[3]
            , (Spinner) bindings[4]
            , (SwipeRefreshLayout) bindings[5]
            );
        this.rootLayout = (RelativeLayout) bindings[0];
        this.rootLayout.setTag(null);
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

    /**
     * Sets the flag under the lock, then schedules executeBindings, which resets it.
     */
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
        return false;
    }

}
