/*
 * Binds a layout whose root is a NestedScrollView to MonthYearSubmitBinding: mapBindings places
 * the root in slot 0 and the six id-registered views in slots 1 to 6, and the private constructor
 * casts them in the order the abstract constructor expects. The layout has no data expressions, so
 * after construction the binding only tracks a dirty flag, which markDirtyAndRebind sets and
 * executeBindings clears.
 */
package com.talvaza.ggmsmultigym.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Spinner;

import androidx.core.widget.NestedScrollView;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.talvaza.olympia.R;

public class MonthYearSubmitBindingImpl extends MonthYearSubmitBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;

    static {
        sIncludes = null;
        // These slot numbers fix the casts below: sp_month goes to slot 2 and sp_year to slot 3,
        // so swapping them here would swap spMonth and spYear.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.llDate, 1);
        sViewsWithIds.put(R.id.sp_month, 2);
        sViewsWithIds.put(R.id.sp_year, 3);
        sViewsWithIds.put(R.id.pBar, 4);
        sViewsWithIds.put(R.id.rvCalculation, 5);
        sViewsWithIds.put(R.id.btn_submit, 6);
    }

    private final NestedScrollView rootLayout;

    private long mDirtyFlags = -1L;

    public MonthYearSubmitBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        // Seven slots: the root plus six ids.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }
    private MonthYearSubmitBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Arguments follow the abstract constructor's parameter order, not slot order; for example
        // slot 6 (btn_submit) comes first as the Button.
        super(bindingComponent, root, 0
            , (Button) bindings[6]
            , (LinearLayout) bindings[1]
            , (ProgressBar) bindings[4]
            , (RecyclerView) bindings[5]
            , (Spinner) bindings[2]
            , (Spinner) bindings[3]
            );
        this.rootLayout = (NestedScrollView) bindings[0];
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
     * Public, so callers can force a new binding pass; the flag is written under the lock, but
     * requestRebind runs outside it.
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
