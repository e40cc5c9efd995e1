/*
 * Shows a dialog for reviewing and editing the dated quantity entries of one returned product,
 * chosen by the "productId" argument. onCreateDialog builds the window, creates the adapter, finds
 * the views, wires the listeners, and then fills the UI. Each value the view model's product emits
 * is copied out of Realm into itemDetails, which is the same list the adapter displays. Picking a
 * date sets an entry's expiry date, and a left swipe removes an entry through the view model. The
 * toolbar menu action saves itemDetails and closes the dialog.
 */
package com.obmemex.obmemex.ui.sales.returns.ui.dialogs

import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.widget.Toolbar
import androidx.cardview.widget.CardView
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.obmemex.obmemex.R
import com.obmemex.obmemex.common.GlideApp
import com.obmemex.obmemex.common.views.DatePickerDialog
import com.obmemex.obmemex.model.returns.ReturnedItemQuantity
import com.obmemex.obmemex.ui.sales.returns.ReturnedProductLDetailsViewModelFactory
import com.obmemex.obmemex.ui.sales.returns.data.ReturnsDataManager
import com.obmemex.obmemex.ui.sales.returns.ui.adapters.ReturnDetailsAdapter
import com.obmemex.obmemex.ui.sales.returns.ui.viewmodles.ReturnedProductDetailsViewModel
import com.obmemex.obmemex.utils.GlideUtils

import io.realm.Realm
import io.realm.RealmList

import java.util.Calendar

class ReturnProductDetailsDialog : DialogFragment() {

    private lateinit var d: Dialog
    lateinit var adapter: ReturnDetailsAdapter
    private lateinit var toolbar: Toolbar
    private lateinit var viewModel: ReturnedProductDetailsViewModel
    private lateinit var recyclerView: RecyclerView
    private lateinit var productCard: CardView
    /**
     * Both the adapter and the listeners work on this one list instance, so it is cleared and
     * refilled in place rather than replaced.
     */
    var itemDetails: RealmList<ReturnedItemQuantity> =
            RealmList()

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        setupWindow()
        return d


    }

    private fun setupWindow() {
        d = Dialog(activity!!)
        d.window!!.requestFeature(Window.FEATURE_NO_TITLE)
        d.setContentView(R.layout.returns_details_dialog)
        d.window!!.setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT)
        d.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        viewModel = ViewModelProviders.of(this,
                ReturnedProductLDetailsViewModelFactory(ReturnsDataManager()))[ReturnedProductDetailsViewModel::class.java]
        // This order matters: the adapter must exist before initViews attaches it and
        // initListeners sets its listener, and the views must be found before listeners are
        // attached to them.
        initAdapters()
        initViews()
        initListeners()
        fillUi()
    }

    private fun fillUi() {
        viewModel.product.observe(this, Observer {
            itemDetails.clear()
            // copyFromRealm returns unmanaged copies, so the expDate edits below can change them
            // without a Realm write transaction.
            itemDetails.addAll(Realm.getDefaultInstance().copyFromRealm(it?.quantities!!))
            adapter.notifyDataSetChanged()
        })
        viewModel.loadData(
                arguments?.getString("productId")!!)
        val v = d.findViewById<TextView>(R.id.productName)
        // The name and image are read once from the product value present right after loadData,
        // and the observer does not refresh them.
        v.text = viewModel.product.value?.productName
        GlideApp.with(context!!).load(viewModel.product.value?.productImage.toString())
                .placeholder(GlideUtils().circularProgressDrawable(context!!))
                .error(R.mipmap.no_image_found)

                .into(d.findViewById<ImageView>(R.id.productImage))


    }

    private fun initListeners() {


        adapter.listener = { index: Int ->
            var dialog = DatePickerDialog()
            dialog.setDateTime(if (itemDetails[index]?.expDate == 0L) {
                System.currentTimeMillis()
            } else {
                itemDetails[index]?.expDate!!
            })

            dialog.setInteractionListener(object : DatePickerDialog.InteractionListener {
                override fun onChooseDate(dayOfMonth: Int, month: Int, year: Int) {
                    val cl = Calendar.getInstance()
                    // clear() resets every field, so the stored date is midnight in the default
                    // time zone, with no hour left over from the current time.
                    cl.clear()
                    cl[Calendar.YEAR] = year
                    // DatePickerDialog reports the month 0-based, as Calendar.MONTH counts it.
                    cl[Calendar.MONTH] = month
                    cl[Calendar.DAY_OF_MONTH] = dayOfMonth
                    itemDetails[index]?.apply {
                        this.expDate = cl.timeInMillis
                    }
                    adapter.notifyDataSetChanged()
                }
            })
            dialog.show(activity?.supportFragmentManager!!, "pick date")

        }
        // This replaces the returns_title set in initViews, because initListeners runs afterwards.
        toolbar.title = arguments?.getString("productName")
        toolbar.setOnMenuItemClickListener { item: MenuItem ->
            viewModel.saveData(arguments?.getString("productId")!!, itemDetails)
            Toast.makeText(context, "Saved", Toast.LENGTH_SHORT).show()
            // If no entries are left after saving, the whole returned-product record is deleted as
            // well. For example, saving an empty list calls saveData and then
            // deleteReturnedProduct.
            if (itemDetails.isEmpty()){
                viewModel.deleteReturnedProduct()
                dismiss()
            }
            dismiss()
            true
        }

        val itemTouchHelperCallback: ItemTouchHelper.SimpleCallback = object : ItemTouchHelper.SimpleCallback(
                0, ItemTouchHelper.LEFT) {

            override fun onMove(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder, target: RecyclerView.ViewHolder): Boolean {
                return false
            }

            override fun onSwiped(viewHolder: RecyclerView.ViewHolder, i: Int) {
                val position = viewHolder.adapterPosition
                // At least one entry must remain. With a single entry the swipe is refused, and
                // notifyDataSetChanged redraws the swiped-away row in place.
                if (itemDetails.size <= 1) {
                    Toast.makeText(context, "You must keep one at least", Toast.LENGTH_SHORT).show()
                    adapter.notifyDataSetChanged()
                } else {
                    // The entry is removed through the view model, and itemDetails itself is not
                    // changed here.
                    viewModel.removeItem(itemDetails[position]!!)
                    adapter.notifyDataSetChanged()
                }

            }
        }
        ItemTouchHelper(itemTouchHelperCallback).attachToRecyclerView(recyclerView)
    }

    private fun initAdapters() {

        // The cast passes the same itemDetails instance, so the adapter sees later changes once it
        // is notified.
        adapter = ReturnDetailsAdapter(itemDetails as RealmList<ReturnedItemQuantity?>
        )
    }

    private fun initViews() {
        recyclerView = d.findViewById(R.id.returns_list)
        toolbar = d.findViewById(com.obmemex.repzopro.R.id.toolbar)
        productCard = d.findViewById(R.id.product_card)
        recyclerView.setHasFixedSize(true)
        recyclerView.layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        recyclerView.adapter = adapter
        toolbar.title = getString(R.string.returns_title)
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back_white_24dp)
        toolbar.setNavigationOnClickListener { v: View ->
            dismiss()
        }
        // Taps on this menu's items are handled by the click listener set in initListeners.
        toolbar.inflateMenu(R.menu.returns)
    }

}
