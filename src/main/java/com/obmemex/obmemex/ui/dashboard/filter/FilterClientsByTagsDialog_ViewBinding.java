/*
 * Connects a FilterClientsByTagsDialog's list, search field and two buttons to its fields and
 * handlers, and detaches them on unbind. Every edit in the search field calls doSearch. The ok
 * view calls doOk and the clear view calls doClear, each through a debouncing click listener.
 * Views with listeners are kept in fields so unbind can remove those exact listeners; the list
 * view only gets its field set.
 */
package com.obmemex.obmemex.ui.dashboard.filter;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obmemex.obmemex.R;

public final class FilterClientsByTagsDialog_ViewBinding implements Unbinder {
  private FilterClientsByTagsDialog target;

  private View view7f0a014a;

  private TextWatcher view7f0a014aTextWatcher;

  private View view7f0a0238;

  private View view7f0a00bb;

  @UiThread
  public FilterClientsByTagsDialog_ViewBinding(final FilterClientsByTagsDialog target,
      View source) {
    this.target = target;

    View view;
    // A missing view, or one that is not a RecyclerView, fails here at bind time rather than at
    // first use.
    target.rvFilterClients = Utils.findRequiredViewAsType(source, R.id.rvFilterClients, "field 'rvFilterClients'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.etSearch, "field 'etSearch' and method 'doSearch'");
    target.etSearch = Utils.castView(view, R.id.etSearch, "field 'etSearch'", EditText.class);
    view7f0a014a = view;
    // onTextChanged runs after each character change, so doSearch sees the updated text; the other
    // two callbacks are unused.
    view7f0a014aTextWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence p1, int p2, int p3, int p4) {
        target.doSearch();
      }

      @Override
      public void beforeTextChanged(CharSequence p1, int p2, int p3, int p4) {
      }

      @Override
      public void afterTextChanged(Editable p1) {
      }
    };
    ((TextView) view).addTextChangedListener(view7f0a014aTextWatcher);
    view = Utils.findRequiredView(source, R.id.ok, "method 'doOk'");
    view7f0a0238 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.doOk();
      }
    });
    view = Utils.findRequiredView(source, R.id.clear, "method 'doClear'");
    view7f0a00bb = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.doClear();
      }
    });
  }

  @Override
  public void unbind() {
    FilterClientsByTagsDialog target = this.target;
    // Guards against a second unbind, which would find the target already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rvFilterClients = null;
    target.etSearch = null;

    ((TextView) view7f0a014a).removeTextChangedListener(view7f0a014aTextWatcher);
    view7f0a014aTextWatcher = null;
    view7f0a014a = null;
    // Clearing the click listeners drops the references to the dialog that the anonymous listeners
    // hold.
    view7f0a0238.setOnClickListener(null);
    view7f0a0238 = null;
    view7f0a00bb.setOnClickListener(null);
    view7f0a00bb = null;
  }
}
