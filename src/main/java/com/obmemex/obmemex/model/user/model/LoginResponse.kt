package com.obmemex.obmemex.model.user.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Reply of the authenticate call. rep is the id of the signed-in rep, used to fetch its profile.
 * The tokens are non-null Strings because callers hand them to Paper's write, whose value is
 * @NonNull; a reply without a token leaves "" (Gson still writes null for an explicit JSON null).
 */
class LoginResponse {
    @Expose
    @SerializedName("access_token")
    var accessToken: String = ""

    @Expose
    @SerializedName("refresh_token")
    var refreshToken: String = ""

    /**
     * Null when the reply has no rep, so check it before fetching the profile.
     */
    @Expose
    @SerializedName("rep")
    var rep: String? = null
}
