package com.obmemex.obmemex.ui.sort

import android.app.Dialog
import android.os.Bundle

import androidx.appcompat.widget.AppCompatRadioButton
import androidx.fragment.app.DialogFragment

import butterknife.ButterKnife
import butterknife.OnClick

import com.obmemex.obmemex.R

import io.realm.Sort

/**
 * dialog for choosing the sort field and sort order
 * @param field string saves requested filter
 * @param sort enum class has asc and desc values
 * @param listener saves callback to handle requested filter
 */
class SortByDialog: DialogFragment() {
    /**
     * Starts as the caller's current choice and is overwritten by radio button clicks.
     */
    var field:String?=null
    var sort:Sort?=null
    lateinit var listener:((String,Sort)->Unit)
    private lateinit var  mDialog:Dialog
    /**
     * builds the dialog and checks the currently selected field and order
     */
   override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
       // context!! throws if the fragment is not attached when the dialog is built.
       mDialog = Dialog(context!!)

        mDialog.setContentView(R.layout.sortby_dialog)
        // Binding to the dialog rather than a fragment view, because the click handlers below live
        // in the dialog's layout.
        ButterKnife.bind(this, mDialog)
       // A field other than "createdAt" or "name", or null, leaves both field buttons unchecked.
       when(field){
           "createdAt"->mDialog.findViewById<AppCompatRadioButton>(R.id.rbByDate)?.isChecked=true
           "name"->mDialog.findViewById<AppCompatRadioButton>(R.id.rbByName)?.isChecked=true
       }
       when(sort){
           Sort.ASCENDING->mDialog.findViewById<AppCompatRadioButton>(R.id.rbAsc)?.isChecked=true
           Sort.DESCENDING->mDialog.findViewById<AppCompatRadioButton>(R.id.rbDes)?.isChecked=true
           else->{}
       }
        return mDialog

    }

    /**
     *set sort field type to date
     * call only from radiobutton clicking
     */
    @OnClick(R.id.rbByDate)
    fun onSortByDateClicked( ) {

        field  = "createdAt"
    }
    /**
     *set sort field type to name
     * call only from radiobutton clicking
     */
    @OnClick(R.id.rbByName)
    fun onSortByNameClicked( ) {
        field ="name"

    }

    /**
     * call only from radiobutton clicking
     */
    @OnClick(R.id.rbAsc)
    fun doAscendingClick() {
        sort = Sort.ASCENDING
    }

    /**
     * call only from radiobutton clicking
     */
    @OnClick(R.id.rbDes)
    fun doDescendingClick() {
        sort = Sort.DESCENDING
    }

    /**
     * return selected field and sort order to the listener and close dialog
     * call only from ok button clicking
     */
    @OnClick(R.id.ok)
    fun doOkClick() {
        // With nothing chosen the listener gets an empty field and ascending order; listener must
        // be set before OK is clicked or this throws.
        listener(field?:"",sort?:Sort.ASCENDING)
        dismiss()
    }

}
