/*
 * Holds one payment record as Gson reads or writes it in JSON, with each property tied to a
 * snake_case key through @SerializedName, so "_id" fills id.
 */
package com.obmemex.obmemex.model.returns

import com.google.gson.annotations.SerializedName

/**
 * Being a data class, equals and hashCode compare all fourteen properties, so two payments with
 * the same id but different amounts are unequal.
 */
data class Payment(
    @SerializedName("_id") var id: String,
    @SerializedName("invoice_type") var invoiceType: String,
    @SerializedName("invoice_id") var invoiceId: String,
    @SerializedName("user") var user: String,
    @SerializedName("client") var client: String,
    @SerializedName("client_name") var clientName: String,
    @SerializedName("user_name") var userName: String,
    @SerializedName("time") var time: Long,
    @SerializedName("battery_level") var batteryLevel: Int,
    @SerializedName("amount") var amount: Double,
    @SerializedName("type") var type: String,
    @SerializedName("method") var method: String,
    @SerializedName("serial_number") var serialNumber:String,
    @SerializedName("visit") var visit:String
)
