/*
 * Defines a Realm-stored category of jobs that also acts as a parent row for the expandable
 * RecyclerView. It hands its jobs to the widget as the row's children.
 */
package com.obmemex.obmemex.model.jobs

import com.github.huajianjiang.expandablerecyclerview.widget.Parent
import com.google.gson.annotations.SerializedName
import io.realm.RealmList
import io.realm.RealmObject
import io.realm.annotations.PrimaryKey

open class JobCategory : RealmObject(), Parent<Job> {

  @SerializedName("createdAt")
  var createdAt: String? = null

  @SerializedName("_id")
  @PrimaryKey
  var id: String? = null

  @SerializedName("description")
  var description: String? = null

  @SerializedName("en_name")
  var name: String? = null

  @SerializedName("jobs")
  var jobs: RealmList<Job>? = null

  @SerializedName("is_sequence")
  var isSequence = false

  /**
   * A null jobs list yields a new empty list, so the widget sees no children instead of null.
   */
  override fun getChildren(): List<Job> = jobs ?: ArrayList()

  override fun isInitiallyExpandable() = true

  /**
   * Rows can be expanded but start collapsed.
   */
  override fun isInitiallyExpanded() = false

}
