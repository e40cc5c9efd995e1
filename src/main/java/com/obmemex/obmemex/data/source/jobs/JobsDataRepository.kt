/*
 * Handles job completion across Realm and a Paper-backed preference store. finishJob marks a job
 * done, then saves or clears the current sequence category. removeCurrentCategory clears that
 * saved category directly.
 */
package com.obmemex.obmemex.data.source.jobs

import com.obmemex.obmemex.model.jobs.Job
import com.obmemex.obmemex.model.jobs.JobCategory

import io.realm.Realm

class JobsDataRepository(val realm: Realm) {

    private val jobsPrefHelper: JobsPrefHelperImpl
    private val jobsDbHelper: JobsDbHelperImpl

    init {
        jobsPrefHelper = JobsPrefHelperImpl()
        jobsDbHelper = JobsDbHelperImpl(realm)
    }

    /**
     * The job is read through the constructor's Realm, but the done flag is written inside a
     * transaction on the default instance. If no job has this ID, the transaction changes nothing.
     * If no sequence category lists the job, the saved category stays as it was. Otherwise, isLast
     * true deletes the saved ID and false stores category.id.
     */
    fun finishJob(jobId: String, isLast: Boolean) {
        val db = Realm.getDefaultInstance()
        val currentJob = getJob(jobId)
        val job = db.where(Job::class.java).equalTo("id", jobId).findFirst()

        db.executeTransaction {
            currentJob?.done = true
        }
        // A sequence category stays the current one from its first done job to its last.
        val category = db.where(JobCategory::class.java).equalTo("jobs.id", jobId).equalTo("isSequence", true).findFirst()
        if (category != null) {
            if (isLast) jobsPrefHelper.removeCurrentCategory() else jobsPrefHelper.setCurrentCategory(category.id!!)
        }
    }

    fun removeCurrentCategory() {
        jobsPrefHelper.removeCurrentCategory()
    }

    private fun getJob(jobId: String): Job? {
        return jobsDbHelper.getJob(jobId)
    }

}
