/*
 * Wraps one Realm database instance and offers reads and writes for the app's stored records, such
 * as the sales rep, visits, tasks, clients, forms, tags, categories, products and cart items. Most
 * members run on the held instance, so managed results are live objects tied to it and to the
 * thread that opened it. Methods that call copyFromRealm return detached copies instead. Writes go
 * through explicit or executeTransaction blocks, and product saving runs asynchronously. Callers
 * get either the shared instance or a wrapper around a Realm they supply.
 */
package com.obmemex.obmemex.data.daos

import android.util.Log
import com.obmemex.obmemex.model.Category
import com.obmemex.obmemex.model.Client
import com.obmemex.obmemex.model.CurrentRep
import com.obmemex.obmemex.model.CurrentTask
import com.obmemex.obmemex.model.CurrentVisit
import com.obmemex.obmemex.model.Settings
import com.obmemex.obmemex.model.SubCategory
import com.obmemex.obmemex.model.Tag
import com.obmemex.obmemex.model.UnSyncedRequest
import com.obmemex.obmemex.model.form.Form
import com.obmemex.obmemex.model.invoice.CartItem
import com.obmemex.obmemex.model.invoice.Product
import com.obmemex.obmemex.model.jobs.JobCategory
import com.obmemex.obmemex.ui.sales.cart.promotions.OnProductsSavedListener
import io.realm.Case
import io.realm.Realm
import io.realm.RealmConfiguration
import io.realm.RealmList
import io.realm.RealmResults
import io.realm.Sort

class RealmCenter {
    /**
     * Every member except repo reads and writes through this instance, which is set by the
     * constructors.
     */
    private var realm: Realm? = null

    /**
     * Delegating to this() first opens the default instance, which is then closed and replaced
     * with the supplied Realm.
     */
    private constructor(realm: Realm) : this() {
        this.realm?.close()
        this.realm = realm
    }

    /**
     * If opening fails, a default configuration is installed that deletes the database when a
     * migration is needed, and opening is tried once more; an exception on that retry propagates
     * to the caller.
     */
    private constructor() {
        try {
            realm = Realm.getDefaultInstance()
        } catch (ex: Exception) {
            ex.printStackTrace()
            // Opening failed: install a default configuration that wipes the database on schema changes
            Realm.setDefaultConfiguration(
                RealmConfiguration.Builder()
                    .deleteRealmIfMigrationNeeded()
                    .schemaVersion(29)
                    .build()
            )
            realm = Realm.getDefaultInstance()
        }
    }

    /**
     * Opens its own default instance and closes it through use, so the copy returned by
     * copyFromRealm stays readable after that instance is closed. Gives null when no rep is
     * stored.
     */
    val repo: CurrentRep?
        get() {
            return Realm.getDefaultInstance().use { defaultRealm ->
                val currentRep =
                    defaultRealm.where(CurrentRep::class.java).findFirst()
                if (currentRep == null) null else defaultRealm
                    .copyFromRealm(currentRep)
            }

        }

    /**
     * Reads the first stored visit as a detached copy, so editing it changes nothing until it is
     * assigned back.
     */
    var currentVisit: CurrentVisit?
        get() {
            val currentVisit = realm!!.where(CurrentVisit::class.java).findFirst()
            return if (currentVisit != null) realm!!.copyFromRealm(currentVisit) else null
        }
        set(currentVisit) {
            realm!!.beginTransaction()
            realm!!.copyToRealmOrUpdate(currentVisit)
            realm!!.commitTransaction()
        }

    /**
     * Unlike currentVisit, this returns a managed, live object, valid only while the held instance
     * stays open.
     */
    val currentTask: CurrentTask?
        get() = realm!!.where(CurrentTask::class.java).findFirst()

    fun getClients(): RealmResults<Client> {
        return realm!!.where(
            Client::class.java
        ).findAll()
    }

    fun haveCurrentVisit(): Boolean {
        return realm!!.where(
            CurrentVisit::class.java
        ).findFirst() != null
    }

    /**
     * Deletes every CurrentTask and not only the first, so currentTask reads null afterwards.
     */
    fun removeCurrentTask() {
        realm!!.beginTransaction()
        realm!!.where(CurrentTask::class.java).findAll()
            .deleteAllFromRealm()
        realm!!.commitTransaction()
    }
    val settings: Settings? get() = realm!!.where(Settings::class.java).findFirst()
    val forms: RealmResults<Form> get() = realm!!.where(Form::class.java).findAll()
    fun findClientById(clientId: String): Client? {
        return realm!!.where(Client::class.java).equalTo("id", clientId).findFirst()
    }

    /**
     * Removes all change listeners on the instance, then deletes every object of every type,
     * inside one transaction.
     */
    fun logout() {
        realm!!.executeTransaction { rr: Realm ->
            rr.removeAllChangeListeners()
            rr.deleteAll()
        }
    }

    /**
     * Deleting and inserting happen in one transaction, so other readers never see an empty form
     * table between the two steps.
     */
    fun saveForms(realmList: RealmList<Form>) {
        realm!!.executeTransaction { realm1: Realm ->
            realm1.where(Form::class.java).findAll().deleteAllFromRealm()
            realm1.copyToRealm(realmList)
        }
    }

    fun getClientById(clientId: String): Client? {
        return realm!!.where(Client::class.java).equalTo("id", clientId)
            .findFirst()
    }
    val unsyncedRequests: RealmResults<UnSyncedRequest>get() = realm!!.where(
        UnSyncedRequest::class.java
    ).findAll()
    fun getUnSyncedRequestsCount(): Long{
        return realm!!.where(
            UnSyncedRequest::class.java
        ).count()

    }

    fun setUnSyncedRequest(request: UnSyncedRequest) {
        realm?.executeTransaction { realm -> realm.copyToRealm(request) }

    }

    /**
     * The returned RealmList is unmanaged but holds managed tags from the held instance.
     */
    fun getPhotoTags(): RealmList<Tag> {
        val tagRealmList = RealmList<Tag>()
        tagRealmList.addAll(realm!!.where(Tag::class.java).equalTo("type", "photo").findAll())
        return tagRealmList
    }

    /**
     * The type and id conditions are combined with AND. An empty id array returns an empty list
     * without running the query.
     */
    fun getPhotoTagsByIds(tagsIds: Array<String>): List<Tag> {
        var query = realm!!.where(
            Tag::class.java
        )
        query.equalTo("type", "photo")
        if (tagsIds.isEmpty()) {
            return ArrayList()
        } else {
            query = query.`in`("id", tagsIds)
            return realm!!.copyFromRealm(query.findAll())
        }

    }
    /**
     * Does the same as the overload above, but runs on the caller's Realm, for example one opened
     * on another thread.
     */
    fun getPhotoTagsByIds(tagsIds: Array<String>,realm: Realm): List<Tag> {
        var query = realm.where(
            Tag::class.java
        )
        query.equalTo("type", "photo")
        if (tagsIds.isEmpty()) {
            return ArrayList()
        } else {
            query = query.`in`("id", tagsIds)
            return realm.copyFromRealm(query.findAll())
        }

    }

    /**
     * A null or empty search term skips the name filter and returns all photo tags.
     */
    fun getPhotoTags(searchTerm: String?): RealmResults<Tag> {
        val query = realm!!.where(
            Tag::class.java
        )
        if (searchTerm != null && !searchTerm.isEmpty()) query.contains(
            "tag",
            searchTerm, Case.INSENSITIVE
        )
        query.equalTo("type", "photo")
        return query.findAll()
    }

    /**
     * A search on "ab" with types ["photo"] returns photo tags whose tag text contains "ab" in any
     * case. An empty types array applies no type filter.
     */
    fun getTags(types: Array<String>, searchTerm: String?): RealmResults<Tag> {
        val query = realm!!.where(
            Tag::class.java
        )
        if (searchTerm != null && !searchTerm.isEmpty()) query.contains(
            "tag",
            searchTerm, Case.INSENSITIVE
        )
        if (!types.isEmpty()) {
            query.`in`("type", types)
        }
        return query.findAll()
    }

    /**
     * A null type returns every tag.
     */
    fun getTags(type: String?): RealmList<Tag> {
        val tagRealmList = RealmList<Tag>()
        val query = realm!!.where(
            Tag::class.java
        )
        if (type != null) query.equalTo("type", type)
        tagRealmList.addAll(query.findAll())
        return tagRealmList
    }
    val clientsCount: Long get() = realm!!.where(Client::class.java).count()

    fun getCategories(): List<Category> {
        return realm!!.copyFromRealm(
            realm!!.where(Category::class.java).findAll()
        )
    }

    fun getSubCategories(): List<SubCategory> {
        return realm!!.copyFromRealm(
            realm!!.where(SubCategory::class.java).findAll()
        )
    }

    fun getSubCategoriesForCategory(category: Category): List<SubCategory> {
        return realm!!.copyFromRealm(
            realm!!.where(SubCategory::class.java).equalTo("parentId", category.id)
                .findAll()
        )
    }
    val cartItems: RealmResults<CartItem>
        get() = realm!!.where(CartItem::class.java).findAll()

    /**
     * The write runs on a Realm background thread. The listener is called on the calling thread
     * only after a successful commit. On failure the error is only logged and the listener is
     * never called.
     */
    fun addOrUpdateProducts(
        products: RealmList<Product>,
        savedListener: OnProductsSavedListener
    ) {
        realm!!.executeTransactionAsync(
            { it.copyToRealmOrUpdate(products) },
            {
                savedListener.onSaved()

            }
        ) {
            Log.e("RealmError", it.message ?: it.toString())
        }
    }

    /**
     * With a search term, a product matches if its name contains the term in any case, or its
     * barcode contains it with case counted. Results are sorted by the given field and direction.
     */
    fun getProducts(searchTerm: String?,field:String,sort:Sort): RealmResults<Product> {
        val query = realm!!.where(Product::class.java)
        if (searchTerm != null && !searchTerm.isEmpty()) query.contains(
            "name",
            searchTerm, Case.INSENSITIVE
        ).or().contains("barcode", searchTerm)
        query.sort(field,sort)
        return query.findAll()
    }
    fun getProductById(id:String): Product? {
        return realm!!.where(Product::class.java)
            .equalTo("id",id).findFirst()

    }

    /**
     * "subCategories.id" matches products that have any linked subcategory with this id.
     */
    fun getProductsBySubCategory(subCategory: SubCategory, searchTerm: String): RealmResults<Product> {
        val query = realm!!.where(Product::class.java)
        query.equalTo("subCategories.id", subCategory.id)
        if (searchTerm.isNotEmpty()) query.contains(
            "name",
            searchTerm, Case.INSENSITIVE
        )
        return query.findAll()
    }

    fun deleteProducts() {
        realm!!.executeTransaction { realm1: Realm ->
            realm1.where(Product::class.java).findAll().deleteAllFromRealm()
        }
    }

    /**
     * Here the category is passed as its id string, not as a Category object.
     */
    fun getProductsByCategory(category: String, searchTerm: String): RealmResults<Product> {
        val query = realm!!.where(Product::class.java)
        query.equalTo("category.id", category)
        if (searchTerm.isNotEmpty()) query.contains(
            "name",
            searchTerm, Case.INSENSITIVE
        )
        return query.findAll()
    }

    /**
     * Returns the first cart item whose linked product has this id, or null.
     */
    fun getCartItemByProductId(productId: String): CartItem? {
        return realm!!.where(CartItem::class.java)
            .equalTo("product.id",productId).findFirst()
    }

    fun findJobCategoryById(categoryId: String): JobCategory? {
        return realm!!.where(JobCategory::class.java)
            .equalTo("id",categoryId).findFirst()
    }

    companion object {
        /**
         * Created once, when the companion is first used, and then shared by all callers.
         */
        val instance = RealmCenter()
        /**
         * Builds a new wrapper on every call; it is not cached, and the supplied Realm stays owned
         * by the caller.
         */
        fun getInstance(realm:Realm): RealmCenter{
            return RealmCenter(realm)
        }
    }
}
