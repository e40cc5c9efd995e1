/*
 * Shows the comments of one timeline activity in a sheet and lets the user post new ones. The
 * factory stores the activity as JSON, together with its type and list position, in the arguments.
 * Once the activity is created, the fragment reads the JSON back into the model that matches the
 * type, copies its comments into the list the adapter wraps, and keeps the activity id. A post
 * goes to the REST service on an IO thread. On success the comment is added locally and the whole
 * list is passed to the listener. On failure a snackbar offers a retry with the same comment.
 */
package com.obmemex.obmemex.ui.nav.timeline.comments

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.snackbar.Snackbar
import com.google.gson.Gson
import com.obmemex.obmemex.R
import com.obmemex.obmemex.common.base.mvvm.BaseFragment
import com.obmemex.obmemex.data.daos.RealmCenter
import com.obmemex.obmemex.data.network.ServiceGenerator
import com.obmemex.obmemex.data.network.ServiceManager
import com.obmemex.obmemex.model.Comment
import com.obmemex.obmemex.model.Note
import com.obmemex.obmemex.model.Photo
import com.obmemex.obmemex.model.Task
import com.obmemex.obmemex.model.audit.AuditCartResponse
import com.obmemex.obmemex.model.form.FormResult
import com.obmemex.obmemex.utils.AppUtils
import com.obmemex.obmemex.utils.TimeUtils

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Action
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

import kotlinx.android.synthetic.main.fragment_comments_sheet.*

class CommentsSheetFragment : BaseFragment() {
    // The adapter wraps this exact list instance, so the list is cleared and appended in place and
    // never reassigned, followed by notifyDataSetChanged.
    private val comments: ArrayList<Comment> = ArrayList()
    private var commentsAdapter: CommentsAdapter = CommentsAdapter(comments)
    // Set by fetchComments and read with !! in postComment. If the type matched no branch, the id
    // stays null and posting throws.
    private var currentActivityType: String? = null
    private var currentActivityId: String? = null
    private var postCommentListener: PostCommentListener? = null
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_comments_sheet, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Setup runs here, after onCreateView has inflated the layout, so the synthetic view
        // references resolve.
        setup()
    }

    private fun setup() {
        intiViews()
        initListeners()
        // Comments are loaded only after the adapter is attached, so fetchComments'
        // notifyDataSetChanged reaches the RecyclerView.
        fetchComments()
    }

    private fun intiViews() {
        recyclerView.layoutManager = LinearLayoutManager(activity, RecyclerView.VERTICAL, false)
        recyclerView.adapter = commentsAdapter
    }

    private fun initListeners() {
        commentContent.addTextChangedListener(object : TextWatcher {
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                // The post button is visible only while the field holds text. Typing "a" shows it,
                // and deleting back to an empty field hides it again, so an empty comment cannot
                // be sent by tapping.
                if (commentContent.text != null && commentContent.text.toString().length > 0) {
                    postComment.visibility = View.VISIBLE
                } else {
                    postComment.visibility = View.GONE
                }
            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
            override fun afterTextChanged(s: Editable) {}
        })
        postComment.setOnClickListener { if (commentContent.text == null) return@setOnClickListener
            val comment = Comment()
            // Throws if no repo is stored in RealmCenter. The author fields come from that stored
            // repo, and the user type is always "rep".
            val repo = RealmCenter.instance.repo!!
            comment.userId=repo.id
            comment.userName=repo.name
            comment.userType="rep"
            // The timestamp is taken once, when the comment is built, so a retry from the snackbar
            // sends the original time.
            comment.time=TimeUtils.getCurrentTimeInMillisUTC()
            comment.comment=commentContent.text.toString()
            comment.syncId=AppUtils.syncId
            postComment(comment) }
    }

    // The activity arrives as JSON under "object"; its "type" decides which model it is read into.
    private fun fetchComments() {
        currentActivityType=arguments?.getString("type")
        comments.clear()
        // An unknown or missing type leaves the list empty and currentActivityId null.
        if (arguments?.getString("type") != null && currentActivityType != null) {
            when (currentActivityType) {
                "task" -> {
                    val task: Task =
                        Gson().fromJson(arguments!!.getString("object"), Task::class.java)
                    // Only the task branch asserts non-null on its comments. A task serialized
                    // without comments throws here.
                    comments.addAll(task.comments!!)
                    currentActivityId= task.id
                }
                "audit" -> {
                    val auditCartResponse =
                        Gson().fromJson(
                            arguments!!.getString("object"),
                            AuditCartResponse::class.java
                        )
                    comments.addAll(auditCartResponse.comments)
                    currentActivityId= auditCartResponse.id
                }
                "note" -> {
                    val note: Note =
                        Gson().fromJson(arguments!!.getString("object"), Note::class.java)
                    comments.addAll(note.comments)
                    currentActivityId= note.id
                }
                "form" -> {
                    val formResult: FormResult =
                        Gson().fromJson(arguments!!.getString("object"), FormResult::class.java)
                    comments.addAll(formResult.comments)
                    currentActivityId= formResult.id
                }
                "photo" -> {
                    val photo: Photo =
                       Gson().fromJson(arguments!!.getString("object"), Photo::class.java)
                    comments.addAll(photo.comments)
                    currentActivityId= photo.id
                }
            }
        }
        // Runs even when no branch matched, so the view shows the cleared list.
        commentsAdapter.notifyDataSetChanged()
    }

    private fun postComment(comment: Comment) {
        // Both !! assertions fail if fetchComments found no matching type or id.
        compositeDisposable.add(
            ServiceGenerator.get().getRestService().postComment(
                currentActivityType!!, currentActivityId!!,comment
            ).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(Action {
                    // The comment is shown only after the server accepts it, so a failed post
                    // never appears in the list.
                    comments.add(comment)
                    commentsAdapter.notifyDataSetChanged()
                    commentContent.text.clear()
                    // The list has just gained an element, so size - 1 is at least 0 and points at
                    // the new comment.
                    recyclerView.smoothScrollToPosition(comments.size - 1)
                    // The listener receives the live list together with the type and position from
                    // the arguments, so the caller can find which item's comments changed.
                    postCommentListener?.onCommentsUpdate(
                        comments,
                        arguments!!.getString("type"),
                        arguments!!.getInt("position"),
                        currentActivityId
                    )
                }, Consumer { showSnackBar(comment) })
        )
    }

    // The indefinite snackbar stays until its action is tapped or it is dismissed. Retry reposts
    // the same Comment object, and each further failure shows a new snackbar.
    private fun showSnackBar(comment: Comment) {
        Snackbar.make(
            recyclerView,
            "An error occurred",
            Snackbar.LENGTH_INDEFINITE
        )
            .setAction(R.string.try_again) { postComment(comment) }.show()
    }

    fun setPostCommentListener(postCommentListener: PostCommentListener) {
        this.postCommentListener = postCommentListener
    }

    interface PostCommentListener {
        fun onCommentsUpdate(
            comments: ArrayList<Comment>, type: String?, position: Int, id: String?
        )
    }

    companion object {
        fun newInstance(
            o: Any,
            type: String,
            position: Int,
            postCommentListener: PostCommentListener
        ): CommentsSheetFragment {
            // The listener is held in a plain field, not in the arguments Bundle, so a fragment
            // the system recreates from its saved state has no listener, and a successful post
            // then updates only this sheet and notifies no parent.
            val fragment = CommentsSheetFragment()
            val args = Bundle()
            // The Bundle holds only a JSON string. The object must serialize into the model that
            // fetchComments picks for the given type, otherwise the wrong fields are read back.
            args.putString("object", Gson().toJson(o))
            args.putString("type", type)
            args.putInt("position", position)
            fragment.setArguments(args)
            fragment.setPostCommentListener(postCommentListener)
            return fragment
        }
    }
}
