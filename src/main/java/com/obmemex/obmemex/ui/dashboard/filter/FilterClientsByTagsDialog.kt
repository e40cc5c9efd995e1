/*
 * Shows a bottom sheet of tags, limited to the types passed in the arguments, and hands the
 * checked tag ids to a callback. ButterKnife binds the views in onViewCreated, and
 * onActivityCreated then runs init, which needs those bound views. The tags list and the selected
 * map are the same instances held by TagsAdapter, so changing them and calling
 * notifyDataSetChanged redraws the sheet. setOnPickProductListener must be called before OK or
 * Clear is tapped, because listener is lateinit.
 */
package com.obmemex.obmemex.ui.dashboard.filter

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText

import androidx.recyclerview.widget.RecyclerView

import butterknife.BindView
import butterknife.ButterKnife
import butterknife.OnClick
import butterknife.OnTextChanged

import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.obmemex.obmemex.R
import com.obmemex.obmemex.data.daos.RealmCenter
import com.obmemex.obmemex.model.Tag
import com.obmemex.obmemex.ui.dashboard.adapters.TagsAdapter

import io.realm.Realm

class FilterClientsByTagsDialog : BottomSheetDialogFragment() {

    @BindView(R.id.rvFilterClients)
    lateinit var rvFilterClients: RecyclerView
    @BindView(R.id.etSearch)
    lateinit var etSearch: EditText

    private lateinit var types: Array<String>
    private lateinit var listener: (HashMap<String, Boolean>) -> Unit
    private var tags: ArrayList<Tag> = ArrayList()
    /**
     * Holds only checked tag ids, each mapped to true; unchecking removes the key instead of
     * storing false.
     */
    private var selected: HashMap<String, Boolean> = HashMap()

    /**
     * The adapter gets the very list and map instances above, so they must be changed in place,
     * never reassigned.
     */
    private var tagsAdapter = TagsAdapter(tags, selected)

    companion object {
        const val SELECTED_TAGS = "selected tags for clients filter"
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.pick_tag_dialog, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        init()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        ButterKnife.bind(this, view)
    }

    private fun init() {
        initAdapter()
        initListeners()
        fillUi()
    }

    private fun fillUi() {
        arguments?.getStringArray("selectedTags")?.map { selected[it] = true }
        // The "selectedTypes" argument is required; if it is absent, the !! throws.
        types = arguments?.getStringArray("selectedTypes")!!
        tags.clear()
        tags.addAll(RealmCenter.instance.getTags(types, null))
        tagsAdapter.notifyDataSetChanged()
    }


    /**
     * Runs on every edit and replaces the list with tags of the same types whose query uses the
     * current text.
     */
    @OnTextChanged(R.id.etSearch)
    fun doSearch() {
        tags.clear()
        tags.addAll(
            Realm.getDefaultInstance()
                .copyFromRealm(RealmCenter.instance.getTags(types, etSearch.text.toString()))
        )
        tagsAdapter.notifyDataSetChanged()
    }

    @OnClick(R.id.btnOk)
    fun doOk() {
        listener.invoke(selected)
        dismiss()
    }

    @OnClick(R.id.btnClear)
    fun doClear() {
        // Reports an empty map rather than the current selection, and leaves selected itself
        // untouched.
        listener.invoke(HashMap())
        dismiss()
    }

    private fun initListeners() {
        tagsAdapter.setTagInteractionListener(object : TagsAdapter.TagInteractionListener {
            override fun onTagChecked(position: Int) {
                // The position indexes the current, possibly search-filtered list, so position 0
                // after a search is the first match.
                val tagId = tags[position].id
                if (selected.containsKey(tagId)) selected.remove(tagId)
                else
                    selected[tags[position].id] = true
                tagsAdapter.notifyDataSetChanged()
            }
        })
    }

    private fun initAdapter() {
        rvFilterClients.adapter = tagsAdapter
    }

    fun setOnPickProductListener(listener: (HashMap<String, Boolean>) -> Unit) {
        this.listener = listener
    }
}
