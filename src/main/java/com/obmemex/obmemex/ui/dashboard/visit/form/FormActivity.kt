/*
 * Shows the form screen for a visit, picking the first fragment from the launching intent. The
 * client is looked up from the "clientId" extra. When a "jobId" extra is present, the job's formId
 * is resolved to a stored Form and that form opens directly in FormFragment. Otherwise
 * PickFormFragment lists forms to choose from.
 */
package com.obmemex.obmemex.ui.dashboard.visit.form

import android.os.Bundle
import androidx.fragment.app.FragmentTransaction
import com.obmemex.obmemex.R
import com.obmemex.obmemex.common.base.mvvm.BaseActivity
import com.obmemex.obmemex.data.daos.RealmCenter
import com.obmemex.obmemex.model.form.Form
import com.obmemex.obmemex.model.jobs.Job
import io.realm.Realm

class FormActivity : BaseActivity() {
    internal var realmCenter: RealmCenter = RealmCenter.instance

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The client is resolved before the layout is set, and both branches use client!!, so an
        // unknown or missing clientId throws here.
        val client = realmCenter.findClientById(intent.getStringExtra("clientId"))
        setContentView(R.layout.activity_form)
        if (intent.hasExtra("jobId")) {
            supportFragmentManager.beginTransaction()
                    .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
                    .replace(R.id.root, FormFragment.newInstance(
                            Realm.getDefaultInstance().where(Form::class.java)
                                    .equalTo("id", Realm.getDefaultInstance().where(Job::class.java).equalTo("id", intent.getStringExtra("jobId")).findFirst()?.formId)
                                    .findFirst()!!, client!!).apply {
                        arguments = Bundle().apply {
                            putString("jobId", intent.getStringExtra("jobId"))
                            putString("jobCategoryId", intent.getStringExtra("jobCategoryId"))
                            // isLastJob defaults to false when the intent does not carry it.
                            putBoolean("isLastJob", intent.getBooleanExtra("isLastJob", false))
                        }
                    }).commit()
        } else {
            supportFragmentManager.beginTransaction()
                    .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
                    .replace(R.id.root, PickFormFragment.newInstance(client!!).apply { arguments = Bundle().apply {
                        // This branch runs only when there is no "jobId" extra, so getStringExtra
                        // returns null and a null jobId is stored.
                        putString("jobId", intent.getStringExtra("jobId"))
                        putString("jobCategoryId", intent.getStringExtra("jobCategoryId"))
                    } }).commit()
        }
    }
}
