/*
 * Realm model pairing a quantity with a result value, both doubles, held in a promotion's rules
 * list.
 */
package com.obmemex.obmemex.model.invoice;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import io.realm.RealmObject;
import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class Rule extends RealmObject {
    /**
     * The JSON key is "result" but the field is "results", so the Lombok accessors are getResults
     * and setResults.
     */
    @SerializedName("result")
    @Expose
    private double results;
    @SerializedName("qty")
    @Expose
    private double qty;

}
