package com.obmemex.obmemex.model.invoice

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.obmemex.obmemex.model.Category
import com.obmemex.obmemex.model.SubCategory
import com.obmemex.obmemex.model.Tag
import io.realm.RealmList
import io.realm.RealmObject
import io.realm.annotations.PrimaryKey

/**
 * Realm persists this object and Gson maps it from JSON; id is the primary key, so saving a second
 * object with the same id updates the stored one.
 */
open class Product : RealmObject() {
    @SerializedName("_id")
    @PrimaryKey
    var id: String? = null

    @SerializedName("sku")
    var sku: String? = null

    @SerializedName("description")
    var description: String? = null

    @SerializedName("createdAt")
    var createdAt: String? = null

    @SerializedName("qty_unit")
    var qtyUnit = 0.0

    @SerializedName("reorder_level")
    var reorderLevel = 0.0

    @SerializedName("bottom_price")
    var bottomPrice = 0.0

    @SerializedName("prime_cost")
    var primeCost = 0.0

    @SerializedName("volume")
    var volume: String? = null

    @SerializedName("brand")
    var brand: String? = null

    @SerializedName("barcode")
    var barcode: String? = null

    @SerializedName("mfr_part_no")
    var mfrPartNo: String? = null

    @SerializedName("tax")
    var tax: Tax? = null

    @SerializedName("base_price")
    var basePrice = 0.0
        set(value) {
            // Setting the base price also overwrites uiPrice, so any display price set earlier is
            // lost; assign uiPrice after basePrice to keep it.
            field = value
            uiPrice = value
        }

    @SerializedName("serial_no")
    var serialNo: String? = null

    @SerializedName("qty_type")
    var qtyType: String? = null

    @SerializedName("unit_weight")
    var unitWeight: String? = null

    @SerializedName("usage_unit")
    var usageUnit: String? = null

    @SerializedName("qty_simple")
    var qtySimple = 0.0

    @SerializedName("qty_in_demand")
    var qtyInDemand = 0.0

    @SerializedName("product_img")
    var productImg: String? = null

    @SerializedName("name")
    var name: String? = null

    @SerializedName("disabled")
    var disabled = false

    @SerializedName("auditable")
    var auditable = false

    @SerializedName("vendor_part_no")
    var vendorPartNo: String? = null

    @SerializedName("vendor_name")
    var vendorName: String? = null

    @SerializedName("manufacturer")
    var manufacturer: String? = null

    // Falls back to the base price while no display price has been set
    var uiPrice = 0.0
        get() = if (field == 0.0) basePrice else field

    @SerializedName("sub_category")
    var subCategories: RealmList<SubCategory>? = null

    @SerializedName("category")
    var category: Category? = null

    /**
     * Has no serialized name, so it is kept on the device and not taken from the JSON.
     */
    var discountType: String? = null

    @Expose
    @SerializedName("promotion")
    var promotions: RealmList<Promotion>? = null

    @Expose
    @SerializedName("price_list")
    var priceList = RealmList<PriceItem>()

    //non parsable variable
    var qunInCart = 0.0

    /**
     * Returns the price of the first price-list entry whose tag equals the given tag; a null tag
     * or no match falls back to uiPrice, which itself falls back to basePrice while it is 0.0.
     */
    fun getPriceForTag(tag: String?): Double {
        if (tag == null) {
            return uiPrice
        }

        for (item in priceList) {
            if (item.tag == tag) {
                return item.price
            }
        }
        return uiPrice
    }

    /**
     * Same lookup keyed by the Tag's id, as price-list entries name it; a null Tag, or a Tag whose
     * id matches no entry, yields uiPrice.
     */
    fun getPriceForTag(tag: Tag?): Double {
        if (tag == null) {
            return uiPrice
        }

        for (item in priceList) {
            if (item.tag == tag.id) {
                return item.price
            }
        }
        return uiPrice
    }

    /**
     * Returns the tag itself when some price-list entry carries it, otherwise null, so it works as
     * a membership check.
     */
    fun getPriceTagName(tag: String): String?{
        for (item in priceList) {
            if (item.tag == tag) {
                return item.tag
            }
        }
        return null
    }

    @Expose
    @SerializedName("units_of_measure")
    var unitsOfMeasures:RealmList<UnitOfMeasure>? = null

}
