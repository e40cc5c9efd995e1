/*
 * Lets the user pick a product from a searchable list and reports the chosen product's id to a
 * callback. Building the dialog sets up the window first, then the adapter, views and listeners in
 * that order, and finally loads all products sorted by createdAt, newest first. Each search edit
 * reruns the same query with the typed text, clearing and refilling the list given to the adapter
 * and notifying it. A tap reports the id of the product at the tapped position.
 */
package com.obmemex.obmemex.ui.sales.dialogs

import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.EditText
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.obmemex.obmemex.R
import com.obmemex.obmemex.data.daos.RealmCenter
import com.obmemex.obmemex.model.invoice.Product
import com.obmemex.obmemex.ui.dashboard.audit.products.ProductsAdapter
import io.realm.RealmList
import io.realm.Sort

class PickProductDialog : DialogFragment() {
    private lateinit var listener: (String) -> Unit
    private lateinit var d: Dialog
    /**
     * Passed to the adapter when it is created, and afterwards only cleared and refilled, never
     * reassigned.
     */
    private var products = RealmList<Product>()
    private lateinit var productsAdapter: ProductsAdapter
    private lateinit var recyclerView: RecyclerView
    private lateinit var serarchEditText: EditText


    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        setupWindow()
        return d
    }

    private fun setupWindow() {
        d = Dialog(activity!!)
        // Must come before setContentView, because Android rejects window feature requests once
        // content has been added.
        d.window!!.requestFeature(Window.FEATURE_NO_TITLE)
        d.setContentView(R.layout.pick_client_dialog)
        d.window!!.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT)
        d.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))


        // Order matters: initViews attaches the adapter created here, and initListeners needs both
        // the search field and the adapter.
        initAdapters()
        initViews()
        initListeners()

        fillUi()


    }

    private fun initAdapters() {
        productsAdapter = ProductsAdapter(products)
    }


    private fun fillUi() {
        products.clear()
        // This is the same query the search watcher runs, here with an empty search string for the
        // first load.
        products.addAll(RealmCenter.instance.getProducts("", "createdAt", Sort.DESCENDING))
        productsAdapter.notifyDataSetChanged()

    }

    private fun initListeners() {
        serarchEditText.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {

                products.clear()
                // Reruns the query on every edit with the full current text, replacing the
                // previous results.
                products.addAll(RealmCenter.instance.getProducts(s.toString(), "createdAt", Sort.DESCENDING))
                productsAdapter.notifyDataSetChanged()
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

        })
        productsAdapter.setInteractionListener(object : ProductsAdapter.InteractionListener {
            override fun onChooseProduct(i: Int) {
                // The index is looked up in the current list, so it points into the latest search
                // results; the callback must already be set.
                listener(products[i]?.id!!)
            }
        })
    }

    private fun initViews() {
        recyclerView = d.findViewById<View>(R.id.products_list) as RecyclerView
        // the search field id comes from the repzopro resources
        serarchEditText = d.findViewById<View>(com.obmemex.repzopro.R.id.search) as EditText
        recyclerView.setHasFixedSize(true)
        recyclerView.layoutManager = LinearLayoutManager(activity, RecyclerView.VERTICAL, false)
        recyclerView.adapter = productsAdapter
    }

    /**
     * Must be called before the user taps a product, since the listener field is lateinit.
     */
    fun setOnPickProductListener(listener: (String) -> Unit) {
        this.listener = listener
    }


}
