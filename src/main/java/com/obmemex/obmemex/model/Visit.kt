package com.obmemex.obmemex.model

import com.google.gson.annotations.SerializedName
import com.obmemex.obmemex.model.audit.AuditCartResponse
import com.obmemex.obmemex.model.form.FormResult
import com.obmemex.obmemex.model.sales_order.models.SalesOrder

import java.util.ArrayList

/**
 * One visit of the timeline, with the activities recorded during it. The activity lists start
 * empty, so a visit whose JSON omits one of them still gives a non-null list.
 */
class Visit {
    /**
     * Stays null when client_name is missing.
     */
    @SerializedName("client_name")
    var clientName: String? = null

    /**
     * UTC milliseconds; 0 when absent.
     */
    @SerializedName("start_time")
    var startTime: Long = 0

    /**
     * Duration in milliseconds; below 1 means none.
     */
    @SerializedName("total_time")
    var totalTime: Long = 0

    /**
     * Gson replaces these lists only when the key is present. An explicit JSON null still sets
     * null here, despite the non-null Kotlin type.
     */
    @SerializedName("notes")
    var notes: ArrayList<Note> = ArrayList()

    @SerializedName("photos")
    var photos: ArrayList<Photo> = ArrayList()

    @SerializedName("tasks")
    var tasks: ArrayList<Task> = ArrayList()

    @SerializedName("forms")
    var forms: ArrayList<FormResult> = ArrayList()

    @SerializedName("audits")
    var audits: ArrayList<AuditCartResponse> = ArrayList()

    @SerializedName("sales_orders")
    var salesOrders: ArrayList<SalesOrder> = ArrayList()
}
