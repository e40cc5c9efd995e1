// Stands in for com.github.huajianjiang.expandablerecyclerview.widget.Parent of the
// huajianjiang ExpandableRecyclerView library, which no package registry serves.
package com.github.huajianjiang.expandablerecyclerview.widget;

import java.util.List;

/** A group row of an ExpandableAdapter, with the child rows it shows when expanded. */
public interface Parent<C> {

    List<C> getChildren();

    /** Whether a click on the parent row expands and collapses it. */
    boolean isInitiallyExpandable();

    /** Whether the parent starts out expanded (only if it is expandable). */
    boolean isInitiallyExpanded();
}
