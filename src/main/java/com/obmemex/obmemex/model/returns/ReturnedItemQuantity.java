/*
 * Holds one returned quantity of a product as a Realm object whose fields Gson maps from the JSON
 * keys quantity, exp_date, reason and extra. The public getters and setters go through the
 * realmGet$/realmSet$ accessors, which here read and write the plain fields and which a Realm
 * proxy subclass can override. Both constructors first inject the proxy's object context, then set
 * reason to "good" and stamp addTime with the creation time.
 */
package com.obmemex.obmemex.model.returns;

import com.google.gson.annotations.SerializedName;
import com.obmemex.obmemex.ui.sales.returns.data.model.ReturnExtras;

import io.realm.RealmObject;
import io.realm.com_obmemex_obmemex_model_returns_ReturnedItemQuantityRealmProxyInterface;
import io.realm.internal.RealmObjectProxy;

public class ReturnedItemQuantity extends RealmObject
        implements com_obmemex_obmemex_model_returns_ReturnedItemQuantityRealmProxyInterface {
    @SerializedName("quantity")
    private double quantity;
    @SerializedName("exp_date")
    private long expDate;
    @SerializedName("reason")
    private String reason;
    private long addTime;
    @SerializedName("extra")
    private ReturnExtras extras;

    public ReturnedItemQuantity() {
        // On a proxy instance the context is injected before any setter runs, so the setter calls
        // below act on a prepared proxy.
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
        // A quantity built with no arguments gets "good" as its reason.
        setReason("good");
        // addTime is the creation time in epoch milliseconds, separate from expDate.
        setAddTime(System.currentTimeMillis());
    }

    public ReturnedItemQuantity(double quantity, long expDate, String reason) {
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
        // The default is written first and then overwritten at the last step, so new
        // ReturnedItemQuantity(2.0, t, null) ends with a null reason, not "good".
        setReason("good");
        setAddTime(System.currentTimeMillis());
        setQuantity(quantity);
        setExpDate(expDate);
        setReason(reason);
    }

    public double getQuantity() {
        return realmGet$quantity();
    }

    public void setQuantity(double quantity) {
        realmSet$quantity(quantity);
    }

    public long getExpDate() {
        return realmGet$expDate();
    }

    public void setExpDate(long expDate) {
        realmSet$expDate(expDate);
    }

    public String getReason() {
        return realmGet$reason();
    }

    public void setReason(String reason) {
        realmSet$reason(reason);
    }

    public long getAddTime() {
        return realmGet$addTime();
    }

    public void setAddTime(long addTime) {
        realmSet$addTime(addTime);
    }

    public ReturnExtras getExtras() {
        return realmGet$extras();
    }

    public void setExtras(ReturnExtras extras) {
        realmSet$extras(extras);
    }

    /**
     * These accessors implement the proxy interface; routing every getter and setter through them
     * lets an overriding proxy see all field access.
     */
    public double realmGet$quantity() {
        return this.quantity;
    }

    public long realmGet$expDate() {
        return this.expDate;
    }

    public String realmGet$reason() {
        return this.reason;
    }

    public long realmGet$addTime() {
        return this.addTime;
    }

    public ReturnExtras realmGet$extras() {
        return this.extras;
    }

    public void realmSet$quantity(double value) {
        this.quantity = value;
    }

    public void realmSet$expDate(long value) {
        this.expDate = value;
    }

    public void realmSet$reason(String value) {
        this.reason = value;
    }

    public void realmSet$addTime(long value) {
        this.addTime = value;
    }

    public void realmSet$extras(ReturnExtras value) {
        this.extras = value;
    }
}
