/*
 * Declares the Realm lookups for jobs: the done jobs of one category, and a single job by ID.
 */
package com.obmemex.obmemex.data.source.jobs

import com.obmemex.obmemex.model.jobs.Job

import io.realm.RealmResults

interface JobsDbHelper {

    fun getDoneJobsFromCategory(categoryId: String): RealmResults<Job>

    fun getJob(id: String): Job?
}
