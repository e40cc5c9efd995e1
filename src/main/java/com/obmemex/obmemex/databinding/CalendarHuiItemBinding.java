/*
 * Holds typed access to the tvClientName view of the calendar_hui_item layout and the Journey
 * bound to it. The static factories either inflate that layout or attach to a view already
 * inflated from it. Each one ends in a ViewDataBinding helper keyed by R.layout.calendar_hui_item,
 * so the object returned is the subclass registered for that layout, and that subclass implements
 * setJourney.
 */
package com.obmemex.obmemex.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.obmemex.obmemex.R;
import com.obmemex.obmemex.model.dashboard.Journey;

public abstract class CalendarHuiItemBinding extends ViewDataBinding {
  @NonNull
  public final AppCompatTextView tvClientName;

  @Bindable
  protected Journey mJourney;

  protected CalendarHuiItemBinding(Object _bindingComponent, View _root, int _localFieldCount,
      AppCompatTextView tvClientName) {
    super(_bindingComponent, _root, _localFieldCount);
    this.tvClientName = tvClientName;
  }

  public abstract void setJourney(@Nullable Journey journey);

  @Nullable
  public Journey getJourney() {
    return mJourney;
  }

  @NonNull
  public static CalendarHuiItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Passes the default DataBindingComponent, which is null if the app never registered one.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static CalendarHuiItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<CalendarHuiItemBinding>inflateInternal(inflater, R.layout.calendar_hui_item, root, attachToRoot, component);
  }

  @NonNull
  public static CalendarHuiItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static CalendarHuiItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // With no parent, the inflated view stays detached and gets no layout parameters from a
    // container.
    return ViewDataBinding.<CalendarHuiItemBinding>inflateInternal(inflater, R.layout.calendar_hui_item, null, false, component);
  }

  public static CalendarHuiItemBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static CalendarHuiItemBinding bind(@NonNull View view, @Nullable Object component) {
    return (CalendarHuiItemBinding)bind(component, view, R.layout.calendar_hui_item);
  }
}
