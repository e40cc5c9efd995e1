/*
 * Shows a dialog for typing a new price, with the hint and current-price label filled from the
 * "product" and "currentPrice" arguments, and passes non-empty input to the listener when OK is
 * tapped.
 */
package com.obmemex.obmemex.ui.sales.dialogs

import android.app.Dialog
import android.os.Bundle
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatTextView
import androidx.fragment.app.DialogFragment
import butterknife.BindView
import butterknife.ButterKnife
import butterknife.OnClick
import com.obmemex.obmemex.R
import com.obmemex.obmemex.utils.toast

class EditPriceDialog : DialogFragment() {
    private lateinit var mDialog: Dialog
    @BindView(R.id.etNewPrice)
    lateinit var etNewPrice : AppCompatEditText
    @BindView(R.id.tvCurrentPrice)
    lateinit var tvCurrentPrice : AppCompatTextView
    /**
     * Must be assigned by the caller before OK is tapped, since reading an unset lateinit property
     * throws.
     */
    lateinit var listener: (price:String) -> Unit

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        mDialog = Dialog(context!!)
        mDialog.setContentView(R.layout.edit_price_dialog)
        // Binding follows setContentView so the annotated views are found in the inflated layout.
        ButterKnife.bind(this,mDialog)
        etNewPrice.hint=arguments?.getString("product")
        tvCurrentPrice.text=arguments?.getString("currentPrice")
        return mDialog
    }
    
    @OnClick(R.id.btnOK)
    fun doOkClick(){
        if(etNewPrice.text.toString().length > 0){
            listener(etNewPrice.text.toString())
        } else {
            toast("Must not null", context)
        }
        // Runs in both branches, so an empty entry shows the toast, skips the listener and still
        // closes the dialog.
        dismiss()
    }
}
