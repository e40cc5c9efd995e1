/*
 * Holds one client record as Gson reads it from the server's JSON and Realm stores it, with Lombok
 * supplying getters and setters for every field. Tags, assigned reps, job categories and
 * availability entries are Realm lists, and checked is an in-memory flag for the pickers.
 */
package com.obmemex.obmemex.model;

import com.google.gson.annotations.SerializedName;
import com.obmemex.obmemex.model.availability.AvailabilityMsl;
import com.obmemex.obmemex.model.jobs.JobCategory;

import io.realm.RealmList;
import io.realm.RealmObject;
import io.realm.annotations.Ignore;
import io.realm.annotations.PrimaryKey;
import lombok.Getter;
import lombok.Setter;

/**
 * A client of the rep as the server sends it, stored in Realm with id as the primary key.
 */
@Getter
@Setter
public class Client extends RealmObject {
    /**
     * Realm keys rows on id, so id must be unique among stored clients.
     */
    @PrimaryKey
    @SerializedName("_id")
    private String id;
    @SerializedName("name")
    private String name;
    @SerializedName("client_code")
    private String clientCode;
    @SerializedName("parent_client_id")
    private String parentClientId;
    @SerializedName("contact_name")
    private String contactName;
    @SerializedName("contact_title")
    private String contactTitle;
    @SerializedName("phone")
    private String phone;
    @SerializedName("cell_phone")
    private String cellPhone;
    @SerializedName("email")
    private String email;
    @SerializedName("website")
    private String website;
    @SerializedName("formatted_address")
    private String formattedAddress;
    @SerializedName("city")
    private String city;
    @SerializedName("state")
    private String state;
    @SerializedName("country")
    private String country;
    @SerializedName("zip")
    private String zip;
    /**
     * Coordinates are kept as strings here, unlike the double fields of GeoTag.
     */
    @SerializedName("lat")
    private String lat;
    @SerializedName("lng")
    private String lng;
    /**
     * priceTag, jobCategory, availabilityMsl and updatedAt carry no SerializedName, unlike the
     * fields around them.
     */
    private Tag priceTag;
    @SerializedName("tags")
    private RealmList<Tag> tags = new RealmList<>();
    @SerializedName("assigned_to")
    private RealmList<Rep> assignedTo = new RealmList<>();
    private RealmList<JobCategory> jobCategory = new RealmList<>();
    private RealmList<AvailabilityMsl> availabilityMsl = new RealmList<>();
    @SerializedName("disabled")
    private boolean disabled;
    @SerializedName("location_verified")
    private boolean locationVerified;
    private String updatedAt;

    /**
     * Selection flag of the client pickers; not stored.
     */
    @Ignore
    private boolean checked;

    /**
     * The client's tags in a new list, for request bodies; null when the client has no tag list.
     */
    public RealmList<Tag> getSerialazableTags() {
        // A null tag list gives null rather than an empty list; an empty list gives an empty copy.
        if (tags == null) {
            return null;
        }
        // A new list holding the same Tag objects: a client with three tags gives a list of three,
        // and adding to or removing from it leaves tags as it was.
        RealmList<Tag> serializableTags = new RealmList<>();
        serializableTags.addAll(tags);
        return serializableTags;
    }
}
