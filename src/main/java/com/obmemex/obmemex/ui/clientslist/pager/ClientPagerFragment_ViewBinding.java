/*
 * Wires a ClientPagerFragment's views to its fields and handlers, then undoes the wiring on
 * unbind. Search-field edits call searchClient, taps on the current-visit layout and the
 * add-client view call their click handlers, and a ViewPager page selection forwards its index to
 * onPageStateChanged. Views and listeners are stored so unbind can detach those same objects
 * before nulling everything.
 */
package com.obmemex.obmemex.ui.clientslist.pager;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.UiThread;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obmemex.repzopro.R;

public final class ClientPagerFragment_ViewBinding implements Unbinder {
  private ClientPagerFragment target;

  /**
   * Each view field pairs with its listener field where one exists, and both are held only so
   * unbind can remove that listener.
   */
  private View view7f0a02e1;

  private TextWatcher view7f0a02e1TextWatcher;

  private View view7f0a00f9;

  private View view7f0a0054;

  private View view7f0a040d;

  private ViewPager.OnPageChangeListener view7f0a040dOnPageChangeListener;

  @UiThread
  public ClientPagerFragment_ViewBinding(final ClientPagerFragment target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.searchEditText, "field 'searchEditText' and method 'searchClient'");
    target.searchEditText = Utils.castView(view, R.id.searchEditText, "field 'searchEditText'", EditText.class);
    view7f0a02e1 = view;
    // onTextChanged fires on every change, each typed or deleted character included, so
    // searchClient runs once per edit; the before and after hooks do nothing.
    view7f0a02e1TextWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence p1, int p2, int p3, int p4) {
        target.searchClient();
      }

      @Override
      public void beforeTextChanged(CharSequence p1, int p2, int p3, int p4) {
      }

      @Override
      public void afterTextChanged(Editable p1) {
      }
    };
    ((TextView) view).addTextChangedListener(view7f0a02e1TextWatcher);
    view = Utils.findRequiredView(source, com.obmemex.obmemex.R.id.current_visit_layout, "field 'currentVisitLayout' and method 'doCurrentVisitLayoutClick'");
    target.currentVisitLayout = Utils.castView(view, com.obmemex.obmemex.R.id.current_visit_layout, "field 'currentVisitLayout'", RelativeLayout.class);
    view7f0a00f9 = view;
    // The debouncing listener drops rapid repeat clicks, so a quick double tap calls the handler
    // once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.doCurrentVisitLayoutClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.addClient, "method 'doClientClick'");
    view7f0a0054 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.doClientClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.viewPager, "method 'onPageStateChanged'");
    view7f0a040d = view;
    // Only onPageSelected acts, passing the newly selected page index, e.g. 1 after swiping from
    // the first page to the second; scroll progress and drag state are ignored.
    view7f0a040dOnPageChangeListener = new ViewPager.OnPageChangeListener() {

      @Override
      public void onPageScrolled(int p1, float p2, int p3) {
      }

      @Override
      public void onPageSelected(int p1) {
        target.onPageStateChanged(p1);
      }

      @Override
      public void onPageScrollStateChanged(int p1) {

      }
    };
    ((ViewPager) view).addOnPageChangeListener(view7f0a040dOnPageChangeListener);
  }

  @Override
  public void unbind() {
    ClientPagerFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.searchEditText = null;
    target.currentVisitLayout = null;

    ((TextView) view7f0a02e1).removeTextChangedListener(view7f0a02e1TextWatcher);
    view7f0a02e1TextWatcher = null;
    view7f0a02e1 = null;
    view7f0a00f9.setOnClickListener(null);
    view7f0a00f9 = null;
    view7f0a0054.setOnClickListener(null);
    view7f0a0054 = null;
    ((ViewPager) view7f0a040d).removeOnPageChangeListener(view7f0a040dOnPageChangeListener);
    view7f0a040dOnPageChangeListener = null;
    view7f0a040d = null;
  }
}
