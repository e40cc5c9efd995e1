package com.obmemex.obmemex.model;

import com.google.gson.annotations.SerializedName;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;
import lombok.Getter;
import lombok.Setter;

/**
 * Product category; stored with id as the primary key, so products sharing it keep one row.
 */
@Getter
@Setter
public class Category extends RealmObject {
    /**
     * The server's _id is the key, so two categories with the same id cannot both be stored.
     */
    @PrimaryKey
    @SerializedName("_id")
    private String id;
    @SerializedName("name")
    private String name;
    @SerializedName("type")
    private String type;
}
