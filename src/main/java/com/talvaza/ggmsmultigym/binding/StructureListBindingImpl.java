/*
 * Binds the structure list layout to StructureListBinding: mapBindings collects the RelativeLayout
 * root and two id-registered views into a three-slot array, and the private constructor passes
 * slot 1 as the progress bar and slot 2 as the list to the abstract constructor. No data is bound,
 * so the only state is the dirty flag, set when the binding is created or invalidated and cleared
 * by executeBindings.
 */
package com.talvaza.ggmsmultigym.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.talvaza.olympia.R;

public class StructureListBindingImpl extends StructureListBinding {
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;

    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // The progress bar is looked up by R.id.pbar in lower case, while the other layouts use
        // pBar; resource ids are case-sensitive, so the layout must use this exact name.
        sViewsWithIds.put(R.id.pbar, 1);
        sViewsWithIds.put(R.id.rv_structure, 2);
    }

    private final RelativeLayout rootLayout;

    /**
     * Starts at -1, so a pending bind is reported until executeBindings first runs.
     */
    private long mDirtyFlags = -1L;

    public StructureListBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }
    private StructureListBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (ProgressBar) bindings[1]
            , (RecyclerView) bindings[2]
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
        // Returning false means no field change schedules a rebind.
        return false;
    }

}
