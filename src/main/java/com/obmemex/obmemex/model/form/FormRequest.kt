/*
 * Mutable outgoing payload for a submitted form, filled field by field and converted to snake_case
 * JSON by FormRequestSerializer.
 */
package com.obmemex.obmemex.model.form

import com.obmemex.obmemex.model.GeoTag
import com.obmemex.obmemex.model.Tag

class FormRequest {
    var user: String? = null
    var userName: String? = null
    var client: String? = null
    var clientName: String? = null
    var formId: String? = null
    var visitId: String? = null
    var time: Long? = null
    var geoTag: GeoTag? = null
    var batteryLevel: Int? = null
    var tags:List<Tag>? = null
    var syncId: String? = null
    /**
     * The serializer leaves out these three job fields while they are null.
     */
    var jobId: String? = null
    var jobCategoryId: String? = null
    var job:Boolean?=null
    var results = ArrayList<FormItemResult>()
}
