/*
 * Shows one visit's activities as swipeable pages, with a bottom sheet holding the comments for
 * the page in view. The visit arrives as JSON in the "visit" extra and is flattened into objects,
 * and the pager adapter and initializePage both read that list by the same position. Each page
 * selection replaces the comments fragment in the container and updates the count and the toolbar
 * title. When that fragment reports changed comments through onCommentsUpdate, the matching
 * activity inside the visit is updated by id, and the whole visit is returned as a RESULT_OK
 * result. On back, RESULT_CANCELED is set only if no such update happened.
 */
package com.obmemex.obmemex.ui.dashboard.visit.details

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView

import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.fragment.app.FragmentTransaction
import androidx.viewpager.widget.ViewPager

import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.gson.Gson
import com.obmemex.obmemex.R
import com.obmemex.obmemex.common.base.mvvm.BaseActivity
import com.obmemex.obmemex.model.Comment
import com.obmemex.obmemex.model.Note
import com.obmemex.obmemex.model.Photo
import com.obmemex.obmemex.model.Task
import com.obmemex.obmemex.model.Visit
import com.obmemex.obmemex.model.audit.AuditCartResponse
import com.obmemex.obmemex.model.form.FormResult
import com.obmemex.obmemex.ui.nav.timeline.audit.AuditReview
import com.obmemex.obmemex.ui.nav.timeline.comments.CommentsSheetFragment
import com.obmemex.obmemex.ui.nav.timeline.form.FormReview
import com.obmemex.obmemex.ui.nav.timeline.note.NoteFragment
import com.obmemex.obmemex.ui.nav.timeline.photo.PhotoFragment
import com.obmemex.obmemex.ui.nav.timeline.task.TaskFragment

import me.relex.circleindicator.CircleIndicator

class VisitDetailsActivity : BaseActivity(), CommentsSheetFragment.PostCommentListener {

    private var viewPager: ViewPager? = null
    private var toolbar: Toolbar? = null
    private var bottomSheetBehavior: BottomSheetBehavior<*>? = null
    private var bottomSheet: View? = null
    private var commentsCount: TextView? = null
    private var pagerAdapter: PagerAdapter? = null
    private var visit: Visit? = null
    /**
     * Flat list of the visit's activities; index n means the same entry for the pager page and for
     * initializePage, so it must be filled before the adapter is attached.
     */
    private val objects = ArrayList<Any>()
    /**
     * Records which header layout onSlide last applied, so the views are switched only when the
     * offset crosses 0.5, not on every slide event.
     */
    private var collapsed = true
    /**
     * Set once onCommentsUpdate has stored a RESULT_OK, so onBackPressed does not overwrite it
     * with RESULT_CANCELED.
     */
    private var resultSet = false


    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_visit_activities_details)
        // Parsed before setUp because the adapter and initializePage both index into objects,
        // which fillObjects fills from this visit.
        visit = Gson().fromJson(intent.getStringExtra("visit"), Visit::class.java)
        fillObjects(visit!!)
        setUp()
    }

    /**
     * Order matters: the adapter must exist before initViews attaches it, and views must be found
     * before the listeners and the first comments page use toolbar, bottomSheet and commentsCount.
     */
    private fun setUp() {
        initAdapters()
        initViews()
        initListeners()
        initFirstCommentsFragment()
    }

    private fun initFirstCommentsFragment() {
        // Reads the same extra that initListeners uses to select the pager page, so the sheet
        // matches the page first shown.
        initializePage(intent.getIntExtra("activity_position", -1))
    }

    private fun initAdapters() {
        val fragmentManager = supportFragmentManager
        pagerAdapter = PagerAdapter(fragmentManager)
    }

    private fun initViews() {
        viewPager = findViewById(R.id.pager)
        viewPager!!.adapter = pagerAdapter
        (findViewById<View>(R.id.indicator) as CircleIndicator).setViewPager(viewPager)
        toolbar = findViewById(com.obmemex.repzopro.R.id.toolbar)
        toolbar!!.setNavigationIcon(R.drawable.ic_arrow_back_white_24dp)
        bottomSheet = findViewById(R.id.bottom_sheet)
        bottomSheetBehavior = BottomSheetBehavior.from(bottomSheet!!)
        bottomSheetBehavior!!.skipCollapsed = true
        commentsCount = findViewById(R.id.comments_count)
    }

    private fun initListeners() {
        toolbar!!.setNavigationOnClickListener { onBackPressed() }
        val sheetHeader = bottomSheet!!.findViewById<View>(R.id.sheet_header)
        val panel = sheetHeader.findViewById<View>(R.id.panel)
        panel.setOnClickListener { toggleSheet() }
        val collapseSheet = sheetHeader.findViewById<View>(R.id.collapse)
        val commentIcon = sheetHeader.findViewById<View>(R.id.comments_icon)
        val shade = sheetHeader.findViewById<View>(R.id.shade)

        // The collapsed flag makes each branch run once per crossing; for example, offsets 0.4
        // then 0.6 switch to the collapse control once, and a later 0.8 changes nothing.
        bottomSheetBehavior!!.setBottomSheetCallback(object : BottomSheetBehavior.BottomSheetCallback() {
            override fun onStateChanged(bottomSheet: View, newState: Int) {}
            override fun onSlide(bottomSheet: View, slideOffset: Float) {
                // past halfway the header shows the collapse control instead of the comment count
                if (slideOffset > 0.5) {
                    if (collapsed) {
                        collapseSheet.visibility = View.VISIBLE
                        commentsCount!!.visibility = View.INVISIBLE
                        commentIcon.visibility = View.INVISIBLE
                        collapsed = false
                    }
                } else {
                    if (!collapsed) {
                        collapseSheet.visibility = View.INVISIBLE
                        commentsCount!!.visibility = View.VISIBLE
                        commentIcon.visibility = View.VISIBLE
                        collapsed = true
                    }
                }
                // The shade follows the offset only from 0.7 up, so at 0.85 its alpha is 0.85;
                // below 0.7 it keeps its last value.
                if (slideOffset >= 0.7){
                    shade.alpha = slideOffset
                }
            }
        })

        viewPager!!.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPx: Int) {}
            // Every selection rebuilds the comments sheet for the newly shown activity.
            override fun onPageSelected(position: Int) {
                initializePage(position)

            }

            override fun onPageScrollStateChanged(state: Int) {}
        })


        // initFirstCommentsFragment loads the comments for this position directly, so the sheet
        // does not depend on this selection raising onPageSelected.
        viewPager!!.currentItem = intent.extras!!.getInt("activity_position")
    }

    private fun initializePage(position: Int) {
        // The entry's class decides the type string that is passed to the fragment and shown in
        // the title, and its own comments list gives the count; Task's list is nullable and is
        // read with a safe call.
        val url: Any = objects[position]
        var type: String? = null

        if (url is Note){
            type = "note"
            commentsCount!!.text = url.comments.size.toString()

        } else if (url is Task){
            type = "task"
            commentsCount!!.text = url.comments?.size.toString()

        } else if (url is Photo){
            type = "photo"
            commentsCount!!.text = url.comments.size.toString()

        } else if (url is FormResult){
            type = "form"
            commentsCount!!.text = url.comments.size.toString()

        }
        else if (url is AuditCartResponse){
            type = "audit"
            commentsCount!!.text = url.comments.size.toString()

        }
        // Passing this as listener routes comment changes back into onCommentsUpdate, together
        // with the type and position.
        val comments = CommentsSheetFragment.newInstance(url, type!!, position, this)


        // replace removes any earlier comments fragment from the container, so only the current
        // page's sheet exists.
        supportFragmentManager.beginTransaction()
            .replace(R.id.container, comments as Fragment)
            .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
            .commit()
        // For example, "photo" becomes the title "PHOTO".
        toolbar!!.title = type.toUpperCase()
    }

    /**
     * Updates the count, then searches the list that matches the type for the activity with this
     * id and replaces its comments; break stops at the first match. A type matching no branch
     * changes nothing in the visit, but the result is still set.
     */
    override fun onCommentsUpdate(comments: ArrayList<Comment>, type: String?, position: Int, activityId: String?) {
        commentsCount!!.text = comments.size.toString()
        when (type) {
            "note" -> {
                for (note in visit!!.notes)
                    if (note.id == activityId) {
                        note.comments = comments
                        break
                    }
            }
            "form" -> {
                for (forResult in visit!!.forms)
                    if (forResult.id == activityId) {
                        forResult.comments = comments
                        break
                    }
            }
            "audit" -> {
                for (response in visit!!.audits)
                    if (response.id == activityId) {
                        response.comments = comments
                        break
                    }
            }

            "photo" -> {
                for (photo in visit!!.photos)
                    if (photo.id == activityId) {
                        photo.comments = comments
                        break
                    }
            }
            "task" -> {
                for (task in visit!!.tasks)
                    if (task.id == activityId) {
                        task.comments = comments
                        break
                    }
            }
        }
        // Each update overwrites the previous result with the caller's visit_position and the full
        // updated visit as JSON.
        val intent = Intent()
        intent.putExtra("visit_position", getIntent().getIntExtra("visit_position", -1))
        intent.putExtra("visit", Gson().toJson(visit))
        setResult(Activity.RESULT_OK, intent)
        resultSet = true
    }

    /**
     * The order notes, photos, tasks, forms, audits fixes which activity each page position refers
     * to.
     */
    private fun fillObjects(visit: Visit) {
        objects.clear()
        objects.addAll(visit.notes)
        objects.addAll(visit.photos)
        objects.addAll(visit.tasks)
        objects.addAll(visit.forms)
        objects.addAll(visit.audits)
    }

    override fun onBackPressed() {
        // While the sheet is expanded, back only collapses it and the screen stays open.
        if (bottomSheetBehavior!!.state == BottomSheetBehavior.STATE_EXPANDED) {
            toggleSheet()
            return
        }
        if (!resultSet)
            setResult(Activity.RESULT_CANCELED, Intent())
        super.onBackPressed()
    }

    private fun toggleSheet() {
        // Switches only between collapsed and expanded; in any other state the sheet is left
        // alone.
        if (bottomSheetBehavior!!.state == BottomSheetBehavior.STATE_COLLAPSED)
            bottomSheetBehavior!!.state = BottomSheetBehavior.STATE_EXPANDED
        else if (bottomSheetBehavior!!.state == BottomSheetBehavior.STATE_EXPANDED)
            bottomSheetBehavior!!.state = BottomSheetBehavior.STATE_COLLAPSED
    }

    /**
     * Builds each page from the entry in objects at that position, handing it to the matching
     * fragment as JSON.
     */
    inner class PagerAdapter(fragmentManager: FragmentManager) : FragmentPagerAdapter(fragmentManager) {

        override fun getItem(position: Int): Fragment {
            val obj: Any = objects[position]
            if (obj is Note) {
                val fragment = NoteFragment.newInstance(Gson().toJson(obj))
                return fragment
            } else if (obj is Task) {
                val fragment = TaskFragment.newInstance(Gson().toJson(obj))
                return fragment
            }
            else if (obj is Photo) {
                val fragment = PhotoFragment.newInstance(Gson().toJson(obj))
                return fragment
            }else if (obj is FormResult){
                return FormReview.newInstance(Gson().toJson(obj))
            }else if (obj is AuditCartResponse){
                return AuditReview.newInstance(Gson().toJson(obj))
            }else {
                // Any entry that is not one of the five handled types ends page creation with an
                // exception.
                throw NullPointerException()
            }
        }

        override fun getCount(): Int {
            return objects.size
        }
    }

}
