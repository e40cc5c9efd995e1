package com.obmemex.obmemex.model.user.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Reply of the device registration; deviceId is stored in Paper under "device_id" and sent as the
 * x-device-id header. Non-null because it goes to Paper's write, whose value is @NonNull; a reply
 * without the key leaves "", which MainActivity treats like no stored id.
 */
class DeviceIdResponse {
    /**
     * An explicit JSON null still sets null here, despite the non-null type.
     */
    @Expose
    @SerializedName("device_id")
    var deviceId: String = ""
}
