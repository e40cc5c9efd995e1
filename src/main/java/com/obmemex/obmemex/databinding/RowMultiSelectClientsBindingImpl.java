package com.obmemex.obmemex.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

/**
 * Writes the client's checked flag and name into the row on each rebind; all three views are found
 * by their binding tags, none by id.
 */
public class RowMultiSelectClientsBindingImpl extends RowMultiSelectClientsBinding  {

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
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;

    public RowMultiSelectClientsBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Three slots, all found by tag: 0 root layout, 1 check box, 2 client name.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }
    private RowMultiSelectClientsBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (androidx.appcompat.widget.AppCompatCheckBox) bindings[1]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[2]
            );
        // Each view's binding tag is cleared once it is mapped; the root gets this binding through
        // setRootTag.
        this.cb.setTag(null);
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.tvClientName.setTag(null);
        setRootTag(root);
        // The first pass binds with whatever client is set, which is null until setClient runs.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x2 is the full-refresh bit.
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
        // 5 is the generated id for the client variable; other ids return false.
        if (5 == variableId) {
            setClient((com.obmemex.obmemex.model.Client) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setClient(@Nullable com.obmemex.obmemex.model.Client Client) {
        this.mClient = Client;
        synchronized(this) {
            // Bit 0 marks the client as changed; it and the full-refresh bit both make
            // executeBindings rewrite the two views.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(5);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Client is not observable; changing its checked flag needs setClient (or a rebind of the
        // row) to show.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.obmemex.obmemex.model.Client client = mClient;
        java.lang.String clientName = null;
        boolean clientChecked = false;

        // 0x3 covers the client bit and the full-refresh bit; either one rewrites both views.
        if ((dirtyFlags & 0x3L) != 0) {



                // A null client unchecks the box and clears the name.
                if (client != null) {
                    // read client.checked
                    clientChecked = client.isChecked();
                    // read client.name
                    clientName = client.getName();
                }
        }
        if ((dirtyFlags & 0x3L) != 0) {

            // The adapter writes the box only when the value differs, so a rebind with the same
            // flag does not fire the box's change listener.
            androidx.databinding.adapters.CompoundButtonBindingAdapter.setChecked(this.cb, clientChecked);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvClientName, clientName);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): client
        flag 1 (0x2L): null
    flag mapping end*/
}
