/*
 * Holds one audit row's view for a RecyclerView and stores an InteractionListener set by the
 * owning adapter; bindView receives that row's AuditCartResponse.
 */
package com.obmemex.obmemex.ui.dashboard.visit.audit;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.obmemex.obmemex.model.audit.AuditCartResponse;

public class AuditViewHolder extends RecyclerView.ViewHolder {

    private InteractionListener interactionListener;

    public AuditViewHolder(@NonNull View itemView) {
        super(itemView);
    }

    public void bindView(AuditCartResponse item) {

    }

    public void setInteractionListener(InteractionListener interactionListener) {
        this.interactionListener = interactionListener;
    }

    /**
     * The callback takes no arguments, so the owner adds any row context, such as position, in its
     * lambda.
     */
    public interface InteractionListener {
        void onClick();
    }
}
