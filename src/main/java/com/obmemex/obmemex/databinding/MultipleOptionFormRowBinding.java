/*
 * Gives typed access to the cb, label and vB views of the multiple_option_form_row layout. It
 * holds two bindable inputs: a String for the label and a nullable Boolean for the checked state.
 * The static inflate and bind methods pass the layout id to ViewDataBinding, which returns the
 * subclass registered for it. That subclass implements both setters, and each setter only
 * schedules a rebind.
 */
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

public abstract class MultipleOptionFormRowBinding extends ViewDataBinding {
  @NonNull
  public final AppCompatCheckBox cb;

  @NonNull
  public final AppCompatTextView label;

  @NonNull
  public final View vB;

  @Bindable
  protected String mMultiselect;

  @Bindable
  protected Boolean mIsChecked;

  protected MultipleOptionFormRowBinding(Object _bindingComponent, View _root, int _localFieldCount,
      AppCompatCheckBox cb, AppCompatTextView label, View vB) {
    super(_bindingComponent, _root, _localFieldCount);
    this.cb = cb;
    this.label = label;
    this.vB = vB;
  }

  public abstract void setMultiselect(@Nullable String multiselect);

  @Nullable
  public String getMultiselect() {
    return mMultiselect;
  }

  /**
   * Setting either input only schedules work. The views show the new value after pending bindings
   * execute, so a caller that needs it on screen at once must call executePendingBindings.
   */
  public abstract void setIsChecked(@Nullable Boolean isChecked);

  @Nullable
  public Boolean getIsChecked() {
    return mIsChecked;
  }

  @NonNull
  public static MultipleOptionFormRowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Delegates with the default DataBindingComponent, which is null when none is registered.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static MultipleOptionFormRowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<MultipleOptionFormRowBinding>inflateInternal(inflater, R.layout.multiple_option_form_row, root, attachToRoot, component);
  }

  @NonNull
  public static MultipleOptionFormRowBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static MultipleOptionFormRowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // With no parent and no attach, the inflated row gets no layout parameters until something
    // adds it to a container.
    return ViewDataBinding.<MultipleOptionFormRowBinding>inflateInternal(inflater, R.layout.multiple_option_form_row, null, false, component);
  }

  public static MultipleOptionFormRowBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static MultipleOptionFormRowBinding bind(@NonNull View view, @Nullable Object component) {
    // The layout id ties the view to this binding type; the cast narrows the generic result.
    return (MultipleOptionFormRowBinding)bind(component, view, R.layout.multiple_option_form_row);
  }
}
