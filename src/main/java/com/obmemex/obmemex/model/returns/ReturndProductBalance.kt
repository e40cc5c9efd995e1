/*
 * Describes a returns record that Gson maps to and from JSON. It has one header for a client
 * visit, a list of returned products, and under each product a list of return entries. The
 * SerializedName keys fix the JSON names, so renaming a Kotlin property leaves the wire format
 * unchanged.
 */
package com.obmemex.obmemex.model.returns

import com.google.gson.annotations.SerializedName

data class ReturndProductBalance(
    @SerializedName("_id")
    var id: String,
    @SerializedName("note")
    var note: String,
    @SerializedName("user")
    var user: String,
    @SerializedName("client")
    var client: String,
    @SerializedName("client_name")
    var clientName: String,
    @SerializedName("user_name")
    var userName: String,
    @SerializedName("time")
    var time: Long,
    @SerializedName("total")
    var total: Double,
    @SerializedName("returned_products")
    var returnedProducts: List<ReturnedProduct>,
    @SerializedName("battery_level")
    var batteryLevel: Int,
    @SerializedName("visit_id")
    var visitId: String,
    @SerializedName("serial_number")
    var serialNumber: String,
) {
    /**
     * One product line of the record. The image is typed Any?, so Gson accepts any JSON value
     * there, including null.
     */
    data class ReturnedProduct(
        @SerializedName("product_image")
        var productImage: Any?,
        @SerializedName("product")
        var product: String,
        @SerializedName("product_name")
        var productName: String,
        @SerializedName("product_price")
        var productPrice: Double,
        @SerializedName("total")
        var total: Double,
        @SerializedName("discount")
        var discount: Double,
        @SerializedName("returns")
        var returns: List<Return>
    ) {
        /**
         * One return entry of a product. Quantity is a Double, so fractional amounts carry through
         * unchanged.
         */
        data class Return(
            @SerializedName("quantity")
            var quantity: Double,
            @SerializedName("reason")
            var reason: String,
            @SerializedName("exp_date")
            var expDate: Long
        )
    }
}
