/*
 * Realm-stored feedback option whose id and label come from JSON, plus a local selection flag.
 */
package com.obmemex.obmemex.model.feedback

import com.google.gson.annotations.SerializedName
import io.realm.RealmObject
import io.realm.annotations.Ignore
import io.realm.annotations.PrimaryKey

open class Feedback(
     @PrimaryKey @SerializedName("_id") var id: String? = null,
     @SerializedName("label") var label: String? = null
     ,) : RealmObject() {
    /**
     * Realm skips this field, so the selection is never persisted.
     */
    @Ignore
    var checked: Boolean = false
}
