// Stands in for com.github.huajianjiang.expandablerecyclerview.widget.ChildViewHolder of the
// huajianjiang ExpandableRecyclerView library, which no package registry serves.
package com.github.huajianjiang.expandablerecyclerview.widget;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/** Holds a child row; ExpandableAdapter sets its positions before binding. */
public class ChildViewHolder<C> extends RecyclerView.ViewHolder {

    int parentPosition = RecyclerView.NO_POSITION;
    int childPosition = RecyclerView.NO_POSITION;

    public ChildViewHolder(View itemView) {
        super(itemView);
    }

    /** Index of the child's parent in the adapter's parent list. */
    public int getParentPosition() {
        return parentPosition;
    }

    /** Index of the child in its parent's children. */
    public int getChildPosition() {
        return childPosition;
    }
}
