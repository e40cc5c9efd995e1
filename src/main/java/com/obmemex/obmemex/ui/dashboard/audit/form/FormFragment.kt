/*
 * Shows and edits the inventory rows of one product's stored audit, then writes them back to
 * Realm. The fragment gets only a product id; onCreate loads a detached copy of that product, and
 * onActivityCreated builds the toolbar, wires listeners, finds the Audit with that id and adds one
 * row view per stored Inventory to formLayout. collectData turns the row views back into Inventory
 * objects, and Save replaces the audit's inventories and product fields in one transaction. Notes
 * are edited through NoteDialog and written straight onto the managed audit.
 */
package com.obmemex.obmemex.ui.dashboard.audit.form

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.TextView

import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import com.obmemex.obmemex.R
import com.obmemex.obmemex.common.base.mvvm.BaseFragment
import com.obmemex.obmemex.common.views.DatePickerDialog
import com.obmemex.obmemex.data.daos.RealmCenter
import com.obmemex.obmemex.model.Audit
import com.obmemex.obmemex.model.Inventory
import com.obmemex.obmemex.model.invoice.Product
import com.obmemex.obmemex.ui.dashboard.note.NoteDialog
import com.obmemex.obmemex.utils.TimeUtils

import io.realm.Realm
import io.realm.RealmList

import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date

import kotlinx.android.synthetic.main.audit_fragment.*

@SuppressLint("SetTextI18n", "SimpleDateFormat")
class FormFragment : BaseFragment() {

    companion object {
        /**
         * Only the product id goes into the arguments, so the fragment finds the audit again by
         * that id.
         */
        fun newInstance(audit: Audit): FormFragment {
            val fragment = FormFragment()
            val bundle = Bundle()
            bundle.putString("product_id", audit.productId)
            fragment.arguments = bundle
            return fragment
        }
    }

    private val realmCenter = RealmCenter.instance
    private var mAudit: Audit? = null
    private var product: Product? = null
    private var productId: String? = null
    private var simpleDateFormat: SimpleDateFormat? = null

    // Each name is followed by ", ", so the separator trails: names A and B give "A, B, ", and an
    // empty list gives "".
    private val subCategoriesNames: String
        get() {
            val stringBuilder = StringBuilder()
            for (category in product!!.subCategories!!) {
                stringBuilder.append(category.name + ", ")
            }
            return stringBuilder.toString()
        }


    // Gives an empty string when the product has no category, so the audit field is never set from
    // a null name.
    private val categoriesName: String
        get() = if (product!!.category != null)
            product!!.category!!.name
        else
            ""

    override fun onCreate(savedInstanceState: Bundle?) {
        // The format must exist before getFormItem and collectData use it, for both display and
        // parsing.
        simpleDateFormat = SimpleDateFormat("dd/MM/yyyy")
        super.onCreate(savedInstanceState)
        if (arguments != null) {
            productId = arguments!!.getString("product_id")
            // copyFromRealm returns an unmanaged copy, so product fields can be read later outside
            // a transaction.
            product = Realm.getDefaultInstance()
                .copyFromRealm(realmCenter.getProductById(productId!!))
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.audit_fragment, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Setup runs here because the synthetic view references need the inflated layout.
        setup()
    }

    private fun setup() {
        initViews()
        initListeners()
        // getAudit runs inside fillUi before the rows are built, because
        // getInventoriesForCurrentAudit reads mAudit.
        fillUi()
    }

    private fun initViews() {
        toolbar.inflateMenu(R.menu.audit_form)
    }

    private fun fillUi() {
        getAudit()
        getInventoriesForCurrentAudit()
    }

    private fun getAudit() {
        // Scans all audits, and the last one whose productId matches wins; with no match mAudit
        // stays null.
        for (audit in Realm.getDefaultInstance().where(Audit::class.java).findAll()) {
            if (audit.productId == productId)
                mAudit = audit
        }
    }

    private fun saveAudit() {
        // collectData runs inside the transaction, and if it throws, executeTransaction cancels
        // the write. When no audit matches the id, the safe calls write nothing.
        Realm.getDefaultInstance().executeTransaction { realm ->
            val audit = realm.where(Audit::class.java)
                .equalTo("productId", productId)
                .findFirst()
            // Clearing first makes the saved list match the visible rows exactly, so removed rows
            // vanish from storage.
            audit?.inventories?.clear()
            audit?.inventories?.addAll(collectData())
            // The note comes from mAudit, which takeNote has already updated.
            audit?.note = mAudit!!.note
            audit?.productName = product?.name
            audit?.productSku = product?.sku
            audit?.productCategory = categoriesName
            audit?.productSubCategory = subCategoriesNames
            audit?.productBarcode = product?.barcode
            // The audit time is set to the current UTC millis on every save.
            audit?.auditTime = TimeUtils.getCurrentTimeInMillisUTC()
        }
    }

    private fun takeNote() {
        val noteDialog = NoteDialog()
        val bundle = Bundle()
        // A null note is sent to the dialog as an empty string.
        bundle.putString("note", if (mAudit?.note == null) "" else mAudit?.note)
        noteDialog.arguments = bundle
        noteDialog.setInteractionListener(object : NoteDialog.InteractionListener {
            override fun onWriteNote(note: String) {
                // mAudit is a managed object, so the change must happen in a transaction. It is
                // committed at once, whether or not Save is pressed later.
                Realm.getDefaultInstance().executeTransaction { realm ->
                    mAudit?.note = note
                }
                noteDialog.dismiss()
            }

        })
        noteDialog.show(activity!!.supportFragmentManager, "")
    }

    private fun initListeners() {
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back_white_24dp)
        toolbar.setNavigationOnClickListener {
            activity?.onBackPressed()
        }
        toolbar.setOnMenuItemClickListener { item ->
            when (item.itemId) {
                R.id.save -> {
                    saveAudit()
                    // Saving comes before navigating back, so the rows are read while the views
                    // still exist.
                    activity?.onBackPressed()
                }
                com.obmemex.repzopro.R.id.takeNote -> takeNote()
            }
            // Returning true marks every menu click as handled.
            true
        }
        add.setOnClickListener {
            // Adds a blank row, because getFormItem skips filling when inventory is null.
            formLayout.addView(getFormItem(null))
        }
    }

    private fun getInventoriesForCurrentAudit() {

        // A null or empty list still yields one blank row, so the form never opens empty.
        if (mAudit!!.inventories != null && mAudit!!.inventories.size > 0) {
            for (inventory in mAudit!!.inventories) {
                formLayout.addView(getFormItem(inventory))
            }
        } else formLayout.addView(getFormItem(null))
    }

    private fun getFormItem(inventory: Inventory?): View {
        val formItem = LayoutInflater.from(context).inflate(R.layout.add_inventory_row, null, false)
        val layoutParams = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.WRAP_CONTENT
        )
        // setMargins takes raw pixels, so these margins are not density-scaled.
        layoutParams.setMargins(8, 8, 8, 8)
        formItem.layoutParams = layoutParams
        val shelfQun = formItem.findViewById<TextInputLayout>(R.id.shelf_qun)
        val storeQun = formItem.findViewById<TextInputLayout>(R.id.store_qun)
        val shelfPrice = formItem.findViewById<TextInputLayout>(R.id.shelf_price)
        val expDate = formItem.findViewById<TextInputEditText>(R.id.expDate)
        formItem.findViewById<ImageButton>(R.id.remove).setOnClickListener {
            // A removed view is no longer a child, so the next collectData leaves it out.
            formLayout.removeView(formItem)
        }
        if (inventory != null) {
            // The -1.0 written by collectData for an empty field shows as empty again. A stored
            // 12.0 shows as "12.0".
            shelfQun.editText!!.setText(if (inventory.shelfQun == -1.0) "" else inventory.shelfQun.toString())
            storeQun.editText!!.setText(if (inventory.storeQun == -1.0) "" else inventory.storeQun.toString())
            shelfPrice.editText!!.setText(if (inventory.shelfPrice == -1.0) "" else inventory.shelfPrice.toString())
            // An expDate of 0L means no date and shows an empty field.
            expDate.setText(if (inventory.expDate == 0L) "" else simpleDateFormat!!.format(Date(inventory.expDate)))
        }
        expDate.setOnClickListener {
            val dialog = DatePickerDialog()
            // The picker opens on the row's stored date, else on the current time. It does not
            // read the date text currently in the field.
            if (inventory != null && inventory.expDate != 0L)
                dialog.setDateTime(inventory.expDate)
            else
                dialog.setDateTime(TimeUtils.getCurrentTimeInMillisUTC())
            dialog.setInteractionListener(object : DatePickerDialog.InteractionListener {
                override fun onChooseDate(day: Int, month: Int, year: Int) {
                    // The picker passes day, month, year in that order, so this writes the
                    // dd/MM/yyyy that collectData parses; its month is zero-based, hence the +1.
                    expDate.setText("$day/${month + 1}/$year")
                }
            })
            dialog.show(activity!!.supportFragmentManager, "")
        }
        return formItem
    }

    // Reads every row but those whose fields are all empty; empty numbers are stored as -1
    @Throws(ParseException::class)
    fun collectData(): RealmList<Inventory> {
        val inventories = RealmList<Inventory>()
        // Rows are read in child order, which becomes the order of the saved list.
        for (i in 0 until formLayout.childCount) {
            val inventory = Inventory()
            val inCounter = formLayout.getChildAt(i)
            val shelfQun = inCounter.findViewById<TextInputLayout>(R.id.shelf_qun)
            val storeQun = inCounter.findViewById<TextInputLayout>(R.id.store_qun)
            val shelfPrice = inCounter.findViewById<TextInputLayout>(R.id.shelf_price)
            val expDate = inCounter.findViewById<TextView>(R.id.expDate)
            if (expDate.text.toString().isNotEmpty()) {
                // Parsed with the dd/MM/yyyy pattern the date picker writes.
                val date = simpleDateFormat!!.parse(expDate.text.toString())
                inventory.expDate = date.time
            } else
                inventory.expDate = 0L
            // A row with all three numeric fields empty is skipped; the expiry date read above is
            // discarded with it.
            if (shelfQun.editText!!.text.toString().isEmpty() &&
                storeQun.editText!!.text.toString().isEmpty() &&
                shelfPrice.editText!!.text.toString().isEmpty()
            )
                continue
            inventory.shelfQun =
                (if (shelfQun.editText!!.text.toString().isEmpty()) "-1" else shelfQun.editText!!.text.toString()).toDouble()
            inventory.storeQun =
                (if (storeQun.editText!!.text.toString().isEmpty()) "-1" else storeQun.editText!!.text.toString()).toDouble()
            inventory.shelfPrice =
                (if (shelfPrice.editText!!.text.toString().isEmpty()) "-1" else shelfPrice.editText!!.text.toString()).toDouble()
            // Only rows with at least one numeric field filled reach this point.
            inventories.add(inventory)
        }
        // Gives an empty list when every row is blank, and saveAudit then clears all the audit's
        // inventories.
        return inventories
    }

}
