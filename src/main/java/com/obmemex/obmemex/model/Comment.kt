package com.obmemex.obmemex.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * One comment on a visit activity (note, photo, task, form or audit). It is read from the
 * activity's "comments" list and posted as the body of postComment. userType "rep" marks a comment
 * written in the app; any other value is shown as an admin comment.
 */
class Comment {
    @Expose
    @SerializedName("user_id")
    var userId: String? = null

    @Expose
    @SerializedName("user_name")
    var userName: String? = null

    @Expose
    @SerializedName("user_type")
    var userType: String? = null

    /**
     * UTC milliseconds; 0 when the JSON has no "time".
     */
    @Expose
    @SerializedName("time")
    var time: Long = 0

    @Expose
    @SerializedName("comment")
    var comment: String? = null

    @Expose
    @SerializedName("sync_id")
    var syncId: String? = null
}
