package com.obmemex.obmemex.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.obmemex.obmemex.R;

/**
 * Binding for row_audit_review. The layout has no expressions, so binding only stores the
 * inventory variable; the twelve views are found by id and handed to the base class.
 */
public class RowAuditReviewBindingImpl extends RowAuditReviewBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // No view has a binding expression; all twelve are found by id, in layout order.
        sViewsWithIds.put(R.id.llProductName, 1);
        sViewsWithIds.put(R.id.tvProductNameTitle, 2);
        sViewsWithIds.put(R.id.tvProductName, 3);
        sViewsWithIds.put(R.id.llStoreQty, 4);
        sViewsWithIds.put(R.id.tvStoreTitle, 5);
        sViewsWithIds.put(R.id.tvStoreQty, 6);
        sViewsWithIds.put(R.id.llShelfQty, 7);
        sViewsWithIds.put(R.id.tvShelfQtyTitle, 8);
        sViewsWithIds.put(R.id.tvShelfQty, 9);
        sViewsWithIds.put(R.id.llShelfPrice, 10);
        sViewsWithIds.put(R.id.tvShelfPriceTitle, 11);
        sViewsWithIds.put(R.id.tvShelfPrice, 12);
    }
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;

    public RowAuditReviewBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Thirteen slots: 0 the root layout, 1-12 the views with ids.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 13, sIncludes, sViewsWithIds));
    }
    private RowAuditReviewBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Each cast must match the view's type in the layout; changing a view's type there makes
        // this throw ClassCastException.
        super(bindingComponent, root, 0
            , (android.widget.LinearLayout) bindings[1]
            , (android.widget.LinearLayout) bindings[10]
            , (android.widget.LinearLayout) bindings[7]
            , (android.widget.LinearLayout) bindings[4]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[3]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[2]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[12]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[11]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[9]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[8]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[6]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[5]
            );
        // Only the root carries a binding tag; the id-found views have none to clear.
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        // The layout tag is cleared once the views are mapped; setRootTag then links the root view
        // back to this binding.
        this.mboundView0.setTag(null);
        setRootTag(root);
        // Marks everything dirty so the first pass runs executeBindings.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        // mDirtyFlags is read or written only under this lock.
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
        // 4 is the generated id for the inventory variable; other ids return false.
        if (4 == variableId) {
            setInventory((com.obmemex.obmemex.ui.nav.timeline.audit.AuditAdapter.GetInventories) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setInventory(@Nullable com.obmemex.obmemex.ui.nav.timeline.audit.AuditAdapter.GetInventories Inventory) {
        this.mInventory = Inventory;
        synchronized(this) {
            // Bit 0 marks the inventory as changed; executeBindings reads and resets all the bits.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(4);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are tracked.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Copied and reset under the lock, so a change made during binding schedules another
            // pass instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // The layout has no binding expressions: the inventory variable is only held, and the
        // adapter writes the texts itself after executePendingBindings.
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): inventory
        flag 1 (0x2L): null
    flag mapping end*/
}
