/*
 * Lets the user edit an existing client, reusing the client-creation screen and picking the client
 * by the "clientId" intent extra. After the parent setup, the form and both tag selections are
 * filled from the locally stored client. On submit, the form contents go to the REST update call
 * together with the stored coordinates. On success, the name and address are written back to the
 * local Realm record and the screen closes with RESULT_OK.
 */
package com.obmemex.obmemex.ui.dashboard.client

import android.annotation.SuppressLint
import android.app.Activity
import android.app.ProgressDialog
import android.content.Intent
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.widget.Toolbar

import com.google.android.material.textfield.TextInputLayout
import com.obmemex.obmemex.R
import com.obmemex.obmemex.data.daos.RealmCenter
import com.obmemex.obmemex.data.network.ServiceGenerator
import com.obmemex.obmemex.data.network.ServiceManager
import com.obmemex.obmemex.model.Client
import com.obmemex.obmemex.model.dashboard.CreateClientModel
import com.obmemex.obmemex.utils.toast

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import io.realm.Realm

/**
 * The suppression covers the "N Tags selected" labels, which are built by string concatenation in
 * fillFields.
 */
@SuppressLint("SetTextI18n")
class EditClientActivity : CreateClientActivity() {

    /**
     * The parent builds the views first, and this then replaces the toolbar title.
     */
    override fun initView() {
        super.initView()

        findViewById<Toolbar>(R.id.toolbar).title = "Edit Client"
    }

    /**
     * This runs after the parent setup, so the views it uses already exist and the stored client's
     * values are applied last.
     */
    override fun setup() {
        super.setup()

        fillFields()
    }

    /**
     * The client is looked up by the intent id, and if it is not found, every text field is set
     * from null.
     */
    private fun fillFields() = with(RealmCenter.instance) {
        val client = findClientById(intent.getStringExtra("clientId"))

        findViewById<TextInputLayout>(R.id.name).editText?.setText(client?.name)
        findViewById<TextInputLayout>(R.id.street).editText?.setText(client?.formattedAddress)
        findViewById<TextInputLayout>(R.id.city).editText?.setText(client?.city)
        findViewById<TextInputLayout>(R.id.state).editText?.setText(client?.state)
        findViewById<TextInputLayout>(R.id.zip).editText?.setText(client?.zip)
        findViewById<TextInputLayout>(R.id.country).editText?.setText(client?.country)
        findViewById<TextInputLayout>(R.id.email).editText?.setText(client?.email)
        findViewById<TextInputLayout>(R.id.website).editText?.setText(client?.website)
        findViewById<TextInputLayout>(R.id.contactName).editText?.setText(client?.contactName)
        findViewById<TextInputLayout>(R.id.contactTitle).editText?.setText(client?.contactTitle)
        findViewById<TextInputLayout>(R.id.phone).editText?.setText(client?.phone)
        findViewById<TextInputLayout>(R.id.cellPhone).editText?.setText(client?.cellPhone)

        // The lists are cleared before refilling so that a second call does not add the same ids
        // again.
        selectedAreaTags.clear()
        selectedClientTags.clear()
        // Tags are split by type into the two lists, and any other type goes into neither. A
        // missing client or tag list throws here. For example, 2 "area" tags and 1 "client" tag
        // give labels "2 Tags selected" and "1 Tags selected".
        selectedAreaTags.addAll(client?.tags?.filter { it.type == "area" }?.map { it.id }
                ?: throw NullPointerException())
        selectedClientTags.addAll(client?.tags?.filter { it.type == "client" }?.map { it.id }
                ?: throw NullPointerException())
        findViewById<TextView>(R.id.areaTagsSpinner).let {
            it.text = "${selectedAreaTags.size} Tags selected"
        }
        findViewById<TextView>(R.id.clientTagsSpinner).let {
            it.text = "${selectedClientTags.size} Tags selected"
        }
    }

    override fun submitClient() {
        // Only emptiness is checked, so a name of spaces passes, and the early return happens
        // before the progress dialog is created.
        if (findViewById<TextInputLayout>(R.id.name).editText?.text.toString().isEmpty()) return toast("Name is Required", this@EditClientActivity)

        val progressDialog = ProgressDialog(this)
        progressDialog.setMessage(getString(R.string.updating_client))
        progressDialog.show()

        val model = CreateClientModel().also { model ->
            model.name = findViewById<TextInputLayout>(R.id.name).editText?.text.toString()
            model.formattedAddress = findViewById<TextInputLayout>(R.id.street).editText?.text.toString()
            model.city = findViewById<TextInputLayout>(R.id.city).editText?.text.toString()
            model.state = findViewById<TextInputLayout>(R.id.state).editText?.text.toString()
            model.zip = findViewById<TextInputLayout>(R.id.zip).editText?.text.toString()
            model.country = findViewById<TextInputLayout>(R.id.country).editText?.text.toString()

            // No field on this form supplies coordinates, so they come from the stored client. If
            // it is not found, lat and lng keep the model's defaults.
            RealmCenter.instance.findClientById(intent.getStringExtra("clientId"))?.let { client ->
                model.lat = client.lat.toString()
                model.lng = client.lng.toString()
            }

            model.email = findViewById<TextInputLayout>(R.id.email).editText?.text.toString()
            model.website = findViewById<TextInputLayout>(R.id.website).editText?.text.toString()
            model.contactName = findViewById<TextInputLayout>(R.id.contactName).editText?.text.toString()
            model.contactTitle = findViewById<TextInputLayout>(R.id.contactTitle).editText?.text.toString()
            model.phone = findViewById<TextInputLayout>(R.id.phone).editText?.text.toString()
            model.cellPhone = findViewById<TextInputLayout>(R.id.cellPhone).editText?.text.toString()

            // Area tags first, then client tags, in a new list so a retry sends the current picks.
            model.tags = ArrayList(selectedAreaTags).apply { addAll(selectedClientTags) }
        }

        // The request runs on a new thread and its callbacks run on the main thread. This lets the
        // callbacks touch views and the default Realm instance.
        compositeDisposable.add(ServiceGenerator.get().getRestService()
                .updateClient(model, intent.getStringExtra("clientId"))
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    // Only the name and address are copied into the local record, so the other
                    // edited fields keep their old local values. A missing record throws inside
                    // the transaction.
                    Realm.getDefaultInstance().executeTransaction { realm ->
                        val client = realm.where(Client::class.java).equalTo("id", intent.getStringExtra("clientId")).findFirst()
                                ?: throw NullPointerException()
                        client.name = model.name
                        client.formattedAddress = model.formattedAddress
                    }

                    progressDialog.dismiss()
                    Toast.makeText(this@EditClientActivity, "Client Updated", Toast.LENGTH_SHORT).show()
                    // RESULT_OK with an empty Intent tells the caller that the update succeeded.
                    setResult(Activity.RESULT_OK, Intent())
                    finish()
                }) {
                    // On failure the dialog is dismissed and the screen stays open with the user's
                    // entries intact, so they can submit again.
                    progressDialog.dismiss()
                    Toast.makeText(this@EditClientActivity, "Client not updated", Toast.LENGTH_LONG).show()
                })
    }
}
