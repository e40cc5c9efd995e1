package com.obmemex.obmemex.ui.main

import com.obmemex.obmemex.R
import com.obmemex.obmemex.common.base.mvvm.BaseActivity
import com.obmemex.obmemex.listeners.OnBackPressed

/**
 * Base of the main screen, whose fragments are shown in R.id.container. The back key goes to the
 * fragment shown there when it handles it itself.
 */
abstract class MainBaseActivity : BaseActivity() {

    override fun onBackPressed() {
        val fragment = supportFragmentManager.findFragmentById(R.id.container)
        // When the fragment takes the back key, it owns the whole action and super is not called.
        if (fragment is OnBackPressed)
            fragment.onBackPressed()
        else
            super.onBackPressed()
    }
}
