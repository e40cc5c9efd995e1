/*
 * Persistent Realm model for a tagged price that Gson fills from JSON keys "price" and "tag", with
 * Lombok-generated accessors.
 */
package com.obmemex.obmemex.model.invoice;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import io.realm.RealmObject;
import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class PriceItem extends RealmObject {
    @SerializedName("price")
    @Expose
    private double price;
    @SerializedName("tag")
    @Expose
    private String tag;
}
