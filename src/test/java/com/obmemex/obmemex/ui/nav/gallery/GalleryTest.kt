/*
 * Selects the third tab of the main screen and compares the catalog grid with the catalog in the
 * stub server's store, name by name and in the same order. Tapping the second cell must start
 * FullImageViewActivity with that entry's URL, after the store's {base_url} placeholder has been
 * replaced by the server's address.
 */
package com.obmemex.obmemex.ui.nav.gallery

import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.tabs.TabLayout
import com.obmemex.obmemex.R
import com.obmemex.obmemex.ScreenSteps.logIn
import com.obmemex.obmemex.ScreenSteps.waitFor
import com.obmemex.obmemex.ServerRule
import com.obmemex.obmemex.common.views.FullImageViewActivity
import com.obmemex.obmemex.ui.clientslist.pager.ClientPagerFragment
import com.obmemex.obmemex.ui.main.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The catalogs tab of the main screen shows the server's catalog, and a tap opens its image. */
@RunWith(RobolectricTestRunner::class)
class GalleryTest {
    @get:Rule
    val running = ServerRule()
    private val server = running.server

    @Test
    fun catalogsTabShowsTheServersCatalogAndOpensAnImage() {
        val main = Robolectric.buildActivity(MainActivity::class.java, shadowOf(logIn(server)).nextStartedActivity).setup().get()
        main.findViewById<TabLayout>(R.id.tabs).getTabAt(2)!!.select()
        // The grid belongs to the pager fragment's catalogFragment, not directly to the activity's
        // view.
        val grid = (main.supportFragmentManager.findFragmentById(R.id.container) as ClientPagerFragment).catalogFragment
            .requireView().findViewById<RecyclerView>(R.id.recyclerView)
        val catalog = server.store().catalog().map { it.asJsonObject }
        // Waits on childCount, so every catalog entry has to be laid out on screen at once for the
        // test to pass.
        waitFor { grid.childCount == catalog.size }

        assertEquals(catalog.map { it["name"].asString },
            (0 until grid.childCount).map { grid.getChildAt(it).findViewById<TextView>(R.id.catalogName).text.toString() })
        // Index 1 pairs with catalog[1] below, so the store's catalog needs at least two entries.
        grid.getChildAt(1).performClick()
        val opened = shadowOf(main).nextStartedActivity
        assertEquals(FullImageViewActivity::class.java.name, opened.component!!.className)
        // The store keeps the placeholder in its URLs, and the intent must carry the address of
        // the running server in its place.
        assertEquals(catalog[1]["url"].asString.replace("{base_url}", server.url()),
            opened.getStringExtra(FullImageViewActivity.EXTRA_IMAGE_URL))
    }
}
