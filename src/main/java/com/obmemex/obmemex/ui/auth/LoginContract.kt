/*
 * MVP contract for login. View holds the presenter's callbacks for outcomes, plus the header and
 * device info it needs. Actions is what the view calls to start authentication.
 */
package com.obmemex.obmemex.ui.auth

import com.obmemex.obmemex.common.base.mvp.BaseContract
import com.obmemex.obmemex.model.HeadersInfo

import github.nisrulz.easydeviceinfo.base.EasyDeviceMod

interface LoginContract {

    interface View : BaseContract.View {
        fun loginSuccess()
        fun exception400()
        fun exception422()
        fun noInternet()
        fun errorInternet()
        fun getHeader(): HeadersInfo
        fun getEasyDeviceMod(): EasyDeviceMod

    }

    interface Actions : BaseContract.Actions {
        fun authenticate(username: String, password: String, namespace: String)
    }
}
