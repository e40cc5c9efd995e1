package com.obmemex.obmemex.model.invoice;

import com.google.gson.annotations.SerializedName;

import io.realm.RealmObject;
import lombok.Getter;
import lombok.Setter;

/**
 * An item of a promotion's bundle; qty is how many of it the rep picked as free.
 */
@Getter
@Setter
public class BundleItem extends RealmObject {
    @SerializedName("name")
    private String name;
    /**
     * A double, so fractional quantities pass through as sent.
     */
    @SerializedName("qty")
    private double qty;
}
