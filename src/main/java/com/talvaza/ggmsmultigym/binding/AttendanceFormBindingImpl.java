/*
 * Binds the attendance form layout to AttendanceFormBinding: the public constructor has
 * ViewDataBinding.mapBindings collect ten views from the inflated root into an array, and the
 * private constructor casts each slot to its widget type and hands it to the abstract constructor.
 * The layout binds no expressions, so a dirty flag is the only state. Construction marks it dirty
 * and requests a rebind, and executeBindings just clears it.
 */
package com.talvaza.ggmsmultigym.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import com.talvaza.ggmsmultigym.helper.CustomSearchableSpinner;
import com.talvaza.olympia.R;

public class AttendanceFormBindingImpl extends AttendanceFormBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;

    static {
        sIncludes = null;
        // Maps each view id to its slot in the bindings array, with slot 0 left for the root; for
        // example btnSubmit's id maps to slot 9, which the private constructor casts to Button.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.tvDate, 1);
        sViewsWithIds.put(R.id.spEmp, 2);
        sViewsWithIds.put(R.id.radioGroup, 3);
        sViewsWithIds.put(R.id.rbPresent, 4);
        sViewsWithIds.put(R.id.rbAbsent, 5);
        sViewsWithIds.put(R.id.rbHoliday, 6);
        sViewsWithIds.put(R.id.rbHD, 7);
        sViewsWithIds.put(R.id.rbPL, 8);
        sViewsWithIds.put(R.id.btnSubmit, 9);
    }

    private final LinearLayout rootLayout;

    /**
     * Starts at -1 so the binding reports pending work even before the constructor calls
     * markDirtyAndRebind; it is read and written only under the instance lock.
     */
    private long mDirtyFlags = -1L;

    public AttendanceFormBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        // The count 10 is the array size: the root plus the nine ids registered above.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 10, sIncludes, sViewsWithIds));
    }
    private AttendanceFormBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (Button) bindings[9]
            , (RadioGroup) bindings[3]
            , (RadioButton) bindings[5]
            , (RadioButton) bindings[7]
            , (RadioButton) bindings[6]
            , (RadioButton) bindings[8]
            , (RadioButton) bindings[4]
            , (CustomSearchableSpinner) bindings[2]
            , (TextView) bindings[1]
            );
        this.rootLayout = (LinearLayout) bindings[0];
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
     * Every call, including one through invalidateAll, sets the flag to 1 and schedules
     * executeBindings, which resets it to 0.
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
