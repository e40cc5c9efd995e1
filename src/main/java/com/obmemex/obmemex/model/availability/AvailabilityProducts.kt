/*
 * Defines a product model that Gson fills from JSON and Realm stores. The JSON keys come from the
 * @SerializedName annotations. Building an instance marks it checked, gives it an empty price list
 * and picks a random RGB color. gradientDrawable turns that color into an oval marker.
 */
package com.obmemex.obmemex.model.availability

import android.graphics.Color
import android.graphics.drawable.GradientDrawable

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.obmemex.obmemex.model.Category
import com.obmemex.obmemex.model.SubCategory
import com.obmemex.obmemex.model.invoice.PriceItem
import com.obmemex.obmemex.model.invoice.Promotion
import com.obmemex.obmemex.model.invoice.Tax
import com.obmemex.obmemex.model.invoice.UnitOfMeasure

import io.realm.RealmList
import io.realm.RealmObject
import io.realm.annotations.Ignore

import java.util.Random

open class AvailabilityProducts(
    @Expose
    @SerializedName("sub_category")
    var subCategory: RealmList<SubCategory>? = null,
    @Expose
    @SerializedName("manufacturer")
    var manufacturer: String? = null,

    @Expose
    @SerializedName("vendor_name")
    var vendorName: String? = null,

    @Expose
    @SerializedName("vendor_part_no")
    var vendorPartNo: String? = null,

    @Expose
    @SerializedName("mfr_part_no")
    var mfrPartNo: String? = null,

    @Expose
    @SerializedName("brand")
    var brand: String? = null,

    @Expose
    @SerializedName("barcode")
    var barcode: String? = null,

    @Expose
    @SerializedName("tax")
    var tax: Tax? = null,

    @Expose
    @SerializedName("description")
    var description: String? = null,

    @Expose
    @SerializedName("product_img")
    var productImg: String? = null,

    @Expose
    @SerializedName("promotion")
    var promotion: RealmList<Promotion>? = null,

    @Expose
    @SerializedName("active")
    var active: Boolean? = null,

    @Expose
    @SerializedName("product_type")
    var productType: String? = null,

    @Expose
    @SerializedName("_id")
    var id: String? = null,

    @Expose
    @SerializedName("name")
    var name: String? = null,

    @Expose
    @SerializedName("category")
    var category: Category? = null,

    @Expose
    @SerializedName("sku")
    var sku: String? = null,

    @Expose
    @SerializedName("serial_no")
    var serialNo: String? = null,

    @Expose
    @SerializedName("auditable")
    var auditable: Boolean? = null,

    @Expose
    @SerializedName("vat")
    var vat: Int? = null,

    @Expose
    @SerializedName("base_price")
    var basePrice: Double? = null,

    @Expose
    @SerializedName("prime_cost")
    var primeCost: Int? = null,

    @Expose
    @SerializedName("bottom_price")
    var bottomPrice: Int? = null,

    @Expose
    @SerializedName("reorder_level")
    var reorderLevel: Int? = null,

    @Expose
    @SerializedName("units_of_measure")
    var unitsOfMeasure: RealmList<UnitOfMeasure>? = null,

    @Expose
    @SerializedName("__v")
    var v: Int? = null,

    @Expose
    @SerializedName("createdAt")
    var createdAt: String? = null,

    @Expose
    @SerializedName("updatedAt")
    var updatedAt: String? = null,

    var mslId: String? = null
) : RealmObject() {

    // @Ignore keeps this flag out of Realm storage. The init block sets it to true on every
    // construction.
    @Ignore
    var isChecked: Boolean = false

    // This is lateinit, but init always assigns an empty list, so reading it before JSON parsing
    // does not throw.
    @Expose
    @SerializedName("price_list")
    lateinit var priceLis: RealmList<PriceItem>

    // These channels have no @Ignore, so Realm stores them with the product and a saved object
    // keeps its marker color.
    var red: Int = 0
    var green: Int = 0
    var blue: Int = 0

    init {
        isChecked = true
        priceLis = RealmList()

        // Random color for the product's marker drawable
        red = 0 + Random().nextInt(256 - 0)
        // nextInt(256) returns 0 to 255 inclusive, which is the range Color.rgb expects. The "0 +"
        // and "256 - 0" terms do not change that range. Each channel uses its own Random instance.
        green = 0 + Random().nextInt(256 - 0)
        blue = 0 + Random().nextInt(256 - 0)
    }

    // Each call returns a new drawable built from the stored channels. For example, red 255, green
    // 0 and blue 0 give a solid red oval.
    fun gradientDrawable(): GradientDrawable {
        val shape1 = GradientDrawable()
        shape1.shape = GradientDrawable.OVAL
        shape1.setColor(Color.rgb(red, green, blue))

        return shape1
    }

}
