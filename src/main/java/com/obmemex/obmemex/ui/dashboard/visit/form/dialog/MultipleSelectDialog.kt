/*
 * Shows one checkbox row per option of a form item and keeps the ticks in a map keyed by option
 * text, which the rows change and OK hands back. The map is seeded from the previous pick when the
 * dialog is built. Options missing from that pick start unticked, and entries of previous that
 * name no current option are dropped. Cancel closes the dialog without calling onSelected.
 */
package com.obmemex.obmemex.ui.dashboard.visit.form.dialog

import android.app.Activity
import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import android.view.Window
import android.widget.Button
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.obmemex.obmemex.R
import com.obmemex.obmemex.databinding.MultipleOptionFormRowBinding
import com.obmemex.obmemex.model.form.FormItem

/**
 * Lets the user tick any number of a multi_select form item's options. Starts from [previous]
 * (null before the first pick) and hands every option with its ticked state, in the form's order, to
 * [onSelected] on OK.
 */
class MultipleSelectDialog(
    activity: Activity,
    private val item: FormItem?,
    previous: HashMap<String, Boolean>?,
    private val onSelected: (HashMap<String, Boolean>) -> Unit
) : Dialog(activity) {

    /**
     * A null item, or one without options, gives an empty list, and the dialog then shows no rows.
     */
    private val options: List<String> = item?.options?.map { it.string } ?: emptyList()

    // Keyed by option text, in the form's option order.
    private val selection = LinkedHashMap<String, Boolean>().apply {
        // Example: previous {A=true, C=true} with options [A, B] gives {A=true, B=false}. Two
        // options with the same text share one key, so they tick and untick together.
        options.forEach { put(it, previous?.get(it) ?: false) }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.multiple_select_dialog)
        window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        findViewById<TextView>(R.id.tvDialogTitle).text = item?.name
        findViewById<RecyclerView>(R.id.rvOptions).adapter = OptionsAdapter()
        findViewById<Button>(R.id.btnCancel).setOnClickListener { dismiss() }
        findViewById<Button>(R.id.btnOk).setOnClickListener {
            // A copy is handed over, so the map the caller keeps is not the one the rows go on
            // changing.
            onSelected(LinkedHashMap(selection))
            dismiss()
        }
    }

    private inner class OptionsAdapter : RecyclerView.Adapter<OptionsAdapter.ViewHolder>() {

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
            ViewHolder(MultipleOptionFormRowBinding.inflate(LayoutInflater.from(parent.context), parent, false))

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            val option = options[position]
            holder.binding.multiselect = option
            holder.binding.isChecked = selection[option]
            holder.binding.executePendingBindings()
        }

        override fun getItemCount(): Int = options.size

        inner class ViewHolder(val binding: MultipleOptionFormRowBinding) : RecyclerView.ViewHolder(binding.root) {
            init {
                binding.root.setOnClickListener { toggle() }
                binding.cb.setOnClickListener { toggle() }
            }

            private fun toggle() {
                val position = adapterPosition
                if (position == RecyclerView.NO_POSITION) return
                val option = options[position]
                // Tapping the row and tapping its checkbox both flip the stored state; rebinding
                // the one changed row then sets the box from the map.
                selection[option] = !(selection[option] ?: false)
                notifyItemChanged(position)
            }
        }
    }
}
