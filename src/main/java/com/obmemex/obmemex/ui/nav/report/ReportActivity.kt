/*
 * Hosts the report screen by inflating the activity layout and placing one ReportFragment into its
 * container.
 */
package com.obmemex.obmemex.ui.nav.report

import android.os.Bundle
import androidx.fragment.app.FragmentTransaction
import com.obmemex.obmemex.R
import com.obmemex.obmemex.common.base.mvvm.BaseActivity

class ReportActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.report_activity2_activity)
        // This runs only on a fresh start. After recreation, the fragment manager restores the
        // existing fragment, and replacing it would discard that fragment's state. commitNow
        // applies the change before onCreate returns.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                .replace(R.id.container, ReportFragment.newInstance())
                .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
                .commitNow()
        }
    }
}
