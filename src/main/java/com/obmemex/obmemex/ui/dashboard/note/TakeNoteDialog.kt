/*
 * Lets the user type a note about a client and submits it. onCreateDialog loads the client from
 * the "clientId" argument, then setupWindow inflates the layout and wires the submit button. The
 * click handler builds a Note from the arguments, the client, the signed-in user and AppUtils
 * values. It stores the note as an unsynced request, posts it, shows a toast, calls
 * onFinishListener and closes the dialog.
 */
package com.obmemex.obmemex.ui.dashboard.note

import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.ViewGroup
import android.view.Window
import android.widget.Button
import android.widget.Toast
import androidx.fragment.app.DialogFragment
import com.google.android.material.textfield.TextInputEditText
import com.google.gson.Gson
import com.obmemex.obmemex.R
import com.obmemex.obmemex.data.daos.RealmCenter
import com.obmemex.obmemex.data.network.ServiceGenerator
import com.obmemex.obmemex.data.network.ServiceManager
import com.obmemex.obmemex.model.Client
import com.obmemex.obmemex.model.Note
import com.obmemex.obmemex.model.UnSyncedRequest
import com.obmemex.obmemex.sync.Syncer
import com.obmemex.obmemex.utils.AppUtils
import com.obmemex.obmemex.utils.TimeUtils

class TakeNoteDialog : DialogFragment() {


    private val realmCenter: RealmCenter = RealmCenter.instance
    private lateinit var d: Dialog
    private var submit: Button? = null
    private var inputLayout: TextInputEditText? = null
    private var client: Client? = null
    /**
     * Optional callback for the host, run after a note is submitted and just before the dialog
     * closes.
     */
    var onFinishListener: ( () -> Unit)? = null

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // If no client matches the id, client stays null and the submit handler throws at
        // client!!.
        client = RealmCenter.instance.findClientById(
            arguments!!.getString("clientId")
        )
        setupWindow()
        return d
    }

    private fun setupWindow() {
        d = Dialog(activity!!)
        // This feature request must come before setContentView, or Android throws.
        d.window!!.requestFeature(Window.FEATURE_NO_TITLE)
        d.setContentView(R.layout.take_note_dialog)
        d.window!!.setLayout(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        d.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        initViews()
        initListeners()

    }

    private fun initViews() {
        inputLayout = d.findViewById(com.obmemex.repzopro.R.id.notes)
        submit = d.findViewById(R.id.submit)
    }

    private fun initListeners() {
        submit!!.setOnClickListener {
            // Only a completely empty field is rejected; text made only of spaces is still
            // submitted.
            if (inputLayout!!.text.toString().isEmpty()) {
                Toast.makeText(
                    context,
                    "Please write a note",
                    Toast.LENGTH_SHORT
                ).show()
            } else {
                // The same syncId goes into the note and into the stored request, which links the
                // saved copy to the posted one.
                val syncId: String = AppUtils.syncId

                val note = Note()
                // isFromJob is true only when a "jobId" argument exists; otherwise jobId and
                // jobCategoryId get null from getString.
                note.isFromJob = this.arguments!!.containsKey("jobId")
                note.jobId = this.arguments!!.getString("jobId")
                note.jobCategoryId = this.arguments!!.getString("jobCategoryId")
                note.client = client!!.id
                note.clientName = client!!.name
                note.content = inputLayout!!.text.toString()
                note.time = TimeUtils.getCurrentTimeInMillisUTC()
                // realmCenter.repo must be set, or this line throws.
                note.user = realmCenter.repo!!.id
                note.username = realmCenter.repo!!.name
                note.syncId = syncId
                note.visitId = AppUtils.visitId
                note.tags = client!!.serialazableTags
                note.geoTag = AppUtils.geoTag
                note.batteryLevel = AppUtils.getBatteryLevel(context)

                // The note is serialized to JSON and saved under "action_note" before the post is
                // issued.
                val unSyncedRequest =
                    UnSyncedRequest(Gson().toJson(note), "action_note", syncId)
                realmCenter.setUnSyncedRequest(unSyncedRequest)
                Syncer().postRequest(
                    ServiceGenerator.get().getRestService()
                        .submitNote(note)
                )
                // The toast is shown without checking any result from postRequest.
                Toast.makeText(
                    context,
                    "Note Submitted",
                    Toast.LENGTH_SHORT
                ).show()
                // The listener runs before dismiss, while the dialog is still attached.
                onFinishListener?.invoke()
                dismiss()

            }
        }
    }
}
