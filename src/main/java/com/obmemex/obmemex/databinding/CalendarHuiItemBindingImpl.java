/*
 * Fills tvClientName with the client name of the bound journey. Work is deferred through a bit
 * mask: setJourney and invalidateAll only set bits and call requestRebind. executeBindings later
 * takes the mask and clears it under the object lock, then reads the journey and writes the text.
 * Several setter calls before that pass therefore end in one view update.
 */
package com.obmemex.obmemex.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

public class CalendarHuiItemBindingImpl extends CalendarHuiItemBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = null;
    }
    // views
    @NonNull
    private final androidx.cardview.widget.CardView mboundView0;

    public CalendarHuiItemBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings fills a two-slot array from the tagged views, with the CardView root at 0
        // and the text view at 1. No ids are mapped because sViewsWithIds is null.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds));
    }
    private CalendarHuiItemBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (androidx.appcompat.widget.AppCompatTextView) bindings[1]
            );
        this.mboundView0 = (androidx.cardview.widget.CardView) bindings[0];
        // Clears the binding tags left in the layout once the views are captured. setRootTag then
        // stores this binding on the root.
        this.mboundView0.setTag(null);
        this.tvClientName.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x2 is the full-refresh bit. It replaces the all-ones starting value, and the
                // 0x3 mask in executeBindings still matches it.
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
        // Id 3 is the same id setJourney sends to notifyPropertyChanged. Any other id returns
        // false and changes nothing.
        if (3 == variableId) {
            setJourney((com.obmemex.obmemex.model.dashboard.Journey) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setJourney(@Nullable com.obmemex.obmemex.model.dashboard.Journey Journey) {
        this.mJourney = Journey;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(3);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // The local field count of 0 passed to the superclass registers no observable fields, so
        // there is nothing to react to here.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.obmemex.obmemex.model.dashboard.Journey journey = mJourney;
        java.lang.String journeyClientName = null;
        com.obmemex.obmemex.model.Client journeyClient = null;

        // Example: after setJourney alone the mask is 0x1, and 0x1 & 0x3 is nonzero, so the text
        // is rewritten. A mask of 0 skips all work.
        if ((dirtyFlags & 0x3L) != 0) {



                // read journey.client
                journeyClient = (journey != null) ? journey.getClient() : null;


                // A null journey or a journey with no client leaves the name null, so the text
                // view is given null.
                if (journeyClient != null) {
                    // read journey.client.name
                    journeyClientName = journeyClient.getName();
                }
        }
        if ((dirtyFlags & 0x3L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvClientName, journeyClientName);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): journey
        flag 1 (0x2L): null
    flag mapping end*/
}
