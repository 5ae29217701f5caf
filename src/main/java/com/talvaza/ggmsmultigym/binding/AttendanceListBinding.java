/*
 * Binds the attendance list layout: it finds the root RelativeLayout and the tagged views, hands
 * them to AttendanceListBaseBinding, and keeps only a dirty flag of its own. No variables or
 * observed fields take part, so a binding pass just clears that flag.
 */
package com.talvaza.ggmsmultigym.binding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.talvaza.olympia.R;

public class AttendanceListBinding extends AttendanceListBaseBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // Maps each view id to a slot in the array that mapBindings fills; slot 0 is the root, so
        // R.id.srl in slot 5 becomes swipeRefresh, and seven slots are needed in all.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.pBar, 1);
        sViewsWithIds.put(R.id.llDate, 2);
        sViewsWithIds.put(R.id.sp_month, 3);
        sViewsWithIds.put(R.id.sp_year, 4);
        sViewsWithIds.put(R.id.srl, 5);
        sViewsWithIds.put(R.id.rv_viewAttendance, 6);
    }
    // views
    @NonNull
    private final android.widget.RelativeLayout rootLayout;

    /**
     * Starts at -1, meaning everything is dirty; the constructor's invalidateAll sets it to 1,
     * executeBindings sets it to 0, and hasPendingBindings tests it against 0.
     */
    private long mDirtyFlags = -1L;

    public AttendanceListBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }
    private AttendanceListBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.LinearLayout) bindings[2]
            , (android.widget.ProgressBar) bindings[1]
            , (androidx.recyclerview.widget.RecyclerView) bindings[6]
            , (android.widget.Spinner) bindings[3]
            , (android.widget.Spinner) bindings[4]
            , (androidx.swiperefreshlayout.widget.SwipeRefreshLayout) bindings[5]
            );
        this.rootLayout = (android.widget.RelativeLayout) bindings[0];
        // Clears the root's tag before setRootTag stores this binding on the root view.
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    /**
     * The flag is changed under this object's lock, the same lock hasPendingBindings and
     * executeBindings take; requestRebind then schedules a binding pass.
     */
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
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
}
