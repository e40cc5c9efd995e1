/*
 * A dialog in which a rep picks photo tags and writes optional notes, then turns the current task
 * stored in Realm into a Task and submits it. onCreateDialog loads an unmanaged copy of the client
 * and builds the window. onActivityCreated then wires up the views, loads the tags and, if the
 * current task's job has a tag, preselects it and locks the selection. The `tags` list and the
 * `selected` map are the same objects the TagsAdapter reads, so every change to them is followed
 * by notifyDataSetChanged. On submit, a chain of Singles builds the task, stores it as an unsynced
 * request, finishes the job, uploads both photos and posts the task; the chain is handed to Syncer
 * and the dialog closes without waiting for the result.
 */
package com.obmemex.obmemex.ui.dashboard.before

import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.Toast

import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.gson.Gson
import com.obmemex.obmemex.R
import com.obmemex.obmemex.data.daos.RealmCenter
import com.obmemex.obmemex.data.network.ServiceGenerator
import com.obmemex.obmemex.data.network.ServiceManager
import com.obmemex.obmemex.data.source.jobs.JobsDataRepository
import com.obmemex.obmemex.model.Client
import com.obmemex.obmemex.model.Comment
import com.obmemex.obmemex.model.CurrentRep
import com.obmemex.obmemex.model.Tag
import com.obmemex.obmemex.model.Task
import com.obmemex.obmemex.model.UnSyncedRequest
import com.obmemex.obmemex.model.jobs.Job
import com.obmemex.obmemex.model.network.PostResponse
import com.obmemex.obmemex.sync.Syncer
import com.obmemex.obmemex.ui.dashboard.adapters.TagsAdapter
import com.obmemex.obmemex.utils.AppUtils
import com.obmemex.obmemex.utils.TimeUtils

import io.reactivex.Single
import io.reactivex.schedulers.Schedulers
import io.realm.Realm
import io.realm.RealmList

import kotlinx.android.synthetic.main.tagging_task_dialog.*

import retrofit2.Response

class BeforeAfterDialog : DialogFragment(), TagsAdapter.TagInteractionListener {
    /**
     * Read lazily from the hosting activity's intent extras; it is null when there is no activity,
     * no extras or no such key.
     */
    private val jobCategoryId: String? by lazy {
        activity?.intent?.extras?.getString("jobCategoryId")
    }
    /**
     * Created in setupWindow and returned from onCreateDialog.
     */
    private var d: Dialog? = null
    /**
     * A detached copy made with copyFromRealm, so getTask can read it outside the Realm instance
     * that loaded it.
     */
    private var client: Client? = null
    var submitListener: (() -> Unit)? = null
    private val realmCenter = RealmCenter.instance
    private val tags = ArrayList<Tag>()
    /**
     * Keys are tag ids and values are always true; a tag counts as selected when its id is present
     * as a key.
     */
    private val selected: HashMap<String, Boolean> = HashMap()
    private var tagsAdapter = TagsAdapter(tags, selected)

    /**
     * Returns an empty list when the notes field is blank, otherwise a list with one comment from
     * the current rep stamped with the current UTC time. It throws if the notes view or the rep is
     * null.
     */
    fun getComments(): ArrayList<Comment> {
        if (notes!!.editText!!.text.toString().isEmpty())
            return java.util.ArrayList()
        val comment = Comment()

        comment.userId = realmCenter.repo!!.id
        comment.userName = realmCenter.repo!!.name
        comment.userType = "rep"
        comment.comment = notes!!.editText!!.text.toString()
        comment.time = TimeUtils.getCurrentTimeInMillisUTC()
        val comments = java.util.ArrayList<Comment>()
        comments.add(comment)
        return comments
    }

    /**
     * The ids come out in HashMap iteration order, not in the order the tags are shown.
     */
    private fun getSelectedTagsIds(): Array<String> {
        val list = ArrayList<String>()

        for (tagId in selected.keys)
            list.add(tagId)

        return list.toTypedArray()
    }

    /**
     * Set by forceTagIfNeeded; once true, onTagChecked ignores every tap so the job's tag cannot
     * be unselected.
     */
    private var forceTag: Boolean = false

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.tagging_task_dialog, container, false)
    }

    /**
     * The synthetic view properties used by these calls need the layout inflated by onCreateView.
     * forceTagIfNeeded runs last so that its notify also redraws the tags that getPhotoTags
     * loaded.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        initViews()
        initListeners()
        getPhotoTags()
        forceTagIfNeeded()
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // The "client_id" argument is required; if it is missing, the !! throws while the dialog
        // is being created.
        client = Realm.getDefaultInstance().copyFromRealm(realmCenter.findClientById(arguments?.getString("client_id")!!))

        setupWindow()
        return d!!

    }

    private fun setupWindow() {
        d = Dialog(activity!!)
        // Window features must be requested before setContentView, so this line has to stay first.
        d!!.window!!.requestFeature(Window.FEATURE_NO_TITLE)
        d!!.setContentView(R.layout.tagging_task_dialog)
        d!!.window!!.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT)
        d!!.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

    }

    /**
     * Example: the current task has job "j1" and that job's tag id is "t1". The result is selected
     * = {t1: true}, forceTag = true, and the list redraws.
     */
    private fun forceTagIfNeeded() {

        val task = RealmCenter.instance.currentTask
        if (task == null || task.jobId == null)
            return
        val job = Realm.getDefaultInstance().where(Job::class.java).equalTo("id", task.jobId).findFirst()

        if (job?.tag != null) {
            selected[job.tag!!.id!!] = true
            forceTag = true

            tagsAdapter.notifyDataSetChanged()
        }
    }

    /**
     * Replaces the contents of the shared list in place, so the adapter keeps the same list
     * instance.
     */
    private fun getPhotoTags() {
        tags.clear()
        tags.addAll(Realm.getDefaultInstance().copyFromRealm(realmCenter.getPhotoTags()))
    }

    private fun initViews() {
        toolbar.setTitle(R.string.choose_tag)
        toolbar.inflateMenu(R.menu.take_photo)
        recyclerView.setHasFixedSize(true)
        recyclerView.layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
        tagsAdapter.setTagInteractionListener(this)
        recyclerView.adapter = tagsAdapter
    }

    private fun initListeners() {
        search.editText?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}

            // Each edit reloads the tags that match the search text. `selected` is left untouched,
            // so selections survive filtering even for tags that are no longer visible.
            override fun afterTextChanged(s: Editable) {
                tags.clear()
                tags.addAll(Realm.getDefaultInstance().copyFromRealm(realmCenter.getPhotoTags(search.editText!!.text.toString())))
                tagsAdapter.notifyDataSetChanged()
            }
        })
        // Returns true for every menu item, so each click is consumed whether or not it matched
        // submit or cancel.
        toolbar.setOnMenuItemClickListener {
            if (it.itemId == R.id.submit) {
                submitTask()
            } else if (it.itemId == R.id.cancel)
                activity!!.onBackPressed()
            true
        }
    }

    /**
     * Builds the Task inside Single.create, so an exception here, such as the !! on startTime when
     * there is no current task, reaches the chain as an error rather than a crash at submit time.
     */
    private fun getTask(syncId: String?, batteryLevel: Int): Single<Task> {
        return Single.create {
            val realm = Realm.getDefaultInstance()
            val realmCenter = RealmCenter.getInstance(realm)
            val currentTask = realmCenter.currentTask

            var task = Task()
            task.isFromJob = currentTask != null && currentTask.jobId != null
            task.jobId = if (currentTask != null) currentTask.jobId else null
            task.jobCategoryId = if (currentTask != null) currentTask.jobCategoryId else null
            task.client = client?.id
            task.clientName = client?.name
            task.startPhoto = if (currentTask != null) currentTask.firstImage else null
            task.endPhoto = if (currentTask != null) currentTask.secondImage else null
            task.time = TimeUtils.getCurrentTimeInMillisUTC()
            val rep: CurrentRep? = realmCenter.repo
            if (rep != null) {
                task.user = rep.id
                task.userName = rep.name
            }
            task.syncId = syncId
            task.visidId = AppUtils.getVisitId(realm)
            task.geoTag = AppUtils.geoTag
            val realmList = RealmList<Tag>()
            // Selected photo tags come first, then all of the client's tags; duplicates between
            // the two are not removed.
            realmList.addAll(realmCenter.getPhotoTagsByIds(getSelectedTagsIds()) as Collection<Tag>)
            realmList.addAll(client!!.tags as Collection<Tag>)
            task.tags = realmList
            task.batteryLevel = batteryLevel
            task.startTime = currentTask?.startTime!!
            task.endTime = TimeUtils.getCurrentTimeInMillisUTC()
            // Reads the notes view when the Single is subscribed, not when submit is pressed.
            task.comments = getComments()
            it.onSuccess(task)
        }
    }


    /**
     * The task is serialised here, before any upload, so the stored JSON holds the photo values
     * copied from the current task, not the uploaded URLs.
     */
    private fun saveRequest(task: Task): Single<Task> {
        return Single.create<Task> {
            val unSyncedRequest = UnSyncedRequest(Gson().toJson(task), "action_task", task.syncId)
            val realm = Realm.getDefaultInstance()
            val realmCenter = RealmCenter.getInstance(realm)
            realmCenter.setUnSyncedRequest(unSyncedRequest)
            realm.close()
            it.onSuccess(task)
        }.subscribeOn(Schedulers.io())
    }

    /**
     * Mutates the task in place and emits the same instance; a null url overwrites the photo field
     * with null.
     */
    private fun replaceBase64WithUrl(task: Task, url: String?, isFirst: Boolean): Single<Task> {
        if (isFirst) {
            task.startPhoto = url

        } else {
            task.endPhoto = url
        }
        return Single.just(task).subscribeOn(Schedulers.io())
    }

    private fun uploadFirstImageAndReplaceBase64WithUrl(task: Task): Single<Task> {
        // startPhoto must be non-null; otherwise the !! fails this step and the rest of the chain.
        return ServiceGenerator.get().getRestService().uploadImage(AppUtils.getImageRequestBody(task.startPhoto!!)).flatMap {
            return@flatMap replaceBase64WithUrl(task, it.url, true)
        }.subscribeOn(Schedulers.newThread())
    }

    private fun uploadSecondImageAndReplaceBase64WithUrl(task: Task): Single<Task> {
        return ServiceGenerator.get().getRestService().uploadImage(AppUtils.getImageRequestBody(task.endPhoto!!)).flatMap {
            return@flatMap replaceBase64WithUrl(task, it.url, false)
        }.subscribeOn(Schedulers.newThread())
    }

    private fun getApiRequest(task: Task): Single<Response<PostResponse>> {
        return ServiceGenerator.get().getRestService().submitTask(task).subscribeOn(Schedulers.newThread())
    }

    /**
     * The job is finished only when the current task belongs to one, but the current task is
     * removed in every case. Because this runs before the uploads, a later upload failure leaves
     * no current task behind.
     */
    private fun checkJobAndRemoveCurrentTask(task: Task): Single<Task> {
        return Single.create<Task> {
            val realm = Realm.getDefaultInstance()
            val jobsDataRepository = JobsDataRepository(realm)
            val realmCenter = RealmCenter.getInstance(realm)
            val currentTask = realmCenter.currentTask

            if (currentTask != null && currentTask.jobId != null)
                jobsDataRepository.finishJob(currentTask.jobId!!, currentTask.isLastJob)
            realmCenter.removeCurrentTask()
            realm.close()
            it.onSuccess(task)
        }.subscribeOn(Schedulers.newThread())
    }

    private fun submitTask() {
        // Tags may be skipped only with the rep permission; otherwise an empty selection stops
        // here with a toast and nothing is built.
        if (!realmCenter.repo!!.repPermissions!!.isRepCanSkipPhotoTag && selected.isEmpty()) {
            Toast.makeText(context, getString(R.string.tag_message), Toast.LENGTH_SHORT).show()
            return
        }

        // Order: build, store locally, finish job, upload first photo, upload second photo, post.
        // Each step receives the task the previous step emitted.
        val single = getTask(AppUtils.syncId, AppUtils.getBatteryLevel(activity))
                .flatMap {
                    return@flatMap saveRequest(it)
                }.flatMap {
                    return@flatMap checkJobAndRemoveCurrentTask(it)
                }.flatMap {
                    return@flatMap uploadFirstImageAndReplaceBase64WithUrl(it)
                }.flatMap {
                    return@flatMap uploadSecondImageAndReplaceBase64WithUrl(it)
                }.flatMap {
                    return@flatMap getApiRequest(it)
                }

        Syncer().postRequest(single)
        // The success toast and the dismissal do not wait for the chain, so they happen even if a
        // later step fails.
        Toast.makeText(context, R.string.task_ended, Toast.LENGTH_SHORT).show()

        if (submitListener != null)
            // Called before dismiss, while the fragment is still attached.
            submitListener!!()
        this.dismiss()
    }

    /**
     * Toggles the tag at `position`. Example: a tap on id "a" when it is absent adds {a: true},
     * and a second tap removes it.
     */
    override fun onTagChecked(position: Int) {
        if (forceTag)
            return
        if (selected.containsKey(tags[position].id))
            selected.remove(tags[position].id)
        else
            selected[tags[position].id!!] = true

        tagsAdapter.notifyDataSetChanged()
    }

}
