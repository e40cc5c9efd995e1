/*
 * Realm model holding the tax, subtotal and total of a sales order as doubles mapped from
 * same-named JSON keys. Nothing here computes the total from the other two.
 */
package com.obmemex.obmemex.model.invoice;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import io.realm.RealmObject;
import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class SalesOrderDetail extends RealmObject {
    @SerializedName("tax")
    @Expose
    private double tax;
    @SerializedName("subtotal")
    @Expose
    private double subtotal;
    @SerializedName("total")
    @Expose
    private double total;
}
