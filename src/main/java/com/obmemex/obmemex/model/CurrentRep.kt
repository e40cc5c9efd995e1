/*
 * Realm object for a rep, keyed by the id primary key and mapped from JSON by Gson. It holds
 * profile fields, job categories, permissions and flags, with the categories stored as a RealmList
 * of linked Realm objects.
 */
package com.obmemex.obmemex.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.obmemex.obmemex.model.jobs.JobCategory

import io.realm.RealmList
import io.realm.RealmObject
import io.realm.annotations.Ignore
import io.realm.annotations.PrimaryKey

import kotlin.jvm.Transient

open class CurrentRep : RealmObject() {


    @SerializedName("identifier")
    @Expose
    var identifier: String? = null


    @SerializedName("job_option")
    @Expose
    var jobOption: Int? = null


    @SerializedName("integration_id")
    @Expose
    var integrationId: String? = null


    @SerializedName("job_category")
    @Expose
    var jobCategory: RealmList<JobCategory>? = null




    @PrimaryKey
    @SerializedName("_id")
    @Expose
    var id: String? = null

    @SerializedName("phone")
    @Expose
    var phone: String? = null

    @SerializedName("gender")
    @Expose
    var gender: String? = null

    @SerializedName("name")
    @Expose
    var name: String? = null

    @SerializedName("username")
    @Expose
    var username: String? = null

    @SerializedName("disabled")
    @Expose
    var isDisabled: Boolean = false

    @SerializedName("profile_pic")
    @Expose
    var profilePhoto: String? = null


    @SerializedName("permissions")
    var repPermissions: RepPermissions? = null

    /**
     * No serialized name is set here or on nameSpace, so Gson uses the field name as the JSON key.
     */
    var isAuthorized: Boolean = false

    @SerializedName("sales_type")
    var salesType: Int = 0

    var nameSpace: String? = null

    /**
     * CASH and CREDIT are 1 and 2 and can only be changed inside this class. The default salesType
     * of 0 matches neither.
     */
    companion object {

        @Ignore
        @Transient
        var CASH = 1
            private set

        @Ignore
        @Transient
        var CREDIT = 2
            private set
    }
}
