/*
 * Realm model of a named tax with a type string and numeric value, mapped from JSON by Gson.
 */
package com.obmemex.obmemex.model.invoice;

import com.google.gson.annotations.SerializedName;

import io.realm.RealmObject;
import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class Tax extends RealmObject {
    @SerializedName("name")
    private String name;
    @SerializedName("tax_type")
    private String type;
    @SerializedName("value")
    private double value;
}
