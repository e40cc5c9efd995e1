package com.obmemex.obmemex.model.sales_order.models;

/**
 * The order_details object of a sales order; no field of it is read.
 */
public class OrderDetails {
}
