/*
 * Lists returned item quantities as editable rows, each with a quantity field, an expiry date and
 * a reason button. Edits are written straight back into the objects held in returns. Tapping the
 * reason flips it between good and bad, then rebinds the whole list. Tapping the date overlay
 * passes the row position to listener so the host can pick a date. Each holder keeps its own
 * quantity watcher and swaps it on every bind.
 */
package com.obmemex.obmemex.ui.sales.returns.ui.adapters

import android.graphics.Color
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText

import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.textfield.TextInputLayout
import com.obmemex.obmemex.R
import com.obmemex.obmemex.model.returns.ReturnedItemQuantity

import io.realm.RealmList

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class ReturnDetailsAdapter(var returns: RealmList<ReturnedItemQuantity?>) :
    RecyclerView.Adapter<ReturnDetailsAdapter.ReturnViewHolder>() {

    /**
     * Called with the row position when the date overlay is tapped; it must be assigned before
     * that tap, or lateinit access throws.
     */
    lateinit var listener: (Int) -> Unit

    inner class ReturnViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var qty: TextInputLayout = itemView.findViewById(R.id.qty)
        var expDate: TextInputLayout = itemView.findViewById(R.id.exp_date)
        var returnType: Button = itemView.findViewById(R.id.return_type)
        private var qtyWatcher: TextWatcher? = null

        fun bindItem(position: Int) {
            val returnedItem: ReturnedItemQuantity? = returns[position]

            returnType.text = returnedItem?.reason?.uppercase(Locale.getDefault())
            // Only the exact lowercase reason "good" is shown in green; any other value, including
            // null, gets the red text and border.
            returnType.setTextColor(if (returnedItem?.reason == "good") Color.GREEN else Color.parseColor(
                "#BF4A4A"
            ))
            returnType.setBackgroundDrawable(getButtonBackground(returnedItem?.reason == "good"))

            // Toggles the return reason between "good" and "bad"
            returnType.setOnClickListener {
                // Writes the flipped reason into the list entry; notifyDataSetChanged then rebinds
                // every row so the colours follow.
                returnedItem?.reason = if (returnedItem?.reason == "good") "bad" else "good"
                notifyDataSetChanged()
            }

            // The old watcher is detached before setText, so filling the field for this row cannot
            // fire the previous row's watcher and overwrite that row's quantity.
            qtyWatcher?.let { qty.editText?.removeTextChangedListener(it) }
            qty.editText?.setText(returnedItem?.quantity.toString())
            // An expDate of 0 means no date was set; any other value is read as epoch milliseconds
            // and shown as day/month/year.
            expDate.editText?.setText(
                if (returnedItem?.expDate == 0L) "No date" else SimpleDateFormat("dd/MM/yyyy").format(
                    Date(returnedItem?.expDate!!)
                )
            )

            itemView.findViewById<View>(R.id.exp_date_overlay).setOnClickListener {
                // Passes the position captured at bind time, not adapterPosition.
                listener.invoke(position)
            }

            // A watcher is added on every bind; the previous one is removed before setText above.
            val watcher = object : TextWatcher {
                override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
                }

                override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
                }

                override fun afterTextChanged(p0: Editable?) {
                    // Empty or unparseable text stores 0.0; for example, "2.5" stores 2.5 and
                    // "abc" stores 0.0.
                    returns[position]?.quantity =
                        if (p0.isNullOrEmpty()) 0.0 else p0.toString().toDoubleOrNull() ?: 0.0
                }
            }
            // Kept so that the next bind of this holder can detach it.
            qtyWatcher = watcher
            qty.editText?.addTextChangedListener(watcher)
        }

        private fun getButtonBackground(enabled: Boolean): Drawable {
            // The background is an outline only: a 4px stroke with 3px corners, green when enabled
            // and red otherwise, with no fill colour set.
            val gradient = GradientDrawable()
            gradient.cornerRadius = 3f
            gradient.setStroke(4, if (enabled) Color.GREEN else Color.parseColor("#BF4A4A"))
            return gradient
        }

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ReturnViewHolder {
        return ReturnViewHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.returns_item, parent, false)
        )
    }

    override fun getItemCount(): Int {
        return returns.size
    }

    override fun onBindViewHolder(holder: ReturnViewHolder, position: Int) {
        holder.bindItem(position)
    }
}
