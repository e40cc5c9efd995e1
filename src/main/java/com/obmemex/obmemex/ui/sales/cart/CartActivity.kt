package com.obmemex.obmemex.ui.sales.cart

import android.os.Bundle
import com.obmemex.obmemex.R
import com.obmemex.obmemex.common.base.mvvm.BaseActivity

/**
 * The cart of the sales screen. CartFragment reads the extras "client_id" and "client_name" from
 * this activity's intent.
 */
class CartActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_sales)
        supportActionBar?.hide()

        if (savedInstanceState == null) {
            // CartActivity adds CartFragment only on first creation. After a re-creation, the
            // fragment manager restores it.
            supportFragmentManager.beginTransaction()
                .add(R.id.container, CartFragment.newInstance())
                .commit()
        }
    }
}
