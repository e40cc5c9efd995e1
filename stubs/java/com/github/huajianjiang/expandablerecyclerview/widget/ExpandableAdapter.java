// Stands in for com.github.huajianjiang.expandablerecyclerview.widget.ExpandableAdapter of the
// huajianjiang ExpandableRecyclerView library, which no package registry serves: a RecyclerView
// adapter over a list of parents, where a click on a parent row expands it to show its children
// below it, or collapses it again.
package com.github.huajianjiang.expandablerecyclerview.widget;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

public abstract class ExpandableAdapter<PVH extends ParentViewHolder<P>, CVH extends ChildViewHolder<C>,
        P extends Parent<C>, C> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /** View type of parent rows. */
    private static final int TYPE_PARENT = 0;
    /** View type of child rows. */
    private static final int TYPE_CHILD = 1;
    /** Payload of the rebind of a parent row that was expanded or collapsed (no cross-fade). */
    private static final Object PAYLOAD_EXPANSION = new Object();

    private final List<P> parents;
    /** Expanded state per parent index. */
    private final List<Boolean> expanded = new ArrayList<>();
    /** The visible rows: {parent index, child index or -1 for the parent row itself}. */
    private final List<int[]> rows = new ArrayList<>();

    public ExpandableAdapter(List<P> parents) {
        this.parents = parents == null ? new ArrayList<P>() : parents;
        rebuildRows();
        // Whoever changes the parents and calls notifyDataSetChanged() gets the rows re-read.
        registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                rebuildRows();
            }
        });
    }

    public abstract PVH onCreateParentViewHolder(ViewGroup parent, int parentType);

    public abstract CVH onCreateChildViewHolder(ViewGroup child, int childType);

    public abstract void onBindParentViewHolder(PVH pvh, int parentPosition);

    public abstract void onBindChildViewHolder(CVH cvh, int parentPosition, int childPosition);

    /** The parent list given to the constructor (the same list, so changes to it show through). */
    public List<P> getParents() {
        return parents;
    }

    public P getParent(int parentPosition) {
        return parents.get(parentPosition);
    }

    private int getChildCount(int parentPosition) {
        List<C> children = parents.get(parentPosition).getChildren();
        return children == null ? 0 : children.size();
    }

    public C getChild(int parentPosition, int childPosition) {
        return parents.get(parentPosition).getChildren().get(childPosition);
    }

    private boolean isExpanded(int parentPosition) {
        return parentPosition >= 0 && parentPosition < expanded.size() && expanded.get(parentPosition);
    }

    /** Re-reads the parents and their children and redraws every row. */
    public void notifyAllChanged() {
        rebuildRows();
        notifyDataSetChanged();
    }

    private void expandParent(int parentPosition) {
        if (isExpanded(parentPosition) || !parents.get(parentPosition).isInitiallyExpandable()) {
            return;
        }
        expanded.set(parentPosition, true);
        int parentRow = rowOfParent(parentPosition);
        rebuildRows();
        notifyItemChanged(parentRow, PAYLOAD_EXPANSION);
        int count = getChildCount(parentPosition);
        if (count > 0) {
            notifyItemRangeInserted(parentRow + 1, count);
        }
    }

    private void collapseParent(int parentPosition) {
        if (!isExpanded(parentPosition)) {
            return;
        }
        int parentRow = rowOfParent(parentPosition);
        int count = 0;
        while (parentRow + 1 + count < rows.size() && rows.get(parentRow + 1 + count)[1] >= 0) {
            count++;
        }
        expanded.set(parentPosition, false);
        rebuildRows();
        notifyItemChanged(parentRow, PAYLOAD_EXPANSION);
        if (count > 0) {
            notifyItemRangeRemoved(parentRow + 1, count);
        }
    }

    private void toggleParent(int parentPosition) {
        if (isExpanded(parentPosition)) {
            collapseParent(parentPosition);
        } else {
            expandParent(parentPosition);
        }
    }

    @Override
    public int getItemCount() {
        return rows.size();
    }

    @Override
    public int getItemViewType(int position) {
        return rows.get(position)[1] < 0 ? TYPE_PARENT : TYPE_CHILD;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_PARENT) {
            final PVH holder = onCreateParentViewHolder(parent, viewType);
            holder.itemView.setOnClickListener(v -> {
                int parentPosition = holder.getParentPosition();
                if (parentPosition >= 0 && parentPosition < parents.size()) {
                    toggleParent(parentPosition);
                }
            });
            return holder;
        }
        return onCreateChildViewHolder(parent, viewType);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int[] row = rows.get(position);
        if (row[1] < 0) {
            PVH pvh = (PVH) holder;
            pvh.parentPosition = row[0];
            onBindParentViewHolder(pvh, row[0]);
        } else {
            CVH cvh = (CVH) holder;
            cvh.parentPosition = row[0];
            cvh.childPosition = row[1];
            onBindChildViewHolder(cvh, row[0], row[1]);
        }
    }

    private int rowOfParent(int parentPosition) {
        for (int i = 0; i < rows.size(); i++) {
            int[] row = rows.get(i);
            if (row[0] == parentPosition && row[1] < 0) {
                return i;
            }
        }
        return RecyclerView.NO_POSITION;
    }

    /**
     * Lays out the rows again from the parents. Expanded states are kept by index; parents that
     * are new at an index start as they ask (isInitiallyExpandable and isInitiallyExpanded).
     */
    private void rebuildRows() {
        int count = parents.size();
        while (expanded.size() > count) {
            expanded.remove(expanded.size() - 1);
        }
        for (int i = expanded.size(); i < count; i++) {
            P parent = parents.get(i);
            expanded.add(parent.isInitiallyExpandable() && parent.isInitiallyExpanded());
        }
        rows.clear();
        for (int i = 0; i < count; i++) {
            rows.add(new int[] {i, -1});
            if (expanded.get(i)) {
                int children = getChildCount(i);
                for (int j = 0; j < children; j++) {
                    rows.add(new int[] {i, j});
                }
            }
        }
    }
}
