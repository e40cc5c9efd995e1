/*
 * Loads the catalog list from the server into a grid and opens a tapped catalog's image full
 * screen. catalogs is the one list the adapter reads, so each fetch clears and refills it and then
 * tells the adapter. The first load and every pull to refresh go through the same fetch. Both the
 * success path and the error path stop the refresh spinner and show the empty state when no
 * catalogs are held.
 */
package com.obmemex.obmemex.ui.nav.gallery

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.obmemex.obmemex.R
import com.obmemex.obmemex.common.base.mvvm.BaseFragment
import com.obmemex.obmemex.common.views.FullImageViewActivity
import com.obmemex.obmemex.data.network.ServiceGenerator
import com.obmemex.obmemex.model.gallery.Catalog
import com.obmemex.obmemex.utils.GlideUtils
import com.obmemex.obmemex.utils.toast
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.fragment_gallery.*

/**
 * The catalogs tab: the company's catalogs from GET /api/v2/catalog in a grid. Tapping one shows
 * its image on the whole screen. Pull to refresh fetches them again.
 */
class GalleryFragment : BaseFragment() {

    // The adapter holds this same list, so it is refilled in place.
    private val catalogs = ArrayList<Catalog>()
    private val adapter = CatalogsAdapter(catalogs)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_gallery, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        recyclerView.adapter = adapter
        refreshLayout.setOnRefreshListener { fetchCatalogs() }
        fetchCatalogs()
    }

    private fun fetchCatalogs() {
        // The spinner is set here as well as by the pull gesture, so the first load also shows it.
        refreshLayout?.isRefreshing = true
        compositeDisposable.add(
            ServiceGenerator.get().getRestService().getCatalogs()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ result ->
                    catalogs.clear()
                    catalogs.addAll(result)
                    adapter.notifyDataSetChanged()
                    refreshLayout?.isRefreshing = false
                    // Example: an empty answer clears the grid and shows the empty state, while an
                    // answer with one catalog hides it.
                    emptyState?.visibility = if (catalogs.isEmpty()) View.VISIBLE else View.GONE
                }, { error ->
                    error.printStackTrace()
                    // The catalogs shown before stay in the list.
                    refreshLayout?.isRefreshing = false
                    // After a failed first load catalogs is still empty, so the empty state shows;
                    // after a failed refresh the old grid stays and the empty state stays hidden.
                    emptyState?.visibility = if (catalogs.isEmpty()) View.VISIBLE else View.GONE
                    getString(R.string.internet_connection_error).toast(context)
                })
        )
    }

    // Holds a reference to the fragment's list and reads it on every bind, so it sees each refill
    // once it is notified.
    class CatalogsAdapter(private val catalogs: List<Catalog>) :
        RecyclerView.Adapter<CatalogsAdapter.CatalogViewHolder>() {

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CatalogViewHolder =
            CatalogViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.gallery_item, parent, false))

        override fun onBindViewHolder(holder: CatalogViewHolder, position: Int) =
            holder.bindItem(catalogs[position])

        override fun getItemCount(): Int = catalogs.size

        class CatalogViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            /**
             * The views are looked up once when the holder is made, not on each bind.
             */
            private val image: ImageView = itemView.findViewById(R.id.catalogImage)
            private val name: TextView = itemView.findViewById(R.id.catalogName)

            fun bindItem(catalog: Catalog) {
                name.text = catalog.name
                // Glide shows the placeholder while the image loads and no_image_found when
                // loading fails.
                Glide.with(itemView.context)
                    .load(catalog.url)
                    .placeholder(GlideUtils().circularProgressDrawable(itemView.context))
                    .error(R.mipmap.no_image_found)
                    .into(image)
                // The listener is set again on every bind, so a recycled row opens the url of the
                // catalog it now shows.
                itemView.setOnClickListener {
                    itemView.context.startActivity(
                        Intent(itemView.context, FullImageViewActivity::class.java)
                            .putExtra(FullImageViewActivity.EXTRA_IMAGE_URL, catalog.url)
                    )
                }
            }
        }
    }

    companion object {
        @JvmStatic
        fun newInstance() = GalleryFragment()
    }
}
