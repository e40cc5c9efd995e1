/*
 * Request body that adds a batch of audits and its job details to whatever BasePostRequest sends,
 * all serialized by Gson under the keys given.
 */
package com.obmemex.obmemex.model.audit

import com.google.gson.annotations.SerializedName
import com.obmemex.obmemex.model.Audit
import com.obmemex.obmemex.model.BasePostRequest

class AuditRequest : BasePostRequest() {

    @SerializedName("_id")
    var id: String? = null

    @SerializedName("audits")
    var audits: ArrayList<Audit> = ArrayList()

    /**
     * Sent as false unless set, and it is written separately from job_id, which nothing here keeps
     * in step with it.
     */
    @SerializedName("job")
    var job: Boolean = false

    @SerializedName("job_id")
    var jobId: String? = null

    @SerializedName("job_category_id")
    var jobCategoryId: String? = null

    @SerializedName("sync_id")
    var syncId: String? = null
}
