/*
 * Connects the view fields of AuditAdapter.AuditViewHolder to the views of a row and disconnects
 * them again. ButterKnife's bind call in the holder's constructor finds this class by the holder's
 * name and passes in the holder and its item view. The constructor stores the holder and looks up
 * each of the eight text views by id. unbind clears those fields and can run only once.
 */
package com.obmemex.obmemex.ui.nav.timeline.audit;

import android.view.View;

import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatTextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obmemex.obmemex.R;

public final class AuditAdapter_AuditViewHolder_ViewBinding implements Unbinder {
    private AuditAdapter.AuditViewHolder target;

    @UiThread
    public AuditAdapter_AuditViewHolder_ViewBinding(AuditAdapter.AuditViewHolder target, View source) {
        this.target = target;
        // findRequiredViewAsType throws if the id is absent from the row or the view is not an
        // AppCompatTextView, so a layout change surfaces at bind time rather than as a later null.
        target.tvProductNameTitle =
            Utils.findRequiredViewAsType(source, R.id.tvProductNameTitle, "field 'tvProductNameTitle'",
                    AppCompatTextView.class);
        target.tvShelfPriceTitle = Utils.findRequiredViewAsType(source, R.id.tvShelfPriceTitle,
            "field 'tvShelfPriceTitle'", AppCompatTextView.class);
        target.tvShelfQtyTitle = Utils.findRequiredViewAsType(source, R.id.tvShelfQtyTitle,
            "field 'tvShelfQtyTitle'", AppCompatTextView.class);
        target.tvProductName = Utils.findRequiredViewAsType(source, R.id.tvProductName, "field 'tvProductName'",
                AppCompatTextView.class);
        target.tvStoreTitle = Utils.findRequiredViewAsType(source, R.id.tvStoreTitle, "field 'tvStoreTitle'",
                AppCompatTextView.class);
        target.tvShelfPrice = Utils.findRequiredViewAsType(source, R.id.tvShelfPrice, "field 'tvShelfPrice'",
                AppCompatTextView.class);
        target.tvShelfQty = Utils.findRequiredViewAsType(source, R.id.tvShelfQty, "field 'tvShelfQty'",
                AppCompatTextView.class);
        target.tvStoreQty = Utils.findRequiredViewAsType(source, R.id.tvStoreQty, "field 'tvStoreQty'",
                AppCompatTextView.class);
    }

    @Override
    public void unbind() {
        AuditAdapter.AuditViewHolder viewHolder = target;
        // A second unbind finds target already cleared and fails here instead of silently doing
        // nothing.
        if (viewHolder == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // target is cleared before the fields, so this binder keeps no reference to the holder
        // afterwards.
        target = null;
        viewHolder.tvProductNameTitle = null;
        viewHolder.tvShelfPriceTitle = null;
        viewHolder.tvShelfQtyTitle = null;
        viewHolder.tvProductName = null;
        viewHolder.tvStoreTitle = null;
        viewHolder.tvShelfPrice = null;
        viewHolder.tvShelfQty = null;
        viewHolder.tvStoreQty = null;
    }
}
