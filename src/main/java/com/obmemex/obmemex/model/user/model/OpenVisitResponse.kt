package com.obmemex.obmemex.model.user.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * The rep's last open visit, as returned by /api/v2/activity/visit/last/{rep_id}; copied into
 * CurrentVisit.
 */
class OpenVisitResponse {
    /**
     * The "client" key holds the client's id as a string.
     */
    @Expose
    @SerializedName("client")
    var clientId: String? = null

    @Expose
    @SerializedName("client_name")
    var clientName: String? = null

    /**
     * UTC milliseconds; 0 when absent.
     */
    @Expose
    @SerializedName("start_time")
    var startTime: Long = 0

    /**
     * Null when the reply leaves out visit_id.
     */
    @Expose
    @SerializedName("visit_id")
    var visitId: String? = null
}
