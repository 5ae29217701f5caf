/*
 * Binds the salary form layout to SalaryFormBinding: mapBindings fills a 20-slot array with the
 * root and nineteen id-registered views (the spUserList spinner, the llDoj row and tvDoj text,
 * seven EditTexts, four tvWtFrom/tvWtTo pairs and a submit button), and the private constructor
 * casts each view to its type and hands it to the abstract constructor. The layout binds no
 * expressions, so the only state is a dirty flag, which construction or invalidateAll sets and
 * executeBindings clears.
 */
package com.talvaza.ggmsmultigym.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import com.talvaza.olympia.R;

public class SalaryFormBindingImpl extends SalaryFormBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;

    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.spUserList, 1);
        sViewsWithIds.put(R.id.llDoj, 2);
        sViewsWithIds.put(R.id.tvDoj, 3);
        sViewsWithIds.put(R.id.etBasic, 4);
        sViewsWithIds.put(R.id.etHra, 5);
        sViewsWithIds.put(R.id.etSpecialAllowance, 6);
        sViewsWithIds.put(R.id.etAllowedLeave, 7);
        sViewsWithIds.put(R.id.etEsi, 8);
        sViewsWithIds.put(R.id.etPf, 9);
        sViewsWithIds.put(R.id.etShiftHrs, 10);
        // The From and To views alternate here (From1 is slot 11, To1 slot 12), but the
        // constructor below passes all From views first, then all To views.
        sViewsWithIds.put(R.id.tvWtFrom1, 11);
        sViewsWithIds.put(R.id.tvWtTo1, 12);
        sViewsWithIds.put(R.id.tvWtFrom2, 13);
        sViewsWithIds.put(R.id.tvWtTo2, 14);
        sViewsWithIds.put(R.id.tvWtFrom3, 15);
        sViewsWithIds.put(R.id.tvWtTo3, 16);
        sViewsWithIds.put(R.id.tvWtFrom4, 17);
        sViewsWithIds.put(R.id.tvWtTo4, 18);
        sViewsWithIds.put(R.id.btnSubmit, 19);
    }

    private final LinearLayout rootLayout;

    /**
     * Starting at -1 keeps hasPendingBindings true until the first pass clears it.
     */
    private long mDirtyFlags = -1L;

    public SalaryFormBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 20, sIncludes, sViewsWithIds));
    }
    private SalaryFormBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Argument order differs from slot order: the Button in slot 19 comes first, then
        // EditTexts from slots 7, 4, 8, 5, 9, 10 and 6, so each cast must match the parameter it
        // lands in.
        super(bindingComponent, root, 0
            , (Button) bindings[19]
            , (EditText) bindings[7]
            , (EditText) bindings[4]
            , (EditText) bindings[8]
            , (EditText) bindings[5]
            , (EditText) bindings[9]
            , (EditText) bindings[10]
            , (EditText) bindings[6]
            , (LinearLayout) bindings[2]
            , (Spinner) bindings[1]
            , (TextView) bindings[3]
            , (TextView) bindings[11]
            , (TextView) bindings[13]
            , (TextView) bindings[15]
            , (TextView) bindings[17]
            , (TextView) bindings[12]
            , (TextView) bindings[14]
            , (TextView) bindings[16]
            , (TextView) bindings[18]
            );
        // Slot 0 holds the inflated root; the LinearLayout cast fails if the layout's root element
        // changes type.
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
