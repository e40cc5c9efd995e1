/*
 * Defines the local storage operations the dashboard uses, implemented by DashboardDbHelper:
 * lookups of the client, task, visit, cart and audit, removal of each, queuing and clearing of
 * unsynced requests, and task image updates.
 */
package com.obmemex.obmemex.data.source.dashboard

import com.obmemex.obmemex.data.source.audit.AuditDaoImpl
import com.obmemex.obmemex.model.Client
import com.obmemex.obmemex.model.CurrentTask
import com.obmemex.obmemex.model.CurrentVisit
import com.obmemex.obmemex.model.UnSyncedRequest
import com.obmemex.obmemex.model.audit.CurrentAudit
import com.obmemex.obmemex.model.invoice.Cart
import com.obmemex.obmemex.model.network.PostResponse

import io.reactivex.Flowable

interface DbHelper {
    fun getClient(clientId: String): Client?
    fun getCurrentTask(): CurrentTask?
    fun getCurrentVisit(): CurrentVisit?
    fun getCurrentAudit(auditDaoImpl: AuditDaoImpl): CurrentAudit?
    fun cancelAudit(auditDaoImpl: AuditDaoImpl)
    fun removeCurrentCart()
    fun getCurrentCart(): Cart?
    fun saveUnSyncedRequest(request: UnSyncedRequest)
    fun removeUnsyncedRequest(response: PostResponse)
    fun removeCurrentVisit()
    fun setCurrentVisit(client: Client, journeyId: String?)
    fun cancelTask()
    fun saveFirstTaskImage(image: String)
    fun saveLastTaskImage(image: String)
    fun saveOrUpdateCurrentTask(task: CurrentTask)
    /**
     * The task and visit streams are nullable because no record may exist, while getClientFlowable
     * promises a stream and so must fail when the client is missing.
     */
    fun getCurrentTaskFlowable(): Flowable<CurrentTask>?
    fun getCurrentVisitFlowable(): Flowable<CurrentVisit>?
    fun getClientFlowable(clientId: String): Flowable<Client>
}
