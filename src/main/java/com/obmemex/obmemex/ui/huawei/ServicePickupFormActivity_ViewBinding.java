/*
 * Connects a ServicePickupFormActivity to its layout: it assigns two text views to the activity's
 * fields and finds six clickable views, giving each a debouncing click listener that calls the
 * matching activity method. References to those six views are kept so that unbind can detach their
 * listeners and drop them, together with the activity's fields and the target. Binding happens
 * once in the constructor, and unbind may succeed only once after that.
 */
package com.obmemex.obmemex.ui.huawei;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatTextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obmemex.obmemex.R;

public final class ServicePickupFormActivity_ViewBinding implements Unbinder {
  private ServicePickupFormActivity target;

  private View deviceModelView;

  private View deviceColorView;

  private View submitView;

  private View scanBarcodeView;

  private View clearSignatureView;

  private View testPrinterView;

  @UiThread
  public ServicePickupFormActivity_ViewBinding(ServicePickupFormActivity target) {
    // The window's decor view is the search root, so setContentView must already have run and
    // every id must be in that view tree.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ServicePickupFormActivity_ViewBinding(final ServicePickupFormActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is absent or the view is not an AppCompatTextView;
    // the quoted label names the field in that error.
    target.tvValueDeviceModel = Utils.findRequiredViewAsType(source, R.id.tvValueDeviceModel, "field 'tvValueDeviceModel'", AppCompatTextView.class);
    target.tvValueDeviceColor = Utils.findRequiredViewAsType(source, R.id.tvValueDeviceColor, "field 'tvValueDeviceColor'", AppCompatTextView.class);
    view = Utils.findRequiredView(source, R.id.linearDeviceModel, "method 'doDeviceModelClick'");
    deviceModelView = view;
    // DebouncingOnClickListener ignores a click that arrives while a previous one is still being
    // handled, so a quick double tap calls the action only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.doDeviceModelClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.linearDeviceColor, "method 'doColorDeviceClick'");
    deviceColorView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.doColorDeviceClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.submit, "method 'doSubmitClick'");
    submitView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.doSubmitClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.scanBarcode, "method 'doScanBarcodeClick'");
    scanBarcodeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.doScanBarcodeClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.clearSignature, "method 'doClearSignatureClick'");
    clearSignatureView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.doClearSignatureClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.tvTest, "method 'doTestPrinterClick'");
    testPrinterView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.doTestPrinterClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ServicePickupFormActivity target = this.target;
    // A second unbind fails here instead of touching views that were already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is cleared before anything else so the guard above trips on any later call.
    this.target = null;

    target.tvValueDeviceModel = null;
    target.tvValueDeviceColor = null;

    // Each listener is detached before its view reference is dropped, so the views no longer hold
    // listeners that refer to the activity.
    deviceModelView.setOnClickListener(null);
    deviceModelView = null;
    deviceColorView.setOnClickListener(null);
    deviceColorView = null;
    submitView.setOnClickListener(null);
    submitView = null;
    scanBarcodeView.setOnClickListener(null);
    scanBarcodeView = null;
    clearSignatureView.setOnClickListener(null);
    clearSignatureView = null;
    testPrinterView.setOnClickListener(null);
    testPrinterView = null;
  }
}
