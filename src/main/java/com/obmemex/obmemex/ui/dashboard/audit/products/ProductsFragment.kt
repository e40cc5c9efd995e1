/*
 * Shows a product catalogue from the local Realm database, filtered by category tabs, sub-category
 * tabs and a search box, and lets the user pick a product to add to the current audit. Setup runs
 * after the activity is created. It wires the views and listeners, builds category tabs from a
 * live Realm query, and downloads products only when no categories are stored yet. Selecting a
 * category tab rebuilds the sub-category tabs. Selecting a sub-category tab or editing the search
 * text re-queries products into one shared RealmList that backs the adapter. While a download
 * runs, isRefreshingData stops tab selections from re-querying.
 */
package com.obmemex.obmemex.ui.dashboard.audit.products

import android.annotation.SuppressLint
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
import android.widget.Toast

import androidx.recyclerview.widget.LinearLayoutManager

import com.google.android.material.tabs.TabLayout
import com.obmemex.obmemex.R
import com.obmemex.obmemex.common.base.mvvm.BaseFragment
import com.obmemex.obmemex.data.daos.RealmCenter
import com.obmemex.obmemex.data.network.ServiceGenerator
import com.obmemex.obmemex.data.network.ServiceManager
import com.obmemex.obmemex.data.source.audit.AuditDaoImpl
import com.obmemex.obmemex.listeners.HidingScrollListener
import com.obmemex.obmemex.model.Audit
import com.obmemex.obmemex.model.Category
import com.obmemex.obmemex.model.SubCategory
import com.obmemex.obmemex.model.audit.CurrentAudit
import com.obmemex.obmemex.model.invoice.Product
import com.obmemex.obmemex.ui.scanner.ScanningBarcodeActivity
import com.obmemex.obmemex.utils.AppUtils
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration

import io.reactivex.Completable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import io.realm.Case
import io.realm.Realm
import io.realm.RealmList

import kotlinx.android.synthetic.main.fragment_audits.view.*

import java.text.SimpleDateFormat
import java.util.Date

@SuppressLint("SimpleDateFormat", "SetTextI18n")
class ProductsFragment : BaseFragment() {

    /**
     * Spins the refresh icon for as long as a download runs; both the success and error branches
     * cancel it.
     */
    private var refreshAnimation: RotateAnimation? = null
    private var currentCategoryTab: Int = 0
    private var currentSubCategoryTab: Int = 0
    /**
     * Set true before the request and false in both outcomes; while true, tab listeners skip their
     * re-queries and the refresh button does nothing.
     */
    private var isRefreshingData: Boolean = false
    private val realmCenter: RealmCenter = RealmCenter.instance
    /**
     * An empty value means no text filter is added to the product query.
     */
    private var searchTerm=""

    /**
     * The same list instance is handed to ProductsAdapter, so it is cleared and refilled in place,
     * and adapter positions index straight into it.
     */
    private val products = RealmList<Product>()
    /**
     * Index 0 always holds the "all" placeholder, so a tab position equals an index in this list.
     */
    private val categories = RealmList<Category>()
    private val subCategories = RealmList<SubCategory>()
    private var productsAdapter = ProductsAdapter(products)
    /**
     * Uses a 12-hour clock with an AM/PM marker and no year, for example "05/03 02:30 PM".
     */
    private val lastUpdateDateFormat = SimpleDateFormat("dd/MM hh:mm a")
    private var auditDataSource: AuditDaoImpl = AuditDaoImpl()
    /**
     * Kept so the previous live query can be removed, and thereby disposed, before a new one
     * replaces it.
     */
    private var productsDisposable: Disposable? = null
    private var subCategoriesDisposable: Disposable? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?) =
            inflater.inflate(R.layout.fragment_audits, container, false)

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Runs here rather than in onCreateView because setup dereferences view!!, which is only
        // set once onCreateView has returned.
        setup()
    }


    /**
     * Listeners are registered before fillCategoriesTabs, so the first tab that TabLayout
     * auto-selects fires the chain that rebuilds sub-category tabs and then products.
     */
    private fun setup() {
        initAnimations()
        initViews()
        initListeners()
        fillCategoriesTabs()
        fetchData()
    }

    private fun initAnimations() {
        // The pivot values are absolute pixels, 12dp on both axes; each full turn takes 2000 ms
        // and repeats until cancelled.
        refreshAnimation = RotateAnimation(0f, 360f,
                AppUtils.convertDpToPx(12), AppUtils.convertDpToPx(12)).apply {
            repeatCount = Animation.INFINITE
            duration = 2000
            interpolator = AccelerateInterpolator()
        }
    }

    private fun fetchData() {
        // Only the category table is checked: with any category stored, nothing is downloaded and
        // only the stored timestamp is shown.
        if (realmCenter.getCategories().isEmpty()) {
            fetchDataOnline()
        } else {
            updateLastUpdate()
        }
    }

    private fun updateLastUpdate() {
        // Reads the millisecond timestamp that saveProducts stores and formats it with
        // lastUpdateDateFormat after the last_update label.
        view!!.lastUpdate.text = "${getString(R.string.last_update)}: ${lastUpdateDateFormat.format(Date(AppUtils.getSalesDataLastUpdate(context!!)))}"
    }

    private fun fetchDataOnline() {
        isRefreshingData = true
        fetchProducts()
    }

    private fun fetchProducts() {
        view!!.refresh.startAnimation(refreshAnimation)
        // The request runs on a new thread, the save runs on an io thread, and the subscriber
        // callbacks run on the main thread, where views may be touched.
        compositeDisposable.add(ServiceGenerator.get().getRestService()
                .getProducts().subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .flatMapCompletable { saveProducts(it) }
                .subscribe({
                    updateLastUpdate()
                    // The scroll listener may have slid the bottom bar away, so it is brought back
                    // after a refresh.
                    if (!view!!.bottomLayout.isShown) {
                        showBottomLayout()
                    }
                    // Reflects the currently filtered list, not the raw download.
                    view!!.message.visibility = if (products.isEmpty()) View.VISIBLE else View.GONE
                    view!!.refresh.animation.cancel()
                    isRefreshingData = false
                    Toast.makeText(context, R.string.updated, Toast.LENGTH_SHORT).show()
                }) {
                    // Mirrors the success cleanup but leaves the last-update text and the bottom
                    // bar unchanged.
                    view!!.refresh.animation.cancel()
                    isRefreshingData = false
                    Toast.makeText(context, R.string.something_wrong, Toast.LENGTH_SHORT).show()
                })
    }

    /**
     * Upserts the downloaded products by primary key and records the time only after the
     * transaction returns. An exception thrown inside create reaches the subscriber's error
     * branch. The parameter shadows the products field.
     */
    private fun saveProducts(products: RealmList<Product>): Completable =
            Completable.create {
                // use closes this Realm instance once the transaction ends.
                Realm.getDefaultInstance().use { r -> r.executeTransaction { realm -> realm.copyToRealmOrUpdate(products) } }
                AppUtils.setSalesDataLastUpdate(context!!, System.currentTimeMillis())
                it.onComplete()
            }.subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())


    /**
     * Combines up to three filters with AND, and tab position 0 on either row adds no filter.
     * Example: category tab 2 plus search "abc" gives category.id = tag of tab 2 AND (name
     * contains abc OR barcode contains abc).
     */
    private fun fillProducts() {
        val query = Realm.getDefaultInstance().where(Product::class.java)

        if (view!!.categoriesTabLayout.selectedTabPosition !=0 )
            // The tab tag holds the category id set in fillCategoriesTabs.
            query.equalTo("category.id",view!!.categoriesTabLayout.getTabAt(view!!.categoriesTabLayout.selectedTabPosition)?.tag.toString())

        if (view!!.subCategoriesTabLayout.selectedTabPosition != 0)
            // Matches products whose subCategories list contains this id; the position lines up
            // with subCategories because of the "all" entry at index 0.
            query.equalTo("subCategories.id", subCategories[view!!.subCategoriesTabLayout.selectedTabPosition]?.id)

        if (searchTerm.isNotEmpty()){
            // The group keeps the OR between name and barcode only. Name matching ignores case,
            // while barcode matching uses Realm's default case-sensitive comparison.
            query.beginGroup().contains("name",searchTerm, Case.INSENSITIVE).or().contains("barcode", searchTerm).endGroup()
        }

        // CompositeDisposable.remove also disposes, so results from the old query stop overwriting
        // the list.
        productsDisposable?.let { compositeDisposable.remove(it) }
        productsDisposable = query
                .findAll()
                .asFlowable()
                .subscribe({
                    products.clear()
                    products.addAll(it)
                        productsAdapter.notifyDataSetChanged()

                }, {
                    it.printStackTrace()
                })
        compositeDisposable.add(productsDisposable!!)
    }

    private fun fillSubCategoriesTabs() {
        val query = Realm.getDefaultInstance().where(SubCategory::class.java)
        if (view!!.categoriesTabLayout.selectedTabPosition != 0)
            // categories carries the same placeholder offset as the tabs, so the selected position
            // picks the matching category.
            query.equalTo("parentId", categories[view!!.categoriesTabLayout.selectedTabPosition]?.id)

        subCategoriesDisposable?.let { compositeDisposable.remove(it) }
        subCategoriesDisposable = query.findAll().asFlowable()
                .subscribe({
                    subCategories.clear()
                    subCategories.addAll(it)
                    // Tabs are rebuilt on every emission; adding the first tab selects it, which
                    // fires the sub-category listener and reloads products without a sub-category
                    // filter.
                    view!!.subCategoriesTabLayout.removeAllTabs()

                    // The first tab stands for all sub-categories
                    subCategories.add(0, SubCategory().apply {
                        id = "all"
                        name = getString(R.string.sales_all)
                    })

                    subCategories.map {
                        view!!.subCategoriesTabLayout.addTab(view!!.subCategoriesTabLayout.newTab().setText(it.name))
                    }
                }
                        , {
                    it.printStackTrace()
                })
        compositeDisposable.add(subCategoriesDisposable!!)
    }

    private fun fillCategoriesTabs() {
        // This subscription is not stored separately and lives as long as compositeDisposable;
        // each change to the category table rebuilds the tabs and resets the selection to "all".
        compositeDisposable.add(Realm.getDefaultInstance().where(Category::class.java).findAll().asFlowable()
                .subscribe({
                    categories.clear()
                    categories.add(Category().apply {
                        name = getString(R.string.sales_all)
                        id = "all"
                    })
                    categories.addAll(it)
                    view!!.categoriesTabLayout.removeAllTabs()
                    categories.map {
                        view!!.categoriesTabLayout.addTab(view!!.categoriesTabLayout.newTab()
                                .setText(it.name).setTag(it.id))
                    }
                }, {
                    it.printStackTrace()
                }))
    }

    /**
     * The position comes from the adapter and indexes products. Any existing Audit with the same
     * productId blocks a second insert and shows a toast. Otherwise the fragment saves a new Audit
     * and leaves the screen.
     */
    private fun addProductToAudits(position: Int){
        createCurrentAuditIfNeeded()
        val audits = Realm.getDefaultInstance().where(Audit::class.java)
        val audit=audits.equalTo("productId",products[position].id).findFirst()
        if (audit!=null){
            Toast.makeText(context,R.string.product_already_in_audit, Toast.LENGTH_SHORT).show()
        }else{
            val auditObj=Audit()
            auditObj.productId=products[position].id
            auditObj.productName=products[position].name
            Realm.getDefaultInstance().executeTransaction {
                it.copyToRealm(auditObj)
            }
            Toast.makeText(context,R.string.added_to_audits, Toast.LENGTH_SHORT).show()
            activity!!.onBackPressed()
        }

    }

    /**
     * Creates a CurrentAudit only when none exists, reading "client_id" and "jobId" from the
     * hosting activity's intent.
     */
    private fun createCurrentAuditIfNeeded(){
        if (auditDataSource.getCurrentAudit()==null){
            auditDataSource.createCurrentAudit(CurrentAudit().apply {
                clientId= activity!!.intent.getStringExtra("client_id")
                jobId=activity!!.intent.getStringExtra("jobId")
            })
        }
    }

    private fun initListeners() {
        productsAdapter.setInteractionListener(object : ProductsAdapter.InteractionListener {
            override fun onChooseProduct(position: Int) {
                addProductToAudits(position)
            }
        })


        view!!.categoriesTabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabReselected(tab: TabLayout.Tab) {}
            override fun onTabUnselected(tab: TabLayout.Tab) {}
            override fun onTabSelected(tab: TabLayout.Tab) {
                currentCategoryTab = tab.position
                // During a download, tab changes only record the position.
                if (!isRefreshingData)
                    fillSubCategoriesTabs()
            }
        })


        view!!.subCategoriesTabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabReselected(tab: TabLayout.Tab) {}
            override fun onTabUnselected(tab: TabLayout.Tab) {}
            override fun onTabSelected(tab: TabLayout.Tab) {
                currentSubCategoryTab = tab.position
                if (!isRefreshingData)
                    fillProducts()
            }
        })

        view!!.refresh.setOnClickListener {
            if (!isRefreshingData)
                fetchDataOnline()
        }
        view!!.search.addTextChangedListener(object : TextWatcher{
            override fun afterTextChanged(s: Editable) {
                // Every edit re-queries at once; clearing the box removes the text filter.
                searchTerm=s.toString()
                fillProducts()
            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            }

        })
        view!!.barcode.setOnClickListener {
            // The scanner opens only when there is at least one product to match against.
            if (products.isNotEmpty()){
                captureBarcode()
            }
        }
        view!!.productsListView.addOnScrollListener(object : HidingScrollListener() {
            override fun onMoved(distance: Int) {

                // Moves the bar by the reported scroll distance between the snap animations of
                // onShow and onHide.
                view!!.bottomLayout.translationY = distance.toFloat()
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
        view!!.bottomLayout.animate()
                .translationY(0f)
                .setInterpolator(DecelerateInterpolator(2f))
                .start()
    }

    private fun hideBottomLayout() {
        // Slides the bar 50dp below its resting position.
        view!!.bottomLayout.animate()
                .translationY(AppUtils.convertDpToPx(50))
                .setInterpolator(AccelerateInterpolator(2f))
                .start()
    }

    private fun initViews() {
        // Adapter content changes are declared not to alter the RecyclerView's own size, so it
        // skips relayout of itself.
        view!!.productsListView.setHasFixedSize(true)
        view!!.productsListView.layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        view!!.productsListView.addItemDecoration(HorizontalDividerItemDecoration.Builder(context!!)
                .color(Color.parseColor("#DCDCDC"))
                .sizeResId(R.dimen.divider)
                .build())

        view!!.productsListView.adapter = productsAdapter
        view!!.toolbar.setNavigationIcon(R.drawable.ic_arrow_back_white_24dp)
        view!!.toolbar.setNavigationOnClickListener {
            activity?.onBackPressed()
        }
    }

    private fun captureBarcode() {
        if(products.isEmpty()){
            Toast.makeText(context,R.string.download_products_barcode, Toast.LENGTH_SHORT).show()
        }
        // Request code 0 is the value onActivityResult checks for.
        startActivityForResult(Intent(context,
                ScanningBarcodeActivity::class.java), 0)

    }
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 0) {
            if (resultCode == 1) {
                // Setting the text fires afterTextChanged, which re-queries by barcode. Selecting
                // tab 0 on each row then removes the category and sub-category filters, if one was
                // set.
                view!!.search.setText(data!!.getStringExtra("barcode"))
                view!!.categoriesTabLayout.getTabAt(0)?.select()
                view!!.subCategoriesTabLayout.getTabAt(0)?.select()
            } else if (resultCode == 0) {
                 // Result code 0 is Activity.RESULT_CANCELED.
                 Log.d("barcode","RESULT_CANCELED")
            }
        }
    }

    companion object {
        /**
         * Puts the client id in the fragment arguments under "clientId".
         */
        fun newInstance(clientId: String): ProductsFragment {
            val productsFragment = ProductsFragment()
            val bundle=Bundle()
            bundle.putString("clientId",clientId)
            productsFragment.arguments=bundle
            return productsFragment
        }
    }
}
