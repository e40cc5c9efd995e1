/*
 * Holds one record of client, device, damage and cost fields as a mutable object whose properties
 * are all nullable vars that start as null. A record can be filled one property at a time after
 * the empty constructor, or all at once through the full constructor. The full constructor first
 * delegates to the empty one and then copies each argument into the matching property, with no
 * other logic or validation.
 */
package com.obmemex.obmemex.model.huawei

import java.util.ArrayList

class HistoryModel {

    /**
     * Creates a record with every property null, to be filled later through the setters.
     */
    constructor()

    /**
     * Every parameter is non-null, so a record built here has all properties set until a setter
     * later stores null in one of them.
     */
    constructor(
        repIdentifier: String,
        costEstimationAcceptance: Boolean,
        damageDescription: String,
        dataType: String,
        namespace: String,
        platform: String,
        accBroken: Boolean,
        activityTime: Double,
        batteryLevel: Int,
        clientId: String,
        clientName: String,
        clientPhone: String,
        costEstimation: String,
        curvature: Boolean,
        damageType: ArrayList<String>,
        deviceColor: String,
        deviceImei: String,
        deviceModel: String,
        noPower: Boolean,
        notes: String,
        recipient: String,
        repId: String,
        repName: String,
        scratches: Boolean,
        screenBroken: Boolean,
        serialNo: String,
        shop: String,
        shopPhone: String,
        versionName: String,
        withBattery: Boolean,
        withBox: Boolean,
        withCharger: Boolean,
        withMmc: Boolean,
        withWarranty: Boolean
    ) : this() {
        // The property initializers below run as part of the this() call, before this body, so
        // these assignments are not overwritten by the null defaults.
        this.repIdentifier = repIdentifier
        this.costEstimationAcceptance = costEstimationAcceptance
        this.damageDescription = damageDescription
        this.dataType = dataType
        this.namespace = namespace
        this.platform = platform
        this.accBroken = accBroken
        this.activityTime = activityTime
        this.batteryLevel = batteryLevel
        this.clientId = clientId
        this.clientName = clientName
        this.clientPhone = clientPhone
        this.costEstimation = costEstimation
        this.curvature = curvature
        // Stores the caller's list itself rather than a copy, so later changes to that list show
        // up in this record, and changes made through damageType show up in the caller's list.
        this.damageType = damageType
        this.deviceColor = deviceColor
        this.deviceImei = deviceImei
        this.deviceModel = deviceModel
        this.noPower = noPower
        this.notes = notes
        this.recipient = recipient
        this.repId = repId
        this.repName = repName
        this.scratches = scratches
        this.screenBroken = screenBroken
        this.serialNo = serialNo
        this.shop = shop
        this.shopPhone = shopPhone
        this.versionName = versionName
        this.withBattery = withBattery
        this.withBox = withBox
        this.withCharger = withCharger
        this.withMmc = withMmc
        this.withWarranty = withWarranty
    }

    /**
     * Because each property is nullable and any setter can clear it, code reading a record must
     * handle null for every field, even on records made by the full constructor.
     */
    var repIdentifier : String? = null
    var costEstimationAcceptance: Boolean? = null
    var damageDescription: String? = null
    var dataType: String? = null
    var namespace: String? = null
    var platform: String? = null
    var accBroken: Boolean? = null
    var activityTime: Double? = null
    var batteryLevel: Int? = null
    var clientId: String? = null
    var clientName: String? = null
    var clientPhone: String? = null
    var costEstimation: String? = null
    var curvature: Boolean? = null
    var damageType: ArrayList<String>? = null
    var deviceColor: String? = null
    var deviceImei: String? = null
    var deviceModel: String? = null
    var noPower: Boolean? = null
    var notes: String? = null
    var recipient: String? = null
    var repId: String? = null
    var repName: String? = null
    var scratches: Boolean? = null
    var screenBroken: Boolean? = null
    var serialNo: String? = null
    var shop: String? = null
    var shopPhone: String? = null
    var versionName: String? = null
    var withBattery: Boolean? = null
    var withBox: Boolean? = null
    var withCharger: Boolean? = null
    var withMmc: Boolean? = null
    var withWarranty: Boolean? = null
}
