/*
 * Binds a layout holding a progress bar and an attendance-log list to the shared
 * ProgressRecyclerBinding type: mapBindings fills a three-slot array from the root, with slot 1
 * becoming the progress bar and slot 2 the RecyclerView. Nothing in the layout is bound to data,
 * so the only state is a dirty flag, which construction or invalidateAll sets and executeBindings
 * clears.
 */
package com.talvaza.ggmsmultigym.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.talvaza.olympia.R;

public class AttendanceLogBindingImpl extends ProgressRecyclerBinding {
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;

    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.pBar, 1);
        sViewsWithIds.put(R.id.rv_attendanceLog, 2);
    }

    private final RelativeLayout rootLayout;

    /**
     * Starts at -1 so hasPendingBindings is true until the first executeBindings clears it.
     */
    private long mDirtyFlags = -1L;

    public AttendanceLogBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }
    private AttendanceLogBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (ProgressBar) bindings[1]
            , (RecyclerView) bindings[2]
            );
        // Slot 0 holds the inflated root, which this layout makes a RelativeLayout; the cast fails
        // if the root element changes type.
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
        // Returning false means no field change ever schedules a rebind.
        return false;
    }

}
