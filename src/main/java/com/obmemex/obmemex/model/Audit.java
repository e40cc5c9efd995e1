package com.obmemex.obmemex.model;

import io.realm.RealmList;
import io.realm.RealmObject;
import lombok.Getter;
import lombok.Setter;

/**
 * The audit of one product at a client: its inventory rows and the product details copied at save
 * time.
 */
@Getter
@Setter
public class Audit extends RealmObject {
    private String productId;
    private String productName;
    private String productSku;
    private String productBarcode;
    private String productCategory;
    private String productSubCategory;
    private String shelfPrice;
    private String note;
    private String photo;
    private long auditTime;
    /**
     * Starts as an empty unmanaged list, so an audit built in code can take rows before it is
     * saved.
     */
    private RealmList<Inventory> inventories = new RealmList<>();
}
