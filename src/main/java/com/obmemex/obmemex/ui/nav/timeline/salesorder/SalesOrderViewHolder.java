/*
 * Holds a sales-order card for the timeline. It looks up the card's price view and keeps a tap
 * listener that the owner sets.
 */
package com.obmemex.obmemex.ui.nav.timeline.salesorder;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.obmemex.obmemex.R;
import com.obmemex.obmemex.model.sales_order.models.SalesOrder;

public class SalesOrderViewHolder extends RecyclerView.ViewHolder {

    private TextView price;


    private InteractionListener interactionListener;

    public interface InteractionListener {
        void onClick();
    }

    /**
     * The price view is found once here, so later binding does not have to search the layout
     * again.
     */
    public SalesOrderViewHolder(@NonNull View v) {
        super(v);
        price = v.findViewById(R.id.tvPrice);
    }

    public void bindView(SalesOrder salesOrder) {

    }

    public void setInteractionListener(InteractionListener interactionListener) {
        this.interactionListener = interactionListener;
    }

}
