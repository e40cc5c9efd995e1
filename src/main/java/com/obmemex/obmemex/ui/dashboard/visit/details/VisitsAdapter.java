/*
 * Shows a list of Visit objects as timeline cards, one VisitViewHolder per visit. Each bound
 * holder gets a listener that adds the row position to the holder's click details (a content
 * prototype code, a task ID and a result) and passes all four to the adapter's own
 * ActivitiesListener.
 */
package com.obmemex.obmemex.ui.dashboard.visit.details;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.obmemex.obmemex.R;
import com.obmemex.obmemex.model.Visit;

import java.util.ArrayList;

public class VisitsAdapter extends RecyclerView.Adapter<VisitViewHolder> {

    private ArrayList<Visit> visits;
    private ActivitiesListener activitiesListener;

    public VisitsAdapter(ArrayList<Visit> visits) {
        this.visits = visits;
    }

    @NonNull
    @Override
    public VisitViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new VisitViewHolder(LayoutInflater.
                from(parent.getContext()).
                inflate(R.layout.timeline_card, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull VisitViewHolder holder, int position) {
        holder.bindVisit(visits.get(position));
        // Position is captured at bind time, while activitiesListener is read only when a click
        // arrives, so it may be set after binding but must be set before any click.
        holder.setActivitiesListener((obmemexContentPrototype, taskID, result) ->
                activitiesListener.onClick(position, obmemexContentPrototype, taskID, result));
    }

    @Override
    public int getItemCount() {
        return visits.size();
    }

    public void setActivitiesListener(ActivitiesListener activitiesListener) {
        this.activitiesListener = activitiesListener;
    }

    public interface ActivitiesListener {
        void onClick(int position, int obmemexContentPrototype, String taskID, String result);
    }
}
