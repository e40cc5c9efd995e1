/*
 * Realm model of a unit of measure: a name and how many pieces it counts.
 */
package com.obmemex.obmemex.model.invoice;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import io.realm.RealmObject;
import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class UnitOfMeasure extends RealmObject {
    @SerializedName("name")
    @Expose
    private String name;
    /**
     * The JSON key is "piece" (singular), and the value is stored as a double.
     */
    @SerializedName("piece")
    @Expose
    private double pieces;

    /**
     * Realm needs a public no-argument constructor, and declaring the two-argument one below
     * removes the implicit default.
     */
    public UnitOfMeasure() {

    }

    public UnitOfMeasure(final String name, final double pieces) {
        this.name = name;
        this.pieces = pieces;
    }
}
