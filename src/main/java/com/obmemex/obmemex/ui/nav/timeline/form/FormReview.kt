/*
 * Shows a read-only review of a submitted form, one row per answered field. A JSON string handed
 * to newInstance is parsed into formResult in onCreate; once the view exists, onViewCreated calls
 * setUp, which calls fillUi. fillUi turns the results back into a JSONObject, and generateForm
 * walks its keys. Each entry is parsed as a FormItemResult, and getItemView picks a bind method by
 * its type. That method inflates a detached row showing the label plus text or a Glide image, and
 * the row is added to the LinearLayout.
 */
package com.obmemex.obmemex.ui.nav.timeline.form

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.fragment.app.Fragment
import com.google.gson.Gson
import com.obmemex.obmemex.R
import com.obmemex.obmemex.common.GlideApp
import com.obmemex.obmemex.model.form.FormItemResult
import com.obmemex.obmemex.model.form.FormResult
import com.obmemex.obmemex.model.invoice.Product
import com.obmemex.obmemex.utils.GlideUtils
import com.obmemex.obmemex.utils.toast
import org.json.JSONObject

@SuppressLint("InflateParams")
class FormReview : Fragment() {

  /**
   * Stays null until onCreate runs, and also stays null when the "form" argument is absent,
   * because Gson returns null for a null JSON string; fillUi then only shows a toast.
   */
  private var formResult: FormResult? = null

  companion object {
    /**
     * These strings are compared with FormItemResult.type in getItemView, so they must match the
     * submitted type names exactly.
     */
    const val TYPE_CODE = "product_barcode_scan"
    const val TYPE_NUMBER = "number"
    const val TYPE_DATE = "date"
    const val TYPE_BOOLEAN = "boolean"
    const val TYPE_LIST = "list"
    const val TYPE_PHOTO = "photo"
    const val TYPE_TEXT = "text"
    const val TYPE_SIGNATURE = "signature"
    const val TYPE_MULTI_SELECT = "multi_select"

    /**
     * Stores the raw JSON under "form", the same key onCreate reads back; keeping it in the
     * arguments Bundle rather than a field lets the fragment rebuild its state if it is recreated.
     */
    fun newInstance(formString: String): FormReview {
      val fragment = FormReview()
      val args = Bundle()
      args.putString("form", formString)
      fragment.arguments = args
      return fragment
    }
  }


  override fun onCreateView(
      inflater: LayoutInflater, container: ViewGroup?,
      savedInstanceState: Bundle?
  ): View? {
    return inflater.inflate(R.layout.fragment_review, container, false)
  }


  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)
    setUp()
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    // Runs before onCreateView and onViewCreated, so formResult is ready by the time setUp reads
    // it.
    formResult =
      Gson().fromJson(arguments?.getString("form", null), FormResult::class.java)
  }

  private fun setUp() {
    fillUi()
  }

  private fun fillUi() {
    if (formResult?.results != null) {
      // Round-trips through Gson so the results can be walked by key; if they do not serialize to
      // a JSON object, the JSONObject constructor throws JSONException.
      val json = Gson().toJson(formResult?.results)
      generateForm(JSONObject(json))
    } else {
      "Null".toast(context)
    }
  }

  private fun generateForm(results: JSONObject?) {
    if (results != null) {
      val keys: Iterator<*>? = results.keys()
      if (keys != null) {
        while (keys.hasNext()) {
          val currentDynamicKey = keys.next() as String
          // The view!! cast relies on generateForm only being reached from onViewCreated, after
          // the view has been created.
          val linearLayout = view!!.findViewById(R.id.linearLayout) as LinearLayout
          // getJSONObject throws if an entry's value is not itself a JSON object, which stops the
          // remaining rows from being added.
          val currentDynamicValue =
            Gson().fromJson(
                results.getJSONObject(currentDynamicKey).toString(),
                FormItemResult::class.java
            )
          linearLayout.addView(getItemView(currentDynamicValue))
        }
      }
    }
  }

  private fun getItemView(value: FormItemResult): View {
    // Any unrecognised type falls through to bindScanCode, which tries to read the value as a
    // Product.
    return when (value.type) {
      TYPE_TEXT -> bindTextView(value)
      TYPE_BOOLEAN -> bindBoolean(value)
      TYPE_NUMBER -> bindNumber(value)
      TYPE_DATE -> bindDate(value)
      TYPE_LIST -> bindList(value)
      TYPE_MULTI_SELECT -> bindMultiSelect(value)
      TYPE_SIGNATURE -> bindSignature(value)
      TYPE_CODE -> bindScanCode(value)
      TYPE_PHOTO -> bindPhoto(value)
      else -> bindScanCode(value)
    }
  }

  private fun bindScanCode(item: FormItemResult): View {
    // Serializing and re-parsing converts the loosely typed value, for example a map of fields,
    // into a Product instance.
    val product = Gson().fromJson(Gson().toJson(item.value),
        Product::class.java)
    val inflater = LayoutInflater.from(context)
    // Inflating with a null parent returns a detached row, which generateForm then adds to the
    // LinearLayout.
    val layout = inflater.inflate(R.layout.form_scan, null, false) as ViewGroup
    val image = layout.findViewById(R.id.ivScan) as AppCompatImageView
    val name = layout.findViewById(R.id.tvName) as AppCompatTextView
    name?.text = product.name
    GlideApp.with(this)
        .load(product.productImg.toString())
        .placeholder(GlideUtils().circularProgressDrawable(context!!))
        .error(R.mipmap.no_image_found)
        .into(image)

    return layout
  }

  private fun bindList(item: FormItemResult): View {
    val inflater = LayoutInflater.from(context)
    val layout = inflater.inflate(R.layout.form_text_view, null, false) as ViewGroup
    val tvForm = layout.findViewById(R.id.tvForm) as AppCompatTextView
    val tvTitle = layout.findViewById(com.obmemex.repzopro.R.id.tvTitle) as AppCompatTextView
    tvTitle?.text = item.label
    // A list item with a non-string value throws here; a null value shows empty text.
    tvForm?.text = item.value as String?
    return layout
  }

  private fun bindNumber(item: FormItemResult): View {
    val inflater = LayoutInflater.from(context)
    val layout = inflater.inflate(R.layout.form_text_view, null, false) as ViewGroup
    val tvForm = layout.findViewById(R.id.tvForm) as AppCompatTextView
    val tvTitle = layout.findViewById(com.obmemex.repzopro.R.id.tvTitle) as AppCompatTextView
    // As in bindList, any non-string value, such as a parsed number, makes this cast throw.
    tvForm?.text = item.value as String?
    tvTitle?.text = item.label
    return layout
  }

  private fun bindMultiSelect(item: FormItemResult): View {
    val inflater = LayoutInflater.from(context)
    val layout = inflater.inflate(R.layout.form_text_view, null, false) as ViewGroup
    val tvTitle = layout.findViewById(com.obmemex.repzopro.R.id.tvTitle) as AppCompatTextView
    val tvForm = layout.findViewById(R.id.tvForm) as AppCompatTextView
    tvTitle?.text = item.label
    tvForm?.text = item.value as String?
    return layout
  }

  private fun bindDate(item: FormItemResult): View {
    val inflater = LayoutInflater.from(context)
    val layout = inflater.inflate(R.layout.form_text_view, null, false) as ViewGroup
    val tvTitle = layout.findViewById(com.obmemex.repzopro.R.id.tvTitle) as AppCompatTextView
    val tvForm = layout.findViewById(R.id.tvForm) as AppCompatTextView
    tvTitle?.text = item.label
    tvForm?.text = item.value as String?
    return layout
  }

  private fun bindBoolean(item: FormItemResult): View {
    val inflater = LayoutInflater.from(context)
    val layout = inflater.inflate(R.layout.form_text_view, null, false) as ViewGroup
    val tvTitle = layout.findViewById(com.obmemex.repzopro.R.id.tvTitle) as AppCompatTextView
    val tvForm = layout.findViewById(R.id.tvForm) as AppCompatTextView
    tvTitle?.text = item.label
    tvForm?.text = item.value.toString()
    // Replaces the text set on the line above; only a value equal to Boolean true shows yes, so
    // the string "true" or a null value shows no.
    tvForm.text = getString(if (item.value == true) R.string.yes else R.string.no)
    return layout
  }

  private fun bindPhoto(item: FormItemResult): View {
    val inflater = LayoutInflater.from(context)
    val layout = inflater.inflate(R.layout.form_image_view, null, false) as ViewGroup
    val tvTitle = layout.findViewById(com.obmemex.repzopro.R.id.tvTitle) as AppCompatTextView
    val image = layout.findViewById(R.id.ivForm) as AppCompatImageView
    tvTitle?.text = item.label
    // The placeholder spinner is shown while the image loads, and no_image_found replaces it if
    // the value cannot be loaded.
    GlideApp.with(this)
        .load(item.value)
        .placeholder(GlideUtils().circularProgressDrawable(context!!))
        .error(R.mipmap.no_image_found)
        .into(image)

    return layout
  }

  private fun bindTextView(item: FormItemResult): View {
    val inflater = LayoutInflater.from(context)
    val layout = inflater.inflate(R.layout.form_text_view, null, false) as ViewGroup
    val tvTitle = layout.findViewById(com.obmemex.repzopro.R.id.tvTitle) as AppCompatTextView
    val tvForm = layout.findViewById(R.id.tvForm) as AppCompatTextView
    tvTitle?.text = item.label
    tvForm.text = item.value as String?
    return layout
  }
  /**
   * Works the same way as bindPhoto, treating the signature value as an image source for Glide.
   */
  private fun bindSignature(item: FormItemResult): View {
    val inflater = LayoutInflater.from(context)
    val layout = inflater.inflate(R.layout.form_image_view, null, false) as ViewGroup
    val tvTitle = layout.findViewById(com.obmemex.repzopro.R.id.tvTitle) as AppCompatTextView
    val image = layout.findViewById(R.id.ivForm) as AppCompatImageView
    tvTitle?.text = item.label
    GlideApp.with(this)
        .load(item.value)
        .placeholder(GlideUtils().circularProgressDrawable(context!!))
        .error(R.mipmap.no_image_found)
        .into(image)

    return layout
  }
}
