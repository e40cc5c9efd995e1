package com.obmemex.obmemex.model.invoice;

import com.obmemex.obmemex.model.Tag;

import io.realm.RealmObject;
import lombok.Getter;
import lombok.Setter;

/**
 * The open cart and the client it belongs to; there is at most one row.
 */
@Getter
@Setter
public class Cart extends RealmObject {
    private String client;
    private String clientName;
    /**
     * Stays null until a price tag is set for the cart.
     */
    private Tag priceTag;
}
