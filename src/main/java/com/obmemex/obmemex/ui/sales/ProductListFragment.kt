/*
 * Shows a client's product catalog, filtered by category tabs, sub-category tabs, search text and
 * a chosen sort, and lets the user put products into a Realm-stored cart. Setup builds the
 * adapter, views, animation and listeners, then calls fetchData, which downloads products only
 * when no categories are stored yet. A download clears the cart items and stored products, saves
 * the new ones, refills the list and then rebuilds both tab rows. Rebuilding tabs selects their
 * first tab, and the selection listeners refill sub-categories and products unless
 * isRefreshingData is set. The products RealmList is the same instance the adapter shows, so every
 * refill mutates it and then notifies the adapter.
 */
package com.obmemex.obmemex.ui.sales

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateInterpolator
import android.view.animation.Animation
import android.view.animation.DecelerateInterpolator
import android.view.animation.RotateAnimation
import android.widget.EditText
import android.widget.ImageButton
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.tabs.TabLayout
import com.obmemex.obmemex.R
import com.obmemex.obmemex.common.base.mvvm.BaseFragment
import com.obmemex.obmemex.data.daos.RealmCenter
import com.obmemex.obmemex.data.network.ServiceGenerator
import com.obmemex.obmemex.data.network.ServiceManager
import com.obmemex.obmemex.listeners.HidingScrollListener
import com.obmemex.obmemex.model.Category
import com.obmemex.obmemex.model.Client
import com.obmemex.obmemex.model.SubCategory
import com.obmemex.obmemex.model.invoice.Cart
import com.obmemex.obmemex.model.invoice.CartItem
import com.obmemex.obmemex.model.invoice.Product
import com.obmemex.obmemex.model.invoice.UnitOfMeasure
import com.obmemex.obmemex.ui.sales.adapter.ProductListAdapter
import com.obmemex.obmemex.ui.sales.cart.AddToCartDialog
import com.obmemex.obmemex.ui.sales.cart.CartActivity
import com.obmemex.obmemex.ui.sales.cart.promotions.OnProductsSavedListener
import com.obmemex.obmemex.ui.sales.promotion.BrowsePromotionsFragment
import com.obmemex.obmemex.ui.scanner.ScanningBarcodeActivity
import com.obmemex.obmemex.ui.sort.SortByDialog
import com.obmemex.obmemex.utils.AppUtils
import com.obmemex.obmemex.utils.TimeUtils
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import io.realm.Realm
import io.realm.RealmList
import io.realm.Sort

import java.text.SimpleDateFormat
import java.util.Date

@SuppressLint("SimpleDateFormat")
class ProductListFragment : BaseFragment() {
    /**
     * Shared Realm helper used for all reads in this fragment; the download callback uses its own
     * instance bound to a fresh default Realm.
     */
    internal val realmCenter = RealmCenter.instance

    private var toolbar: Toolbar? = null

    //Categories Tab
    private var categoriesTabLayout: TabLayout? = null

    //Sub Categories Tab
    private var subCategoriesTabLayout: TabLayout? = null
    private var productsListView: RecyclerView? = null
    private var rootView: View? = null

    internal var productsAdapter: ProductListAdapter? = null

    internal var client: Client? = null
    internal var refresh: ImageButton? = null
    private var refreshAnimation: RotateAnimation? = null
    private var lastUpdate: TextView? = null
    private var lastUpdateDateFormat: SimpleDateFormat? = null
    private var search: EditText? = null
    private var barcode: ImageButton? = null
    private var shoppingCart: ImageButton? = null
    private var cartBadge: TextView? = null
    private var searchTerm = ""
    /**
     * Passed by reference to ProductListAdapter in initAdapters, so clearing or filling this list
     * changes what the RecyclerView binds.
     */
    internal val products = RealmList<Product>()
    /**
     * Live query on the default Realm, created when the fragment object is constructed, before
     * onCreate.
     */
    val cartItems = Realm.getDefaultInstance().where(CartItem::class.java).findAll()!!
    /**
     * Tab positions, not ids; position 0 in both tab rows is the added "All" entry, so 0 means no
     * filter at that level.
     */
    private var currentCategoryTab: Int = 0
    private var currentSubCategoryTab: Int = 0
    private var bottomLayout: RelativeLayout? = null
    private var message: TextView? = null
    private val categories = RealmList<Category>()
    private val subCategories = RealmList<SubCategory>()
    /**
     * Sort field and direction chosen in SortByDialog; fillProducts passes them only in its
     * unfiltered branch, so they have no effect while a category or sub-category is selected.
     */
    var field = "createdAt"
    var sort = Sort.ASCENDING
    /**
     * True from the start of a download until its fill finishes or it fails; the tab listeners
     * skip refilling while it is set, because rebuilding tabs during a download fires selection
     * events.
     */
    internal var isRefreshingData = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Needs a "client_id" argument, as newInstance sets; the !! throws if the fragment was
        // created without one.
        client = realmCenter.getClientById(arguments!!.getString("client_id")!!)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        rootView = inflater.inflate(R.layout.fragment_product_list, container, false)
        // Twelve-hour day/month format, so a timestamp at 14:30 on 5 March shows as "05/03 02:30"
        // plus the AM/PM marker.
        lastUpdateDateFormat = SimpleDateFormat("dd/MM hh:mm a")
        setup()
        return rootView
    }

    /**
     * Opens the sort dialog seeded with the current choice; the callback stores the new field and
     * direction and calls fetchData, whose tab rebuild leads to a product refill through the tab
     * listeners.
     */
    private fun onDialogClick() {
        val dialog = SortByDialog()
        dialog.sort = sort
        dialog.field = field
        dialog.listener = { field, sort ->
            this.field = field
            this.sort = sort
            fetchData()
            productsAdapter?.notifyDataSetChanged()
        }
        dialog.show(fragmentManager!!, "")
    }

    /**
     * Order matters: the adapter must exist before initViews attaches it, views must exist before
     * listeners are added to them, and fetchData needs the listeners in place to react to the tab
     * rebuild.
     */
    private fun setup() {
        initAdapters()
        initViews()
        initAnimations()
        initListeners()
        fetchData()
    }

    private fun initAnimations() {
        // Pivot values here are absolute pixels, so the icon spins around the point 12dp right of
        // and 12dp below its top-left corner.
        refreshAnimation = RotateAnimation(0f, 360f,
                AppUtils.convertDpToPx(12).toFloat(),
                AppUtils.convertDpToPx(12).toFloat())
        // Spins until cancelled; the download success and error paths both cancel it.
        refreshAnimation!!.repeatCount = Animation.INFINITE
        refreshAnimation!!.duration = 2000
        refreshAnimation!!.interpolator = AccelerateInterpolator()
    }

    private fun fetchData() {
        // An empty local category table is taken as the sign that nothing has been downloaded yet;
        // otherwise the stored data is shown without a network call.
        if (realmCenter.getCategories().isEmpty()) {
            fetchDataOnline()
        } else {
            fillCategoriesTabs()
            updateLastUpdate()
            refreshCartBadge()
        }

    }

    /**
     * Also refreshes the cart badge; the time shown is the value last stored with
     * AppUtils.setSalesDataLastUpdate.
     */
    internal fun updateLastUpdate() {
        refreshCartBadge()
        lastUpdate!!.text = String.format("%s: %s", getString(R.string.last_update), lastUpdateDateFormat!!.format(Date(AppUtils.getSalesDataLastUpdate(context!!))))
    }

    private fun fetchDataOnline() {
        // The flag is set before the request so tab events fired during the download do not
        // trigger refills.
        isRefreshingData = true
        fetchProducts()
    }


    private fun fetchProducts() {
        // Guarded because refresh is null until initViews has run.
        if (refresh != null) refresh!!.startAnimation(refreshAnimation)
        // The subscription is kept in the base class's compositeDisposable; the request runs on
        // the IO scheduler and its result is handled on the main thread.
        compositeDisposable.add(ServiceGenerator.get().getRestService()
                .getProducts()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Consumer<RealmList<Product>> { products ->
                    val realm = Realm.getDefaultInstance()
                    val realmCenter = RealmCenter.getInstance(realm)

                    // Cart items point at products, and the stored products are about to be
                    // replaced, so the cart is emptied first.
                    realm.executeTransaction {
                        //Removing My Cart items
                        it.where(CartItem::class.java).findAll().deleteAllFromRealm()
                        cartItems.deleteAllFromRealm()
                    }

                    //Update Adapter
                    this.products.clear()
                    // The list is emptied and the adapter notified before deleteProducts, so rows
                    // are no longer bound to Realm objects that are about to be removed.
                    productsAdapter!!.notifyDataSetChanged()
                    //Update Product Database
                    realmCenter.deleteProducts()
                    // Refill happens only once saving reports done; the isAdded check skips UI
                    // work if the fragment was detached meanwhile.
                    realmCenter.addOrUpdateProducts(products, object : OnProductsSavedListener {
                        override fun onSaved() {
                            fillProducts(object : OnProductsFillListener {
                                override fun onFill() {
                                    if (isAdded) {
                                        refresh?.animation?.cancel()
                                        // The flag is cleared before rebuilding tabs, so the
                                        // category tab selection fired by fillCategoriesTabs is
                                        // allowed to refill sub-categories and products.
                                        isRefreshingData = false
                                        fillCategoriesTabs()
                                        fillSubCategoriesTabs()
                                    }
                                }
                            })
                        }
                    })

                    // These lines run right after addOrUpdateProducts returns, and the stored
                    // last-update time becomes the current UTC time in milliseconds.
                    productsAdapter!!.notifyDataSetChanged()
                    AppUtils.setSalesDataLastUpdate(context!!, TimeUtils.getCurrentTimeInMillisUTC())
                    updateLastUpdate()
                },
                        Consumer<Throwable> {
                            Toast.makeText(context, getString(R.string.internet_connection_error), Toast.LENGTH_SHORT).show()
                            isRefreshingData = false
                            refresh!!.animation.cancel()
                        }))
    }

    /**
     * Chooses a query from the tab state: both positions 0 gives all products matching the search
     * with the chosen sort; sub-category 0 gives products of the selected category, found by the
     * id stored as the tab's tag; otherwise the sub-category at that position is used.
     */
    internal fun fillProducts(fillListener: OnProductsFillListener?) {
        Log.d("TRIGGER", "fillProducts")
        products.clear()
        if (currentCategoryTab == 0 && currentSubCategoryTab == 0) {
            products.addAll(realmCenter.getProducts(searchTerm, field, sort))
        } else {
            if (currentSubCategoryTab == 0) {
                products.addAll(realmCenter.getProductsByCategory(
                        categoriesTabLayout!!.getTabAt(categoriesTabLayout!!.selectedTabPosition)!!.tag!!.toString(),
                        searchTerm)
                )
            } else {
                // Direct indexing works because fillSubCategoriesTabs inserts the "All" entry at
                // index 0, so tab 3 maps to subCategories[3], the third real sub-category.
                products.addAll(realmCenter.getProductsBySubCategory(subCategories[currentSubCategoryTab]!!, searchTerm))
            }
        }
        productsAdapter!!.notifyDataSetChanged()
        // After a refill the bottom bar is brought back if it was hidden by scrolling, and the
        // empty-list message is shown only when nothing matched.
        if (!bottomLayout!!.isShown)
            showBottomLayout()
        message!!.visibility = if (products.isEmpty()) View.VISIBLE else View.GONE
        fillListener?.onFill()
    }


    /**
     * Rebuilds the sub-category row for the selected category; category position 0 ("All") loads
     * every sub-category.
     */
    internal fun fillSubCategoriesTabs() {
        Log.d("TRIGGER", "fillSubCategoriesTabs")
        subCategories.clear()
        if (currentCategoryTab == 0) {
            subCategories.addAll(realmCenter.getSubCategories())
        } else {
            subCategories.addAll(realmCenter.getSubCategoriesForCategory(categories[currentCategoryTab]!!))
        }

        subCategoriesTabLayout!!.removeAllTabs()
        val category = SubCategory()
        category.id = "all"
        category.name = getString(R.string.sales_all)
        // The placeholder is inserted after loading, so tab positions and list indices stay equal;
        // adding the first tab selects it and fires the sub-category listener.
        subCategories.add(0, category)
        for (subCategory in subCategories) {
            subCategoriesTabLayout!!.addTab(subCategoriesTabLayout!!.newTab().setText(subCategory.name))
        }

    }

    /**
     * Rebuilds the category row with an "All" entry first; each tab's tag holds the category id
     * that fillProducts reads back.
     */
    internal fun fillCategoriesTabs() {
        Log.d("TRIGGER", "fillCategoriesTabs")
        categories.clear()
        val category = Category()
        category.name = getString(R.string.sales_all)
        category.id = "all"

        categories.add(category)
        categories.addAll(realmCenter.getCategories())
        categoriesTabLayout!!.removeAllTabs()
        for (cat in categories) {
            categoriesTabLayout!!.addTab(categoriesTabLayout!!
                    .newTab()
                    .setText(cat.name)
                    .setTag(cat.id))
        }

    }

    /**
     * Keeps a single Cart in the Realm, created for the current client on first add; copyToRealm
     * requires a running write transaction, so callers must call this inside executeTransaction,
     * and client must be non-null.
     */
    private fun createCartIfNone(realm: Realm) {
        if (realm.where(Cart::class.java).findFirst() == null) {
            //Cart does not exist, so create a new one
            val cart = Cart()
            cart.client = (client!!.id)
            cart.clientName = (client!!.name)
            cart.priceTag = (client!!.priceTag)
            realm.copyToRealm(cart)
        }
    }

    private fun initListeners() {
        productsAdapter!!.setInteractionListener(object : ProductListAdapter.InteractionListener {
            // Opens the add-to-cart dialog with the product id and the quantity already in the
            // cart, so the dialog can show the existing amount.
            override fun onChooseProduct(position: Int) {
                val product = products[position]!!
                val dialog = AddToCartDialog()
                val args = Bundle()
                args.putString("product_id", product.id)
                args.putDouble("ordered_qun", product.qunInCart)
                dialog.arguments = args
                dialog.setInteractionListener(object : AddToCartDialog.InteractionListener {
                    override fun onTakeOrder(qty: Double, unit: UnitOfMeasure) {
                        // Cart creation, the cart item update and the product's qunInCart change
                        // happen in one transaction; for a product already in the cart the
                        // quantity is replaced, not added to.
                        Realm.getDefaultInstance().executeTransaction {
                            createCartIfNone(it)
                            //Add product to Cart
                            val realmCenter = RealmCenter.instance
                            val cartItem = realmCenter.getCartItemByProductId(product.id!!)
                            if (cartItem == null) {
                                //Product is not in Cart yet, so create a new CartItem
                                val cartItem = CartItem()
                                cartItem.product = product
                                cartItem.qty = qty
                                cartItem.unitOfMeasure = unit
                                Realm.getDefaultInstance().copyToRealm(cartItem)
                            } else {
                                //Product already in Cart
                                cartItem.qty = qty
                                cartItem.unitOfMeasure = unit
                            }
                            //Set quantity picked next to product detail
                            product.qunInCart = qty
                        }
                        // After the transaction the list redraws the quantity next to the product
                        // and the badge shows the new item count.
                        productsAdapter!!.notifyDataSetChanged()
                        dialog.dismiss()
                        refreshCartBadge()
                    }
                })
                dialog.show(activity!!.supportFragmentManager, "add_simple_product")
            }

            override fun onPromotionBadgeClick(position: Int) {
                val product = products[position]!!
                val fragment = BrowsePromotionsFragment.newInstance(product.id!!)
                fragment.setProductAddListener(object : BrowsePromotionsFragment.ProductAddListener {
                    // Adds a product picked from the promotions screen; the cart is created in its
                    // own transaction first, then matches are sorted by quantity descending so the
                    // largest entry is updated.
                    override fun onAdd(productId: String, qty: Double, unitOfMeasure: UnitOfMeasure) {
                        Realm.getDefaultInstance().executeTransaction { createCartIfNone(it) }
                        val results = Realm.getDefaultInstance().where(CartItem::class.java).equalTo("product.id", productId).findAll().sort("qty", Sort.DESCENDING)
                        if (results.isEmpty()) {
                            val cartItem = CartItem()
                            cartItem.qty = qty
                            cartItem.product = realmCenter.getProductById(productId)
                            cartItem.unitOfMeasure = unitOfMeasure
                            Realm.getDefaultInstance().executeTransaction { realm -> realm.copyToRealm(cartItem) }
                        } else {
                            Realm.getDefaultInstance().executeTransaction { realm ->
                                results[0]!!.qty = qty + (results[0]!!.unitOfMeasure.pieces * results[0]!!.qty)
                                // The unit is replaced by the stored UnitOfMeasure with the same
                                // name, looked up inside this transaction.
                                results[0]!!.unitOfMeasure = realm.where(UnitOfMeasure::class.java).equalTo("name", unitOfMeasure.name).findFirst()
                            }

                        }
                        refreshCartBadge()
                    }
                })

                // Shows the promotions screen over R.id.container and adds it to the back stack so
                // Back returns here.
                fragmentManager!!.beginTransaction().add(R.id.container, fragment).addToBackStack(null).commit()

            }
        })

        categoriesTabLayout!!.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) {
                // The index is stored even while refreshing, so a later refill uses the current
                // selection.
                currentCategoryTab = tab.position
                if (!isRefreshingData)
                    fillSubCategoriesTabs()
            }

            override fun onTabUnselected(tab: TabLayout.Tab) {

            }

            override fun onTabReselected(tab: TabLayout.Tab) {

            }
        })

        subCategoriesTabLayout!!.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) {
                currentSubCategoryTab = tab.position
                if (!isRefreshingData)
                    fillProducts(null)
            }

            override fun onTabUnselected(tab: TabLayout.Tab) {

            }

            override fun onTabReselected(tab: TabLayout.Tab) {

            }
        })

        // Manual refresh always downloads, even when categories are stored locally.
        refresh!!.setOnClickListener { fetchDataOnline() }
        shoppingCart!!.setOnClickListener {
            // Request code 2 marks the cart screen; onActivityResult redraws the list and badge
            // when it returns.
            startActivityForResult(Intent(context, CartActivity::class.java)
                    .putExtra("client_id", arguments!!.getString("client_id"))
                    .putExtra("client_name", arguments!!.getString("client_name")), 2)

        }
        search!!.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {

            }

            override fun onTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {

            }

            // Each edit reruns the current query with the new text, keeping the selected tabs.
            override fun afterTextChanged(s: Editable) {
                searchTerm = s.toString()
                fillProducts(null)
            }
        })

        // Scanning starts only while the list has items; request code 0 marks the scanner in
        // onActivityResult.
        barcode!!.setOnClickListener { if (!products.isEmpty()) captureBarcode() }

        // Moves the bottom bar with the scroll distance and animates it fully in or out when the
        // listener decides to show or hide it.
        productsListView!!.addOnScrollListener(object : HidingScrollListener() {
            override fun onMoved(distance: Int) {
                bottomLayout!!.translationY = distance.toFloat()
            }

            override fun onShow() {
                showBottomLayout()
            }

            override fun onHide() {
                hideBottomLayout()
            }
        })

    }

    private fun showBottomLayout() {
        bottomLayout!!.animate().translationY(0f).setInterpolator(DecelerateInterpolator(2f)).start()
    }

    private fun hideBottomLayout() {
        // Slides the bar 50dp down from its resting position.
        bottomLayout!!
                .animate()
                .translationY(AppUtils.convertDpToPx(50).toFloat())
                .setInterpolator(AccelerateInterpolator(2f))
                .start()
    }

    private fun initAdapters() {
        productsAdapter = ProductListAdapter(products, arguments!!.getString("client_id"))
    }

    internal fun refreshCartBadge() {
        // Badge shows the number of cart items as returned by realmCenter.cartItems.
        cartBadge!!.text = realmCenter.cartItems.size.toString()
    }

    private fun initViews() {
        productsListView = rootView!!.findViewById<View>(R.id.products_list) as RecyclerView
        // Tells RecyclerView that item changes do not alter its own size, so data changes do not
        // cause it to re-measure.
        productsListView!!.setHasFixedSize(true)
        productsListView!!.layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        productsListView!!.addItemDecoration(
                HorizontalDividerItemDecoration.Builder(context!!)
                        .color(Color.parseColor("#DCDCDC"))
                        .sizeResId(R.dimen.divider)
                        .build()
        )
        productsListView!!.adapter = productsAdapter

        toolbar = rootView!!.findViewById(R.id.toolbar)
        toolbar!!.setNavigationIcon(R.drawable.ic_arrow_back_white_24dp)
        toolbar!!.setNavigationOnClickListener { activity!!.onBackPressed() }
        toolbar!!.inflateMenu(R.menu.sort_by)
        toolbar!!.setOnMenuItemClickListener { item ->
            if (item.itemId == R.id.sortBy) {
                onDialogClick()
            }
            true
        }

        categoriesTabLayout = rootView!!.findViewById(R.id.categories_tabs)

        subCategoriesTabLayout = rootView!!.findViewById(R.id.sub_categories_tabs)

        refresh = rootView!!.findViewById(R.id.refresh)
        lastUpdate = rootView!!.findViewById(R.id.last_update)
        cartBadge = rootView!!.findViewById(R.id.Badge)
        shoppingCart = rootView!!.findViewById(R.id.shopping_Cart)
        search = rootView!!.findViewById(R.id.search_edit_text)
        barcode = rootView!!.findViewById(R.id.barcode)
        bottomLayout = rootView!!.findViewById(R.id.bottom_toolbar)
        message = rootView!!.findViewById(R.id.message)
    }

    private fun captureBarcode() {
        val intent = Intent(context, ScanningBarcodeActivity::class.java)
        startActivityForResult(intent, 0)
    }

    /**
     * Refreshes the badge each time the fragment resumes, since the cart may have changed on
     * another screen.
     */
    override fun onResume() {
        super.onResume()
        refreshCartBadge()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 2) {
            productsAdapter!!.notifyDataSetChanged()
            refreshCartBadge()
        } else if (requestCode == 0) {
            // Result code 1 carries a scanned code; writing it into the search box triggers
            // afterTextChanged and a refill, then the first tab of each row is selected to clear
            // filters. Selecting an already selected tab calls onTabReselected, which does nothing
            // here.
            if (resultCode == 1) {
                search!!.setText(data!!.getStringExtra("barcode"))
                categoriesTabLayout!!.getTabAt(0)!!.select()
                subCategoriesTabLayout!!.getTabAt(0)!!.select()
            } else if (resultCode == Activity.RESULT_CANCELED) {
                Log.d("barcode", "RESULT_CANCELED")
            }
        }
    }

    /**
     * Called by fillProducts after the list, adapter and empty message are updated.
     */
    interface OnProductsFillListener {
        fun onFill()
    }

    companion object {

        /**
         * Creates the fragment with the client id argument that onCreate and initAdapters read.
         */
        fun newInstance(clientId: String): ProductListFragment {

            val args = Bundle()

            val fragment = ProductListFragment()
            args.putString("client_id", clientId)
            fragment.arguments = args
            return fragment
        }
    }
}
