package com.obmemex.obmemex.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.obmemex.obmemex.R;
import com.obmemex.obmemex.model.Client;

/**
 * Binding for the row_multi_select_clients layout: a check box showing the client's checked flag
 * and a text view with the client's name.
 */
public abstract class RowMultiSelectClientsBinding extends ViewDataBinding {
  @NonNull
  public final AppCompatCheckBox cb;

  @NonNull
  public final AppCompatTextView tvClientName;

  /**
   * Backing field for the client variable; set it only through setClient so the rebind is
   * scheduled.
   */
  @Bindable
  protected Client mClient;

  /**
   * _localFieldCount is the number of observed fields; the implementation passes 0.
   */
  protected RowMultiSelectClientsBinding(Object _bindingComponent, View _root, int _localFieldCount,
      AppCompatCheckBox cb, AppCompatTextView tvClientName) {
    super(_bindingComponent, _root, _localFieldCount);
    // Both views come from the layout's binding tags, so they are non-null once mapping succeeds.
    this.cb = cb;
    this.tvClientName = tvClientName;
  }

  /**
   * Implementations store the value and schedule a rebind, so the views change on the next pass,
   * not during this call.
   */
  public abstract void setClient(@Nullable Client client);

  /** Only there so that Kotlin's {@code binding.client = ...} finds the property. */
  @Nullable
  public Client getClient() {
    return mClient;
  }

  @NonNull
  public static RowMultiSelectClientsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // With attachToRoot false the root only supplies layout params.
    return ViewDataBinding.<RowMultiSelectClientsBinding>inflateInternal(inflater, R.layout.row_multi_select_clients, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }
}
