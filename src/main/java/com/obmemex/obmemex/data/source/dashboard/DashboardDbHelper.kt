/*
 * Reads and writes the dashboard's locally stored state in the default Realm: clients, the single
 * active task, visit and cart, and queued requests awaiting sync. Each method opens the default
 * instance itself. Every write runs inside executeTransaction, so it commits or rolls back as a
 * unit. Audit calls are handed to the AuditDaoImpl the caller supplies, and the flowable getters
 * return live streams of stored records rather than snapshots.
 */
package com.obmemex.obmemex.data.source.dashboard

import com.obmemex.obmemex.data.source.audit.AuditDaoImpl
import com.obmemex.obmemex.model.Client
import com.obmemex.obmemex.model.CurrentTask
import com.obmemex.obmemex.model.CurrentVisit
import com.obmemex.obmemex.model.UnSyncedRequest
import com.obmemex.obmemex.model.audit.CurrentAudit
import com.obmemex.obmemex.model.invoice.Cart
import com.obmemex.obmemex.model.invoice.CartItem
import com.obmemex.obmemex.model.network.PostResponse
import com.obmemex.obmemex.utils.TimeUtils

import io.reactivex.Flowable
import io.realm.Realm

class DashboardDbHelper : DbHelper {
    override fun getClient(clientId: String): Client? {
        return Realm.getDefaultInstance().where(Client::class.java)
            .equalTo("id", clientId).findFirst()
    }

    /**
     * No filter is applied, so the task table is treated as holding one record; the result is null
     * when the table is empty.
     */
    override fun getCurrentTask(): CurrentTask? {
        return Realm.getDefaultInstance().where(CurrentTask::class.java).findFirst()
    }

    override fun getCurrentVisit(): CurrentVisit? {
        return Realm.getDefaultInstance().where(CurrentVisit::class.java).findFirst()
    }

    override fun getCurrentAudit(auditDaoImpl: AuditDaoImpl): CurrentAudit? {
        return (auditDaoImpl.getCurrentAudit())
    }

    override fun cancelAudit(auditDaoImpl: AuditDaoImpl) {
        auditDaoImpl.removeCurrentAudit()
    }

    override fun removeCurrentCart() {
        // Carts and their items are deleted in the same transaction, so a failure leaves both in
        // place instead of leaving items without a cart.
        Realm.getDefaultInstance().executeTransaction {
            it.where(Cart::class.java).findAll().deleteAllFromRealm()
            it.where(CartItem::class.java).findAll().deleteAllFromRealm()
        }
    }

    override fun getCurrentCart(): Cart? {
        return Realm.getDefaultInstance().where(Cart::class.java).findFirst()
    }

    override fun saveUnSyncedRequest(request: UnSyncedRequest) {
        Realm.getDefaultInstance().executeTransaction {
            it.copyToRealm(request)
        }
    }

    /**
     * Deletes the first queued request whose syncId equals the response's syncId; when none
     * matches, the safe call makes this a no-op.
     */
    override fun removeUnsyncedRequest(response: PostResponse) {
        Realm.getDefaultInstance().executeTransaction {
            it.where(UnSyncedRequest::class.java)
                .equalTo("syncId", response.syncId)
                .findFirst()
                ?.deleteFromRealm()
        }
    }

    override fun removeCurrentVisit() {
        Realm.getDefaultInstance().executeTransaction {
            it.where(CurrentVisit::class.java)
                .findAll()
                .deleteAllFromRealm()
        }
    }

    override fun setCurrentVisit(client: Client, journeyId: String?) {
        Realm.getDefaultInstance().executeTransaction {
            val currentVisit = CurrentVisit()
            currentVisit.clientId = client.id
            currentVisit.clientName = client.name
            // Both the visit id and startTime come from the UTC millisecond clock, so a reading of
            // 1500 gives visitId "1500". They are two separate reads and can differ slightly.
            // copyToRealmOrUpdate replaces a stored visit with the same primary key and leaves
            // visits with other keys in place.
            currentVisit.visitId = TimeUtils.getCurrentTimeInMillisUTC().toString()
            currentVisit.startTime = TimeUtils.getCurrentTimeInMillisUTC()
            currentVisit.journeyId = journeyId
            it.copyToRealmOrUpdate(currentVisit)
        }
    }

    override fun cancelTask() {
        Realm.getDefaultInstance().executeTransaction {
            it.where(CurrentTask::class.java).findAll().deleteAllFromRealm()
        }
    }

    override fun saveFirstTaskImage(image: String) {
        Realm.getDefaultInstance().executeTransaction {
            // Setting a field on a managed object needs the surrounding transaction; if no task is
            // stored, nothing is saved.
            it.where(CurrentTask::class.java).findFirst()?.firstImage = image
        }
    }

    override fun saveLastTaskImage(image: String) {
        Realm.getDefaultInstance().executeTransaction {
            it.where(CurrentTask::class.java).findFirst()?.secondImage = image
        }
    }

    override fun saveOrUpdateCurrentTask(task: CurrentTask) {
        Realm.getDefaultInstance().executeTransaction {
            it.copyToRealmOrUpdate(task)
        }
    }

    /**
     * Returns null when no task exists; otherwise the stream emits the task and emits again
     * whenever it changes in Realm.
     */
    override fun getCurrentTaskFlowable(): Flowable<CurrentTask>? {
        return Realm.getDefaultInstance().where(CurrentTask::class.java).findFirst()?.asFlowable()
    }

    override fun getCurrentVisitFlowable(): Flowable<CurrentVisit>? {
        return Realm.getDefaultInstance().where(CurrentVisit::class.java)
            .findFirst()?.asFlowable()
    }

    /**
     * Unlike the other flowable getters, this one is non-null: the !! throws NullPointerException
     * when no client has this id.
     */
    override fun getClientFlowable(clientId: String): Flowable<Client> {
        return Realm.getDefaultInstance().where(Client::class.java)
            .equalTo("id", clientId).findFirst()?.asFlowable<Client>()!!
    }
}
