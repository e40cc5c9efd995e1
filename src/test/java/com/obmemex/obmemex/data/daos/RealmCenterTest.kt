/*
 * Checks RealmCenter on the default Realm. Products go in through addOrUpdateProducts, tags
 * through a direct transaction, and everything is read back only through the center's queries. The
 * product and tag helpers build unmanaged model objects that are filled in place, so each test
 * states its rows inline. openRealm runs before every test, so center always wraps the instance
 * that test reads.
 */
package com.obmemex.obmemex.data.daos

import com.obmemex.obmemex.model.SubCategory
import com.obmemex.obmemex.model.Tag
import com.obmemex.obmemex.model.invoice.Product
import com.obmemex.obmemex.ui.sales.cart.promotions.OnProductsSavedListener
import io.realm.Realm
import io.realm.RealmList
import io.realm.Sort
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The app's local data, stored and read back through RealmCenter's own methods. */
@RunWith(RobolectricTestRunner::class)
class RealmCenterTest {
    private lateinit var realm: Realm
    private lateinit var center: RealmCenter

    @Before
    fun openRealm() {
        realm = Realm.getDefaultInstance()
        center = RealmCenter.getInstance(realm)
    }

    private fun product(id: String, name: String, barcode: String, vararg subCategories: SubCategory) =
        Product().apply {
            this.id = id
            this.name = name
            this.barcode = barcode
            // With no sub-categories passed, the product gets an empty list, as "p2" does.
            this.subCategories = RealmList(*subCategories)
        }

    private fun tag(id: String, name: String, type: String) =
        Tag().apply { this.id = id; tag = name; this.type = type }

    @Test
    fun savedProductsAreFoundBySubCategoryAndSearchUntilDeleted() {
        val dairy = SubCategory().apply { id = "s1"; name = "Dairy"; parentId = "c1" }
        // The assertion after the call only holds if addOrUpdateProducts calls onSaved before it
        // returns.
        var saved = false
        center.addOrUpdateProducts(
            RealmList(product("p1", "Fresh Milk", "111", dairy), product("p2", "Cheese", "222")),
            object : OnProductsSavedListener {
                override fun onSaved() {
                    saved = true
                }
            })

        assertTrue(saved)
        // Only "p1" carries the Dairy sub-category, so "p2" must not match.
        assertEquals(listOf("p1"), center.getProductsBySubCategory(dairy, "").map { it.id })
        // "MILK" finds "Fresh Milk", so the search ignores case and matches part of the name. The
        // next line finds "p2" by its barcode "222".
        assertEquals(listOf("p1"), center.getProducts("MILK", "name", Sort.ASCENDING).map { it.id })
        assertEquals(listOf("p2"), center.getProducts("222", "name", Sort.ASCENDING).map { it.id })
        // Only "Dairy" is listed, though no SubCategory was written on its own; it arrived inside
        // p1's list.
        assertEquals(listOf("Dairy"), center.getSubCategories().map { it.name })

        center.deleteProducts()
        // After deleteProducts, a lookup by a known id gives null rather than a stale row.
        assertNull(center.getProductById("p1"))
    }

    @Test
    fun tagsAreFilteredByTypeNameAndIds() {
        realm.executeTransaction {
            it.copyToRealmOrUpdate(listOf(tag("t1", "Shelf", "photo"), tag("t2", "shelf front", "area"), tag("t3", "Cooler", "photo")))
        }

        // "t2" also contains "shelf" but has type "area", and "t3" is a photo tag without the
        // text, so only "t1" is left.
        assertEquals(listOf("t1"), center.getPhotoTags("SHELF").map { it.id })
        // With an empty id array and the text "shelf", tags of both types match, whatever the case
        // of the text.
        assertEquals(setOf("t1", "t2"), center.getTags(arrayOf(), "shelf").map { it.id }.toSet())
        // "t2" is named by id but is not a photo tag, so only "t3" comes back.
        assertEquals(listOf("t3"), center.getPhotoTagsByIds(arrayOf("t2", "t3")).map { it.id })
        // An empty id array gives an empty result, not every photo tag.
        assertTrue(center.getPhotoTagsByIds(arrayOf()).isEmpty())
    }
}
