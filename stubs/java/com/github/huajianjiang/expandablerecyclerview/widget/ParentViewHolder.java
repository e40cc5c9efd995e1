// Stands in for com.github.huajianjiang.expandablerecyclerview.widget.ParentViewHolder of the
// huajianjiang ExpandableRecyclerView library, which no package registry serves.
package com.github.huajianjiang.expandablerecyclerview.widget;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/** Holds a parent row; ExpandableAdapter sets its position before binding. */
public class ParentViewHolder<P> extends RecyclerView.ViewHolder {

    int parentPosition = RecyclerView.NO_POSITION;

    public ParentViewHolder(View itemView) {
        super(itemView);
    }

    /** Index of the bound parent in the adapter's parent list. */
    public int getParentPosition() {
        return parentPosition;
    }
}
