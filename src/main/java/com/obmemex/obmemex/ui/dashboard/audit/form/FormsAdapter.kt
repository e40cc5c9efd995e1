/*
 * Lists forms from a RealmList in a RecyclerView, one row per form showing its name. Rows are
 * filled by position from forms, and tapping a row passes that row's position to
 * interactionListener.
 */
package com.obmemex.obmemex.ui.dashboard.audit.form

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.obmemex.obmemex.R
import com.obmemex.obmemex.model.form.Form

import io.realm.RealmList

class FormsAdapter(internal var forms: RealmList<Form>) : RecyclerView.Adapter<FormsAdapter.FormViewHolder>() {

    var interactionListener: ((formPosition: Int) -> Unit)? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FormViewHolder {
        return FormViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.form_item, parent, false))
    }

    override fun onBindViewHolder(holder: FormViewHolder, position: Int) {
        holder.bindItems(forms[position])
    }

    override fun getItemCount(): Int {
        return forms.size
    }

    inner class FormViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        private var name: TextView = itemView.findViewById(R.id.form_name)

        fun bindItems(form: Form?) {
            name.text = form?.name

            itemView.setOnClickListener {
                // layoutPosition is read when the tap happens, not when the row is bound, so a
                // recycled holder reports its current row; taps do nothing while the listener is
                // null.
                interactionListener?.invoke(layoutPosition)
            }
        }
    }
}
