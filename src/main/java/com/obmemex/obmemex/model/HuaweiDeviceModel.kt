/*
 * Pairs colors and devices string arrays; both stay null unless the two-argument constructor runs.
 */
package com.obmemex.obmemex.model

class HuaweiDeviceModel() {
    var colors: Array<String>? = null
    var devices: Array<String>? = null

    constructor(colors: Array<String>, devices: Array<String>)  :   this() {
        this.colors = colors
        this.devices = devices
    }
}
