/*
 * Shows each AvailabilityMsl of the RealmList as a row with its name and a number field, and
 * copies each edit of that field into the item's checkoutCount. The ViewHolder fills its view
 * fields through ButterKnife when it is built, and onBindViewHolder sets the title and swaps in a
 * text watcher tied to the item being bound.
 */
package com.obmemex.obmemex.ui.availability.checkout

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView

import butterknife.BindView
import butterknife.ButterKnife

import com.google.android.material.textfield.TextInputEditText
import com.obmemex.obmemex.R
import com.obmemex.obmemex.model.availability.AvailabilityMsl

import io.realm.RealmList

class CheckoutDisplayAdapter(var model: RealmList<AvailabilityMsl>):
    RecyclerView.Adapter<CheckoutDisplayAdapter.ViewHolder>() {
    private var context: Context? = null
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.checkout_display_row, parent, false)
        this.context = parent.context;

        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val msl = model[position]
        holder.tvTitle!!.text = msl?.name
        // The watcher from the previous bind is removed before a new one is added, so each
        // keystroke only writes into the item the row currently shows.
        holder.watcher?.let { holder.etNum!!.removeTextChangedListener(it) }
        val watcher = object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                try {
                    msl?.checkoutCount = s?.toString()?.toDouble()
                } catch (e: NumberFormatException) {
                    // input that is not a number leaves the previous count in place
                }            }
        }
        // Kept on the holder so the next bind of this recycled row can find and remove it.
        holder.watcher = watcher
        holder.etNum!!.addTextChangedListener(watcher)
    }

    override fun getItemCount(): Int {
        // Read on each call, so the count follows the live list size.
        return model.size
    }


    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        @BindView(com.obmemex.repzopro.R.id.tvTitle)
        @JvmField var tvTitle: AppCompatTextView? = null

        @BindView(R.id.etNum)
        @JvmField var etNum: TextInputEditText? = null
        var watcher: TextWatcher? = null
        init {
            // Binds the annotated fields at construction, so onBindViewHolder can dereference them
            // with !!.
            ButterKnife.bind(this, itemView)
        }
    }
}
