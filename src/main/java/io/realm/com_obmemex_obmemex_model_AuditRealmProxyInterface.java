/*
 * Declares the realmGet$/realmSet$ accessor pairs for one audit record. These cover product
 * identity and category text, a photo and note, a shelf price, a list of linked Inventory objects
 * and a long audit time.
 */
package io.realm;

import com.obmemex.obmemex.model.Inventory;

public interface com_obmemex_obmemex_model_AuditRealmProxyInterface {
    /**
     * Returns a RealmList of linked Inventory objects rather than a plain Java list.
     */
    public RealmList<Inventory> realmGet$inventories();

    public void realmSet$inventories(RealmList<Inventory> inventory);

    public String realmGet$photo();

    public void realmSet$photo(String photo);

    public String realmGet$productBarcode();

    public void realmSet$productBarcode(String productBarcode);

    public String realmGet$productCategory();

    public void realmSet$productCategory(String productCategory);

    public String realmGet$productId();

    public void realmSet$productId(String productId);

    public String realmGet$productName();

    public void realmSet$productName(String productName);

    public String realmGet$note();

    public void realmSet$note(String note);

    public String realmGet$productSku();

    public void realmSet$productSku(String productSku);

    public String realmGet$productSubCategory();

    public void realmSet$productSubCategory(String productSubCategory);

    /**
     * Shelf price is held as a String, so a caller must parse it before any numeric use.
     */
    public String realmGet$shelfPrice();

    public void realmSet$shelfPrice(String shelfPrice);

    public long realmGet$auditTime();

    public void realmSet$auditTime(long auditTime);
}
