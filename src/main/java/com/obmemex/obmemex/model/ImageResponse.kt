/*
 * Gson maps a JSON response's "url" field onto this single property.
 */
package com.obmemex.obmemex.model

import com.google.gson.annotations.SerializedName

data class ImageResponse(@SerializedName("url") var url: String)
