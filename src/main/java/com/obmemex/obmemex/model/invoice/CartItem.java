package com.obmemex.obmemex.model.invoice;

import com.google.gson.annotations.SerializedName;

import io.realm.RealmList;
import io.realm.RealmObject;
import lombok.Getter;
import lombok.Setter;

/**
 * One cart line: qty units of unitOfMeasure of product, with the bonuses chosen for it.
 * qualifiedPrice is the per-piece price the rep entered, or null.
 */
@Getter
@Setter
public class CartItem extends RealmObject {
    @SerializedName("product")
    private Product product;
    /**
     * A double, so fractional quantities are allowed.
     */
    @SerializedName("qty")
    private double qty;
    @SerializedName("unit_of_measure")
    private UnitOfMeasure unitOfMeasure;
    private RealmList<BonusItem> bonuses = new RealmList<>();
    /**
     * A boxed Double, so null (no price entered) stays distinct from a price of 0.
     */
    private Double qualifiedPrice;
}
