/*
 * Binds one Feedback to a row by writing its label into label and its checked value into cb; vB is
 * only captured by id. Changes are tracked as bits in mDirtyFlags. setFeedback and invalidateAll
 * set bits and request a rebind. executeBindings swaps the mask for zero under the lock, then
 * reads the feedback and pushes the values to both views.
 */
package com.obmemex.obmemex.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.obmemex.obmemex.R;

public class FeedbackDialogRowBindingImpl extends FeedbackDialogRowBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // vB has an id but no binding tag, so this map tells mapBindings to put it at index 3 by
        // id.
        sViewsWithIds.put(R.id.vB, 3);
    }
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;

    public FeedbackDialogRowBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // An array of size 4 holds the root at 0, cb at 1, label at 2 and vB at 3.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }
    private FeedbackDialogRowBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (androidx.appcompat.widget.AppCompatCheckBox) bindings[1]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[2]
            , (android.view.View) bindings[3]
            );
        // Only tagged views get their tag cleared; vB is left as is because it was found by id.
        this.cb.setTag(null);
        this.label.setTag(null);
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x2 marks a full refresh, which the 0x3 mask in executeBindings matches.
                mDirtyFlags = 0x2L;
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
        // Id 2 matches the id setFeedback passes to notifyPropertyChanged. Other ids return false,
        // and a value of another type fails at the cast.
        if (2 == variableId) {
            setFeedback((com.obmemex.obmemex.model.feedback.Feedback) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setFeedback(@Nullable com.obmemex.obmemex.model.feedback.Feedback Feedback) {
        this.mFeedback = Feedback;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        // Observers of property 2 are told before the rebind is queued. The views change only when
        // executeBindings runs.
        notifyPropertyChanged(2);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            // Reading and clearing the mask in one synchronized block means a setter that runs
            // during binding sets a new bit, which the next pass picks up.
            mDirtyFlags = 0;
        }
        java.lang.String feedbackLabel = null;
        com.obmemex.obmemex.model.feedback.Feedback feedback = mFeedback;
        boolean feedbackChecked = false;

        if ((dirtyFlags & 0x3L) != 0) {



                // With no feedback, both locals keep their defaults: label gets null text and cb
                // is unchecked.
                if (feedback != null) {
                    // read feedback.label
                    feedbackLabel = feedback.getLabel();
                    // read feedback.checked
                    feedbackChecked = feedback.getChecked();
                }
        }
        if ((dirtyFlags & 0x3L) != 0) {

            // Both views are refreshed together whenever the feedback bit 0x1 or the refresh bit
            // 0x2 is set.
            androidx.databinding.adapters.CompoundButtonBindingAdapter.setChecked(this.cb, feedbackChecked);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.label, feedbackLabel);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): feedback
        flag 1 (0x2L): null
    flag mapping end*/
}
