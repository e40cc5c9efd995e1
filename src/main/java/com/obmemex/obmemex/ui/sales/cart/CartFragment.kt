/*
 * Shows the saved sales cart for one client, lets the user change quantities, remove items and
 * pick promotion bonuses, and submits the cart as a cash invoice or a credit order. On creation
 * the fragment takes detached copies of the stored cart items. Each edit is written both to a copy
 * and to the stored row at the same position, inside one Realm transaction, and then the totals
 * are redrawn. Checkout runs in three steps: the signature from CheckoutDialog is uploaded, its
 * URL goes into a request built from the copies, and on success every stored cart record is
 * deleted.
 */
package com.obmemex.obmemex.ui.sales.cart

import android.app.AlertDialog
import android.app.ProgressDialog
import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.snackbar.Snackbar
import com.google.gson.Gson
import com.obmemex.obmemex.R
import com.obmemex.obmemex.common.base.mvvm.BaseFragment
import com.obmemex.obmemex.data.daos.RealmCenter
import com.obmemex.obmemex.data.network.ServiceGenerator
import com.obmemex.obmemex.data.network.ServiceManager
import com.obmemex.obmemex.model.Client
import com.obmemex.obmemex.model.CurrentRep
import com.obmemex.obmemex.model.Tag
import com.obmemex.obmemex.model.invoice.BonusItem
import com.obmemex.obmemex.model.invoice.BundleItem
import com.obmemex.obmemex.model.invoice.Cart
import com.obmemex.obmemex.model.invoice.CartItem
import com.obmemex.obmemex.model.returns.CartRequest
import com.obmemex.obmemex.ui.sales.cart.promotions.EditBonusItemsDialog
import com.obmemex.obmemex.ui.sales.dialogs.CheckoutDialog
import com.obmemex.obmemex.utils.AppUtils

import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import io.realm.Realm
import io.realm.RealmList

import java.io.IOException

import okhttp3.MediaType
import okhttp3.RequestBody
import okhttp3.ResponseBody

import org.json.JSONException
import org.json.JSONObject

class CartFragment : BaseFragment() {
    internal val realmCenter: RealmCenter = RealmCenter.instance
    /**
     * Detached copies of the stored cart items, built when the fragment is constructed. The
     * adapter, the totals and the submitted request all read this list. Edits index it and
     * realmCenter.cartItems by the same position, so both lists must keep the same order.
     */
    internal val cartItems: MutableList<CartItem> =
        mutableListOf(*RealmCenter.getInstance(Realm.getDefaultInstance())
            .cartItems
            .map { Realm.getDefaultInstance().copyFromRealm(it) }
            .toTypedArray())

    internal var recyclerView: RecyclerView? = null
    private var toolbar: Toolbar? = null
    internal var cartAdapter: CartAdapter? = null
    private var expandCollapseSheet: ImageButton? = null
    private var bottomSheet: View? = null

    internal var rootView: View? = null
    /**
     * Tracks which arrow the sheet button shows, so onSlide swaps the icon only when the offset
     * crosses the halfway mark.
     */
    private var collapsed = true
    private var client: Client? = null
    private var mBottomSheetBehavior: BottomSheetBehavior<*>? = null

    internal var checkoutDialog: CheckoutDialog? = null
    internal var progressDialog: ProgressDialog? = null
    /**
     * Holds the last request built by sendOrder when the rep's sales type isn't CASH.
     */
    private var cart: CartRequest? = null
    /**
     * Holds the last request built by sendOrder when the rep's sales type is CASH.
     */
    private var cashOrder:com.obmemex.obmemex.model.returns.CashOrder? = null


    companion object {
        fun newInstance(): CartFragment {
            return CartFragment()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The client chosen on the previous screen, looked up by the "client_id" intent extra;
        // sendOrder later reads its tags and priceTag.
        client = realmCenter.getClientById(activity!!.intent.getStringExtra("client_id"))
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_cart, container, false)
        setup()
        return rootView
    }


    /**
     * The order matters: initViews attaches the adapter that initAdapters creates, initListeners
     * uses the toolbar and bottom-sheet behavior that initViews finds, and refreshTotals needs
     * both the adapter and rootView.
     */
    private fun setup() {
        initAdapters()
        initViews()
        initListeners()
        refreshTotals()
    }

    private fun initAdapters() {
        cartAdapter = CartAdapter(this, cartItems, activity!!.intent.getStringExtra("client_id"))


        // Opens the bonus editor for one bonus offered on one cart item; saving merges the chosen
        // quantities into that item's bonuses.
        cartAdapter!!.setOnItemEditListener(object : CartAdapter.ItemEditListener {
            override fun onEdit(availableBonuses: RealmList<BonusItem>, bonusItemPosition: Int, cartItemPosition: Int) {
                val dialog = EditBonusItemsDialog()
                dialog.setCancelable(false)
                dialog.put(availableBonuses[bonusItemPosition])
                dialog.show(activity!!.supportFragmentManager, "Edit Bonus Item")
                dialog.setButtonClickListener(object : EditBonusItemsDialog.ButtonClickListener {
                    override fun save(bonusItem: BonusItem) {

                        Realm.getDefaultInstance().executeTransaction { realm ->
                            // The copy and its stored row, so the choice outlives this screen
                            for (cartItem in listOf(cartItems[cartItemPosition], realmCenter.cartItems[cartItemPosition]!!)) {
                                if (!isExists(cartItem, bonusItem))
                                    cartItem.bonuses.add(bonusItem)

                                //get actually cart bonus item
                                for (item in cartItem.bonuses) {
                                    if (item.promotionId == bonusItem.promotionId) {
                                        item.selectedQty = bonusItem.selectedQty
                                        // Free-item quantities are copied by index, so the saved
                                        // bonus must list at least as many free items as the
                                        // matched one, in the same order.
                                        item.freeItems.forEachIndexed { i, free -> free.qty = bonusItem.freeItems[i]!!.qty }
                                        break
                                    }

                                }
                            }
                        }

                        cartAdapter!!.notifyDataSetChanged()
                        refreshTotals()
                        dialog.dismiss()

                    }
                })
            }
        })
    }

    /**
     * Matches by promotionId only, so two bonuses from the same promotion count as the same bonus;
     * an item with no bonuses gives false.
     */
    internal fun isExists(cartItem: CartItem, bonusItem: BonusItem): Boolean {

        //get actually cart bonus item
        for (item in cartItem.bonuses) {
            if (item.promotionId == bonusItem.promotionId)
                return true

        }
        return false
    }

    private fun initViews() {
        recyclerView = rootView!!.findViewById(R.id.cart_list)
        recyclerView!!.setHasFixedSize(false)
        recyclerView!!.layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        recyclerView!!.adapter = cartAdapter

        // The toolbar id comes from the com.obmemex.repzopro R class, not from this package's R.
        toolbar = rootView!!.findViewById(com.obmemex.repzopro.R.id.toolbar) as Toolbar
        toolbar!!.setTitle(R.string.cart)
        toolbar!!.setNavigationIcon(R.drawable.ic_arrow_back_white_24dp)
        toolbar!!.setNavigationOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                activity!!.onBackPressed()
            }
        })
        toolbar!!.inflateMenu(R.menu.cart)

        expandCollapseSheet = rootView!!.findViewById(R.id.expand_collapse_sheet)
        bottomSheet = rootView!!.findViewById(R.id.bottom_sheet)

        mBottomSheetBehavior = BottomSheetBehavior.from<View>(bottomSheet!!)
        progressDialog = ProgressDialog(context)
        // The progress message follows the rep's sales type: the invoice wording for CASH, the
        // order wording for any other type.
        progressDialog!!.setMessage(if (RealmCenter.instance.repo!!.salesType == CurrentRep.CASH)
            getString(R.string.submitting_invoice)
        else
            getString(R.string.submitting_order))
        progressDialog!!.setCancelable(false)
    }

    private fun initListeners() {

        cartAdapter!!.setInteractionListener(object : CartAdapter.InteractionListener {
            // Deletes the stored row and its bonuses and drops the copy at the same position, all
            // in one transaction.
            override fun onRemoveItem(position: Int) {
                Realm.getDefaultInstance().executeTransaction { realm ->
                    val cartItem = realmCenter.cartItems[position]
                    cartItems.removeAt(position)
                    // Free-item quantities and selected counts are zeroed before the bonuses are
                    // deleted, so any free item that is also referenced elsewhere in Realm keeps
                    // no stale count.
                    for (bonusItem in cartItem.bonuses) {
                        for (bundleItem in bonusItem.freeItems)
                            bundleItem.qty = 0.0
                        bonusItem.selectedQty = 0.0
                    }

                    cartItem.bonuses.deleteAllFromRealm()
                    cartItem.deleteFromRealm()
                    cartAdapter!!.notifyDataSetChanged()
                    // When the last item goes, the labels are first set to "0"; refreshTotals
                    // below then writes every total again from the empty list.
                    if (cartItems.size < 1) {

                        rootView!!.findViewById<TextView>(R.id.total_qty).text = "0"
                        rootView!!.findViewById<TextView>(R.id.total_subtotal).text = "0"
                        rootView!!.findViewById<TextView>(R.id.total_tax).text = "0"
                        rootView!!.findViewById<TextView>(R.id.total_total).text = "0"
                    }


                }
                refreshTotals()
            }

            // Lowering an item's qty resets every bonus on that item to nothing selected, while
            // raising it keeps the choices. For example, 10 to 6 clears the bonuses, but 10 to 12
            // keeps them.
            override fun onQtyChange(cartItemPosition: Int, newQty: Double) {

                Realm.getDefaultInstance().executeTransaction { realm ->
                    // The copy and its stored row, so the new qty outlives this screen
                    for (cartItem in listOf(cartItems[cartItemPosition], realmCenter.cartItems[cartItemPosition]!!)) {
                        if (newQty < cartItem.qty) {
                            for (bonusItem in cartItem.bonuses) {
                                for (bundle in bonusItem.freeItems) {
                                    bundle.qty = 0.0
                                }
                                bonusItem.selectedQty = 0.0
                            }
                        }

                        cartItem.qty = newQty
                    }
                    cartAdapter!!.notifyDataSetChanged()

                }
                refreshTotals()
            }
        })

        toolbar!!.setOnMenuItemClickListener(object : Toolbar.OnMenuItemClickListener {
            override fun onMenuItemClick(item: MenuItem): Boolean {
                // With an empty cart the menu click is consumed and only a toast is shown, so
                // checkout never opens.
                if (cartItems.isEmpty()) {
                    Toast.makeText(context, R.string.cart_is_empty, Toast.LENGTH_SHORT).show()
                    return true
                }

                checkoutDialog = CheckoutDialog()
                checkoutDialog!!.show(activity!!.fragmentManager, "signature")
                checkoutDialog!!.setOnSignatureUpdate(object : CheckoutDialog.InteractionListener {
                    // The signature comes back as a String and is uploaded before the order is
                    // built; see uploadImageAndSubmit.
                    override fun onFinish(deliveryDate:Long, note: String, signature: String) {
                            uploadImageAndSubmit(signature, deliveryDate, note)
                    }

                })
                return true
            }

        })



        expandCollapseSheet!!.setOnClickListener { toggleSheet() }

        //updates the expand/collapse icon while sliding
        mBottomSheetBehavior!!.setBottomSheetCallback(object : BottomSheetBehavior.BottomSheetCallback() {

            override fun onStateChanged(bottomSheet: View, newState: Int) {

            }

            // The icon changes only when the slide crosses the 0.5 offset. Offsets of 0.3, 0.6 and
            // 0.8 set the down arrow once, at 0.6, and falling back to 0.4 sets the up arrow once.
            override fun onSlide(bottomSheet: View, slideOffset: Float) {

                if (slideOffset > 0.5) {
                    if (collapsed) {
                        expandCollapseSheet!!.setImageResource(R.drawable.ic_keyboard_arrow_down_white_24dp)
                        collapsed = false
                    }
                } else {
                    if (!collapsed) {
                        expandCollapseSheet!!.setImageResource(R.drawable.ic_keyboard_arrow_up_white_24dp)
                        collapsed = true
                    }
                }

            }
        })

        rootView!!.findViewById<View>(R.id.sheet_header).setOnClickListener { toggleSheet() }
    }

    /**
     * Recomputes every total from the copies. Subtotal and tax per item come from the adapter, and
     * the grand total is their sum. For example, subtotals of 100 and 50 with taxes of 15 and 7.5
     * show 150, 22.5 and 172.5. Free qty is the sum of selectedQty over all bonuses, and an empty
     * cart gives 0 everywhere.
     */
    fun refreshTotals() {
        val totalQty:Double = cartItems.sumByDouble { it.qty }
        val subtotal = cartItems.map { cartAdapter!!.getSubTotal(it) }.sum()

        val taxTotal = cartItems.map { cartAdapter!!.getTax(it) }.sum()

        val totalFree = cartItems.flatMap { cartItem -> cartItem.bonuses }.sumByDouble { it.selectedQty }

        rootView!!.findViewById<TextView>(R.id.total_qty).text = AppUtils.removeZeros(totalQty)
        rootView!!.findViewById<TextView>(R.id.total_free).text = AppUtils.removeZeros(totalFree)
        rootView!!.findViewById<TextView>(R.id.total_subtotal).text = AppUtils.removeZeros(subtotal)
        rootView!!.findViewById<TextView>(R.id.total_tax).text = (AppUtils.removeZeros(taxTotal))
        rootView!!.findViewById<TextView>(R.id.total_total).text =  (AppUtils.removeZeros(subtotal + taxTotal))

    }

    /**
     * Builds the request for the rep's sales type, sends it as JSON, and shows the returned serial
     * number. imageURL is the uploaded signature's URL, so a retry from here resends the order
     * without uploading the signature again.
     */
    internal fun sendOrder(imageURL: String,deliveryDate:Long ,note: String) {


        val single: Single<ResponseBody>
        val salesType = RealmCenter.instance.repo!!.salesType
        val syncID = AppUtils.syncId
        if (salesType == CurrentRep.CASH) {
            cashOrder = com.obmemex.obmemex.model.returns.CashOrder()
            val cartItems2 = ArrayList<CartItem>()
            // Each copy's bonuses are cut to those still in use. A bonus is kept only if its
            // selectedQty is above 0 and at least one free item has qty 1 or more, and only those
            // free items stay. For example, a bonus with selectedQty 2 and free items of qty 0 and
            // 2 goes out with one free item, and one with selectedQty 0 is dropped.
            for (item in cartItems) {

                val bonusItems = ArrayList<BonusItem>()
                for (bonusItem in item.bonuses) {
                    val bonusItem2 = bonusItem.copy()
                    if (bonusItem2.selectedQty > 0) {
                        val bundleItems = ArrayList<BundleItem>()
                        for (i in bonusItem2.freeItems!!) {
                            if (i.qty < 1)
                                continue
                            bundleItems.add(i)
                        }
                        if (bundleItems.size > 0) {
                            bonusItem2.freeItems!!.clear()
                            bonusItem2.freeItems!!.addAll(bundleItems)
                            bonusItems.add(bonusItem2)
                        }

                    }
                }
                // The filtered bonuses replace the bonuses on the copy in cartItems, so the
                // request and the list on screen share the same objects.
                item.bonuses.clear()
                item.bonuses.addAll(bonusItems)
                cartItems2.add(item)
            }

            cashOrder!!.cartItems.addAll(cartItems2)

            cashOrder!!.client = activity!!.intent.getStringExtra("client_id")
            cashOrder!!.clientName = activity!!.intent.getStringExtra("client_name")
            cashOrder!!.user = realmCenter.repo!!.id
            cashOrder!!.userName = realmCenter.repo!!.name
            cashOrder!!.time = System.currentTimeMillis()
            cashOrder!!.syncId = syncID
            cashOrder!!.visitId = AppUtils.visitId
            cashOrder!!.signature = imageURL
            cashOrder!!.batteryLevel = AppUtils.getBatteryLevel(context)
            val tags = RealmList<Tag>()
            // The client's tags and price tag are copied out of Realm before they go on the
            // request; the request gets null when the client has no price tag.
            tags.addAll(Realm.getDefaultInstance().copyFromRealm(client!!.tags))
            cashOrder!!.tags = tags
            cashOrder!!.priceTag = if (client?.priceTag != null)
                Realm.getDefaultInstance().copyFromRealm(client!!.priceTag)
            else
                null
            cashOrder!!.note = note


        } else {
            // Builds the same content as the cash branch. Only this request also carries the
            // delivery date from the checkout dialog.
            cart = CartRequest()
            val cartItems2 = ArrayList<CartItem>()
            for (item in cartItems) {

                val bonusItems = ArrayList<BonusItem>()
                for (bonusItem in item.bonuses) {
                    val bonusItem2 = bonusItem.copy()
                    if (bonusItem2.selectedQty > 0) {
                        val bundleItems = ArrayList<BundleItem>()
                        for (i in bonusItem2.freeItems!!) {
                            if (i.qty < 1)
                                continue
                            bundleItems.add(i)
                        }
                        if (bundleItems.size > 0) {
                            bonusItem2.freeItems!!.clear()
                            bonusItem2.freeItems!!.addAll(bundleItems)
                            bonusItems.add(bonusItem2)
                        }

                    }
                }
                item.bonuses.clear()
                item.bonuses.addAll(bonusItems)
                cartItems2.add(item)
            }

            cart!!.cartItems.addAll(cartItems2)

            cart!!.client = activity!!.intent.getStringExtra("client_id")
            cart!!.clientName = activity!!.intent.getStringExtra("client_name")
            cart!!.user = realmCenter.repo!!.id
            cart!!.userName = realmCenter.repo!!.name
            cart!!.time = System.currentTimeMillis()
            cart!!.syncId = syncID
            cart!!.visitId = AppUtils.visitId
            cart!!.signature = imageURL
            cart!!.deliveryDate = deliveryDate
            cart!!.batteryLevel= AppUtils.getBatteryLevel(context)
            val tags = RealmList<Tag>()
            tags.addAll(Realm.getDefaultInstance().copyFromRealm(client!!.tags))
            cart!!.tags = tags
            cart!!.priceTag = if (client?.priceTag != null)
                Realm.getDefaultInstance().copyFromRealm(client!!.priceTag)
            else
                null
            cart!!.setNote(note)

        }

        if (salesType == CurrentRep.CASH) {

            // Gson serializes whichever request was built, and the body goes to the cash-invoice
            // or credit-invoice endpoint to match.
            val body = RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), Gson().toJson(cashOrder))

            single = ServiceGenerator.get().getRestService().sendCashInvoice(body)
        } else {
            val body = RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), Gson().toJson(cart))
            single = ServiceGenerator.get().getRestService().sendCreditInvoice(body)
        }

        // Shown again after the upload step; it is dismissed on every outcome handled below.
        progressDialog!!.show()

        // The request runs on the io scheduler and its result is handled on the main thread, where
        // dialogs and views can be touched. The disposable is added to compositeDisposable, which
        // comes from BaseFragment.
        compositeDisposable.add(single.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(object : Consumer<ResponseBody> {
            @Throws(Exception::class)
            override fun accept(responseBody: ResponseBody) {

                try {
                    // The body must be a JSON object with a serial_number field. If it isn't,
                    // JSONException is thrown, and that branch shows a snackbar with a retry.
                    val jsonObject = JSONObject(responseBody.string())
                    // The cart is emptied as soon as the response parses, before the confirmation
                    // dialog is shown.
                    emptyCart()
                    progressDialog!!.dismiss()

                    val currentSalesType = RealmCenter.instance.repo!!.salesType
                    AlertDialog.Builder(context)

                            .setTitle(if (currentSalesType == CurrentRep.CASH)
                                R.string.invoice_submitted
                                    else R.string.order_submitted)
                            .setMessage((if (currentSalesType == CurrentRep.CREDIT)
                                getString(R.string.order_num_is)
                            else
                                getString(R.string.invoice_num_is)) + " " + jsonObject.get("serial_number").toString())
                        .setPositiveButton(getString(R.string.ok), object : DialogInterface.OnClickListener {
                            override fun onClick(dialog: DialogInterface, which: Int) {
                                // Leaving the screen through back is the only way out, because the
                                // confirmation dialog can't be cancelled.
                                activity!!.onBackPressed()
                            }
                        })
                        .setCancelable(false)
                        .show()

                } catch (e: JSONException) {

                    progressDialog!!.dismiss()
                    Snackbar.make(recyclerView!!, "An error occurred", Snackbar.LENGTH_INDEFINITE)
                            .setAction(R.string.try_again) { sendOrder(imageURL, deliveryDate, note) }
                            .show()

                } catch (e: IOException) {
                    progressDialog!!.dismiss()
                    Snackbar.make(recyclerView!!, "An error occurred", Snackbar.LENGTH_INDEFINITE)
                            .setAction(R.string.try_again) { sendOrder(imageURL, deliveryDate, note) }
                            .show()

                }

            }
        }, object : Consumer<Throwable> {
            @Throws(Exception::class)
            override fun accept(throwable: Throwable) {
                // Network or server failures reach this handler. Try again rebuilds and resends
                // the request with the same signature URL.
                progressDialog!!.dismiss()

                Snackbar.make(recyclerView!!, "An error occurred", Snackbar.LENGTH_INDEFINITE)
                        .setAction(R.string.try_again) { sendOrder(imageURL, deliveryDate, note) }
                        .show()

            }
        }))
    }

    /**
     * Clears the cart for good in one transaction. Bonus selections on the copies are zeroed and
     * cleared, and every BundleItem in Realm, not only those in this cart, is set to qty 0. Then
     * the stored cart items and all Cart objects are deleted.
     */
    internal fun emptyCart() {
        Realm.getDefaultInstance().executeTransaction { realm ->
            for (item in cartItems) {
                for (bonusItem in item.bonuses) {
                    bonusItem.selectedQty = 0.0
                }
                item.bonuses.clear()
            }
            for (bundleItem in realm.where(BundleItem::class.java).findAll())
                bundleItem.qty = 0.0

            realmCenter.cartItems.deleteAllFromRealm()
            val carts = realm.where(Cart::class.java).findAll()
            carts.deleteAllFromRealm()
            cartAdapter!!.notifyDataSetChanged()
        }
    }


    /**
     * First step of checkout. The signature is uploaded, and on success the returned URL is passed
     * to sendOrder. A failed upload closes the checkout dialog and offers a retry of the upload
     * itself.
     */
    internal fun uploadImageAndSubmit(image: String, deliveryDate:Long ,note: String) {
        try {
            progressDialog!!.show()

            // AppUtils.getImageRequestBody runs synchronously on the calling thread, so an
            // exception thrown while building the body lands in the catch below rather than in the
            // error consumer.
            val single = ServiceGenerator.get().getRestService().uploadImage(AppUtils.getImageRequestBody(image))
            compositeDisposable.add(single.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(Consumer { response ->
                sendOrder(response.url,deliveryDate, note)
            }, Consumer { throwable ->
                throwable.printStackTrace()
                checkoutDialog!!.dismiss()
                progressDialog!!.dismiss()
                Snackbar.make(recyclerView!!,  getString(R.string.internet_connection_error), Snackbar.LENGTH_INDEFINITE)
                    .setAction(R.string.try_again) { uploadImageAndSubmit(image, deliveryDate, note) }
                        .show() }))


        } catch (ex: Exception) {
            ex.printStackTrace()
            progressDialog!!.dismiss()
            Snackbar.make(recyclerView!!, ex.message.toString(), Snackbar.LENGTH_INDEFINITE)
                .setAction(R.string.try_again) { uploadImageAndSubmit(image, deliveryDate, note) }
                    .show() }
    }

    /**
     * Switches only between collapsed and expanded; a click while the sheet is dragging or
     * settling does nothing.
     */
    private fun toggleSheet() {
        if (mBottomSheetBehavior !!.state== BottomSheetBehavior.STATE_COLLAPSED) {
            mBottomSheetBehavior !!.state=BottomSheetBehavior.STATE_EXPANDED
        } else if (mBottomSheetBehavior !!.state== BottomSheetBehavior.STATE_EXPANDED) {
            mBottomSheetBehavior !!.state=BottomSheetBehavior.STATE_COLLAPSED
        }
    }
}
