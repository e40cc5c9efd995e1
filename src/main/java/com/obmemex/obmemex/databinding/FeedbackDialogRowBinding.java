/*
 * Exposes the cb, label and vB views of the feedback_dialog_row layout together with the Feedback
 * item bound to them. It also offers static ways to inflate that layout or bind a view already
 * built from it. Every factory hands R.layout.feedback_dialog_row to ViewDataBinding, so the
 * result is the subclass registered for that layout. That subclass implements setFeedback and
 * turns each new value into a pending rebind.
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
import com.obmemex.obmemex.model.feedback.Feedback;

public abstract class FeedbackDialogRowBinding extends ViewDataBinding {
  @NonNull
  public final AppCompatCheckBox cb;

  @NonNull
  public final AppCompatTextView label;

  @NonNull
  public final View vB;

  @Bindable
  protected Feedback mFeedback;

  protected FeedbackDialogRowBinding(Object _bindingComponent, View _root, int _localFieldCount,
      AppCompatCheckBox cb, AppCompatTextView label, View vB) {
    super(_bindingComponent, _root, _localFieldCount);
    // Each view reference is final and assigned only here, so it stays fixed for the life of the
    // binding.
    this.cb = cb;
    this.label = label;
    this.vB = vB;
  }

  public abstract void setFeedback(@Nullable Feedback feedback);

  @Nullable
  public Feedback getFeedback() {
    return mFeedback;
  }

  @NonNull
  public static FeedbackDialogRowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FeedbackDialogRowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // If root is non-null and attachToRoot is false, root only supplies layout parameters and the
    // caller adds the view itself.
    return ViewDataBinding.<FeedbackDialogRowBinding>inflateInternal(inflater, R.layout.feedback_dialog_row, root, attachToRoot, component);
  }

  @NonNull
  public static FeedbackDialogRowBinding inflate(@NonNull LayoutInflater inflater) {
    // Uses the registered default DataBindingComponent, which may be null.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FeedbackDialogRowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<FeedbackDialogRowBinding>inflateInternal(inflater, R.layout.feedback_dialog_row, null, false, component);
  }

  public static FeedbackDialogRowBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FeedbackDialogRowBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast is needed because the static helper's return type is set by the call site. The
    // layout id passed with the view decides which binding class is built.
    return (FeedbackDialogRowBinding)bind(component, view, R.layout.feedback_dialog_row);
  }
}
