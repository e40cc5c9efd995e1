/*
 * Keeps the current audit as one Paper book entry under a fixed key, while audit records live in
 * the default Realm and are written or deleted inside transactions. Clearing the current audit
 * also deletes every stored audit record.
 */
package com.obmemex.obmemex.data.source.audit

import com.obmemex.obmemex.model.Audit
import com.obmemex.obmemex.model.audit.CurrentAudit
import io.paperdb.Paper
import io.reactivex.Flowable
import io.realm.Realm
import io.realm.RealmResults

class AuditDaoImpl : AuditDao {
    companion object{
        const val CURRENT_AUDIT = "current audit"
    }

    /**
     * Returns copies made with copyFromRealm, so the list holds detached objects rather than live
     * Realm results.
     */
    override fun getNonEmptyAudits(): List<Audit> {
        return Realm.getDefaultInstance()
            .copyFromRealm(Realm.getDefaultInstance().where(Audit::class.java).not().isEmpty("inventories").findAll())
    }

    override fun removeAudit(productId: String) {
        Realm.getDefaultInstance().executeTransaction {
            // Deletes every audit with the given productId; if none match, nothing is deleted.
            it.where(Audit::class.java).equalTo("productId", productId).findAll()?.deleteAllFromRealm()
        }
    }

    override fun hasAudits(): Boolean {
        return Realm.getDefaultInstance().where(Audit::class.java).count()>0
    }

    override fun addAudit(audit: Audit) {
        Realm.getDefaultInstance().executeTransaction {
            it.copyToRealm(audit)
        }
    }

    override fun getAuditsFollowable(): Flowable<RealmResults<Audit>>? {
        // The Flowable emits the result set again whenever the Audit records change.
        return Realm.getDefaultInstance().where(Audit::class.java).findAll().asFlowable()
    }

    override fun removeCurrentAudit() {
        Paper.book().delete(CURRENT_AUDIT)
        Realm.getDefaultInstance().executeTransaction {
            it.where(Audit::class.java).findAll()?.deleteAllFromRealm()

        }
    }

    override fun getCurrentAudit(): CurrentAudit? {
        // Yields null when no current audit has been written yet.
        return  Paper.book().read(CURRENT_AUDIT,null)
    }

    override fun createCurrentAudit(currentAudit: CurrentAudit) {
        Paper.book().write(CURRENT_AUDIT,currentAudit)
    }
}
