/*
 * Holds a sales order as Gson maps it from JSON. It carries ids, rep and client details, type,
 * activity time, status, order details, a list of OrderItem entries, and an optional old order id.
 * All of the logic is in three derived reads: the order total, the price unit taken from the first
 * item, and whether the order has history. Every field is marked @Expose, so each one is
 * serialized even under expose-only Gson settings.
 */
package com.obmemex.obmemex.model.sales_order.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class SalesOrder {
    @SerializedName("id")
    @Expose
    public String id;
    @SerializedName("sync_id")
    @Expose
    public String syncId;
    @SerializedName("serial_number")
    @Expose
    private String serialNumber;
    @SerializedName("visit_id")
    @Expose
    private String visitId;
    @SerializedName("rep_id")
    @Expose
    private String repId;
    @SerializedName("rep_name")
    @Expose
    private String repName;
    @SerializedName("client_id")
    @Expose
    public String clientId;
    @SerializedName("type")
    @Expose
    public String type;
    @SerializedName("client_name")
    @Expose
    public String clientName;
    @SerializedName("activity_time")
    @Expose
    public long activityTime;
    @SerializedName("order_details")
    @Expose
    private OrderDetails orderDetails;

    /**
     * The items list must be non-null before getTotal or getPriceUnit is called, because both
     * methods read it without a check.
     */
    @SerializedName("items")
    @Expose
    public ArrayList<OrderItem> items;

    @SerializedName("status")
    @Expose
    public String status;
    /**
     * Stays null unless the JSON or a caller sets it; hasHisotry reads it to decide whether the
     * order has history.
     */
    @SerializedName("old_order_id")
    @Expose
    private String oldOrderId;


    public String getSyncId() {
        return syncId;
    }

    public void setSyncId(String syncId) {
        this.syncId = syncId;
    }

    public String getRepName() {
        return repName;
    }

    public void setRepName(String repName) {
        this.repName = repName;
    }

    public ArrayList<OrderItem> getItems() {
        return items;
    }

    public void setItems(ArrayList<OrderItem> items) {
        this.items = items;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getVisitId() {
        return visitId;
    }

    public void setVisitId(String visitId) {
        this.visitId = visitId;
    }

    public long getActivityTime() {
        return activityTime;
    }

    public void setActivityTime(long activityTime) {
        this.activityTime = activityTime;
    }

    public String getClientId() {
        return clientId;
    }

    public void setClientId(String clientId) {
        this.clientId = clientId;
    }

    public String getRepId() {
        return repId;
    }

    public void setRepId(String repId) {
        this.repId = repId;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getClientName() {
        return clientName;
    }

    public void setClientName(String clientName) {
        this.clientName = clientName;
    }

    public String getSerialNumber() {
        return serialNumber;
    }

    public void setSerialNumber(String serialNumber) {
        this.serialNumber = serialNumber;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public OrderDetails getOrderDetails() {
        return orderDetails;
    }

    public void setOrderDetails(OrderDetails orderDetails) {
        this.orderDetails = orderDetails;
    }

    /**
     * Sums price times quantity over all items. Items priced 2.5 with quantity 4 and priced 1 with
     * quantity 3 give 10 + 3 = 13. An empty list returns 0.
     */
    public double getTotal() {
        // The float literal 0f widens to a double 0.0.
        double total = 0f;
        for (OrderItem orderItem : items) {
            total += orderItem.getPrice() * orderItem.getQuantity();
        }
        return total;
    }

    /**
     * Takes the unit from the first item only, and returns "" when the list is empty.
     */
    public String getPriceUnit() {
        return items.size() > 0 ? items.get(0).getUnitPrice() : "";
    }

    public String getOldOrderId() {
        return oldOrderId;
    }

    public void setOldOrderId(String oldOrderId) {
        this.oldOrderId = oldOrderId;
    }

    /**
     * Returns true whenever oldOrderId is non-null, so an empty string also counts as having
     * history.
     */
    public boolean hasHisotry(){
        return oldOrderId != null;
    }
}
