/*
 * A package-private Gson model carrying one ordered quantity, read from and written to the JSON
 * key orderedQty.
 */
package com.obmemex.obmemex.model.sales_order.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

class BatchesInCart {
    @SerializedName("orderedQty")
    @Expose
    public int orderedQty;

    public int getOrderedQty() {
        return orderedQty;
    }

    public void setOrderedQty(int orderedQty) {
        this.orderedQty = orderedQty;
    }
}
