/*
 * Holds the access and refresh tokens read from a re-authentication reply. Either token stays null
 * when absent.
 */
package com.obmemex.obmemex.model.network

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class ReAuthResponse(
    @Expose
    @SerializedName("access_token")
    var accessToken: String?,
    @Expose
    @SerializedName("refresh_token")
    var refreshToken: String?
)
