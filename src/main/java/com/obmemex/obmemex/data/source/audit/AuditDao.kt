/*
 * Declares storage for audits: a single current audit kept apart, plus audit records that can be
 * added, counted, observed and removed.
 */
package com.obmemex.obmemex.data.source.audit

import com.obmemex.obmemex.model.Audit
import com.obmemex.obmemex.model.audit.CurrentAudit
import io.reactivex.Flowable
import io.realm.RealmResults

interface AuditDao {
    fun createCurrentAudit(currentAudit: CurrentAudit)
    fun getCurrentAudit(): CurrentAudit?
    fun removeCurrentAudit()
    fun getAuditsFollowable(): Flowable<RealmResults<Audit>>?
    fun addAudit(audit: Audit)
    fun hasAudits(): Boolean
    fun removeAudit(productId: String)
    /**
     * Returns only audits whose inventories are not empty.
     */
    fun getNonEmptyAudits():List<Audit>
}
