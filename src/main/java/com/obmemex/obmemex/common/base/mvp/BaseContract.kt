/*
 * Declares the two sides of the MVP pairing. Actions are the lifecycle callbacks a screen forwards
 * to its presenter. View is what a presenter may ask the screen to do: show progress or messages,
 * and start or finish activities.
 */
package com.obmemex.obmemex.common.base.mvp

import android.content.Intent
import androidx.annotation.StringRes

interface BaseContract {

    interface Actions {
        fun onCreate(vararg args: Any)

        fun onResume()

        fun onPause()

        fun onDestroy()

        fun onStart()

        fun onStop()
    }

    interface View {

        fun showProgressDialog()

        fun hideProgressDialog()

        fun showLoginDialog()

        fun toast(@StringRes msgRes: Int)

        fun toast(msg: String)

        fun snack(@StringRes msgRes: Int)

        fun snack(msg: String)

        fun finishActivity()

        fun startActivity(intent: Intent)

    }

}
