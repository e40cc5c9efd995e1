/*
 * Displays a mixed list of timeline items (notes, photos, tasks, form results, audits and sales
 * orders) in one RecyclerView, choosing a holder layout by each item's class. getItemViewType maps
 * an item's runtime class to an integer code, onCreateViewHolder inflates the layout for that
 * code, and onBindViewHolder casts the item back to its class and binds it. Each holder's click is
 * forwarded to a single ActivitiesListener with the position and a short string naming the item
 * kind. The adapter keeps the caller's list by reference, so changes to it show after the usual
 * notify calls.
 */
package com.obmemex.obmemex.ui.dashboard.visit.adapters;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.obmemex.obmemex.R;
import com.obmemex.obmemex.model.Note;
import com.obmemex.obmemex.model.Photo;
import com.obmemex.obmemex.model.Task;
import com.obmemex.obmemex.model.audit.AuditCartResponse;
import com.obmemex.obmemex.model.form.FormResult;
import com.obmemex.obmemex.model.sales_order.models.SalesOrder;
import com.obmemex.obmemex.ui.nav.timeline.audit.AuditViewHolder;
import com.obmemex.obmemex.ui.nav.timeline.form.FormViewHolder;
import com.obmemex.obmemex.ui.nav.timeline.note.NoteViewHolder;
import com.obmemex.obmemex.ui.nav.timeline.photo.PhotoViewHolder;
import com.obmemex.obmemex.ui.nav.timeline.salesorder.SalesOrderViewHolder;
import com.obmemex.obmemex.ui.nav.timeline.task.TaskViewHolder;

import java.util.ArrayList;

public class ActivitiesAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * These codes are produced by getItemViewType and switched on in both create and bind; they
     * must stay distinct, and 0 is kept for items of no known class.
     */
    private final int TYPE_FORM = 1;
    private final int TYPE_AUDIT = 2;
    private final int TYPE_NOTE = 3;
    private final int TYPE_PHOTO = 4;
    private final int TYPE_TASK = 5;
    private final int TYPE_SALES_ORDER = 6;
    private final int TYPE_UNKNOWN = 0;

    /**
     * Items of different classes share this list; each entry's class alone decides how it is
     * drawn.
     */
    private ArrayList<Object> activities;
    private ActivitiesListener activitiesListener;

    public ActivitiesAdapter(ArrayList<Object> activities) {
        this.activities = activities;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Example: a Photo at position 3 makes getItemViewType return 4, so this switch inflates
        // timeline_photo_trigger into a PhotoViewHolder.
        switch (viewType) {
            case TYPE_NOTE:
                return new NoteViewHolder(LayoutInflater
                        .from(parent.getContext())
                        .inflate(R.layout.timeline_note_trigger, parent, false));

            case TYPE_PHOTO:
                return new PhotoViewHolder(LayoutInflater
                        .from(parent.getContext())
                        .inflate(R.layout.timeline_photo_trigger, parent, false));

            case TYPE_TASK:
                return new TaskViewHolder(LayoutInflater
                        .from(parent.getContext())
                        .inflate(R.layout.timeline_task_trigger, parent, false));

            case TYPE_FORM:
                return new FormViewHolder(LayoutInflater
                        .from(parent.getContext())
                        .inflate(R.layout.timeline_form_trigger, parent, false));

            case TYPE_AUDIT:
                return new AuditViewHolder(LayoutInflater
                        .from(parent.getContext())
                        .inflate(R.layout.timeline_audit_trigger, parent, false));

            case TYPE_SALES_ORDER:
                return new SalesOrderViewHolder(LayoutInflater
                .from(parent.getContext())
                .inflate(R.layout.timeline_sales_order_trigger, parent, false));

            // TYPE_UNKNOWN and any other code reach here and get no holder.
            default:
                return null;
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Guards against a holder that onCreateViewHolder did not create for an unknown item.
        if (holder == null) {
            return;
        }
        // The holder's view type picks the cast; it matches the item's class because both come
        // from getItemViewType for the same position.
        switch (holder.getItemViewType()) {
            case TYPE_NOTE:
                NoteViewHolder noteViewHolder = (NoteViewHolder) holder;
                noteViewHolder.bindView((Note) activities.get(position));
                // The lambda captures the position at bind time and reads activitiesListener only
                // on click, so setActivitiesListener must run before the user can tap a row.
                noteViewHolder.setInteractionListener(() ->
                        activitiesListener.onClick(position, "note"));
                break;

            case TYPE_PHOTO:
                PhotoViewHolder photoViewHolder = (PhotoViewHolder) holder;
                photoViewHolder.bindView((Photo) activities.get(position));
                photoViewHolder.setInteractionListener(() ->
                        activitiesListener.onClick(position, "photo"));
                break;

            case TYPE_TASK:
                TaskViewHolder taskViewHolder = (TaskViewHolder) holder;
                taskViewHolder.bindView((Task) activities.get(position));
                taskViewHolder.setInteractionListener(() ->
                        activitiesListener.onClick(position, "task"));
                break;

            case TYPE_FORM:
                FormViewHolder formViewHolder = (FormViewHolder) holder;
                formViewHolder.bindView((FormResult) activities.get(position));
                formViewHolder.setInteractionListener(() ->
                        activitiesListener.onClick(position, "form"));
                break;

            case TYPE_AUDIT:
                AuditViewHolder auditViewHolder = (AuditViewHolder) holder;
                auditViewHolder.bindView((AuditCartResponse) activities.get(position));
                auditViewHolder.setInteractionListener(() ->
                        activitiesListener.onClick(position, "audit"));
                break;
            // Being the last case, this one ends the switch without a break.
            case TYPE_SALES_ORDER:
                SalesOrderViewHolder salesOrderViewHolder = (SalesOrderViewHolder) holder;
                salesOrderViewHolder.bindView((SalesOrder) activities.get(position));
                salesOrderViewHolder.setInteractionListener(() ->
                        activitiesListener.onClick(position, "sales_order"));
        }
    }

    @Override
    public int getItemCount() {
        return activities.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Classes are tested in a fixed order and the first match wins; anything not one of the
        // six classes maps to TYPE_UNKNOWN.
        Object o = activities.get(position);

        if (o instanceof Note) {
            return TYPE_NOTE;
        } else if (o instanceof Photo) {
            return TYPE_PHOTO;
        } else if (o instanceof Task) {
            return TYPE_TASK;
        } else if (o instanceof FormResult) {
            return TYPE_FORM;
        } else if (o instanceof AuditCartResponse) {
            return TYPE_AUDIT;
        }else if (o instanceof SalesOrder) {
            return TYPE_SALES_ORDER;
        }else {
            return TYPE_UNKNOWN;
        }
    }

    public void setActivitiesListener(ActivitiesListener activitiesListener) {
        this.activitiesListener = activitiesListener;
    }

    /**
     * item is one of "note", "photo", "task", "form", "audit" or "sales_order", matching the case
     * that bound the row.
     */
    public interface ActivitiesListener {
        void onClick(int position, String item);
    }
}
