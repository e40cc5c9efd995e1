/*
 * Shows a list of one product's currently active promotions and passes "add product" choices from
 * that list up to the host. newInstance stores the product id in the arguments. onCreate reads the
 * id back, filters the product's promotions by the current time and builds the adapter.
 * onCreateView then inflates the layout and wires the views, listeners and toolbar. The host must
 * call setProductAddListener before an add happens, because each add is relayed to that listener
 * and then the list is redrawn.
 */
package com.obmemex.obmemex.ui.sales.promotion

import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.obmemex.obmemex.R
import com.obmemex.obmemex.data.daos.RealmCenter
import com.obmemex.obmemex.model.invoice.Promotion
import com.obmemex.obmemex.model.invoice.UnitOfMeasure
import io.realm.RealmList
import kotlin.jvm.JvmStatic

/**
 * Bundle key written by newInstance and read in onCreate; both sides must use this same key.
 */
private const val PRODUCT_ID = "product_id"

class BrowsePromotionsFragment : Fragment() {


    /**
     * Filled once in onCreate and given to the adapter, so the list shows the promotions found at
     * creation time and is not queried again.
     */
    private val promotions = RealmList<Promotion>()
    private val realmCenter = RealmCenter.instance
    private lateinit var adapter: PromotionsAdapter


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            // Only promotions that have started and not yet expired
            promotions.addAll(realmCenter.getProductById(it.getString(PRODUCT_ID))?.promotions?.where()
                    ?.greaterThan("expDate", System.currentTimeMillis())?.lessThan("startDate", System.currentTimeMillis())?.findAll()!!)
            // The adapter is created here because initViews and initListeners, which run later
            // from onCreateView, both use it.
            adapter = PromotionsAdapter(promotions, it.getString(PRODUCT_ID))
        }
    }

    private lateinit var rootView: View
    private var listener: OnInteractionListener? = null
    private lateinit var toolbar: Toolbar
    private lateinit var recyclerView: RecyclerView

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        rootView = inflater.inflate(R.layout.fragment_browse_promotions, container, false)
        setup()
        return rootView
    }

    /**
     * The order matters: initViews assigns toolbar and recyclerView, which initListeners and
     * fillUi then read.
     */
    fun setup() {
        initViews()
        initListeners()
        fillUi()
    }

    private fun fillUi() {
        toolbar.title = getString(R.string.browse_promotions)
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back_white_24dp)
    }

    private fun initListeners() {
        toolbar.setNavigationOnClickListener {
            activity?.onBackPressed()
        }
        adapter.setProductAddListener(object : PromotionsAdapter.ProductAddListener {
            override fun onAdd(productId: String, qty: Double, unitOfMeasure: UnitOfMeasure) {
                productAddListener.onAdd(productId, qty, unitOfMeasure)
                // Redraws every row after the host has handled the add.
                adapter.notifyDataSetChanged()
            }

        })
    }

    /**
     * Assigned only through setProductAddListener; because it is lateinit, reading it before then
     * throws.
     */
    private lateinit var productAddListener: ProductAddListener

    private fun initViews() {
        toolbar = rootView.findViewById(com.obmemex.repzopro.R.id.toolbar)
        recyclerView = rootView.findViewById(R.id.promotions)
        recyclerView.setHasFixedSize(true)
        recyclerView.layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        recyclerView.adapter = adapter
    }


    fun setProductAddListener(productAddListener: ProductAddListener) {
        this.productAddListener = productAddListener
    }

    interface OnInteractionListener {

        fun onFragmentInteraction(uri: Uri)
    }

    interface ProductAddListener {
        fun onAdd(productId: String, qty: Double, unitOfMeasure: UnitOfMeasure)
    }

    /**
     * Puts the product id into the arguments bundle, which onCreate reads back.
     */
    companion object {
        @JvmStatic
        fun newInstance(productId: String) =
                BrowsePromotionsFragment().apply {
                    arguments = Bundle().apply {
                        putString(PRODUCT_ID, productId)
                    }
                }
    }
}
