/*
 * Hosts the audit screen: on creation it inflates the inventory layout and places a new
 * AuditsFragment in its container with an opening transition, so that fragment drives all audit
 * behaviour.
 */
package com.obmemex.obmemex.ui.dashboard.audit

import android.os.Bundle
import androidx.fragment.app.FragmentTransaction
import com.obmemex.obmemex.R
import com.obmemex.obmemex.common.base.mvvm.BaseActivity

class AuditsActivity : BaseActivity() {

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_inventory)

        supportFragmentManager.beginTransaction()
                .apply {
                    setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
                    replace(R.id.container, AuditsFragment())
                }
                .commit()
    }
}
