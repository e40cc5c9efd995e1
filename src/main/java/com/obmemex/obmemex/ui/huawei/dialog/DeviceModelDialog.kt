/*
 * Shows a dialog that fetches the huawei/form_info Firestore document, lists either its device
 * models or its colors, lets the user narrow the list by typing, and returns the tapped name.
 * onCreateDialog binds the views and reads the "Devices" argument, then showResult loads the
 * document and installs a fresh adapter. Search text goes to that adapter's filter, and taps come
 * back through onItemClick. The caller must assign listener before any item is tapped, because it
 * is lateinit.
 */
package com.obmemex.obmemex.ui.huawei.dialog

import android.app.Dialog
import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.ProgressBar
import androidx.appcompat.widget.AppCompatTextView
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import butterknife.BindView
import butterknife.ButterKnife
import butterknife.OnClick
import butterknife.OnTextChanged
import com.google.firebase.firestore.FirebaseFirestore
import com.google.gson.Gson
import com.obmemex.obmemex.R
import com.obmemex.obmemex.model.Device
import com.obmemex.obmemex.model.HuaweiDeviceModel

class DeviceModelDialog : DialogFragment(), DeviceModelDialogAdapter.ItemClickListener {
    @BindView(R.id.rvDevice)
    lateinit var rvDevice: RecyclerView
    @BindView(R.id.tvNoItem)
    lateinit var tvNoItem: AppCompatTextView
    @BindView(R.id.etSearch)
    lateinit var etSearch: EditText

    @BindView(R.id.progressBar)
    lateinit var progressBar: ProgressBar

    /**
     * Starts with an empty list so doSearch has an adapter before the fetch completes; showResult
     * replaces it.
     */
    private var adapter = DeviceModelDialogAdapter(arrayListOf())
    var data: String? = null
    lateinit var listener: (String) -> Unit
    private lateinit var mDialog: Dialog
    private val db = FirebaseFirestore.getInstance()
    private var huaweiDeviceModel: HuaweiDeviceModel? = null
    private var devices: String? = null
    /**
     * This is only a reference; nothing is read until showResult calls get().
     */
    private val formResult = db.collection("huawei").document("form_info")


    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        mDialog = Dialog(context!!)
        mDialog.setContentView(R.layout.device_modeld_ialog)
        ButterKnife.bind(this, mDialog)
        // A missing bundle or key gives the text "null" here, which is not empty, so the device
        // models are listed.
        devices = arguments?.getString("Devices").toString()
        showResult()
        return mDialog
    }

    @OnTextChanged(R.id.etSearch)
    fun doSearch() {
        // The callback runs after the results are published, so the empty-state label follows the
        // filtered list.
        adapter.filter.filter(etSearch.text?.toString() ?: "") { _ ->
            if (adapter.historyModelFiltered!!.isEmpty()) {
                tvNoItem.visibility = View.VISIBLE
            } else {
                tvNoItem.visibility = View.GONE
            }
        }

        adapter.notifyDataSetChanged()
    }

    @OnClick(R.id.btnCancel)
    fun doSubmitClick() {
        dismiss()

    }

    private fun showResult() {
        formResult.get().addOnCompleteListener { task ->
            if (task.isSuccessful) {
                progressBar.visibility = View.GONE
                rvDevice.visibility = View.VISIBLE

                // Serialises the document's field map to JSON and parses it back, which maps the
                // fields onto HuaweiDeviceModel.
                huaweiDeviceModel = Gson().fromJson(Gson().toJson(task.result?.data), HuaweiDeviceModel::class.java)


                // An empty "Devices" argument lists the colors instead of the device models
                adapter = DeviceModelDialogAdapter(if (devices!!.isEmpty()) {
                    huaweiDeviceModel?.colors?.map { Device(it) }
                } else {
                    huaweiDeviceModel?.devices?.map { Device(it) }
                }!!.toMutableList())

                rvDevice.setHasFixedSize(true)
                adapter.setClickListener(this)
                rvDevice.layoutManager = LinearLayoutManager(context)
                rvDevice.adapter = adapter
                adapter.notifyDataSetChanged()

            } else {
                // A failed fetch leaves the progress bar showing and only reveals the no-item
                // label.
                tvNoItem.visibility = View.VISIBLE
            }
        }

    }

    override fun onItemClick(view: View, layoutPosition: Int) {
        // The position indexes the filtered list, so after a search the tapped row maps to the
        // visible item rather than to the full list.
        data = adapter.historyModelFiltered?.get(layoutPosition)?.name

        listener.invoke(if (data!!.isNotEmpty()) data!! else "")
        dismiss()
        adapter.notifyDataSetChanged()
    }
}
