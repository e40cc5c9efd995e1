package com.obmemex.obmemex.model;

import com.google.gson.annotations.SerializedName;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;
import lombok.Getter;
import lombok.Setter;

/**
 * A server tag; type is "photo", "area" or "client". Stored with id as the primary key.
 */
@Getter
@Setter
public class Tag extends RealmObject {
    /**
     * Realm primary keys must be unique among stored tags, and a saved tag's id cannot be changed.
     */
    @PrimaryKey
    @SerializedName("_id")
    private String id;
    @SerializedName("tag")
    private String tag;
    @SerializedName("type")
    private String type;
}
