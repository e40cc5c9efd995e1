/*
 * Answers job queries against the one Realm given at construction. Results are therefore tied to
 * that instance's thread.
 */
package com.obmemex.obmemex.data.source.jobs

import com.obmemex.obmemex.model.jobs.Job

import io.realm.Realm
import io.realm.RealmResults

class JobsDbHelperImpl(val realm: Realm) : JobsDbHelper {


    /**
     * The category ID is matched against the job's categoryId field.
     */
    override fun getDoneJobsFromCategory(categoryId: String): RealmResults<Job> {
        // Returns live results, which are empty rather than null when nothing matches.
        return realm.where(Job::class.java).equalTo("done", true).equalTo("categoryId", categoryId).findAll()
    }

    /**
     * Returns null when no job has this ID, and the first match if several do.
     */
    override fun getJob(id: String): Job? {
        return realm.where(Job::class.java).equalTo("id", id).findFirst()
    }
}
