/*
 * Describes one layout as twelve view references, four LinearLayout fields and eight
 * AppCompatTextView fields, together with one bindable AuditAdapter.GetInventories value. The
 * constructor stores each view the subclass hands in. setInventory is left abstract for that
 * subclass to turn into a rebind. The static inflate and bind methods all pass
 * R.layout.row_audit_review to ViewDataBinding, so the registered subclass for that layout is what
 * callers receive.
 */
package com.obmemex.obmemex.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.obmemex.obmemex.R;
import com.obmemex.obmemex.ui.nav.timeline.audit.AuditAdapter;

public abstract class RowAuditReviewBinding extends ViewDataBinding {
  @NonNull
  public final LinearLayout llProductName;

  @NonNull
  public final LinearLayout llShelfPrice;

  @NonNull
  public final LinearLayout llShelfQty;

  @NonNull
  public final LinearLayout llStoreQty;

  @NonNull
  public final AppCompatTextView tvProductName;

  @NonNull
  public final AppCompatTextView tvProductNameTitle;

  @NonNull
  public final AppCompatTextView tvShelfPrice;

  @NonNull
  public final AppCompatTextView tvShelfPriceTitle;

  @NonNull
  public final AppCompatTextView tvShelfQty;

  @NonNull
  public final AppCompatTextView tvShelfQtyTitle;

  @NonNull
  public final AppCompatTextView tvStoreQty;

  @NonNull
  public final AppCompatTextView tvStoreTitle;

  @Bindable
  protected AuditAdapter.GetInventories mInventory;

  protected RowAuditReviewBinding(Object _bindingComponent, View _root, int _localFieldCount,
      LinearLayout llProductName, LinearLayout llShelfPrice, LinearLayout llShelfQty,
      LinearLayout llStoreQty, AppCompatTextView tvProductName,
      AppCompatTextView tvProductNameTitle, AppCompatTextView tvShelfPrice,
      AppCompatTextView tvShelfPriceTitle, AppCompatTextView tvShelfQty,
      AppCompatTextView tvShelfQtyTitle, AppCompatTextView tvStoreQty,
      AppCompatTextView tvStoreTitle) {
    // The local field count passed up tells ViewDataBinding how many observable fields the
    // subclass tracks. The views that follow are stored exactly as supplied.
    super(_bindingComponent, _root, _localFieldCount);
    this.llProductName = llProductName;
    this.llShelfPrice = llShelfPrice;
    this.llShelfQty = llShelfQty;
    this.llStoreQty = llStoreQty;
    this.tvProductName = tvProductName;
    this.tvProductNameTitle = tvProductNameTitle;
    this.tvShelfPrice = tvShelfPrice;
    this.tvShelfPriceTitle = tvShelfPriceTitle;
    this.tvShelfQty = tvShelfQty;
    this.tvShelfQtyTitle = tvShelfQtyTitle;
    this.tvStoreQty = tvStoreQty;
    this.tvStoreTitle = tvStoreTitle;
  }

  /**
   * Implemented by the subclass, which stores the value in mInventory; the views change only on a
   * later binding pass.
   */
  public abstract void setInventory(@Nullable AuditAdapter.GetInventories inventory);

  @Nullable
  public AuditAdapter.GetInventories getInventory() {
    return mInventory;
  }

  @NonNull
  public static RowAuditReviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Delegates with the default DataBindingComponent, which may be null if the app never
    // registered one.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static RowAuditReviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // When attachToRoot is true the inflated row is added to root. When it is false, root only
    // supplies layout parameters.
    return ViewDataBinding.<RowAuditReviewBinding>inflateInternal(inflater, R.layout.row_audit_review, root, attachToRoot, component);
  }

  @NonNull
  public static RowAuditReviewBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the caller must add the returned root view to a container
    // itself.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static RowAuditReviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // No parent means the row gets no layout parameters from a container until one adds it.
    return ViewDataBinding.<RowAuditReviewBinding>inflateInternal(inflater, R.layout.row_audit_review, null, false, component);
  }

  public static RowAuditReviewBinding bind(@NonNull View view) {
    // The view must come from the same layout, because only its id is used to build the binding.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static RowAuditReviewBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast narrows the generic result of the static helper to this binding type.
    return (RowAuditReviewBinding)bind(component, view, R.layout.row_audit_review);
  }
}
