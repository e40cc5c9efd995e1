// Stands in for Realm Java's generated proxy interface of ReturnedItemQuantity: in-memory
// replacement, no native library. ReturnedItemQuantity implements it; nothing else uses it.
package io.realm;

import com.obmemex.obmemex.ui.sales.returns.data.model.ReturnExtras;

/**
 * Accessors for one returned quantity: amount, expiry date and add time (primitive longs), reason
 * and extras.
 */
public interface com_obmemex_obmemex_model_returns_ReturnedItemQuantityRealmProxyInterface {
    public double realmGet$quantity();

    public void realmSet$quantity(double quantity);

    public long realmGet$expDate();

    public void realmSet$expDate(long expDate);

    public String realmGet$reason();

    public void realmSet$reason(String reason);

    public long realmGet$addTime();

    public void realmSet$addTime(long addTime);

    public ReturnExtras realmGet$extras();

    public void realmSet$extras(ReturnExtras extras);
}
