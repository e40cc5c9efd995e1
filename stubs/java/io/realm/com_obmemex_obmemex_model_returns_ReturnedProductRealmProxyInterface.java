// Stands in for Realm Java's generated proxy interface of ReturnedProduct: in-memory replacement,
// no native library. ReturnedProduct implements it; nothing else uses it.
package io.realm;

import com.obmemex.obmemex.model.invoice.Tax;
import com.obmemex.obmemex.model.returns.ReturnedItemQuantity;

/**
 * Accessors for a returned product: product id, name, image, price, discount, tax and total, its
 * returned quantities, and the time it was added, a primitive long.
 */
public interface com_obmemex_obmemex_model_returns_ReturnedProductRealmProxyInterface {
    public String realmGet$productId();

    public void realmSet$productId(String productId);

    public String realmGet$productName();

    public void realmSet$productName(String productName);

    public double realmGet$productPrice();

    public void realmSet$productPrice(double productPrice);

    public String realmGet$productImage();

    public void realmSet$productImage(String productImage);

    public double realmGet$discount();

    public void realmSet$discount(double discount);

    public RealmList<ReturnedItemQuantity> realmGet$quantities();

    public void realmSet$quantities(RealmList<ReturnedItemQuantity> quantities);

    public Tax realmGet$tax();

    public void realmSet$tax(Tax tax);

    public double realmGet$total();

    public void realmSet$total(double total);

    public long realmGet$addTime();

    public void realmSet$addTime(long addTime);
}
