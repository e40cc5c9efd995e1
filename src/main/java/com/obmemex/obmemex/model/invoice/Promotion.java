/*
 * Persistent Realm model of a promotion read from JSON by Gson. Its quantity rules and bundled
 * items are held in RealmList fields, and start and expiry dates are stored as longs. Lombok
 * generates the getters and setters.
 */
package com.obmemex.obmemex.model.invoice;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import io.realm.RealmList;
import io.realm.RealmObject;
import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class Promotion extends RealmObject {
    @SerializedName("_id")
    @Expose
    private String id;
    @SerializedName("description")
    @Expose
    private String description;
    @SerializedName("type")
    @Expose
    private String type;
    @SerializedName("rules")
    @Expose
    private RealmList<Rule> rules;
    /**
     * Populated from the JSON key "max"; the code here places no bound on it.
     */
    @SerializedName("max")
    @Expose
    private int max;
    @SerializedName("name")
    @Expose
    private String name;
    @SerializedName("start_date")
    @Expose
    private long startDate;
    @SerializedName("exp_date")
    @Expose
    private long expDate;
    @SerializedName("bundle")
    @Expose
    private RealmList<BundleItem> bundle;
    /**
     * Populated from the JSON key "selected_qty"; it is a double, so fractional quantities survive
     * mapping.
     */
    @SerializedName("selected_qty")
    @Expose
    private double selectedQty;

}
