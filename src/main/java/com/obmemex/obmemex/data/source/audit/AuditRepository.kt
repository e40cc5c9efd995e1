/*
 * Forwards audit storage calls to a private AuditDaoImpl and submits audits to the server.
 * Submitting first records the request as an unsynced entry, then passes the network call to
 * Syncer.
 */
package com.obmemex.obmemex.data.source.audit

import com.google.gson.Gson
import com.obmemex.obmemex.data.daos.RealmCenter
import com.obmemex.obmemex.data.network.ServiceGenerator
import com.obmemex.obmemex.data.network.ServiceManager
import com.obmemex.obmemex.model.Audit
import com.obmemex.obmemex.model.UnSyncedRequest
import com.obmemex.obmemex.model.audit.AuditRequest
import com.obmemex.obmemex.model.audit.CurrentAudit
import com.obmemex.obmemex.sync.Syncer
import io.reactivex.Flowable
import io.realm.RealmResults
import org.json.JSONObject

class AuditRepository {
    private val auditDao = AuditDaoImpl()
    fun createCurrentAudit(currentAudit: CurrentAudit) {
        auditDao.createCurrentAudit(currentAudit)
    }

    fun getCurrentAudit(): CurrentAudit? {
        return auditDao.getCurrentAudit()
    }

    fun removeCurrentAudit() {
        auditDao.removeCurrentAudit()
    }

    fun getAuditsFollowable(): Flowable<RealmResults<Audit>>? {
        return auditDao.getAuditsFollowable()
    }

    fun addAudit(audit: Audit) {
        auditDao.addAudit(audit)
    }

    fun hasAudits(): Boolean {
        return auditDao.hasAudits()
    }

    fun removeAudit(productId: String) {
        return auditDao.removeAudit(productId)
    }

    fun getNonEmptyAudits(): List<Audit> {
        return   auditDao.getNonEmptyAudits()
    }

    fun submitAudit(auditRequest: AuditRequest, syncId: String) {

        // Gson turns the request into JSON text, which JSONObject parses and prints again to give
        // the stored parameter string.
        val params: String = JSONObject(Gson().toJson(auditRequest)).toString()
        // The request is saved as unsynced, tagged "submit_audit" with the given syncId, before
        // any network call is made.
        RealmCenter.instance.setUnSyncedRequest(UnSyncedRequest(params, "submit_audit",syncId))
        // postAudit builds the call from the same AuditRequest object, not from the stored string.
        Syncer().postRequest(
            ServiceGenerator.get().getRestService().postAudit(
                auditRequest))
    }


}
