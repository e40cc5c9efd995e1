/*
 * Collects a new client's details in a form, fills the address fields from the device location (by
 * reverse geocoding) or from a place picker, and posts the result to the REST service. onResume
 * starts a location subscription unless the toolbar title is "Edit Client". onPause disposes that
 * subscription and stops geocoding, so location lookups run only while the activity is in the
 * foreground. Area and client tag picks are kept in two lists and merged into one tags list on
 * submit. A successful post returns RESULT_OK and finishes; going back returns RESULT_CANCELED.
 */
package com.obmemex.obmemex.ui.dashboard.client

import android.annotation.SuppressLint
import android.app.Activity
import android.app.ProgressDialog
import android.content.Intent
import android.location.Address
import android.location.Geocoder
import android.location.Location
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.widget.Toast

import com.google.android.gms.location.places.ui.PlacePicker
import com.obmemex.obmemex.R
import com.obmemex.obmemex.common.base.mvvm.BaseActivity
import com.obmemex.obmemex.data.daos.RealmCenter
import com.obmemex.obmemex.data.network.ServiceGenerator
import com.obmemex.obmemex.data.network.ServiceManager
import com.obmemex.obmemex.model.dashboard.CreateClientModel
import com.obmemex.obmemex.ui.dashboard.filter.FilterClientsByTagsDialog
import com.obmemex.obmemex.utils.LocationProvider
import com.obmemex.obmemex.utils.toast

import io.nlopez.smartlocation.OnReverseGeocodingListener
import io.nlopez.smartlocation.SmartLocation
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

import kotlinx.android.synthetic.main.activity_create_client2.*

import okhttp3.ResponseBody

@SuppressLint("SetTextI18n")
open class CreateClientActivity : BaseActivity() {
    /**
     * Area tags picked in the dialog. The list is replaced in full each time the dialog reports a
     * pick, and these tags come first in the merged tags list.
     */
    var selectedAreaTags: ArrayList<String> = ArrayList()
    var selectedClientTags: ArrayList<String> = ArrayList()
    /**
     * Set only after a reverse geocode returns at least one address; submitClient checks it with
     * lngValidate to decide whether a location was obtained.
     */
    @JvmField
    var latValidate: String? = null
    @JvmField
    var lngValidate: String? = null
    /**
     * The location reported with the latest geocoding result; submitClient sends its coordinates
     * as lat and lng.
     */
    var currentLocation: Location? = null
    var progressDialog: ProgressDialog? = null
    /**
     * Holds the subscription made by the latest fetchLocation call so that onPause can dispose it.
     */
    private var locationDisposable: CompositeDisposable? = null

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_create_client2)
        setup()
    }

    /**
     * Open so subclasses can change start-up; initView inflates the toolbar menu before the
     * listeners are attached.
     */
    protected open fun setup() {
        initView()
        initListeners()
    }

    private fun initListeners() {
        // Each click builds a new dialog seeded with the current selection and the "area" type, so
        // a reopened dialog shows the earlier picks.
        areaTagsSpinner.setOnClickListener {
            val filterClientsByTagsDialog = FilterClientsByTagsDialog()
            val args = Bundle()
            args.putStringArray("selectedTags", selectedAreaTags.toTypedArray())
            args.putStringArray("selectedTypes", arrayOf("area"))
            filterClientsByTagsDialog.arguments = args
            // The keys of the returned map become the new selection. For example, a map with two
            // keys replaces the list with those two and sets the label to "2 Tags selected".
            filterClientsByTagsDialog.setOnPickProductListener { productFiltersMap: HashMap<String, Boolean> ->
                selectedAreaTags.clear()
                selectedAreaTags.addAll(productFiltersMap.keys)
                areaTagsSpinner.text = "${selectedAreaTags.size} Tags selected"
            }
            filterClientsByTagsDialog.show(supportFragmentManager, "tags filter")
        }
        clientTagsSpinner.setOnClickListener {
            val filterClientsByTagsDialog = FilterClientsByTagsDialog()
            val args = Bundle()
            args.putStringArray("selectedTags", selectedClientTags.toTypedArray())
            args.putStringArray("selectedTypes", arrayOf("client"))
            filterClientsByTagsDialog.arguments = args
            filterClientsByTagsDialog.setOnPickProductListener { productFiltersMap: HashMap<String, Boolean> ->
                selectedClientTags.clear()
                selectedClientTags.addAll(productFiltersMap.keys)
                clientTagsSpinner.text = "${selectedClientTags.size} Tags selected"
            }
            filterClientsByTagsDialog.show(supportFragmentManager, "tags filter")
        }
        toolbar!!.setNavigationOnClickListener { v: View? -> onBackPressed() }
        // Any menu item triggers submit; returning false reports the click as not consumed.
        toolbar!!.setOnMenuItemClickListener { item: MenuItem? ->
            submitClient()
            false
        }
        pickLocation.setOnClickListener {
            val builder = PlacePicker.IntentBuilder()
            // Request code 1 is matched in onActivityResult.
            startActivityForResult(builder.build(this), 1)
        }
    }

    /**
     * Subscribes to the shared location observable, reverse-geocodes each location and fills the
     * address fields. connect is called only after subscribing, so this subscriber is in place
     * before the source starts.
     */
    private fun fetchLocation() {
        // Each call makes a new container and stores it in the field, so onPause disposes only the
        // current subscription.
        val disposable = CompositeDisposable()
        locationDisposable = disposable
        LocationProvider.locationObservable?.subscribe(Consumer<Location> { location: Location ->
            if (Geocoder.isPresent()) {
                SmartLocation.with(this@CreateClientActivity).geocoding()
                    .reverse(location,
                        OnReverseGeocodingListener { location2: Location?, adresses: List<Address?> ->
                            currentLocation = location2
                            // With an empty address list the subscription stays live, and later
                            // locations are tried again.
                            if (adresses.isNotEmpty()) {
                                val address = adresses[0]
                                street.editText?.setText(address!!.getAddressLine(0))
                                state.editText?.setText(address!!.locality)
                                city.editText?.setText(address!!.locality)
                                country.editText?.setText(address!!.countryName)
                                // Both strings are set together here, so before any address is
                                // resolved both stay null.
                                latValidate = currentLocation?.latitude.toString()
                                lngValidate = currentLocation?.longitude.toString()
                                // Stop listening once an address has been resolved
                                disposable.dispose()
                            }
                        })
            } else {
                // Without a geocoder nothing can fill the fields, so the subscription ends at the
                // first location.
                disposable.dispose()
            }
        })?.let { disposable.add(it) }
        LocationProvider.locationObservable?.connect()
    }

    protected open fun initView() {
        toolbar!!.inflateMenu(R.menu.create_client_activity)
        toolbar!!.setNavigationIcon(R.drawable.ic_arrow_back_white_24dp)
    }

    /**
     * Checks that a name and a location are present, builds a CreateClientModel from the form,
     * posts it and handles the reply on the main thread.
     */
    protected open fun submitClient() {
        if (name.editText?.text.toString().isEmpty()) {
            Toast.makeText(this, "Name is Required", Toast.LENGTH_SHORT).show()
            return
        }
        // Submit stops here until fetchLocation has resolved an address.
        if (latValidate == null && lngValidate == null) {
            toast("Client location is required", this)
            return
        }
        // The dialog stays up until the success or failure callback dismisses it.
        progressDialog = ProgressDialog(this)
        progressDialog!!.setMessage(getString(R.string.creating_client_message))
        progressDialog!!.show()
        val data = CreateClientModel()
        data.name = name.editText?.text.toString()
        data.formattedAddress = street.editText?.text.toString()
        data.city = city.editText?.text.toString()
        data.state = state.editText?.text.toString()
        data.zip = zip.editText?.text.toString()
        data.country = country.editText?.text.toString()
        data.lat = currentLocation?.latitude.toString()
        data.lng = currentLocation?.longitude.toString()
        data.email = email.editText?.text.toString()
        data.website = website.editText?.text.toString()
        data.contactName = contactName.editText?.text.toString()
        data.contactTitle = contactTitle.editText?.text.toString()
        data.phone = phone.editText?.text.toString()
        data.cellPhone = cellPhone.editText?.text.toString()

        // Area tags come first, then client tags; a tag in both lists appears twice.
        val tags = ArrayList(selectedAreaTags)
        tags.addAll(selectedClientTags)
        data.tags = tags
        val assignedTo: ArrayList<String> = ArrayList()

        // The add is skipped when repo or its id is null.
        RealmCenter
            .instance.repo?.id?.let { assignedTo.add(it) }
        // The list holds at most one id, from the Realm repo, and is empty when there is none.
        data.assignedTo = assignedTo
        // The request runs on a new thread and its result comes back on the main thread, so the
        // views and toasts can be used. The subscription is added to compositeDisposable.
        compositeDisposable.add(
            ServiceGenerator.get().getRestService()
                .postClient(data)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ response: ResponseBody? ->
                    progressDialog?.dismiss()
                    Toast.makeText(this, "Client Submitted", Toast.LENGTH_SHORT)
                        .show()
                    // RESULT_OK tells the calling activity that a client was created.
                    setResult(Activity.RESULT_OK, Intent())
                    finish()
                }) { throwable: Throwable? ->
                    progressDialog?.dismiss()
                    // On failure the activity stays open with the form intact, so the user can
                    // submit again.
                    Toast.makeText(this, "Client not submitted", Toast.LENGTH_LONG)
                        .show()
                })
    }

    override fun onDestroy() {
        super.onDestroy()
        // Dismissing here keeps the dialog window from staying attached to the destroyed activity.
        if (progressDialog != null) {
            progressDialog?.dismiss()
            progressDialog = null
        }
    }

    public override fun onBackPressed() {
        // The cancelled result is set before super so the caller receives it when the activity
        // finishes.
        setResult(Activity.RESULT_CANCELED, Intent())
        super.onBackPressed()
    }

    public override fun onResume() {
        super.onResume()
        // When the title is "Edit Client", no location is fetched, so the address fields are not
        // overwritten by the device location.
        if (toolbar!!.title != "Edit Client") {
            fetchLocation()
        }
    }

    override fun onPause() {
        super.onPause()
        // Pairs with onResume, which makes a new subscription on every resume; this stops the
        // current one.
        locationDisposable?.dispose()
        if (Geocoder.isPresent()) {
            SmartLocation.with(this@CreateClientActivity).geocoding().stop()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Request code 1 is the place picker started from pickLocation
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            // Only the street and phone fields are filled from the picked place.
            val place = PlacePicker.getPlace(data, this)
            street.editText?.setText(place.address)
            phone.editText?.setText(place.phoneNumber)
        }
    }
}
