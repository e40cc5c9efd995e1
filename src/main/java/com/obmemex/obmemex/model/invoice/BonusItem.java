package com.obmemex.obmemex.model.invoice;

import io.realm.RealmList;
import io.realm.RealmObject;
import lombok.Getter;
import lombok.Setter;

/**
 * Free items a promotion grants on a cart line: up to maxAllowedQty pieces chosen among
 * freeItems.
 */
@Getter
@Setter
public class BonusItem extends RealmObject {
    private String promotionId;
    private String promotionName;
    private double maxAllowedQty;
    private double selectedQty;
    private RealmList<BundleItem> freeItems = new RealmList<>();

    /**
     * A copy with its own freeItems list holding the same items, so the copy's list can be
     * changed without touching this one.
     */
    public BonusItem copy() {
        // The copy is a new unmanaged object, outside Realm until it is stored.
        BonusItem copy = new BonusItem();
        copy.promotionId = promotionId;
        copy.promotionName = promotionName;
        copy.maxAllowedQty = maxAllowedQty;
        copy.selectedQty = selectedQty;
        // A null list can come from the setter. The copy then keeps its own empty list.
        if (freeItems != null) {
            copy.freeItems.addAll(freeItems);
        }
        return copy;
    }
}
