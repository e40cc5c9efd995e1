/*
 * Describes one returned product as a Realm object that Gson fills from JSON: product id, name,
 * price, image, discount, tax, total, add time, and a list of returned quantities. Each entry in
 * that list is a ReturnedItemQuantity carrying its own quantity, expiry and reason. As in the
 * quantity class, the public getters and setters go through the realmGet$/realmSet$ accessors so
 * that a Realm proxy can take over field access. The constructor injects the proxy context, then
 * sets total to 0 and addTime to the creation time.
 */
package com.obmemex.obmemex.model.returns;

import com.google.gson.annotations.SerializedName;
import com.obmemex.obmemex.model.invoice.Tax;

import io.realm.RealmList;
import io.realm.RealmObject;
import io.realm.com_obmemex_obmemex_model_returns_ReturnedProductRealmProxyInterface;
import io.realm.internal.RealmObjectProxy;

public class ReturnedProduct extends RealmObject
        implements com_obmemex_obmemex_model_returns_ReturnedProductRealmProxyInterface {
    /**
     * The JSON key "product" carries the product's id, not a nested product object.
     */
    @SerializedName("product")
    private String productId;
    @SerializedName("product_name")
    private String productName;
    @SerializedName("product_price")
    private double productPrice;
    @SerializedName("product_image")
    private String productImage;
    @SerializedName("discount")
    private double discount;
    /**
     * Read from the JSON key "returns"; a single product can hold several returned quantities,
     * each with its own expiry date and reason.
     */
    @SerializedName("returns")
    private RealmList<ReturnedItemQuantity> quantities;
    @SerializedName("tax")
    private Tax tax;
    /**
     * Nothing in this class derives total from price, discount, tax or quantities, so callers have
     * to set it themselves.
     */
    @SerializedName("total")
    private double total;
    @SerializedName("add_time")
    private long addTime;

    /**
     * A proxy's context is injected before the setters run, so the defaults below pass through the
     * proxy's accessors.
     */
    public ReturnedProduct() {
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
        // Total starts at 0 until a caller sets it.
        setTotal(0);
        // Creation time in epoch milliseconds. The public API has only a setter for it; its value
        // is read through realmGet$addTime.
        setAddTime(System.currentTimeMillis());
    }

    public String getProductId() {
        return realmGet$productId();
    }

    public void setProductId(String productId) {
        realmSet$productId(productId);
    }

    public String getProductName() {
        return realmGet$productName();
    }

    public void setProductName(String productName) {
        realmSet$productName(productName);
    }

    public double getProductPrice() {
        return realmGet$productPrice();
    }

    public void setProductPrice(double productPrice) {
        realmSet$productPrice(productPrice);
    }

    public void setAddTime(long addTime) {
        realmSet$addTime(addTime);
    }

    public double getDiscount() {
        return realmGet$discount();
    }

    public void setDiscount(double discount) {
        realmSet$discount(discount);
    }

    /**
     * Returns the list instance held by this object, so any change made to it alters this
     * product's quantities.
     */
    public RealmList<ReturnedItemQuantity> getQuantities() {
        return realmGet$quantities();
    }

    public void setQuantities(RealmList<ReturnedItemQuantity> quantities) {
        realmSet$quantities(quantities);
    }

    public Tax getTax() {
        return realmGet$tax();
    }

    public void setTax(Tax tax) {
        realmSet$tax(tax);
    }

    public double getTotal() {
        return realmGet$total();
    }

    public void setTotal(double total) {
        realmSet$total(total);
    }

    public String getProductImage() {
        return realmGet$productImage();
    }

    public void setProductImage(String productImage) {
        realmSet$productImage(productImage);
    }

    public long realmGet$addTime() {
        return this.addTime;
    }

    public double realmGet$discount() {
        return this.discount;
    }

    public String realmGet$productId() {
        return this.productId;
    }

    public String realmGet$productImage() {
        return this.productImage;
    }

    public String realmGet$productName() {
        return this.productName;
    }

    public double realmGet$productPrice() {
        return this.productPrice;
    }

    /**
     * Uses a raw RealmList to match the proxy interface; the elements are ReturnedItemQuantity
     * entries.
     */
    public RealmList realmGet$quantities() {
        return this.quantities;
    }

    public Tax realmGet$tax() {
        return this.tax;
    }

    public double realmGet$total() {
        return this.total;
    }

    public void realmSet$addTime(long value) {
        this.addTime = value;
    }

    public void realmSet$discount(double value) {
        this.discount = value;
    }

    public void realmSet$productId(String value) {
        this.productId = value;
    }

    public void realmSet$productImage(String value) {
        this.productImage = value;
    }

    public void realmSet$productName(String value) {
        this.productName = value;
    }

    public void realmSet$productPrice(double value) {
        this.productPrice = value;
    }

    public void realmSet$quantities(RealmList value) {
        this.quantities = value;
    }

    public void realmSet$tax(Tax value) {
        this.tax = value;
    }

    public void realmSet$total(double value) {
        this.total = value;
    }
}
