package com.obmemex.obmemex.model.sales_order.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One line of a sales order: its unit price, the quantity and the price unit's name.
 */
public class OrderItem {
    /**
     * The numeric keys read as 0 when they are absent.
     */
    @SerializedName("price")
    @Expose
    private double price;
    @SerializedName("quantity")
    @Expose
    private double quantity;
    /**
     * A string holding the price unit's name, not an amount.
     */
    @SerializedName("unit_price")
    @Expose
    private String unitPrice;

    public double getPrice() {
        return price;
    }

    public double getQuantity() {
        return quantity;
    }

    public String getUnitPrice() {
        return unitPrice;
    }
}
