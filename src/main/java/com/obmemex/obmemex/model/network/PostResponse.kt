/*
 * Holds the "sync_id" value read from a post response body.
 */
package com.obmemex.obmemex.model.network

import com.google.gson.annotations.SerializedName

class PostResponse {
  @SerializedName("sync_id")
  var syncId: String? = null
}
