/*
 * Resolves the app's five data-binding layouts to their binding classes and answers the reverse
 * lookups the binding runtime needs: tag to layout id and variable id to variable name.
 * getDataBinder first turns an R.layout id into a local case number through
 * INTERNAL_LAYOUT_ID_LOOKUP. It then checks the root view's tag before building the matching
 * binding. The two nested lookup classes hold static tables filled once, and collectDependencies
 * adds the base adapters mapper beside this one.
 */
package com.obmemex.obmemex;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.obmemex.obmemex.databinding.CalendarHuiItemBindingImpl;
import com.obmemex.obmemex.databinding.FeedbackDialogRowBindingImpl;
import com.obmemex.obmemex.databinding.MultipleOptionFormRowBindingImpl;
import com.obmemex.obmemex.databinding.RowAuditReviewBindingImpl;
import com.obmemex.obmemex.databinding.RowMultiSelectClientsBindingImpl;

import java.lang.IllegalArgumentException;
import java.lang.Integer;
import java.lang.Object;
import java.lang.Override;
import java.lang.RuntimeException;
import java.lang.String;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Maps the app's data-binding layouts to their *BindingImpl classes. A layout's root view must
 * carry the tag "layout/<name>_0"; any other tag on it is rejected.
 */
public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * Local case numbers start at 1 because SparseIntArray.get returns 0 for a missing key, so 0 can
   * only mean "not one of these layouts".
   */
  private static final int LAYOUT_CALENDARHUIITEM = 1;

  private static final int LAYOUT_FEEDBACKDIALOGROW = 2;

  private static final int LAYOUT_MULTIPLEOPTIONFORMROW = 3;

  private static final int LAYOUT_ROWAUDITREVIEW = 4;

  private static final int LAYOUT_ROWMULTISELECTCLIENTS = 5;

  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(5);

  static {
    // The static block fills the table when the class loads, before any getDataBinder call can
    // read it; for example R.layout.row_audit_review maps to 4.
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.obmemex.obmemex.R.layout.calendar_hui_item, LAYOUT_CALENDARHUIITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.obmemex.obmemex.R.layout.feedback_dialog_row, LAYOUT_FEEDBACKDIALOGROW);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.obmemex.obmemex.R.layout.multiple_option_form_row, LAYOUT_MULTIPLEOPTIONFORMROW);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.obmemex.obmemex.R.layout.row_audit_review, LAYOUT_ROWAUDITREVIEW);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.obmemex.obmemex.R.layout.row_multi_select_clients, LAYOUT_ROWMULTISELECTCLIENTS);
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // An unknown layout id reads back as 0, fails the check below and ends in null, which tells
    // the caller this mapper has no binding for that layout.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = view.getTag();
      // A root with no tag fails at once instead of falling through to null.
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      switch(localizedLayoutId) {
        case  LAYOUT_CALENDARHUIITEM: {
          // Traced: layoutId R.layout.calendar_hui_item gives case 1, and only a root tagged
          // "layout/calendar_hui_item_0" passes; any other tag throws with the tag it received.
          if ("layout/calendar_hui_item_0".equals(tag)) {
            return new CalendarHuiItemBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for calendar_hui_item is invalid. Received: " + tag);
        }
        case  LAYOUT_FEEDBACKDIALOGROW: {
          if ("layout/feedback_dialog_row_0".equals(tag)) {
            return new FeedbackDialogRowBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for feedback_dialog_row is invalid. Received: " + tag);
        }
        case  LAYOUT_MULTIPLEOPTIONFORMROW: {
          if ("layout/multiple_option_form_row_0".equals(tag)) {
            return new MultipleOptionFormRowBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for multiple_option_form_row is invalid. Received: " + tag);
        }
        case  LAYOUT_ROWAUDITREVIEW: {
          if ("layout/row_audit_review_0".equals(tag)) {
            return new RowAuditReviewBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for row_audit_review is invalid. Received: " + tag);
        }
        case  LAYOUT_ROWMULTISELECTCLIENTS: {
          if ("layout/row_multi_select_clients_0".equals(tag)) {
            return new RowMultiSelectClientsBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for row_multi_select_clients is invalid. Received: " + tag);
        }
      }
    }
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    // None of the layouts has a <merge> root, so there is never more than one root view.
    if(views == null || views.length == 0) {
      // A null or empty root array gives null before any lookup.
      return null;
    }
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      switch(localizedLayoutId) {
      }
    }
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    if (tag == null) {
      return 0;
    }
    // Reverse of the layout table: "layout/row_audit_review_0" gives R.layout.row_audit_review,
    // while a null or unlisted tag gives 0.
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    return tmpVal == null ? 0 : tmpVal;
  }

  @Override
  public String convertBrIdToString(int localId) {
    // Ids 0 to 6 give the names in InnerBrLookup, so 5 gives "client" and 4 gives "inventory", the
    // ids the row bindings accept in setVariable; any other id gives null from SparseArray.get.
    String tmpVal = InnerBrLookup.sKeys.get(localId);
    return tmpVal;
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    // The only dependency is the base adapters mapper, created anew on each call.
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    return result;
  }

  /**
   * Held in a nested class, so by Java's class initialization rules the table is built only when
   * first read.
   */
  private static class InnerBrLookup {
    static final SparseArray<String> sKeys = new SparseArray<String>(7);

    static {
      sKeys.put(0, "_all");
      sKeys.put(1, "multiselect");
      sKeys.put(2, "feedback");
      sKeys.put(3, "journey");
      sKeys.put(4, "inventory");
      sKeys.put(5, "client");
      sKeys.put(6, "isChecked");
    }
  }

  private static class InnerLayoutIdLookup {
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(5);

    static {
      sKeys.put("layout/calendar_hui_item_0", com.obmemex.obmemex.R.layout.calendar_hui_item);
      sKeys.put("layout/feedback_dialog_row_0", com.obmemex.obmemex.R.layout.feedback_dialog_row);
      sKeys.put("layout/multiple_option_form_row_0", com.obmemex.obmemex.R.layout.multiple_option_form_row);
      sKeys.put("layout/row_audit_review_0", com.obmemex.obmemex.R.layout.row_audit_review);
      sKeys.put("layout/row_multi_select_clients_0", com.obmemex.obmemex.R.layout.row_multi_select_clients);
    }
  }
}
