/*
 * Hosts four client-related pages (clients, journeys, gallery, timeline) in a ViewPager tied to a
 * TabLayout, along with a toolbar menu, a bottom app bar with a floating button and a bottom
 * navigation bar. ButterKnife binds views in onViewCreated, and init runs afterwards in
 * onActivityCreated, because every setup step looks views up through requireView. A single
 * MutableLiveData carries the search box text to the clients page, and the adapter re-attaches it
 * whenever the pager restores that page. Realm queries observed as Flowables keep the active-visit
 * banner and the pending-request count current. Network calls refresh the client list and check
 * the open visit against the server.
 */
package com.obmemex.obmemex.ui.clientslist.pager

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.fragment.app.FragmentTransaction
import androidx.lifecycle.MutableLiveData
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import androidx.viewpager.widget.ViewPager

import butterknife.BindView
import butterknife.ButterKnife
import butterknife.OnClick
import butterknife.OnPageChange
import butterknife.OnTextChanged

import com.akexorcist.localizationactivity.core.LanguageSetting
import com.google.android.material.bottomappbar.BottomAppBar
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.google.android.material.tabs.TabLayout
import com.obmemex.obmemex.R
import com.obmemex.obmemex.common.base.mvvm.BaseFragment
import com.obmemex.obmemex.data.daos.RealmCenter
import com.obmemex.obmemex.data.network.ServiceGenerator
import com.obmemex.obmemex.data.network.ServiceManager
import com.obmemex.obmemex.data.source.dashboard.DashboardDataSource
import com.obmemex.obmemex.model.Client
import com.obmemex.obmemex.model.CurrentVisit
import com.obmemex.obmemex.model.UnSyncedRequest
import com.obmemex.obmemex.model.user.model.OpenVisitResponse
import com.obmemex.obmemex.ui.auth.LoginActivity
import com.obmemex.obmemex.ui.clientslist.clients.ClientsFragment
import com.obmemex.obmemex.ui.clientslist.journey.JourneyFragment
import com.obmemex.obmemex.ui.dashboard.ClientDashboardActivity
import com.obmemex.obmemex.ui.dashboard.filter.FilterClientsByTagsDialog
import com.obmemex.obmemex.ui.nav.calendar.fragment.CalendarFragment
import com.obmemex.obmemex.ui.nav.gallery.GalleryFragment
import com.obmemex.obmemex.ui.nav.profile.ProfilePictureActivity
import com.obmemex.obmemex.ui.nav.report.ReportActivity
import com.obmemex.obmemex.ui.nav.setting.SettingsFragment
import com.obmemex.obmemex.ui.nav.timeline.base.TimeLineFragmentWithToolbar
import com.obmemex.obmemex.ui.nav.unsync.BottomNavigationFragment
import com.obmemex.obmemex.utils.AppUtils
import com.obmemex.obmemex.utils.toast

import io.paperdb.Paper
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import io.realm.Realm
import io.realm.RealmList

import java.text.SimpleDateFormat
import java.util.Locale

/**
 * Suppresses the lint warning for text built by joining a resource string with a value, as done
 * for the sync item title and the active-visit banner.
 */
@SuppressLint("SetTextI18n")
class ClientPagerFragment : BaseFragment() {

    companion object {
        @JvmStatic
        fun newInstance(): ClientPagerFragment {
            return ClientPagerFragment()
        }
    }

    /**
     * Stays null until initAdapters runs from init.
     */
    private var adapter: ClientPagerAdapter? = null

    /**
     * Kept outside compositeDisposable. It is disposed directly by listenOnCurrentVisit before
     * each new subscription, and again in onDestroyView.
     */
    private var currentVisitDisposable: Disposable? = null
    /**
     * Holds the latest pending-request subscription so checkUnSyncedRequests can remove it from
     * compositeDisposable before adding a new one.
     */
    private var unSyncedDisposable: Disposable? = null

    @BindView(com.obmemex.repzopro.R.id.searchEditText)
    lateinit var searchEditText: EditText

    /**
     * The one search channel: searchClient writes every text change here, and whichever
     * ClientsFragment the adapter attaches reads the same instance.
     */
    private val searchTerm = MutableLiveData<String>()

    /**
     * Created when this fragment is constructed. instantiateItem may replace it with a fragment
     * the FragmentManager restored, so addClient and showClients always reach the instance
     * currently attached to the pager.
     */
    var clientsFragment: ClientsFragment = ClientsFragment.newInstance().apply {
        this.searchTerm = this@ClientPagerFragment.searchTerm
    }

    /**
     * FragmentPagerAdapter calls getItem only when no fragment with the page's tag exists. After a
     * restore, the displayed journey page may therefore be a different instance from this field,
     * and only clientsFragment is re-synced.
     */
    var journeyFragment: JourneyFragment = JourneyFragment.newInstance()

    var timelineFragment: TimeLineFragmentWithToolbar = TimeLineFragmentWithToolbar.newInstance()

    val catalogFragment = GalleryFragment.newInstance()

    /**
     * Default singleton used for the repo id in network calls. The Rx callbacks below instead
     * build their own RealmCenter from a fresh Realm instance.
     */
    internal var realmCenter: RealmCenter = RealmCenter.instance


    @BindView(R.id.current_visit_layout)
    lateinit var currentVisitLayout: RelativeLayout

    /**
     * Handler() binds to the Looper of the thread that constructs the fragment. Its delayed posts
     * in onPageStateChanged run on that thread.
     */
    private val handler: Handler
    /**
     * Icon order must match the page order in ClientPagerAdapter.getItem, because setupTabIcons
     * assigns icons by index.
     */
    private val tabIcons: IntArray

    init {
        handler=Handler()
        tabIcons = intArrayOf(R.drawable.ic_store_primary_24dp,R.drawable.ic_journey,
                                    R.drawable.ic_image_primary_24dp,R.drawable.ic_timeline_primary_24dp)

    }





    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View?
    {

        // attachToRoot is false because the FragmentManager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_pager, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Binds the @BindView fields and the @OnClick, @OnTextChanged and @OnPageChange handlers.
        // It must run before searchEditText or currentVisitLayout are touched.
        ButterKnife.bind(this, view)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        init()

    }

    /**
     * Order matters: initAdapters must run before setupTabIcons, because setupWithViewPager builds
     * the tabs from the adapter's page titles and getTabAt can only find them afterwards. The
     * visit listener is attached before getCurrentVisit, so a visit ended by the server check is
     * already being observed.
     */
    fun init() {
        initListeners()
        initAdapters()
        setupTabIcons()
        setupTabTitle()
        checkUnSyncedRequests()
        listenOnCurrentVisit()
        getCurrentVisit()


    }

    private fun setupTabIcons() {

        // getTabAt returns null for an index past the tab count, and the safe call then skips that
        // icon.
        requireView().findViewById<TabLayout>(R.id.tabs).getTabAt(0)?.setIcon(tabIcons[0])
        requireView().findViewById<TabLayout>(R.id.tabs).getTabAt(1)?.setIcon(tabIcons[1])
        requireView().findViewById<TabLayout>(R.id.tabs).getTabAt(2)?.setIcon(tabIcons[2])
        requireView().findViewById<TabLayout>(R.id.tabs).getTabAt(3)?.setIcon(tabIcons[3])

    }

    private fun setupTabTitle() {

        // Each selected tab moves the pager and sets the toolbar title. The titles mirror
        // getPageTitle, including the journeys fallback for any position past 3.
        requireView().findViewById<TabLayout>(R.id.tabs)?.setOnTabSelectedListener(object: TabLayout.OnTabSelectedListener {



            override fun onTabSelected(tab: TabLayout.Tab) {

            when(tab.position)
            {
                0-> {requireView().findViewById<ViewPager>(R.id.viewPager).currentItem = 0
                    requireView().findViewById<Toolbar>(R.id.toolbar).title = getString(R.string.tab_clients)}
                1-> {requireView().findViewById<ViewPager>(R.id.viewPager).currentItem = 1
                    requireView().findViewById<Toolbar>(R.id.toolbar).title = getString(R.string.tab_journeys)}
                2-> {requireView().findViewById<ViewPager>(R.id.viewPager).currentItem = 2
                    requireView().findViewById<Toolbar>(R.id.toolbar).title = getString(R.string.catalogs)}
                3-> {requireView().findViewById<ViewPager>(R.id.viewPager).currentItem = 3
                    requireView().findViewById<Toolbar>(R.id.toolbar).title = getString(R.string.timeline)}
                else-> {requireView().findViewById<ViewPager>(R.id.viewPager).currentItem = tab.position
                    requireView().findViewById<Toolbar>(R.id.toolbar).title = getString(R.string.tab_journeys)}
            }

            }

            override fun onTabReselected(tab: TabLayout.Tab) {

            }

            override fun onTabUnselected(tab: TabLayout.Tab) {

            }
        })

    }

    fun initAdapters() {
        // childFragmentManager keeps the pages nested inside this fragment rather than in the
        // activity.
        adapter = ClientPagerAdapter(childFragmentManager)

        requireView().findViewById<ViewPager>(R.id.viewPager)?.adapter = adapter

        // Creates one tab per adapter page, titled by getPageTitle, and keeps tab and page
        // selection in step in both directions.
        requireView().findViewById<TabLayout>(R.id.tabs)?.setupWithViewPager(requireView().findViewById<ViewPager>(R.id.viewPager))         // setup with the viewPager
    }

    @OnTextChanged(R.id.searchEditText)
    fun searchClient() {
        // Sends the full current text on every change. Clearing the box sends an empty string.
        searchTerm.value = searchEditText.text.toString()
    }

    @OnClick(R.id.addClient)
    fun doClientClick() {
        // The FAB alignment doubles as a mode flag. onPageStateChanged centres it only on page 0,
        // so centred means the clients page and adds a client; any other alignment opens the
        // calendar.
        if (requireView().findViewById<BottomAppBar>(R.id.bar)?.fabAlignmentMode == BottomAppBar.FAB_ALIGNMENT_MODE_CENTER) {
            clientsFragment.addClient()
        } else {
            showCalendar()
        }
    }

    @OnClick(R.id.current_visit_layout)
    fun doCurrentVisitLayoutClick() {

        // The banner is shown only while a CurrentVisit row exists (see listenOnCurrentVisit). The
        // !! below throws if currentVisit or its clientId is null.
        val clientId = RealmCenter.instance.currentVisit?.clientId

        // The client may be gone after a refresh, because saveClient deletes clients the server no
        // longer returns.
        if (RealmCenter.instance.findClientById(clientId!!) != null) {
            val intent = Intent(context, ClientDashboardActivity::class.java)
            intent.putExtra("clientId", RealmCenter.instance.currentVisit?.clientId)
            startActivity(intent)
        } else {
            "This client is not existed in your client list, please reload clients and try again".toast(
                context
            )
        }
    }


    @OnPageChange(R.id.viewPager, callback = OnPageChange.Callback.PAGE_SELECTED)
    fun onPageStateChanged(position: Int) {
        if (position == 0) {
            handler.postDelayed({
                requireView().findViewById<FloatingActionButton>(R.id.addClient)?.setImageResource(
                    R.drawable.ic_add_white_24dp
                )
                requireView().findViewById<BottomAppBar>(R.id.bar)?.visibility = View.VISIBLE

            }, 400)
            searchEditText.visibility = View.VISIBLE
            requireView().findViewById<BottomAppBar>(R.id.bar)?.fabAlignmentMode = BottomAppBar.FAB_ALIGNMENT_MODE_CENTER
        } else {
            handler.postDelayed({
                requireView().findViewById<FloatingActionButton>(R.id.addClient)?.setImageResource(
                    R.drawable.ic_calender_drawar
                )
                requireView().findViewById<BottomAppBar>(R.id.bar)?.visibility = View.GONE

            }, 400)
            searchEditText.visibility = View.GONE
            requireView().findViewById<BottomAppBar>(R.id.bar)?.fabAlignmentMode = BottomAppBar.FAB_ALIGNMENT_MODE_END
        }
    }

    private fun initListeners() {

        // Marks the gMenu group items as not checkable, so bottom navigation items act as plain
        // buttons with no lasting selected state.
        requireView().findViewById<BottomNavigationView>(R.id.bnvBar)?.let { nav ->
            nav.menu?.let { menu -> menu.setGroupCheckable(R.id.gMenu, false, true) }
        }

        // Inflates the toolbar's menu. The navigation icon opens the profile picture screen.
        requireView().findViewById<Toolbar>(R.id.toolbar)?.inflateMenu(R.menu.bottom_app_bar)
        requireView().findViewById<Toolbar>(R.id.toolbar)?.setNavigationOnClickListener { profile() }
        requireView().findViewById<Toolbar>(R.id.toolbar)?.setOnMenuItemClickListener {
            when (it.itemId) {
                R.id.iSetting -> showSettings()
                R.id.iReport -> showReport()
                R.id.iRefresh ->
                    if (Realm.getDefaultInstance().where(CurrentVisit::class.java).findFirst() == null) {
                        fetchClients()
                    } else {
                        "You cant perform this action while there is an active visit".toast(context)
                    }
                R.id.iLogout -> logout()
            }
            // Every click is consumed, including item ids not listed above.
            true
        }

       requireView().findViewById<BottomNavigationView>(R.id.bnvBar)?.setOnNavigationItemSelectedListener(
            object : BottomNavigationView.OnNavigationItemSelectedListener {

                override fun onNavigationItemSelected(it: MenuItem): Boolean {
                    when (it.itemId) {

                        R.id.iFilter -> {
                            val dialog = FilterClientsByTagsDialog()
                            val bundle = Bundle()

                            // Paper returns the supplied empty map when nothing is stored, so the
                            // first filter opens with no tags selected. Only the keys are passed;
                            // the Boolean values are not read here.
                            val keys =
                                Paper.book().read<HashMap<String, Boolean>>("selected tags for clients filter", hashMapOf())!!.keys
                            bundle.putStringArray("selectedTags", keys.toTypedArray())
                            bundle.putStringArray("selectedTypes", arrayOf("area"))
                            dialog.arguments = bundle

                            // The picked map replaces the stored one, and the clients page is
                            // asked to show its list again.
                            dialog.setOnPickProductListener({ hashMap ->
                                Paper.book().write("selected tags for clients filter", hashMap)

                                clientsFragment.showClients()
                            })
                            // activity!! throws if the fragment is no longer attached.
                            dialog.show(activity!!.supportFragmentManager, "tags filter")
                            return true
                        }
                        R.id.iSync -> {
                            val dialogFragment = BottomNavigationFragment()
                            // Shows the sync screen as a dialog in the parent fragment manager.
                            // getTag() is read before show, while the new fragment has no tag yet.
                            dialogFragment.show(fragmentManager!!, dialogFragment.getTag())
                            return true
                        }

                    }
                    // Any other item is also consumed.
                    return true
                }
            })

    }

    /**
     * The sync item's title shows the number of pending requests and follows every change to that
     * table. It is called from init and onResume, each replacing the previous subscription in
     * compositeDisposable.
     */
    private fun checkUnSyncedRequests() {
        unSyncedDisposable?.let { compositeDisposable.remove(it) }
        // CompositeDisposable.remove above also disposes the old subscription. Without a repo, no
        // new one is made and the field keeps the disposed value.
        if (realmCenter.repo != null)
        unSyncedDisposable =
            Realm.getDefaultInstance().where(
                UnSyncedRequest::class.java
            ).findAll().asFlowable()
                .subscribe { unSyncedRequests ->
                    requireView().findViewById<BottomNavigationView>(R.id.bnvBar)?.menu?.findItem(
                        R.id.iSync
                    )?.title = "${getString(R.string.unhandled)} ${unSyncedRequests?.size}"

                }.also { compositeDisposable.add(it) }
    }

    private fun fetchClients() {


        val now = System.currentTimeMillis()

        // The timestamp is captured before the request starts, not when it finishes.
        val dateFormat = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZZZZZ", Locale.ENGLISH)


        val iso = dateFormat.format(now)
        // Wrapped as "client_list_sync=<time>;" and written to Paper only after a successful
        // refresh.
        val currentIsoTime = "client_list_sync=$iso;"

        // The spinner is turned off in both the success and the error callbacks.
        requireView().findViewById<SwipeRefreshLayout>(R.id.refreshLayout)?.isRefreshing = true

        // Each emitted client list is saved, and the stored visit is then checked against the
        // saved clients, yielding one Boolean. saveClient delivers on the main thread, so the
        // visit check subscribes there. repo?.id!! throws if no repo is set.
        compositeDisposable.add(ServiceGenerator.get().getRestService().getClients(realmCenter.repo?.id!!)
            .flatMapSingle { saveClient(it) }
            .flatMapSingle { endCurrentVisitIfCurrentClientRemoved() }.subscribeOn(Schedulers.newThread())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ endCurrentVisit ->
                requireView().findViewById<SwipeRefreshLayout>(R.id.refreshLayout)?.isRefreshing = false
                // True means the visit's client vanished in this refresh and the visit was ended.
                if (endCurrentVisit) {
                    getString(R.string.end_visit_updated).toast(context)
                } else {
                    getString(R.string.updated).toast(context)
                }

                clientsFragment.showClients()
                Paper.book().write("currentIsoTime", currentIsoTime)
            }, {
                it.printStackTrace()
                requireView().findViewById<SwipeRefreshLayout>(R.id.refreshLayout)?.isRefreshing = false
                getString(R.string.internet_connection_error).toast(context)
            }))
    }


    /**
     * Emits true only when a current visit exists and its client is no longer in Realm. It ends
     * that visit, passing the battery level. With no visit, or when the client is still present,
     * it emits false.
     */
    private fun endCurrentVisitIfCurrentClientRemoved(): Single<Boolean> {
        return Single.create<Boolean> { emitter ->
            val realm = Realm.getDefaultInstance()
            val realmCenter = RealmCenter.getInstance(realm)
            if (realmCenter.haveCurrentVisit()) {
                val clientId = realmCenter.currentVisit?.clientId
                val client = realmCenter.findClientById(clientId!!)
                if (client == null) {
                    DashboardDataSource().endVisit(
                        AppUtils.getBatteryLevel(
                            context
                        ), null
                    )
                    emitter.onSuccess(true)
                    return@create
                }
            }
            emitter.onSuccess(false)
        }
    }

    /**
     * Before saving, each product's mslId is set to the id of the MSL that lists it. An upsert
     * transaction follows, then a second transaction deletes every stored client whose id is not
     * in the new list, so Realm mirrors the server. For example, stored ids 1,2,3 and server ids
     * 2,3,4 leave 2,3,4, with 4 inserted and 1 deleted. If the delete fails, the upsert is already
     * committed.
     */
    private fun saveClient(newClients: RealmList<Client>): Single<RealmList<Client>> {
        return Single.create<RealmList<Client>> { emitter ->
            newClients.forEach {
                it.availabilityMsl?.forEach { msl ->
                    msl.productIds?.forEach { product -> product.mslId = msl.id }
                }
            }
            // use closes this Realm instance after both transactions.
            Realm.getDefaultInstance().use { realm ->
                realm.executeTransaction { it.copyToRealmOrUpdate(newClients) }
                realm.executeTransaction {
                    val clients =
                        it.where(Client::class.java).not().`in`("id", newClients.map { client -> client.id }.toTypedArray())
                            .findAll()
                    clients.deleteAllFromRealm()
                }
            }

            emitter.onSuccess(newClients)
        }.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
    }


    private fun getCurrentVisit() {
        // Only a 204 reply is acted on. Any other status leaves local visit state unchanged, and a
        // request failure shows the connection toast.
        compositeDisposable.add(ServiceGenerator.get().getRestService().checkOpenVisit(realmCenter.repo?.id!!)
            .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe({
                when (it.code()) {
                    // 204: the server has no open visit, so a locally stored one is ended
                    204 -> {
                        val realm = Realm.getDefaultInstance()
                        val currentVisit =
                            realm.where(CurrentVisit::class.java).findFirst()
                        if (currentVisit != null) {
                            // asFlowable emits the row at once and again on each change. When it
                            // carries a visitId, the visit is ended and the banner listener is
                            // restarted. This inner subscription is not added to
                            // compositeDisposable.
                            currentVisit.asFlowable<CurrentVisit>()?.subscribeOn(AndroidSchedulers.mainThread())
                                ?.subscribe({ visit ->
                                    if (visit.visitId != null) {
                                        DashboardDataSource().endVisit(AppUtils.getBatteryLevel(context), null)
                                        listenOnCurrentVisit()
                                    }
                                }, {
                                    it.printStackTrace()
                                })
                        }
                    }
                }
            }, {
                getString(R.string.internet_connection_error).toast(context)

            }))
    }


    /**
     * Lazily copies the four visit fields into a new CurrentVisit when subscribed, stores it
     * through the RealmCenter setter, and emits the same response back.
     */
    private fun saveCurrentVisit(visit: OpenVisitResponse): Single<OpenVisitResponse> {
        return Single.create<OpenVisitResponse> {

            val currentVisit = CurrentVisit().apply {
                this.clientId = visit.clientId
                this.clientName = visit.clientName
                this.startTime = visit.startTime
                this.visitId = visit.visitId
            }

            RealmCenter.getInstance(Realm.getDefaultInstance()).currentVisit = currentVisit

            it.onSuccess(visit)
        }

    }


    fun listenOnCurrentVisit() {
        // Dropping the previous subscription keeps at most one banner listener alive.
        currentVisitDisposable?.dispose()

        val currentVisit =
            Realm.getDefaultInstance().where(CurrentVisit::class.java).findFirst()


        // If no row exists when this is called, nothing is subscribed and the banner is left as it
        // is.
        if (currentVisit != null) {


            currentVisitDisposable = currentVisit.asFlowable<CurrentVisit>()?.subscribeOn(AndroidSchedulers.mainThread())
                ?.subscribe({
                    // A deleted row turns invalid, which clears the text and hides the banner.
                    if (it.isValid) {

                        requireView().findViewById<TextView>(R.id.currentVisit)?.text =
                            "${getString(R.string.active_visit)} ${it.clientName}"
                        currentVisitLayout.visibility = View.VISIBLE
                    } else {
                        requireView().findViewById<TextView>(R.id.currentVisit)?.text =
                            ""
                        currentVisitLayout.visibility = View.GONE
                    }
                }, {
                    it.printStackTrace()
                })
        }


    }

    private fun showSettings() {


        val settingsFragment: SettingsFragment = SettingsFragment.newInstance()
        // The language listener builds a Locale from the string it receives and applies it via
        // LanguageSetting.
        settingsFragment.onLanguageChangeListener = {
            LanguageSetting.setLanguage(context,  Locale(it))
        }

        // Replaces the container in the parent fragment manager and adds the change to the back
        // stack, so Back returns to the pager.
        fragmentManager?.beginTransaction()?.replace(R.id.container, settingsFragment)
            ?.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
            ?.addToBackStack(null)
            ?.commit()

    }

    private fun showCalendar() {

        val calendarFragment:CalendarFragment = CalendarFragment.newInstance()


        // Same replace-and-back-stack flow as showSettings.
        fragmentManager?.beginTransaction()?.replace(R.id.container, calendarFragment)
            ?.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
            ?.addToBackStack(null)
            ?.commit()

    }

    private fun showReport() {
        startActivity(Intent(context, ReportActivity::class.java))
    }

    private fun logout() {
        // Logout proceeds only with no pending requests. Destroying the Paper book also drops the
        // stored filter tags and sync timestamp. Otherwise the count is inserted between two
        // resource strings with no added spaces; for example, 3 pending gives you_have + "3" +
        // please_sync_logout.
        if (realmCenter.unsyncedRequests.size <= 0) {
            Paper.book().destroy()
            realmCenter.logout()
            startActivity(Intent(activity, LoginActivity::class.java))
            activity?.finish()
        } else {
            Toast.makeText(
                context,
                "${getString(R.string.you_have)}${realmCenter.unsyncedRequests.size}${getString(R.string.please_sync_logout)}",
                Toast.LENGTH_LONG
            ).show()
        }

    }

    private fun profile() {
        val intent = Intent(activity, ProfilePictureActivity::class.java)
        // Started from the activity, so the result goes to the activity's onActivityResult, not to
        // this fragment's.
        this.activity!!.startActivityForResult(intent, 76)

    }

    override fun onBackPressed()
    {



        super.onBackPressed()
        val tag = ""
        val calendarFragment = fragmentManager?.findFragmentByTag(tag)

        if (calendarFragment != null) {
            fragmentManager?.beginTransaction()?.remove(calendarFragment)?.commit()

        }



    }


    override fun onDestroyView() {
        // The banner subscription is not in compositeDisposable, so it is disposed here, before
        // the views its callback writes to are destroyed.
        currentVisitDisposable?.dispose()
        super.onDestroyView()
    }

    override fun onResume() {
        super.onResume()
        // On first start init has already subscribed both, so each is set up twice in a row; the
        // second call replaces the first.
        listenOnCurrentVisit()
        checkUnSyncedRequests()

    }


    /**
     * An inner class, so it can reach this fragment's page fields and searchTerm.
     * FragmentPagerAdapter stores the pages in the given manager and reuses them by tag.
     */
    inner class ClientPagerAdapter
        (fm: FragmentManager) : FragmentPagerAdapter(fm) {

        // Returns total number of pages.

        override fun getCount(): Int {
            return 4
        }

        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            // super returns the restored fragment if one exists, otherwise the one from getItem. A
            // ClientsFragment is re-wired either way.
            val fragment = super.instantiateItem(container, position)
            if (fragment is ClientsFragment) {
                fragment.searchTerm = searchTerm
                clientsFragment = fragment
            }
            return fragment
        }

        // Returns the fragment to display for a particular page.
        override fun getItem(position: Int): Fragment {
            // Positions past 3 do not arise while getCount returns 4.
            return when (position) {
                0 -> clientsFragment
                1 -> journeyFragment
                2 -> catalogFragment
                3 -> timelineFragment
                else -> journeyFragment
            }
        }

        // Returns the page title for a particular page.
        override fun getPageTitle(position: Int): CharSequence? {

            return when (position) {
                0 -> getString(R.string.tab_clients)
                1 -> getString(R.string.tab_journeys)
                2 -> getString(R.string.catalogs)
                3 -> getString(R.string.timeline)
                else -> getString(R.string.tab_journeys)
            }

        }
    }


}
