/*
 * Defines a job record that Realm stores and Gson fills from JSON through the @SerializedName
 * keys. Its kind is an integer code drawn from the companion constants.
 */
package com.obmemex.obmemex.model.jobs

import com.google.gson.annotations.SerializedName
import com.obmemex.obmemex.model.Tag
import io.realm.RealmObject
import io.realm.annotations.PrimaryKey

open class Job : RealmObject() {
  /**
   * These are the possible values of type. The field itself starts at -1, which matches none of
   * them until a value is assigned.
   */
  companion object {
    const val TYPE_TASK = 0
    const val TYPE_PHOTO = 1
    const val TYPE_NOTE = 2
    const val TYPE_FORM = 3
    const val TYPE_AUDIT = 4
    const val TYPE_AVAILABILITY = 5
    const val TYPE_RETURN = 6
    const val TYPE_SHELFSHARE = 7
    const val TYPE_SECONDARY = 8
    const val TYPE_CHECKOUT = 9
  }

  /**
   * This is the Realm primary key, read from the JSON key "_id", so two jobs with the same id
   * refer to one stored record.
   */
  @SerializedName("_id")
  @PrimaryKey
  var id: String? = null

  @SerializedName("order")
  var order: Int = 0

  var description: String? = null

  @SerializedName("msl_id")
  var mslId: String? = null

  @SerializedName("is_required")
  var isRequired: Boolean = false

  @SerializedName("form_id")
  var formId: String? = null

  @SerializedName("product_id")
  var productId: String? = null

  @SerializedName("category_id")
  var categoryId: String? = null

  /**
   * (0- TASK, 1-PHOTO, 2-NOTE)
   */
  var type: Int = -1

  var tag: Tag? = null

  var done: Boolean = false

}
