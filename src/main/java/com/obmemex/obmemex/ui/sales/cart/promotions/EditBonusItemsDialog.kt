package com.obmemex.obmemex.ui.sales.cart.promotions

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import com.obmemex.obmemex.R
import com.obmemex.obmemex.model.invoice.BonusItem
import com.obmemex.obmemex.utils.AppUtils
import io.realm.Realm

/**
 * Lets the rep pick the free items of one promotion for a cart line: one row per bundle item with
 * a stepper, the sum capped at the bonus's maxAllowedQty. Save writes each bundle item's qty,
 * sets selectedQty to the sum and hands the bonus to the ButtonClickListener, which dismisses
 * the dialog. Cancel leaves everything as it was.
 */
class EditBonusItemsDialog : DialogFragment() {

    interface ButtonClickListener {
        fun save(bonusItem: BonusItem)
    }

    private var bonusItem: BonusItem? = null
    private var buttonClickListener: ButtonClickListener? = null
    private lateinit var mDialog: Dialog

    /** Chosen quantities, one per free item, written back only on save. */
    private lateinit var quantities: DoubleArray

    fun put(bonusItem: BonusItem?) {
        this.bonusItem = bonusItem
    }

    fun setButtonClickListener(buttonClickListener: ButtonClickListener) {
        this.buttonClickListener = buttonClickListener
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        mDialog = Dialog(context!!)
        mDialog.setContentView(R.layout.edit_bonus_items_dialog)

        val bonus = bonusItem
        val freeItems = bonus?.freeItems
        // Each row starts from its free item's current qty. With no bonus or no free items there
        // are no rows.
        quantities = DoubleArray(freeItems?.size ?: 0) { freeItems!![it]!!.qty }

        mDialog.findViewById<TextView>(R.id.title).text = bonus?.promotionName
        val itemsLayout = mDialog.findViewById<LinearLayout>(R.id.free_items_layout)
        val inflater = LayoutInflater.from(context)
        val qtyViews = ArrayList<TextView>()
        val addButtons = ArrayList<Button>()
        val removeButtons = ArrayList<Button>()

        fun refresh() {
            // Example: maxAllowedQty 5 and quantities [2, 1] leave 2. At [3, 2] nothing is left
            // and every add is off. A null bonus counts as a maximum of 0.
            val left = (bonus?.maxAllowedQty ?: 0.0) - quantities.sum()
            for (i in quantities.indices) {
                qtyViews[i].text = AppUtils.removeZeros(quantities[i])
                // Each tap adds 1, so adding needs at least one whole unit left.
                addButtons[i].isEnabled = left >= 1
                // Each tap removes 1, so removing needs at least 1 and a quantity never drops
                // below zero.
                removeButtons[i].isEnabled = quantities[i] >= 1
            }
            mDialog.findViewById<TextView>(R.id.remaining).text =
                String.format("%s %s", AppUtils.removeZeros(if (left > 0) left else 0.0), getString(R.string.items_remaining))
        }

        freeItems?.forEachIndexed { i, item ->
            val row = inflater.inflate(R.layout.edit_bonus_item_row, itemsLayout, false)
            row.findViewById<TextView>(R.id.name).text = item.name
            qtyViews.add(row.findViewById(R.id.qty))
            addButtons.add(row.findViewById<Button>(R.id.add_qty).apply {
                // Taps only change quantities. The free items are written only on save.
                setOnClickListener { quantities[i] += 1.0; refresh() }
            })
            removeButtons.add(row.findViewById<Button>(R.id.remove_qty).apply {
                setOnClickListener { quantities[i] -= 1.0; refresh() }
            })
            itemsLayout.addView(row)
        }
        refresh()

        mDialog.findViewById<Button>(R.id.save).setOnClickListener {
            // With no bonus, save only closes the dialog.
            if (bonus == null) {
                dismiss()
                return@setOnClickListener
            }
            // The free items are the promotion's bundle rows, which may be managed by Realm, so
            // they are written inside a transaction.
            Realm.getDefaultInstance().executeTransaction {
                freeItems?.forEachIndexed { i, item -> item.qty = quantities[i] }
                bonus.selectedQty = quantities.sum()
            }
            buttonClickListener?.save(bonus)
        }
        mDialog.findViewById<Button>(R.id.cancel).setOnClickListener { dismiss() }
        return mDialog
    }
}
