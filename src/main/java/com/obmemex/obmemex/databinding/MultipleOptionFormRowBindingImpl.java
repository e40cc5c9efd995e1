/*
 * Keeps label and cb in step with two inputs, each with its own dirty bit: 0x1 for multiselect and
 * 0x2 for isChecked, plus 0x4 for a full refresh. Each setter records its bit and requests a
 * rebind. executeBindings then takes and clears the mask and updates only the views whose masks
 * match. Changing one input therefore leaves the other view untouched.
 */
package com.obmemex.obmemex.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.obmemex.obmemex.R;

public class MultipleOptionFormRowBindingImpl extends MultipleOptionFormRowBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // vB is found by id rather than by tag, so mapBindings places it at index 3 of the
        // four-slot array.
        sViewsWithIds.put(R.id.vB, 3);
    }
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;

    public MultipleOptionFormRowBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }
    private MultipleOptionFormRowBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (androidx.appcompat.widget.AppCompatCheckBox) bindings[1]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[2]
            , (android.view.View) bindings[3]
            );
        this.cb.setTag(null);
        this.label.setTag(null);
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        // Starts a full first pass, so both views are set even if neither setter is ever called.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x4 lies inside both 0x5 and 0x6, so a full refresh updates label and cb.
                mDirtyFlags = 0x4L;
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
        // Ids 1 and 6 are the ones the two setters pass to notifyPropertyChanged; any other id
        // returns false. A value of the wrong type throws ClassCastException at the cast.
        if (1 == variableId) {
            setMultiselect((java.lang.String) variable);
        }
        else if (6 == variableId) {
            setIsChecked((java.lang.Boolean) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setMultiselect(@Nullable java.lang.String Multiselect) {
        this.mMultiselect = Multiselect;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(1);
        super.requestRebind();
    }
    public void setIsChecked(@Nullable java.lang.Boolean IsChecked) {
        this.mIsChecked = IsChecked;
        synchronized(this) {
            // Uses its own bit so that a change to the checked state does not rewrite the label.
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(6);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // With no local fields registered, no observed field can change, so this always returns
        // false.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            // Clearing under the lock means a setter that runs during this pass sets a fresh bit
            // for the next pass.
            mDirtyFlags = 0;
        }
        java.lang.String multiselectToString = null;
        java.lang.String multiselect = mMultiselect;
        java.lang.Boolean isChecked = mIsChecked;
        boolean isCheckedBoolean = false;

        // Example: after only setIsChecked the mask is 0x2. 0x2 & 0x5 is 0, so the label work is
        // skipped, while 0x2 & 0x6 is 2, so the checkbox work runs.
        if ((dirtyFlags & 0x5L) != 0) {



                // On a String, toString returns the same text. A null multiselect leaves the label
                // text null.
                if (multiselect != null) {
                    // read multiselect.toString()
                    multiselectToString = multiselect.toString();
                }
        }
        if ((dirtyFlags & 0x6L) != 0) {



                // read androidx.databinding.ViewDataBinding.safeUnbox(isChecked)
                isCheckedBoolean = androidx.databinding.ViewDataBinding.safeUnbox(isChecked);
        }
        if ((dirtyFlags & 0x6L) != 0) {

            androidx.databinding.adapters.CompoundButtonBindingAdapter.setChecked(this.cb, isCheckedBoolean);
        }
        if ((dirtyFlags & 0x5L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.label, multiselectToString);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): multiselect
        flag 1 (0x2L): isChecked
        flag 2 (0x4L): null
    flag mapping end*/
}
