/*
 * Models one cash invoice for Gson, with each annotation naming the JSON key a property reads from
 * and writes to. Parsing starts at CashInvoice and moves into the nested types through the
 * details, payments and cart_items fields, so each JSON object fills one nested class. The types
 * share no state and need no call order; they are plain data classes with generated equality and
 * copy.
 */
package com.obmemex.obmemex.model.returns

import com.google.gson.annotations.SerializedName

/**
 * Gson fills these properties by reflection, so a missing key skips Kotlin's non-null checks and
 * can leave null in a non-null property. priceTag is Any?, so its runtime type follows the JSON,
 * such as a map for an object or a Double for a number.
 */
data class CashInvoice(@SerializedName("_id")
                       var id: String,
                       @SerializedName("details")
                       var details: Details,
                       @SerializedName("payments")
                       var payments: List<Payment>,
                       @SerializedName("payment_status")
                       var paymentStatus: Int,
                       @SerializedName("signature")
                       var signature: String,
                       @SerializedName("price_tag")
                       var priceTag: Any?,
                       @SerializedName("user")
                       var user: String,
                       @SerializedName("client")
                       var client: String,
                       @SerializedName("client_name")
                       var clientName: String,
                       @SerializedName("user_name")
                       var userName: String,
                       @SerializedName("sync_id")
                       var syncId: String,
                       @SerializedName("time")
                       var time: Long,
                       @SerializedName("cart_items")
                       var cartItems: List<CartItem>,
                       @SerializedName("note")
                       var note: String,
                       @SerializedName("serial_number")
                       var serialNumber: String,
                       @SerializedName("paid_amount")
                       var paidAmount: Double
) {

    // Inside CartItem, Details resolves to the nearer CartItem.Details, not the invoice-level
    // class, although both hold the same three fields. qty is an Int, so a JSON value such as 1.5
    // fails to parse.
    data class CartItem(@SerializedName("details")
                        var details: Details,
                        @SerializedName("unit_of_measure")
                        var unitOfMeasure: UnitOfMeasure,
                        @SerializedName("product")
                        var product: Product,
                        @SerializedName("qty")
                        var qty: Int,
                        @SerializedName("selected_price")
                        var selectedPrice: Double
    ) {

        data class UnitOfMeasure(@SerializedName("name")
                                 var name: String,
                                 @SerializedName("piece")
                                 var piece: Double
        )

        data class Details(@SerializedName("tax")
                           var tax: Double,
                           @SerializedName("total")
                           var total: Double,
                           @SerializedName("subtotal")
                           var subtotal: Double
        )

        data class Product(@SerializedName("barcode")
                           var barcode: String,
                           @SerializedName("base_price")
                           var basePrice: Double,
                           @SerializedName("_id")
                           var id: String,
                           @SerializedName("name")
                           var name: String,
                           @SerializedName("sku")
                           var sku: String
        )
    }

    data class Payment(@SerializedName("payment_id")
                       var paymentId: String,
                       @SerializedName("applied_amount")
                       var appliedAmount: Double,
                       @SerializedName("payment_added_time")
                       var paymentAddedTime: Long
    )

    // Every field is nullable and defaults to null, so any key may be absent. The id maps from
    // "id", unlike the "_id" key used by CashInvoice and Product.
    data class Datum(@SerializedName("id")
                     var id: String? = null,

                     @SerializedName("label")
                     var label: String? = null,

                     @SerializedName("score")
                     var score: String? = null)

    // Totals type behind CashInvoice.details. It is a separate type from CartItem.Details, so
    // moving values between the two means copying each field.
    data class Details(@SerializedName("tax")
                       var tax: Double,
                       @SerializedName("total")
                       var total: Double,
                       @SerializedName("subtotal")
                       var subtotal: Double
    )
}
