/*
 * Gson holder for the audit in progress: the job category, job and client ids, and whether this is
 * the last job.
 */
package com.obmemex.obmemex.model.audit

import com.google.gson.annotations.SerializedName

class CurrentAudit {

    @SerializedName("job_category_id")
    var jobCategoryId: String? = null

    @SerializedName("job_id")
    var jobId: String? = null

    @SerializedName("client")
    var clientId: String? = null

    /**
     * Uses the camelCase key isLastJob, unlike the other keys; an absent key leaves false.
     */
    @SerializedName("isLastJob")
    var isLastJob: Boolean = false
}
