package com.obmemex.obmemex.ui.sales

import android.os.Bundle
import com.obmemex.obmemex.R
import com.obmemex.obmemex.common.base.mvvm.BaseActivity

/**
 * Sales screen for one client. Started with the extras "client_id" and "client_name" (and
 * "jobCategoryId" from jobs, which nothing here reads). It hosts the product list in
 * R.id.container, where the product list also stacks the promotions screen.
 */
class SalesActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_sales)
        supportActionBar?.hide()

        // On a re-creation the fragment manager restores the fragments itself.
        if (savedInstanceState == null) {
            // client_id is required, and !! throws when the extra is missing.
            val fragment = ProductListFragment.newInstance(intent.getStringExtra("client_id")!!)
            // The product list hands "client_name" on to the cart, so it goes into the arguments
            // next to the id.
            fragment.arguments!!.putString("client_name", intent.getStringExtra("client_name"))
            supportFragmentManager.beginTransaction()
                .add(R.id.container, fragment)
                .commit()
        }
    }
}
