/*
 * Shows the products of one availability MSL for a client, lets the user tick which are available,
 * and submits the result. The product list is read from Realm by client and MSL id and copied into
 * an in-memory list that the adapter displays. Swipe-to-refresh pulls the client from the API and
 * merges it into Realm, keeping the done flags recorded locally, then reloads the list. Tapping
 * done builds an AvailabilityResult, stores it as an unsynced request, and chains the network post
 * that is handed to Syncer.
 */
package com.obmemex.obmemex.ui.availability.subcategory

import android.app.SearchManager
import android.content.Context
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import androidx.appcompat.widget.SearchView
import butterknife.ButterKnife
import com.google.gson.Gson
import com.obmemex.obmemex.R
import com.obmemex.obmemex.common.base.mvvm.BaseActivity
import com.obmemex.obmemex.data.daos.RealmCenter
import com.obmemex.obmemex.data.network.ServiceGenerator
import com.obmemex.obmemex.data.network.ServiceManager
import com.obmemex.obmemex.data.source.jobs.JobsDataRepository
import com.obmemex.obmemex.model.Client
import com.obmemex.obmemex.model.Tag
import com.obmemex.obmemex.model.UnSyncedRequest
import com.obmemex.obmemex.model.availability.AvailabilityProducts
import com.obmemex.obmemex.model.availability.AvailabilityResult
import com.obmemex.obmemex.model.availability.ProductsAvailable
import com.obmemex.obmemex.model.jobs.Job
import com.obmemex.obmemex.model.network.PostResponse
import com.obmemex.obmemex.sync.Syncer
import com.obmemex.obmemex.utils.AppUtils
import com.obmemex.obmemex.utils.toast
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import io.realm.Realm
import io.realm.RealmList
import kotlinx.android.synthetic.main.activity_sub_category.*
import retrofit2.Response
import java.net.ConnectException

class SubCategoryActivity : BaseActivity(), SubCategoryAdapter.ItemClickListener {
    private var searchView: SearchView? = null
    private var client: Client? = null
    private val products: RealmList<AvailabilityProducts> = RealmList()
    /**
     * Read lazily because the intent is not available while the activity is being constructed;
     * null if the extra is absent.
     */
    private val mslId by lazy { intent?.extras?.getString("mslId") }
    private val jobCategoryId by lazy { intent?.extras?.getString("jobCategoryId") }


    /**
     * Sent as the result's tags when submitting.
     */
    internal val tags: RealmList<Tag> = RealmList()

    internal var adapter = SubCategoryAdapter(products)

    /**
     * Holds the per-product availability built when the done button is pressed;
     * generateAvailability copies it into the outgoing result.
     */
    internal val availability = AvailabilityResult()


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_sub_category)
        ButterKnife.bind(this)
        init()
    }

    /**
     * Order matters: the adapter must be attached before fillProducts notifies it. The client
     * lookup runs last and throws if no client matches the "clientId" extra, which reFetchClient
     * later relies on.
     */
    private fun init() {
        initAdapter()
        initListeners()
        initClicks()
        initViews()
        fillProducts()
        client = RealmCenter.instance.findClientById(intent.getStringExtra("clientId"))!!
    }

    private fun initAdapter() {
        rvSubCategory?.adapter = adapter
        adapter.notifyDataSetChanged()
    }

    private fun initClicks() {
        srSubCategory?.setOnRefreshListener {
            reFetchClient().subscribe({
                adapter.notifyDataSetChanged()
                fillProducts()
                srSubCategory?.isRefreshing = false
            }) {
                srSubCategory?.isRefreshing = false
                it.printStackTrace()
                if (it is ConnectException) getString(R.string.connection_failed).toast(this)
                else getString(R.string.something_wrong).toast(this)
            }
        }
        fabDone?.setOnClickListener {
            // Each listed product becomes an (id, checked) pair, so unticked products are reported
            // as unavailable rather than left out.
            availability.productsAvailable = adapter.model.map { ProductsAvailable(it.id, it.isChecked) }.toMutableList()
            setCall()
        }
    }

    internal fun reFetchClient(): Single<Client> {
        // Ids of jobs already marked done locally are read before the request, so the fetched data
        // cannot clear them.
        val jobs = Realm.getDefaultInstance().where(Job::class.java).equalTo("done", true).findAll()?.map { it.id }
        return ServiceGenerator.get().getRestService().getClient(client?.id!!)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .map {
                    // Keep the done flags already recorded locally for MSLs and jobs
                    Realm.getDefaultInstance().apply {
                        beginTransaction()
                        // Server data may lack done flags, so each fetched MSL takes the flag of
                        // the same-id MSL already held. For example, local MSL "a" done=true and
                        // fetched "a" with done unset ends up true. Each product is also stamped
                        // with its MSL id, which fillProducts filters on.
                        it.availabilityMsl?.forEach { msl ->
                            msl.done = client?.availabilityMsl?.find { msl.id == it.id }?.done
                            msl.productIds?.forEach { it.mslId = msl.id }
                        }
                        it.jobCategory.flatMap { it.jobs ?: RealmList() }.forEach {
                            if (jobs?.contains(it.id)!!) it.done = true
                        }
                        if (client != null)
                            // The in-memory client is pointed at the managed copies so later reads
                            // see the merged MSLs.
                            client?.availabilityMsl = RealmList(*copyToRealmOrUpdate(it.availabilityMsl).toTypedArray())
                        copyToRealmOrUpdate(it)
                        commitTransaction()
                    }
                    it
                }
    }


    internal fun fillProducts() {
        // Flattens the products of every MSL of the client, then keeps only those belonging to
        // this screen's MSL. Throws if the client is not in Realm.
        val newProducts = Realm.getDefaultInstance().where(Client::class.java).equalTo("id", intent?.getStringExtra("clientId")).findFirst()?.availabilityMsl?.flatMap { it.productIds!! }?.filter { it.mslId == mslId }
        products.clear()
        // Copied out of Realm so the list can be cleared and refilled independently of later Realm
        // writes.
        products.addAll(Realm.getDefaultInstance().copyFromRealm(newProducts!!))
        adapter.notifyDataSetChanged()
        // With no products there is nothing to submit, so the done button is hidden and the empty
        // message shown.
        if (newProducts.isEmpty()) {
            tvIsEmpty?.visibility = View.VISIBLE
            fabDone?.hide()
        } else {
            tvIsEmpty?.visibility = View.GONE
            fabDone?.show()
        }

    }


    private fun initListeners() {
        adapter.setClickListener(this)
    }

    private fun initViews() {
        setSupportActionBar(toolbar)
        toolbar?.setNavigationIcon(R.drawable.ic_arrow_back_white_24dp)
        toolbar?.setNavigationOnClickListener { onBackPressed() }
    }

    private fun setCall() {
        // One sync id is used for both the stored request and the payload's syncId, tying the
        // local record to the posted data.
        val id = AppUtils.syncId
        generateAvailability(id)
                .flatMap { saveRequest(it, id) }
                .flatMap { getApiRequest(it) }
                .apply {
                    markJobAsDone()
                    finish()
                    getString(R.string.submitted).toast(this@SubCategoryActivity)
                }.let {
                    Syncer().postRequest(it)
                }
    }

    private fun markJobAsDone() {
        // When opened for a job, completion goes through the job repository with isLastJob
        // defaulting to false; otherwise only the matching MSL of the client is flagged done.
        if (intent.getStringExtra("jobId") != null) {

            JobsDataRepository(Realm.getDefaultInstance()).finishJob(intent.getStringExtra("jobId"), intent.getBooleanExtra("isLastJob", false))
        } else {
            val rel = Realm.getDefaultInstance()
            rel.beginTransaction()
            rel
                    .where(Client::class.java)
                    .equalTo("id", intent?.getStringExtra("clientId")).findFirst()?.availabilityMsl?.find { it.id == mslId }?.done = true
            rel.commitTransaction()
        }
    }

    private fun generateAvailability(id: String): Single<AvailabilityResult> {
        return Single.create<AvailabilityResult> {
            val result = AvailabilityResult()
            Realm.getDefaultInstance().executeTransaction {
                // Client id and name come from the client looked up by the "clientId" extra; the
                // user fields come from the stored repo record.
                result.client = RealmCenter.getInstance(Realm.getDefaultInstance()).getClientById(intent.getStringExtra("clientId"))?.id.toString()
                result.clientName = RealmCenter.getInstance(Realm.getDefaultInstance()).getClientById(intent.getStringExtra("clientId"))?.name.toString()
                result.user = RealmCenter.getInstance(Realm.getDefaultInstance()).repo?.id
                result.userName = RealmCenter.getInstance(Realm.getDefaultInstance()).repo?.username

                result.geoTag = AppUtils.geoTag
                result.tags = this.tags
                result.visitId = AppUtils.visitId
                result.syncId = id
                result.productsAvailable = availability.productsAvailable
                result.batteryLevel = AppUtils.getBatteryLevel(this@SubCategoryActivity)
                result.mslId = intent?.getStringExtra("mslId")
                result.time = System.currentTimeMillis()
                // The job flag is true whenever the extras contain a "jobId" key, even if its
                // value is null.
                result.job = intent?.extras?.containsKey("jobId")!!
                result.jobId = intent?.getStringExtra("jobId")
                result.jobCategoryId = jobCategoryId
            }
            it?.onSuccess(result)
        }.apply {
            subscribeOn(AndroidSchedulers.mainThread())
        }
    }

    private fun saveRequest(availabilityResult: AvailabilityResult, id: String): Single<AvailabilityResult> {
        return Single.create<AvailabilityResult> {
            // Serialised to JSON with the "submit_availability" type, so the submission is kept in
            // Realm under the sync id before any network call.
            val request = UnSyncedRequest(Gson().toJson(availabilityResult), "submit_availability", id)
            val realm = Realm.getDefaultInstance()
            try {
                RealmCenter.getInstance(realm).setUnSyncedRequest(request)
            } finally {
                realm.close()
            }
            it?.onSuccess(availabilityResult)
        }.subscribeOn(Schedulers.io())
    }

    private fun getApiRequest(availability: AvailabilityResult): Single<Response<PostResponse>> {
        // Posts the same result that was stored locally.
        return ServiceGenerator.get().getRestService().sendAvailabilityMsl(availability).subscribeOn(Schedulers.newThread())
    }


    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        val searchManager = getSystemService(Context.SEARCH_SERVICE) as SearchManager
        menuInflater.inflate(R.menu.search, menu)
        val searchMenuItem: MenuItem = menu.findItem(com.obmemex.repzopro.R.id.search)
        searchView = searchMenuItem.actionView as SearchView
        searchView?.setSearchableInfo(searchManager.getSearchableInfo(componentName))
        searchView?.maxWidth = Integer.MAX_VALUE
        searchView?.setOnQueryTextListener(object : SearchView.OnQueryTextListener {
            override fun onQueryTextSubmit(query: String): Boolean {
                return false
            }

            // Every keystroke re-filters the adapter; returning false leaves the search view's
            // default handling in place.
            override fun onQueryTextChange(query: String): Boolean {
                adapter.filter.filter(query)
                return false
            }
        })

        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            // Consumed here because the search item expands its own action view.
            com.obmemex.repzopro.R.id.search -> true

            else -> super.onOptionsItemSelected(item)
        }
    }

    override fun onBackPressed() {
        // An expanded search view is collapsed first, so the first back press clears the search
        // instead of leaving the screen.
        if (!searchView?.isIconified!!) {

            searchView?.isIconified = true
            return
        }
        super.onBackPressed()
    }

    /**
     * Toggles the tapped product's checked state, which the done button later turns into
     * ProductsAvailable entries, then redraws the list.
     */
    override fun onItemClick(view: View, layoutPosition: Int) {
        Realm.getDefaultInstance().beginTransaction()
        products[layoutPosition]?.isChecked = !products[layoutPosition]?.isChecked!!

        Realm.getDefaultInstance().commitTransaction()

        adapter.notifyDataSetChanged()
    }


}
