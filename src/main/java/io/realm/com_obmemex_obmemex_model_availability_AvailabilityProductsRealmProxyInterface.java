/*
 * Declares the accessor contract for the availability product record stored by Realm: each
 * persisted field has a realmGet$ reader and a realmSet$ writer that takes the same type. Scalar
 * fields are strings, boxed numbers and booleans, plus three primitive ints. Category and Tax are
 * single linked objects, while price items, promotions, subcategories and units of measure are
 * RealmList collections. Any implementing class must supply every pair, so adding or renaming a
 * field means changing both its getter and its setter here.
 */
package io.realm;

import com.obmemex.obmemex.model.Category;
import com.obmemex.obmemex.model.SubCategory;
import com.obmemex.obmemex.model.invoice.PriceItem;
import com.obmemex.obmemex.model.invoice.Promotion;
import com.obmemex.obmemex.model.invoice.Tax;
import com.obmemex.obmemex.model.invoice.UnitOfMeasure;

public interface com_obmemex_obmemex_model_availability_AvailabilityProductsRealmProxyInterface {
    public Boolean realmGet$active();

    public Boolean realmGet$auditable();

    public String realmGet$barcode();

    public Double realmGet$basePrice();

    /**
     * The red, green and blue channels are primitive int, so unlike the Integer and Double fields
     * they cannot report null.
     */
    public int realmGet$blue();

    public Integer realmGet$bottomPrice();

    public String realmGet$brand();

    /**
     * Category and, further down, Tax are held as single linked objects rather than as
     * collections.
     */
    public Category realmGet$category();

    public String realmGet$createdAt();

    public String realmGet$description();

    public int realmGet$green();

    public String realmGet$id();

    public String realmGet$manufacturer();

    public String realmGet$mfrPartNo();

    public String realmGet$mslId();

    public String realmGet$name();

    /**
     * Four to-many relations use RealmList: price items here, then promotions, subcategories and
     * units of measure.
     */
    public RealmList<PriceItem> realmGet$priceLis();

    public Integer realmGet$primeCost();

    public String realmGet$productImg();

    public String realmGet$productType();

    public RealmList<Promotion> realmGet$promotion();

    public int realmGet$red();

    public Integer realmGet$reorderLevel();

    public String realmGet$serialNo();

    public String realmGet$sku();

    public RealmList<SubCategory> realmGet$subCategory();

    public Tax realmGet$tax();

    public RealmList<UnitOfMeasure> realmGet$unitsOfMeasure();

    public String realmGet$updatedAt();

    public Integer realmGet$v();

    public Integer realmGet$vat();

    public String realmGet$vendorName();

    public String realmGet$vendorPartNo();

    /**
     * Each setter takes exactly its getter's type, so boxed setters such as this Boolean one
     * accept null while the primitive colour setters do not.
     */
    public void realmSet$active(Boolean value);

    public void realmSet$auditable(Boolean value);

    public void realmSet$barcode(String value);

    public void realmSet$basePrice(Double value);

    public void realmSet$blue(int value);

    public void realmSet$bottomPrice(Integer value);

    public void realmSet$brand(String value);

    public void realmSet$category(Category category);

    public void realmSet$createdAt(String value);

    public void realmSet$description(String value);

    public void realmSet$green(int value);

    public void realmSet$id(String value);

    public void realmSet$manufacturer(String value);

    public void realmSet$mfrPartNo(String value);

    public void realmSet$mslId(String value);

    public void realmSet$name(String value);

    public void realmSet$priceLis(RealmList<PriceItem> value);

    public void realmSet$primeCost(Integer value);

    public void realmSet$productImg(String value);

    public void realmSet$productType(String value);

    public void realmSet$promotion(RealmList<Promotion> value);

    public void realmSet$red(int value);

    public void realmSet$reorderLevel(Integer value);

    public void realmSet$serialNo(String value);

    public void realmSet$sku(String value);

    public void realmSet$subCategory(RealmList<SubCategory> value);

    public void realmSet$tax(Tax tax);

    public void realmSet$unitsOfMeasure(RealmList<UnitOfMeasure> value);

    public void realmSet$updatedAt(String value);

    public void realmSet$v(Integer value);

    public void realmSet$vat(Integer value);

    public void realmSet$vendorName(String value);

    public void realmSet$vendorPartNo(String value);
}
