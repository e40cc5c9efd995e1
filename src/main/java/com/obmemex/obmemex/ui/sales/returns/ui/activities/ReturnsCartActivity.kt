/*
 * Shows the returns cart as a swipeable list of returned products, with a bottom sheet of totals
 * and a toolbar action that submits the cart. The list is a local RealmList that mirrors the view
 * model's items. The adapter renders that list, and the swipe and tap handlers look products up in
 * it by position. onCreate builds the view model before setup runs. setup creates the adapter,
 * fillUi wires the list, toolbar and observers, and only then are listeners attached. Submission
 * runs on a new thread and reports back on the main thread.
 */
package com.obmemex.obmemex.ui.sales.returns.ui.activities

import android.os.Bundle
import android.view.View
import android.widget.Toast

import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.snackbar.Snackbar
import com.obmemex.obmemex.R
import com.obmemex.obmemex.common.base.mvvm.BaseActivity
import com.obmemex.obmemex.model.returns.ReturnedProduct
import com.obmemex.obmemex.ui.sales.returns.ReturnsCartActivityViewModelFactory
import com.obmemex.obmemex.ui.sales.returns.data.ReturnsDataManager
import com.obmemex.obmemex.ui.sales.returns.ui.adapters.ReturnsCartAdapter
import com.obmemex.obmemex.ui.sales.returns.ui.dialogs.ReturnProductDetailsDialog
import com.obmemex.obmemex.ui.sales.returns.ui.viewmodles.ReturnsCartViewModel
import com.obmemex.obmemex.utils.AppUtils
import com.obmemex.obmemex.utils.JavaUtils

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import io.realm.Realm
import io.realm.RealmList

import java.text.DecimalFormat

import kotlinx.android.synthetic.main.activity_returns_cart.*

class ReturnsCartActivity : BaseActivity() {

    private lateinit var adapter: ReturnsCartAdapter
    private lateinit var viewModel: ReturnsCartViewModel
    private lateinit var mBottomSheetBehavior: BottomSheetBehavior<*>
    private lateinit var toolbar:Toolbar
    // Cleared and refilled on every items emission; the adapter holds this same instance, so it
    // only needs notifyDataSetChanged to show the new contents.
    private var returnedProducts: RealmList<ReturnedProduct> = RealmList()
    // Detached copy of the most recently swiped product, kept so Undo can re-add it after the cart
    // copy has been removed.
    private lateinit var lastDeleatedItem:ReturnedProduct
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_returns_cart)
        viewModel = ViewModelProviders.of(this
                , ReturnsCartActivityViewModelFactory(ReturnsDataManager()))
            .get(ReturnsCartViewModel::class.java)
        setup()
    }

    // Order matters: the adapter must exist before fillUi attaches it, and fillUi assigns the
    // toolbar that initListeners then uses.
    fun setup() {
        adapter = ReturnsCartAdapter(returnedProducts)
        mBottomSheetBehavior = BottomSheetBehavior.from(bottomSheet)
        fillUi()
        initListeners()
    }
    private fun initListeners() {
        toolbar.setNavigationOnClickListener{onBackPressed()}
        // Opens the details dialog for the tapped row, passing that product's id and name as
        // arguments under "productId" and "productName".
        adapter.setOnPickProductListener { pos ->
            ReturnProductDetailsDialog().let { dialog ->
                Bundle().apply {
                    putString("productId", returnedProducts[pos]?.productId)
                    putString("productName", returnedProducts[pos]?.productName)
                }.apply {
                    dialog.arguments = this
                }
                dialog.show(supportFragmentManager, "details")
            }
        }
        // Any menu item click submits the cart; returning true marks the click as handled.
        toolbar.setOnMenuItemClickListener{
            submitRequest()
            true
        }

        sheetHeader.setOnClickListener { toggleSheet() }
    }

    // Shows the progress overlay while the request runs. On success it clears the returns, hides
    // the overlay and closes the screen. On failure it hides the overlay and offers a snackbar
    // whose Try again calls this method again, making a fresh subscription each time.
    internal fun submitRequest(){
        progressLayout.visibility = View.VISIBLE
        val disposable: Disposable = viewModel.submitCart(intent, AppUtils.getBatteryLevel(this))
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(
                        {
                            viewModel.removeReturns()
                            progressLayout.visibility = View.GONE
                            Toast.makeText(this,"Cart Submitted",Toast.LENGTH_SHORT).show()
                            finish()
                        },
                        {
                            it.printStackTrace()
                            progressLayout.visibility = View.GONE
                            Snackbar.make(recyclerView,"Something wrong",Snackbar.LENGTH_SHORT)
                                .setAction("Try again", {
                                    submitRequest()
                                }).show()
                        }

                )
        // Added to the activity's composite disposable along with its other subscriptions.
        compositeDisposable.add(disposable)
    }

    private fun fillUi() {
        recyclerView.setHasFixedSize(true)
        recyclerView.layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        recyclerView.adapter = adapter
        // Swiping an item left removes it from the cart and offers an undo
        ItemTouchHelper(object : ItemTouchHelper.SimpleCallback(0, ItemTouchHelper.LEFT) {
            // Drag reordering is disabled; only left swipes are handled.
            override fun onMove(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder, target: RecyclerView.ViewHolder): Boolean {
                return false
            }

            override fun onSwiped(viewHolder: RecyclerView.ViewHolder, swipeDir: Int) {
                // handleUndoOption must run before removeItem, because the undo copy is read from
                // the list at this position while the product is still there.
                viewHolder.adapterPosition.let {
                    handleUndoOption(it)
                    viewModel.removeItem(returnedProducts[it]!!)
                    adapter.notifyDataSetChanged()
                }
            }


        }).attachToRecyclerView(recyclerView)

        toolbar = findViewById(com.obmemex.repzopro.R.id.toolbar)
        toolbar.setTitle(getString(R.string.returns_cart_title))
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back_white_24dp)
        toolbar.inflateMenu(R.menu.cart)

        viewModel.items.observe(this, Observer {
            returnedProducts.clear()
            returnedProducts.addAll(it!!)
            adapter.notifyDataSetChanged()
        })
        viewModel.loadItems()

        viewModel.bottomSheetInfo.observe(this, Observer {
            // "#.###" keeps at most three decimals and drops trailing zeros: 2.5000 shows as "2.5"
            // and 3.0 as "3". The formatted text then passes through JavaUtils.arabicToenglish.
            totalQty.text = JavaUtils.arabicToenglish(DecimalFormat("#.###").format(it?.qty))
            totalSubtotal.text = JavaUtils.arabicToenglish(DecimalFormat("#.###").format(it?.subtotal))
            totalTax.text = JavaUtils.arabicToenglish(DecimalFormat("#.###").format(it?.tax))
            totalOfTotals.text = JavaUtils.arabicToenglish(DecimalFormat("#.###").format(it?.total))
        })
        viewModel.loadBottomSheetInfo()


    }

    private fun handleUndoOption(position: Int) {
        // copyFromRealm returns an unmanaged object, so the saved product stays readable after the
        // managed one is deleted.
        lastDeleatedItem = Realm.getDefaultInstance().copyFromRealm(returnedProducts[position]!!)
        val snackbar = Snackbar.make(recyclerView, "Item deleted", Snackbar.LENGTH_LONG)
        snackbar.setAction("Undo") {
            viewModel.addItemAgain(lastDeleatedItem)
        }
        snackbar.show()
    }

    // Toggles only between expanded and collapsed; if the sheet is dragging, settling or in any
    // other state, tapping the header leaves it unchanged.
    private fun toggleSheet() {
        if (mBottomSheetBehavior.state == BottomSheetBehavior.STATE_EXPANDED)
            mBottomSheetBehavior.state = BottomSheetBehavior.STATE_COLLAPSED
        else
            if (mBottomSheetBehavior.state == BottomSheetBehavior.STATE_COLLAPSED)
                mBottomSheetBehavior.state = BottomSheetBehavior.STATE_EXPANDED
    }
}
