/*
 * Shows the products a client can return, with search, sorting and a link to the returns cart.
 * onStart builds a data manager and view model, loads the client named by the "clientId" extra,
 * then creates the adapter, sets up the views, registers listeners and observers, and starts
 * loading. Search and sort both call loadProducts with the current search text, field and order.
 * The view model's product LiveData refills the products list that the adapter wraps. Choosing a
 * product opens AddReturnDialog with the product and client ids, and the cart icon opens
 * ReturnsCartActivity with client, rep and visit extras.
 */
package com.obmemex.obmemex.ui.sales.returns.ui.activities

import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.obmemex.obmemex.R
import com.obmemex.obmemex.common.base.mvvm.BaseActivity
import com.obmemex.obmemex.data.daos.RealmCenter
import com.obmemex.obmemex.model.Client
import com.obmemex.obmemex.model.invoice.Product
import com.obmemex.obmemex.ui.dashboard.audit.products.ProductsAdapter
import com.obmemex.obmemex.ui.sales.returns.ReturnsProductListViewModelFactory
import com.obmemex.obmemex.ui.sales.returns.data.ReturnsDataManager
import com.obmemex.obmemex.ui.sales.returns.ui.dialogs.AddReturnDialog
import com.obmemex.obmemex.ui.sales.returns.ui.viewmodles.ReturnsViewModel
import com.obmemex.obmemex.ui.sort.SortByDialog
import io.realm.RealmList
import io.realm.Sort
import kotlinx.android.synthetic.main.activity_returns.*

class ReturnsActivity : BaseActivity() {
    private lateinit var viewModel: ReturnsViewModel
    private lateinit var productsAdapter: ProductsAdapter
    private lateinit var dataManager: ReturnsDataManager

    // Sorting starts ascending on createdAt; SortByDialog replaces both values, and every
    // loadProducts call passes them.
    var sort: Sort = Sort.ASCENDING
    var field: String = "createdAt"
    private lateinit var client: Client
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_returns)

        toolbar.inflateMenu(R.menu.sort_by)

        toolbar.setOnMenuItemClickListener { item ->
            if (item.itemId == R.id.sortBy) {
                onDialogClick()
            }
            // Returning true marks every menu click as handled, including items other than sortBy.
            true
        }
    }

    // The adapter keeps this instance, so the products observer clears and refills it in place
    // instead of assigning a new list.
    private var products: RealmList<Product> = RealmList()


    // Setup runs on every start, so returning to the screen looks up the client again, builds a
    // new adapter and registers listeners and observers again.
    override fun onStart() {
        super.onStart()
        dataManager = ReturnsDataManager()
        viewModel = ViewModelProviders.of(
            this, ReturnsProductListViewModelFactory(dataManager)
        ).get(ReturnsViewModel::class.java)
        setup()
    }

    private fun setup() {
        val realmCenter = RealmCenter.instance
        val id = intent.getStringExtra("clientId")
        // Both !! throw if the extra is missing or no client matches; client must be set before
        // any listener reads client.id.
        client = realmCenter.findClientById(id!!)!!
        // The adapter must exist before initViews attaches it and initListeners sets its listener;
        // fillUi comes last so observers are registered before loading starts.
        initAdapters()
        initViews()
        initListeners()
        fillUi()
    }

    private fun onDialogClick() {
        val dialog = SortByDialog()
        dialog.sort = sort
        dialog.field = field
        // The chosen field and order are kept for later searches, and the list reloads using the
        // current search text.
        dialog.listener = { key, value ->
            field = key
            sort = value

            fillUi()
            productsAdapter.notifyDataSetChanged()
        }
        dialog.show(supportFragmentManager, "")
    }


    private fun initAdapters() {
        productsAdapter = ProductsAdapter(products)
    }

    private fun fillUi() {
        // The current search text is reused, so an empty box loads the whole list; typing in the
        // search box narrows it by the same field and order.
        viewModel.loadProducts(searchEditText.text.toString(), field, sort)
        // The cart count is refreshed together with the list.
        viewModel.loadCartItemsCount()
    }

    private fun initListeners() {
        searchEditText.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                // Every text change reloads the list with the current field and order.
                viewModel.loadProducts(s.toString(), field, sort)
            }

            override fun beforeTextChanged(
                s: CharSequence?,
                start: Int,
                count: Int,
                after: Int
            ) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

        })
        productsAdapter.setInteractionListener(object : ProductsAdapter.InteractionListener {
            override fun onChooseProduct(position: Int) {
                val dialog = AddReturnDialog()
                val bundle = Bundle()
                // The position indexes the same list the adapter shows; the dialog receives only
                // ids through its arguments.
                val product = products[position]
                bundle.putString("productId", product?.id)
                bundle.putString("clientId", client.id)
                dialog.arguments = bundle
                dialog.show(supportFragmentManager, "add return")
            }
        })

        viewModel.getProducts().observe(this, Observer {
            products.clear()
            // The !! throws if the view model posts a null list.
            products.addAll(it!!)
            productsAdapter.notifyDataSetChanged()
        })

        viewModel.loaderWorking.observe(this, Observer {
            progressBar.visibility = if (it!!) View.VISIBLE else View.GONE
        })

        viewModel.cartItemsCount.observe(this, Observer {
            itemsCount.text = it.toString()
        })

        toolbar.setNavigationOnClickListener {
            onBackPressed()
        }

        rlCart?.setOnClickListener {
            startActivity(Intent(this@ReturnsActivity, ReturnsCartActivity::class.java).apply {
                putExtra("clientId", client.id)
                putExtra("clientName", client.name)
                val repo  = RealmCenter.instance.repo
                putExtra("repId", repo?.id)
                putExtra("repName", repo?.name)
                val visit = RealmCenter.instance.currentVisit
                // When there is no current visit, the visit id is sent as "-1"; the rep extras may
                // be null.
                putExtra("visitId", visit?.visitId ?: "-1")

            })
        }
    }

    /**
     *
     * sets up the product list and the toolbar navigation icon
     *
     */
    private fun initViews() {
        recyclerView.setHasFixedSize(true)
        recyclerView.layoutManager =
            LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        recyclerView.adapter = productsAdapter
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back_white_24dp)
    }
    override fun onDestroy() {
        // The disposable container inherited from BaseActivity is disposed before the superclass
        // teardown runs.
        compositeDisposable.dispose()
        super.onDestroy()
    }


}
