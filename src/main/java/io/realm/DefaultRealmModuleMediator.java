/*
 * Routes each per-model Realm operation to the static methods of the proxy class that owns that
 * model. Forty model classes are registered in an unmodifiable static set, and they appear again,
 * in the same order, in the schema map and in every dispatch chain. A model missing from a chain
 * ends in getMissingProxyClassException. Managed objects are mapped back to their model class
 * through the proxy's superclass. Bulk inserts choose the proxy from the first element, then pass
 * the rest, with one shared cache, to that same proxy. newInstance fills a shared object context
 * around each proxy construction.
 */
package io.realm;

import android.util.JsonReader;

import com.obmemex.obmemex.model.Audit;
import com.obmemex.obmemex.model.Category;
import com.obmemex.obmemex.model.Client;
import com.obmemex.obmemex.model.CurrentRep;
import com.obmemex.obmemex.model.CurrentTask;
import com.obmemex.obmemex.model.CurrentVisit;
import com.obmemex.obmemex.model.GeoTag;
import com.obmemex.obmemex.model.HeadersInfo;
import com.obmemex.obmemex.model.Inventory;
import com.obmemex.obmemex.model.RealmString;
import com.obmemex.obmemex.model.Rep;
import com.obmemex.obmemex.model.RepPermissions;
import com.obmemex.obmemex.model.ObmemexCalender;
import com.obmemex.obmemex.model.Settings;
import com.obmemex.obmemex.model.SubCategory;
import com.obmemex.obmemex.model.Tag;
import com.obmemex.obmemex.model.UnSyncedRequest;
import com.obmemex.obmemex.model.availability.AvailabilityMsl;
import com.obmemex.obmemex.model.availability.AvailabilityProducts;
import com.obmemex.obmemex.model.dashboard.Journey;
import com.obmemex.obmemex.model.feedback.Feedback;
import com.obmemex.obmemex.model.form.Form;
import com.obmemex.obmemex.model.form.FormItem;
import com.obmemex.obmemex.model.form.FormItemOption;
import com.obmemex.obmemex.model.invoice.BonusItem;
import com.obmemex.obmemex.model.invoice.BundleItem;
import com.obmemex.obmemex.model.invoice.Cart;
import com.obmemex.obmemex.model.invoice.CartItem;
import com.obmemex.obmemex.model.invoice.PriceItem;
import com.obmemex.obmemex.model.invoice.Product;
import com.obmemex.obmemex.model.invoice.Promotion;
import com.obmemex.obmemex.model.invoice.Rule;
import com.obmemex.obmemex.model.invoice.SalesOrderDetail;
import com.obmemex.obmemex.model.invoice.Tax;
import com.obmemex.obmemex.model.invoice.UnitOfMeasure;
import com.obmemex.obmemex.model.jobs.Job;
import com.obmemex.obmemex.model.jobs.JobCategory;
import com.obmemex.obmemex.model.returns.ReturnedItemQuantity;
import com.obmemex.obmemex.model.returns.ReturnedProduct;
import com.obmemex.obmemex.ui.sales.returns.data.model.ReturnExtras;

import io.realm.annotations.RealmModule;
import io.realm.internal.ColumnInfo;
import io.realm.internal.OsObjectSchemaInfo;
import io.realm.internal.OsSchemaInfo;
import io.realm.internal.RealmObjectProxy;
import io.realm.internal.RealmProxyMediator;
import io.realm.internal.Row;

import java.io.IOException;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The class is package-private, so only code in io.realm can reach it, and it overrides
 * RealmProxyMediator's dispatch methods for the models listed below. Every chain matches with
 * Class.equals, which compares Class objects by identity, so dispatch is exact and a subclass of a
 * model is never taken for the model itself. For that reason the copy, insert and detached-copy
 * paths first replace a proxy's class with its superclass before testing. The methods that receive
 * a Class argument compare that argument as given.
 */
@RealmModule
class DefaultRealmModuleMediator extends RealmProxyMediator {

    /**
     * Registry of the 40 model classes this mediator serves. It is built once, when the class is
     * initialised, and is never changed afterwards. getModelClasses returns this same instance on
     * every call rather than a copy. That works because the wrapper built at the end of the static
     * block throws UnsupportedOperationException on add, remove or clear.
     */
    private static final Set<Class<? extends RealmModel>> MODEL_CLASSES;
    static {
        // HashSet rounds the requested capacity of 40 up to a table of 64 buckets. With the
        // default 0.75 load factor the resize threshold is 64 × 0.75 = 48, so the 40 additions
        // below fit without a rehash. This local variable is the only reference to the mutable
        // set, and it goes out of scope when the block ends.
        Set<Class<? extends RealmModel>> modelClasses = new HashSet<Class<? extends RealmModel>>(40);
        // The order of these additions has no effect on the set, which keeps no insertion order;
        // the dispatch chains impose their own order independently. A class added twice would be
        // ignored the second time, so the set's size equals the number of distinct classes listed,
        // here 40.
        modelClasses.add(ReturnExtras.class);
        modelClasses.add(Feedback.class);
        modelClasses.add(CurrentRep.class);
        modelClasses.add(CurrentVisit.class);
        modelClasses.add(AvailabilityMsl.class);
        modelClasses.add(AvailabilityProducts.class);
        // Journey comes from the dashboard package, as the proxy name in the schema map shows.
        // Registration only needs the class literal; the package plays no part in set membership.
        modelClasses.add(Journey.class);
        modelClasses.add(CurrentTask.class);
        modelClasses.add(JobCategory.class);
        modelClasses.add(Job.class);
        modelClasses.add(Settings.class);
        modelClasses.add(Product.class);
        modelClasses.add(Form.class);
        modelClasses.add(Audit.class);
        modelClasses.add(Inventory.class);
        // RealmString is registered like any other model. It gets its own proxy, column info,
        // schema name and JSON handling in every chain below.
        modelClasses.add(RealmString.class);
        modelClasses.add(RepPermissions.class);
        modelClasses.add(ReturnedProduct.class);
        modelClasses.add(ReturnedItemQuantity.class);
        modelClasses.add(SubCategory.class);
        // ObmemexCalender is used exactly as spelled. The same spelling appears as the literal
        // returned by getSimpleClassNameImpl, so the schema name and the Java name agree.
        modelClasses.add(ObmemexCalender.class);
        modelClasses.add(Rep.class);
        modelClasses.add(Client.class);
        modelClasses.add(Tag.class);
        modelClasses.add(GeoTag.class);
        modelClasses.add(Category.class);
        modelClasses.add(UnSyncedRequest.class);
        modelClasses.add(Tax.class);
        modelClasses.add(PriceItem.class);
        modelClasses.add(BonusItem.class);
        modelClasses.add(Rule.class);
        modelClasses.add(UnitOfMeasure.class);
        modelClasses.add(BundleItem.class);
        modelClasses.add(Cart.class);
        modelClasses.add(CartItem.class);
        modelClasses.add(SalesOrderDetail.class);
        modelClasses.add(Promotion.class);
        modelClasses.add(HeadersInfo.class);
        modelClasses.add(FormItemOption.class);
        // FormItem is the last class registered here and also the last branch in every dispatch
        // chain. Calls for it therefore pass through 39 failed comparisons before matching on the
        // 40th.
        modelClasses.add(FormItem.class);
        // Collections.unmodifiableSet gives a read-only view over the local set, and nothing else
        // holds that set, so the view's contents are fixed from here on. Because the assignment
        // happens in a static initialiser, class-initialisation rules make the finished set
        // visible to every thread that uses the class.
        MODEL_CLASSES = Collections.unmodifiableSet(modelClasses);
    }

    /**
     * Builds the schema that each model class expects, keyed by model class, by asking every proxy
     * for its expected object schema description. A new HashMap is created on every call, so a
     * caller may modify the returned map without affecting later calls or the static registry. The
     * keys are the same 40 classes as in MODEL_CLASSES. This method does not read that set, so the
     * two lists agree only through what is written in each.
     */
    @Override
    public Map<Class<? extends RealmModel>, OsObjectSchemaInfo> getExpectedObjectSchemaInfoMap() {
        // A capacity of 40 gives a 64-bucket table with a threshold of 48, so the 40 puts below
        // fit without resizing. Each put uses a different key, so no put replaces an earlier
        // value.
        Map<Class<? extends RealmModel>, OsObjectSchemaInfo> infoMap = new HashMap<Class<? extends RealmModel>, OsObjectSchemaInfo>(40);
        // Each proxy class name is io.realm followed by the model's full package path with dots
        // turned into underscores, then the model's simple name and RealmProxy.
        // getExpectedObjectSchemaInfo is called statically, so no proxy instance is created while
        // the map is built.
        infoMap.put(ReturnExtras.class, io.realm.com_obmemex_obmemex_ui_sales_returns_data_model_ReturnExtrasRealmProxy.getExpectedObjectSchemaInfo());
        infoMap.put(Feedback.class, io.realm.com_obmemex_obmemex_model_feedback_FeedbackRealmProxy.getExpectedObjectSchemaInfo());
        infoMap.put(CurrentRep.class, io.realm.com_obmemex_obmemex_model_CurrentRepRealmProxy.getExpectedObjectSchemaInfo());
        infoMap.put(CurrentVisit.class, io.realm.com_obmemex_obmemex_model_CurrentVisitRealmProxy.getExpectedObjectSchemaInfo());
        // AvailabilityMsl and AvailabilityProducts on the next line come from the availability
        // package and have separate proxies. Each class therefore contributes its own schema
        // description even though the two names share a prefix.
        infoMap.put(AvailabilityMsl.class, io.realm.com_obmemex_obmemex_model_availability_AvailabilityMslRealmProxy.getExpectedObjectSchemaInfo());
        infoMap.put(AvailabilityProducts.class, io.realm.com_obmemex_obmemex_model_availability_AvailabilityProductsRealmProxy.getExpectedObjectSchemaInfo());
        infoMap.put(Journey.class, io.realm.com_obmemex_obmemex_model_dashboard_JourneyRealmProxy.getExpectedObjectSchemaInfo());
        infoMap.put(CurrentTask.class, io.realm.com_obmemex_obmemex_model_CurrentTaskRealmProxy.getExpectedObjectSchemaInfo());
        infoMap.put(JobCategory.class, io.realm.com_obmemex_obmemex_model_jobs_JobCategoryRealmProxy.getExpectedObjectSchemaInfo());
        infoMap.put(Job.class, io.realm.com_obmemex_obmemex_model_jobs_JobRealmProxy.getExpectedObjectSchemaInfo());
        infoMap.put(Settings.class, io.realm.com_obmemex_obmemex_model_SettingsRealmProxy.getExpectedObjectSchemaInfo());
        // Product is the invoice-package model. AvailabilityProducts and ReturnedProduct are
        // different keys with their own proxies, so each of the three keeps its own schema entry.
        infoMap.put(Product.class, io.realm.com_obmemex_obmemex_model_invoice_ProductRealmProxy.getExpectedObjectSchemaInfo());
        infoMap.put(Form.class, io.realm.com_obmemex_obmemex_model_form_FormRealmProxy.getExpectedObjectSchemaInfo());
        infoMap.put(Audit.class, io.realm.com_obmemex_obmemex_model_AuditRealmProxy.getExpectedObjectSchemaInfo());
        infoMap.put(Inventory.class, io.realm.com_obmemex_obmemex_model_InventoryRealmProxy.getExpectedObjectSchemaInfo());
        infoMap.put(RealmString.class, io.realm.com_obmemex_obmemex_model_RealmStringRealmProxy.getExpectedObjectSchemaInfo());
        infoMap.put(RepPermissions.class, io.realm.com_obmemex_obmemex_model_RepPermissionsRealmProxy.getExpectedObjectSchemaInfo());
        // ReturnedProduct and ReturnedItemQuantity on the next line both come from the returns
        // package. They are separate map keys, so neither overwrites the other's schema
        // description.
        infoMap.put(ReturnedProduct.class, io.realm.com_obmemex_obmemex_model_returns_ReturnedProductRealmProxy.getExpectedObjectSchemaInfo());
        infoMap.put(ReturnedItemQuantity.class, io.realm.com_obmemex_obmemex_model_returns_ReturnedItemQuantityRealmProxy.getExpectedObjectSchemaInfo());
        infoMap.put(SubCategory.class, io.realm.com_obmemex_obmemex_model_SubCategoryRealmProxy.getExpectedObjectSchemaInfo());
        infoMap.put(ObmemexCalender.class, io.realm.com_obmemex_obmemex_model_ObmemexCalenderRealmProxy.getExpectedObjectSchemaInfo());
        infoMap.put(Rep.class, io.realm.com_obmemex_obmemex_model_RepRealmProxy.getExpectedObjectSchemaInfo());
        infoMap.put(Client.class, io.realm.com_obmemex_obmemex_model_ClientRealmProxy.getExpectedObjectSchemaInfo());
        infoMap.put(Tag.class, io.realm.com_obmemex_obmemex_model_TagRealmProxy.getExpectedObjectSchemaInfo());
        infoMap.put(GeoTag.class, io.realm.com_obmemex_obmemex_model_GeoTagRealmProxy.getExpectedObjectSchemaInfo());
        infoMap.put(Category.class, io.realm.com_obmemex_obmemex_model_CategoryRealmProxy.getExpectedObjectSchemaInfo());
        infoMap.put(UnSyncedRequest.class, io.realm.com_obmemex_obmemex_model_UnSyncedRequestRealmProxy.getExpectedObjectSchemaInfo());
        infoMap.put(Tax.class, io.realm.com_obmemex_obmemex_model_invoice_TaxRealmProxy.getExpectedObjectSchemaInfo());
        infoMap.put(PriceItem.class, io.realm.com_obmemex_obmemex_model_invoice_PriceItemRealmProxy.getExpectedObjectSchemaInfo());
        infoMap.put(BonusItem.class, io.realm.com_obmemex_obmemex_model_invoice_BonusItemRealmProxy.getExpectedObjectSchemaInfo());
        infoMap.put(Rule.class, io.realm.com_obmemex_obmemex_model_invoice_RuleRealmProxy.getExpectedObjectSchemaInfo());
        infoMap.put(UnitOfMeasure.class, io.realm.com_obmemex_obmemex_model_invoice_UnitOfMeasureRealmProxy.getExpectedObjectSchemaInfo());
        infoMap.put(BundleItem.class, io.realm.com_obmemex_obmemex_model_invoice_BundleItemRealmProxy.getExpectedObjectSchemaInfo());
        infoMap.put(Cart.class, io.realm.com_obmemex_obmemex_model_invoice_CartRealmProxy.getExpectedObjectSchemaInfo());
        infoMap.put(CartItem.class, io.realm.com_obmemex_obmemex_model_invoice_CartItemRealmProxy.getExpectedObjectSchemaInfo());
        infoMap.put(SalesOrderDetail.class, io.realm.com_obmemex_obmemex_model_invoice_SalesOrderDetailRealmProxy.getExpectedObjectSchemaInfo());
        infoMap.put(Promotion.class, io.realm.com_obmemex_obmemex_model_invoice_PromotionRealmProxy.getExpectedObjectSchemaInfo());
        infoMap.put(HeadersInfo.class, io.realm.com_obmemex_obmemex_model_HeadersInfoRealmProxy.getExpectedObjectSchemaInfo());
        infoMap.put(FormItemOption.class, io.realm.com_obmemex_obmemex_model_form_FormItemOptionRealmProxy.getExpectedObjectSchemaInfo());
        infoMap.put(FormItem.class, io.realm.com_obmemex_obmemex_model_form_FormItemRealmProxy.getExpectedObjectSchemaInfo());
        // Returns the newly built map with 40 entries. Nothing in this class keeps a reference to
        // it afterwards.
        return infoMap;
    }

    /**
     * Creates the column metadata for one model class from the given schema information by
     * delegating to that class's proxy. It expects the model class itself, not a proxy class.
     * Because matching is exact, a proxy class passed here would fall through every branch to the
     * final exception.
     */
    @Override
    public ColumnInfo createColumnInfo(Class<? extends RealmModel> clazz, OsSchemaInfo schemaInfo) {
        // The base-class checkClass call runs before any comparison. If it throws, no proxy method
        // is reached.
        checkClass(clazz);

        // Branches are tried top to bottom with Class.equals, so the cost grows with position:
        // ReturnExtras matches on the first comparison, while FormItem needs all 40. The order
        // never changes the result, because at most one branch can equal a given Class object.
        if (clazz.equals(ReturnExtras.class)) {
            return io.realm.com_obmemex_obmemex_ui_sales_returns_data_model_ReturnExtrasRealmProxy.createColumnInfo(schemaInfo);
        } else if (clazz.equals(Feedback.class)) {
            return io.realm.com_obmemex_obmemex_model_feedback_FeedbackRealmProxy.createColumnInfo(schemaInfo);
        } else if (clazz.equals(CurrentRep.class)) {
            return io.realm.com_obmemex_obmemex_model_CurrentRepRealmProxy.createColumnInfo(schemaInfo);
        } else if (clazz.equals(CurrentVisit.class)) {
            return io.realm.com_obmemex_obmemex_model_CurrentVisitRealmProxy.createColumnInfo(schemaInfo);
        } else if (clazz.equals(AvailabilityMsl.class)) {
            return io.realm.com_obmemex_obmemex_model_availability_AvailabilityMslRealmProxy.createColumnInfo(schemaInfo);
        } else if (clazz.equals(AvailabilityProducts.class)) {
            return io.realm.com_obmemex_obmemex_model_availability_AvailabilityProductsRealmProxy.createColumnInfo(schemaInfo);
        } else if (clazz.equals(Journey.class)) {
            return io.realm.com_obmemex_obmemex_model_dashboard_JourneyRealmProxy.createColumnInfo(schemaInfo);
        } else if (clazz.equals(CurrentTask.class)) {
            return io.realm.com_obmemex_obmemex_model_CurrentTaskRealmProxy.createColumnInfo(schemaInfo);
        } else if (clazz.equals(JobCategory.class)) {
            return io.realm.com_obmemex_obmemex_model_jobs_JobCategoryRealmProxy.createColumnInfo(schemaInfo);
        } else if (clazz.equals(Job.class)) {
            // Job and JobCategory are distinct classes. The exact test on JobCategory just above
            // can never capture Job.class, so swapping the two branches would not change which
            // proxy is chosen.
            return io.realm.com_obmemex_obmemex_model_jobs_JobRealmProxy.createColumnInfo(schemaInfo);
        } else if (clazz.equals(Settings.class)) {
            return io.realm.com_obmemex_obmemex_model_SettingsRealmProxy.createColumnInfo(schemaInfo);
        } else if (clazz.equals(Product.class)) {
            return io.realm.com_obmemex_obmemex_model_invoice_ProductRealmProxy.createColumnInfo(schemaInfo);
        } else if (clazz.equals(Form.class)) {
            return io.realm.com_obmemex_obmemex_model_form_FormRealmProxy.createColumnInfo(schemaInfo);
        } else if (clazz.equals(Audit.class)) {
            return io.realm.com_obmemex_obmemex_model_AuditRealmProxy.createColumnInfo(schemaInfo);
        } else if (clazz.equals(Inventory.class)) {
            return io.realm.com_obmemex_obmemex_model_InventoryRealmProxy.createColumnInfo(schemaInfo);
        } else if (clazz.equals(RealmString.class)) {
            return io.realm.com_obmemex_obmemex_model_RealmStringRealmProxy.createColumnInfo(schemaInfo);
        } else if (clazz.equals(RepPermissions.class)) {
            return io.realm.com_obmemex_obmemex_model_RepPermissionsRealmProxy.createColumnInfo(schemaInfo);
        } else if (clazz.equals(ReturnedProduct.class)) {
            return io.realm.com_obmemex_obmemex_model_returns_ReturnedProductRealmProxy.createColumnInfo(schemaInfo);
        } else if (clazz.equals(ReturnedItemQuantity.class)) {
            return io.realm.com_obmemex_obmemex_model_returns_ReturnedItemQuantityRealmProxy.createColumnInfo(schemaInfo);
        } else if (clazz.equals(SubCategory.class)) {
            // SubCategory, JobCategory and Category each reach only their own proxy. Sharing part
            // of a name has no effect on equals-based matching.
            return io.realm.com_obmemex_obmemex_model_SubCategoryRealmProxy.createColumnInfo(schemaInfo);
        } else if (clazz.equals(ObmemexCalender.class)) {
            return io.realm.com_obmemex_obmemex_model_ObmemexCalenderRealmProxy.createColumnInfo(schemaInfo);
        } else if (clazz.equals(Rep.class)) {
            return io.realm.com_obmemex_obmemex_model_RepRealmProxy.createColumnInfo(schemaInfo);
        } else if (clazz.equals(Client.class)) {
            return io.realm.com_obmemex_obmemex_model_ClientRealmProxy.createColumnInfo(schemaInfo);
        } else if (clazz.equals(Tag.class)) {
            return io.realm.com_obmemex_obmemex_model_TagRealmProxy.createColumnInfo(schemaInfo);
        } else if (clazz.equals(GeoTag.class)) {
            // GeoTag and Tag, two branches up, are separate models. Passing Tag.class stops at the
            // Tag branch after 24 comparisons and never reaches this one.
            return io.realm.com_obmemex_obmemex_model_GeoTagRealmProxy.createColumnInfo(schemaInfo);
        } else if (clazz.equals(Category.class)) {
            return io.realm.com_obmemex_obmemex_model_CategoryRealmProxy.createColumnInfo(schemaInfo);
        } else if (clazz.equals(UnSyncedRequest.class)) {
            return io.realm.com_obmemex_obmemex_model_UnSyncedRequestRealmProxy.createColumnInfo(schemaInfo);
        } else if (clazz.equals(Tax.class)) {
            return io.realm.com_obmemex_obmemex_model_invoice_TaxRealmProxy.createColumnInfo(schemaInfo);
        } else if (clazz.equals(PriceItem.class)) {
            return io.realm.com_obmemex_obmemex_model_invoice_PriceItemRealmProxy.createColumnInfo(schemaInfo);
        } else if (clazz.equals(BonusItem.class)) {
            return io.realm.com_obmemex_obmemex_model_invoice_BonusItemRealmProxy.createColumnInfo(schemaInfo);
        } else if (clazz.equals(Rule.class)) {
            return io.realm.com_obmemex_obmemex_model_invoice_RuleRealmProxy.createColumnInfo(schemaInfo);
        } else if (clazz.equals(UnitOfMeasure.class)) {
            return io.realm.com_obmemex_obmemex_model_invoice_UnitOfMeasureRealmProxy.createColumnInfo(schemaInfo);
        } else if (clazz.equals(BundleItem.class)) {
            return io.realm.com_obmemex_obmemex_model_invoice_BundleItemRealmProxy.createColumnInfo(schemaInfo);
        } else if (clazz.equals(Cart.class)) {
            return io.realm.com_obmemex_obmemex_model_invoice_CartRealmProxy.createColumnInfo(schemaInfo);
        } else if (clazz.equals(CartItem.class)) {
            // CartItem follows Cart directly. Cart.class matches the branch above after 34
            // comparisons, and CartItem.class needs 35.
            return io.realm.com_obmemex_obmemex_model_invoice_CartItemRealmProxy.createColumnInfo(schemaInfo);
        } else if (clazz.equals(SalesOrderDetail.class)) {
            return io.realm.com_obmemex_obmemex_model_invoice_SalesOrderDetailRealmProxy.createColumnInfo(schemaInfo);
        } else if (clazz.equals(Promotion.class)) {
            return io.realm.com_obmemex_obmemex_model_invoice_PromotionRealmProxy.createColumnInfo(schemaInfo);
        } else if (clazz.equals(HeadersInfo.class)) {
            return io.realm.com_obmemex_obmemex_model_HeadersInfoRealmProxy.createColumnInfo(schemaInfo);
        } else if (clazz.equals(FormItemOption.class)) {
            return io.realm.com_obmemex_obmemex_model_form_FormItemOptionRealmProxy.createColumnInfo(schemaInfo);
        } else if (clazz.equals(FormItem.class)) {
            return io.realm.com_obmemex_obmemex_model_form_FormItemRealmProxy.createColumnInfo(schemaInfo);
        } else {
            // Reached for any class that is not among the 40 compared above.
            // getMissingProxyClassException in the base class builds the exception and it is
            // thrown here, so this method never returns null.
            throw getMissingProxyClassException(clazz);
        }
    }

    /**
     * Maps a model class to its schema name. The names are string literals written out here, not
     * values from clazz.getSimpleName(), so they stay as written even if a Java class is renamed.
     * Example: Cart.class fails 33 comparisons, matches on the 34th and returns "Cart".
     */
    @Override
    public String getSimpleClassNameImpl(Class<? extends RealmModel> clazz) {
        // As in createColumnInfo, the base-class check runs before the chain. If it throws, no
        // name is returned.
        checkClass(clazz);

        // Only the simple name is returned, never the package. ReturnExtras is the only registered
        // model taken from a UI package rather than the model packages, yet it still yields plain
        // "ReturnExtras". The 40 literals are all different, so no two classes share a name.
        if (clazz.equals(ReturnExtras.class)) {
            return "ReturnExtras";
        } else if (clazz.equals(Feedback.class)) {
            return "Feedback";
        } else if (clazz.equals(CurrentRep.class)) {
            return "CurrentRep";
        } else if (clazz.equals(CurrentVisit.class)) {
            return "CurrentVisit";
        } else if (clazz.equals(AvailabilityMsl.class)) {
            return "AvailabilityMsl";
        } else if (clazz.equals(AvailabilityProducts.class)) {
            return "AvailabilityProducts";
        } else if (clazz.equals(Journey.class)) {
            return "Journey";
        } else if (clazz.equals(CurrentTask.class)) {
            return "CurrentTask";
        } else if (clazz.equals(JobCategory.class)) {
            return "JobCategory";
        } else if (clazz.equals(Job.class)) {
            return "Job";
        } else if (clazz.equals(Settings.class)) {
            return "Settings";
        } else if (clazz.equals(Product.class)) {
            // "Product" is returned only for the invoice Product class. AvailabilityProducts and
            // ReturnedProduct have their own literals further up and down the chain.
            return "Product";
        } else if (clazz.equals(Form.class)) {
            return "Form";
        } else if (clazz.equals(Audit.class)) {
            return "Audit";
        } else if (clazz.equals(Inventory.class)) {
            return "Inventory";
        } else if (clazz.equals(RealmString.class)) {
            return "RealmString";
        } else if (clazz.equals(RepPermissions.class)) {
            return "RepPermissions";
        } else if (clazz.equals(ReturnedProduct.class)) {
            return "ReturnedProduct";
        } else if (clazz.equals(ReturnedItemQuantity.class)) {
            return "ReturnedItemQuantity";
        } else if (clazz.equals(SubCategory.class)) {
            return "SubCategory";
        } else if (clazz.equals(ObmemexCalender.class)) {
            return "ObmemexCalender";
        } else if (clazz.equals(Rep.class)) {
            // Rep, CurrentRep and RepPermissions are separate classes with separate literals.
            // Exact matching ensures "Rep" is returned only for Rep.class itself.
            return "Rep";
        } else if (clazz.equals(Client.class)) {
            return "Client";
        } else if (clazz.equals(Tag.class)) {
            return "Tag";
        } else if (clazz.equals(GeoTag.class)) {
            return "GeoTag";
        } else if (clazz.equals(Category.class)) {
            return "Category";
        } else if (clazz.equals(UnSyncedRequest.class)) {
            return "UnSyncedRequest";
        } else if (clazz.equals(Tax.class)) {
            return "Tax";
        } else if (clazz.equals(PriceItem.class)) {
            return "PriceItem";
        } else if (clazz.equals(BonusItem.class)) {
            return "BonusItem";
        } else if (clazz.equals(Rule.class)) {
            return "Rule";
        } else if (clazz.equals(UnitOfMeasure.class)) {
            return "UnitOfMeasure";
        } else if (clazz.equals(BundleItem.class)) {
            return "BundleItem";
        } else if (clazz.equals(Cart.class)) {
            return "Cart";
        } else if (clazz.equals(CartItem.class)) {
            return "CartItem";
        } else if (clazz.equals(SalesOrderDetail.class)) {
            return "SalesOrderDetail";
        } else if (clazz.equals(Promotion.class)) {
            return "Promotion";
        } else if (clazz.equals(HeadersInfo.class)) {
            return "HeadersInfo";
        } else if (clazz.equals(FormItemOption.class)) {
            return "FormItemOption";
        } else if (clazz.equals(FormItem.class)) {
            // The last literal in the chain. Reaching it means all 39 earlier comparisons failed.
            return "FormItem";
        } else {
            // An unregistered class ends here after 40 failed comparisons, so no name is made up
            // for it.
            throw getMissingProxyClassException(clazz);
        }
    }

    /**
     * Constructs an empty proxy instance of clazz, bound to the given realm and row. The proxy
     * constructors take no arguments. Instead, the realm, row, column info, default-value flag and
     * excluded field names are placed in the object context from BaseRealm while the constructor
     * runs. The baseRealm parameter is typed Object, but it is cast to BaseRealm before use, so it
     * must be one.
     */
    @SuppressWarnings("cast")
    @Override
    public <E extends RealmModel> E newInstance(Class<E> clazz, Object baseRealm, Row row,
            ColumnInfo columnInfo, boolean acceptDefaultValue, List<String> excludeFields) {
        // The context is fetched before the try block. Everything after this line runs inside try,
        // so the finally clause resets the context on every exit path.
        final BaseRealm.RealmObjectContext objectContext = BaseRealm.objectContext.get();
        try {
            // The context must be set before the constructor calls below. If baseRealm is not a
            // BaseRealm, the cast throws ClassCastException here, and the finally block still
            // clears the context.
            objectContext.set((BaseRealm) baseRealm, row, columnInfo, acceptDefaultValue, excludeFields);
            // checkClass runs only after the context has been set and inside the try, so a
            // rejected class still has the context cleared by finally.
            checkClass(clazz);

            if (clazz.equals(ReturnExtras.class)) {
                // clazz.cast narrows the new proxy to the caller's type E. The cast succeeds when
                // the proxy is a subclass of clazz, which is the relationship the superclass
                // lookups in copyOrUpdate and insert also rely on.
                return clazz.cast(new io.realm.com_obmemex_obmemex_ui_sales_returns_data_model_ReturnExtrasRealmProxy());
            } else if (clazz.equals(Feedback.class)) {
                return clazz.cast(new io.realm.com_obmemex_obmemex_model_feedback_FeedbackRealmProxy());
            } else if (clazz.equals(CurrentRep.class)) {
                return clazz.cast(new io.realm.com_obmemex_obmemex_model_CurrentRepRealmProxy());
            } else if (clazz.equals(CurrentVisit.class)) {
                return clazz.cast(new io.realm.com_obmemex_obmemex_model_CurrentVisitRealmProxy());
            } else if (clazz.equals(AvailabilityMsl.class)) {
                return clazz.cast(new io.realm.com_obmemex_obmemex_model_availability_AvailabilityMslRealmProxy());
            } else if (clazz.equals(AvailabilityProducts.class)) {
                return clazz.cast(new io.realm.com_obmemex_obmemex_model_availability_AvailabilityProductsRealmProxy());
            } else if (clazz.equals(Journey.class)) {
                return clazz.cast(new io.realm.com_obmemex_obmemex_model_dashboard_JourneyRealmProxy());
            } else if (clazz.equals(CurrentTask.class)) {
                return clazz.cast(new io.realm.com_obmemex_obmemex_model_CurrentTaskRealmProxy());
            } else if (clazz.equals(JobCategory.class)) {
                return clazz.cast(new io.realm.com_obmemex_obmemex_model_jobs_JobCategoryRealmProxy());
            } else if (clazz.equals(Job.class)) {
                return clazz.cast(new io.realm.com_obmemex_obmemex_model_jobs_JobRealmProxy());
            } else if (clazz.equals(Settings.class)) {
                return clazz.cast(new io.realm.com_obmemex_obmemex_model_SettingsRealmProxy());
            } else if (clazz.equals(Product.class)) {
                // The Product proxy is built only for Product.class. The same row and context
                // values would be set for any class, so the branch alone decides which proxy reads
                // them.
                return clazz.cast(new io.realm.com_obmemex_obmemex_model_invoice_ProductRealmProxy());
            } else if (clazz.equals(Form.class)) {
                return clazz.cast(new io.realm.com_obmemex_obmemex_model_form_FormRealmProxy());
            } else if (clazz.equals(Audit.class)) {
                return clazz.cast(new io.realm.com_obmemex_obmemex_model_AuditRealmProxy());
            } else if (clazz.equals(Inventory.class)) {
                return clazz.cast(new io.realm.com_obmemex_obmemex_model_InventoryRealmProxy());
            } else if (clazz.equals(RealmString.class)) {
                return clazz.cast(new io.realm.com_obmemex_obmemex_model_RealmStringRealmProxy());
            } else if (clazz.equals(RepPermissions.class)) {
                return clazz.cast(new io.realm.com_obmemex_obmemex_model_RepPermissionsRealmProxy());
            } else if (clazz.equals(ReturnedProduct.class)) {
                return clazz.cast(new io.realm.com_obmemex_obmemex_model_returns_ReturnedProductRealmProxy());
            } else if (clazz.equals(ReturnedItemQuantity.class)) {
                return clazz.cast(new io.realm.com_obmemex_obmemex_model_returns_ReturnedItemQuantityRealmProxy());
            } else if (clazz.equals(SubCategory.class)) {
                return clazz.cast(new io.realm.com_obmemex_obmemex_model_SubCategoryRealmProxy());
            } else if (clazz.equals(ObmemexCalender.class)) {
                return clazz.cast(new io.realm.com_obmemex_obmemex_model_ObmemexCalenderRealmProxy());
            } else if (clazz.equals(Rep.class)) {
                // Rep.class, after 21 failed comparisons, gets its own proxy here; the CurrentRep
                // proxy is built only in the third branch.
                return clazz.cast(new io.realm.com_obmemex_obmemex_model_RepRealmProxy());
            } else if (clazz.equals(Client.class)) {
                return clazz.cast(new io.realm.com_obmemex_obmemex_model_ClientRealmProxy());
            } else if (clazz.equals(Tag.class)) {
                return clazz.cast(new io.realm.com_obmemex_obmemex_model_TagRealmProxy());
            } else if (clazz.equals(GeoTag.class)) {
                return clazz.cast(new io.realm.com_obmemex_obmemex_model_GeoTagRealmProxy());
            } else if (clazz.equals(Category.class)) {
                return clazz.cast(new io.realm.com_obmemex_obmemex_model_CategoryRealmProxy());
            } else if (clazz.equals(UnSyncedRequest.class)) {
                return clazz.cast(new io.realm.com_obmemex_obmemex_model_UnSyncedRequestRealmProxy());
            } else if (clazz.equals(Tax.class)) {
                return clazz.cast(new io.realm.com_obmemex_obmemex_model_invoice_TaxRealmProxy());
            } else if (clazz.equals(PriceItem.class)) {
                return clazz.cast(new io.realm.com_obmemex_obmemex_model_invoice_PriceItemRealmProxy());
            } else if (clazz.equals(BonusItem.class)) {
                return clazz.cast(new io.realm.com_obmemex_obmemex_model_invoice_BonusItemRealmProxy());
            } else if (clazz.equals(Rule.class)) {
                return clazz.cast(new io.realm.com_obmemex_obmemex_model_invoice_RuleRealmProxy());
            } else if (clazz.equals(UnitOfMeasure.class)) {
                return clazz.cast(new io.realm.com_obmemex_obmemex_model_invoice_UnitOfMeasureRealmProxy());
            } else if (clazz.equals(BundleItem.class)) {
                return clazz.cast(new io.realm.com_obmemex_obmemex_model_invoice_BundleItemRealmProxy());
            } else if (clazz.equals(Cart.class)) {
                return clazz.cast(new io.realm.com_obmemex_obmemex_model_invoice_CartRealmProxy());
            } else if (clazz.equals(CartItem.class)) {
                return clazz.cast(new io.realm.com_obmemex_obmemex_model_invoice_CartItemRealmProxy());
            } else if (clazz.equals(SalesOrderDetail.class)) {
                return clazz.cast(new io.realm.com_obmemex_obmemex_model_invoice_SalesOrderDetailRealmProxy());
            } else if (clazz.equals(Promotion.class)) {
                return clazz.cast(new io.realm.com_obmemex_obmemex_model_invoice_PromotionRealmProxy());
            } else if (clazz.equals(HeadersInfo.class)) {
                return clazz.cast(new io.realm.com_obmemex_obmemex_model_HeadersInfoRealmProxy());
            } else if (clazz.equals(FormItemOption.class)) {
                return clazz.cast(new io.realm.com_obmemex_obmemex_model_form_FormItemOptionRealmProxy());
            } else if (clazz.equals(FormItem.class)) {
                // FormItem is constructed only after 39 failed comparisons. That is still inside
                // the try, so its context is cleared as well.
                return clazz.cast(new io.realm.com_obmemex_obmemex_model_form_FormItemRealmProxy());
            } else {
                // An unknown class throws here while the context is still set. The finally clause
                // below clears it before the exception leaves the method.
                throw getMissingProxyClassException(clazz);
            }
        } finally {
            // Clearing runs on normal return and on any exception, so values from one construction
            // never stay in the context for the next newInstance call.
            objectContext.clear();
        }
    }

    /**
     * Returns the unmodifiable registry built in the static initialiser. The same instance comes
     * back every time, and a caller's attempt to modify it throws UnsupportedOperationException.
     */
    @Override
    public Set<Class<? extends RealmModel>> getModelClasses() {
        return MODEL_CLASSES;
    }

    /**
     * Copies obj into realm, or updates the stored object when update is true, through the model's
     * proxy. The class comes from obj rather than from a parameter. A managed Cart, whose runtime
     * class is the Cart proxy, resolves to Cart.class, and an unmanaged Cart resolves to
     * Cart.class directly. Unlike the methods that receive a Class, this one does not call
     * checkClass, so an unregistered class goes straight through the chain to the exception. The
     * cache map and import flags are passed to the proxy unchanged.
     */
    @SuppressWarnings("cast")
    @Override
    public <E extends RealmModel> E copyOrUpdate(Realm realm, E obj, boolean update,
            Map<RealmModel, RealmObjectProxy> cache, Set<ImportFlag> flags) {
        // This cast is correct because obj is either
        // generated by RealmProxy or the original type extending directly from RealmObject
        @SuppressWarnings("unchecked") Class<E> clazz = (Class<E>) ((obj instanceof RealmObjectProxy) ? obj.getClass().getSuperclass() : obj.getClass());

        // Each branch reads the model's column info from the realm's schema and casts it to the
        // proxy's nested ColumnInfo type, such as ReturnExtrasColumnInfo. The lookup uses the
        // model class literal, which equals clazz on this path. The cast of obj to the model type
        // holds because obj's class, or its superclass, was just found equal to it.
        if (clazz.equals(ReturnExtras.class)) {
            return clazz.cast(io.realm.com_obmemex_obmemex_ui_sales_returns_data_model_ReturnExtrasRealmProxy.copyOrUpdate(realm, (io.realm.com_obmemex_obmemex_ui_sales_returns_data_model_ReturnExtrasRealmProxy.ReturnExtrasColumnInfo) realm.getSchema().getColumnInfo(ReturnExtras.class), (ReturnExtras) obj, update, cache, flags));
        } else if (clazz.equals(Feedback.class)) {
            return clazz.cast(io.realm.com_obmemex_obmemex_model_feedback_FeedbackRealmProxy.copyOrUpdate(realm, (io.realm.com_obmemex_obmemex_model_feedback_FeedbackRealmProxy.FeedbackColumnInfo) realm.getSchema().getColumnInfo(Feedback.class), (Feedback) obj, update, cache, flags));
        } else if (clazz.equals(CurrentRep.class)) {
            return clazz.cast(io.realm.com_obmemex_obmemex_model_CurrentRepRealmProxy.copyOrUpdate(realm, (io.realm.com_obmemex_obmemex_model_CurrentRepRealmProxy.CurrentRepColumnInfo) realm.getSchema().getColumnInfo(CurrentRep.class), (CurrentRep) obj, update, cache, flags));
        } else if (clazz.equals(CurrentVisit.class)) {
            return clazz.cast(io.realm.com_obmemex_obmemex_model_CurrentVisitRealmProxy.copyOrUpdate(realm, (io.realm.com_obmemex_obmemex_model_CurrentVisitRealmProxy.CurrentVisitColumnInfo) realm.getSchema().getColumnInfo(CurrentVisit.class), (CurrentVisit) obj, update, cache, flags));
        } else if (clazz.equals(AvailabilityMsl.class)) {
            return clazz.cast(io.realm.com_obmemex_obmemex_model_availability_AvailabilityMslRealmProxy.copyOrUpdate(realm, (io.realm.com_obmemex_obmemex_model_availability_AvailabilityMslRealmProxy.AvailabilityMslColumnInfo) realm.getSchema().getColumnInfo(AvailabilityMsl.class), (AvailabilityMsl) obj, update, cache, flags));
        } else if (clazz.equals(AvailabilityProducts.class)) {
            return clazz.cast(io.realm.com_obmemex_obmemex_model_availability_AvailabilityProductsRealmProxy.copyOrUpdate(realm, (io.realm.com_obmemex_obmemex_model_availability_AvailabilityProductsRealmProxy.AvailabilityProductsColumnInfo) realm.getSchema().getColumnInfo(AvailabilityProducts.class), (AvailabilityProducts) obj, update, cache, flags));
        } else if (clazz.equals(Journey.class)) {
            return clazz.cast(io.realm.com_obmemex_obmemex_model_dashboard_JourneyRealmProxy.copyOrUpdate(realm, (io.realm.com_obmemex_obmemex_model_dashboard_JourneyRealmProxy.JourneyColumnInfo) realm.getSchema().getColumnInfo(Journey.class), (Journey) obj, update, cache, flags));
        } else if (clazz.equals(CurrentTask.class)) {
            return clazz.cast(io.realm.com_obmemex_obmemex_model_CurrentTaskRealmProxy.copyOrUpdate(realm, (io.realm.com_obmemex_obmemex_model_CurrentTaskRealmProxy.CurrentTaskColumnInfo) realm.getSchema().getColumnInfo(CurrentTask.class), (CurrentTask) obj, update, cache, flags));
        } else if (clazz.equals(JobCategory.class)) {
            return clazz.cast(io.realm.com_obmemex_obmemex_model_jobs_JobCategoryRealmProxy.copyOrUpdate(realm, (io.realm.com_obmemex_obmemex_model_jobs_JobCategoryRealmProxy.JobCategoryColumnInfo) realm.getSchema().getColumnInfo(JobCategory.class), (JobCategory) obj, update, cache, flags));
        } else if (clazz.equals(Job.class)) {
            // Job and JobCategory, on the branch above, resolve to distinct proxies and distinct
            // ColumnInfo types. The exact equals test there never catches a Job, so a Job always
            // receives JobColumnInfo here.
            return clazz.cast(io.realm.com_obmemex_obmemex_model_jobs_JobRealmProxy.copyOrUpdate(realm, (io.realm.com_obmemex_obmemex_model_jobs_JobRealmProxy.JobColumnInfo) realm.getSchema().getColumnInfo(Job.class), (Job) obj, update, cache, flags));
        } else if (clazz.equals(Settings.class)) {
            return clazz.cast(io.realm.com_obmemex_obmemex_model_SettingsRealmProxy.copyOrUpdate(realm, (io.realm.com_obmemex_obmemex_model_SettingsRealmProxy.SettingsColumnInfo) realm.getSchema().getColumnInfo(Settings.class), (Settings) obj, update, cache, flags));
        } else if (clazz.equals(Product.class)) {
            return clazz.cast(io.realm.com_obmemex_obmemex_model_invoice_ProductRealmProxy.copyOrUpdate(realm, (io.realm.com_obmemex_obmemex_model_invoice_ProductRealmProxy.ProductColumnInfo) realm.getSchema().getColumnInfo(Product.class), (Product) obj, update, cache, flags));
        } else if (clazz.equals(Form.class)) {
            return clazz.cast(io.realm.com_obmemex_obmemex_model_form_FormRealmProxy.copyOrUpdate(realm, (io.realm.com_obmemex_obmemex_model_form_FormRealmProxy.FormColumnInfo) realm.getSchema().getColumnInfo(Form.class), (Form) obj, update, cache, flags));
        } else if (clazz.equals(Audit.class)) {
            return clazz.cast(io.realm.com_obmemex_obmemex_model_AuditRealmProxy.copyOrUpdate(realm, (io.realm.com_obmemex_obmemex_model_AuditRealmProxy.AuditColumnInfo) realm.getSchema().getColumnInfo(Audit.class), (Audit) obj, update, cache, flags));
        } else if (clazz.equals(Inventory.class)) {
            return clazz.cast(io.realm.com_obmemex_obmemex_model_InventoryRealmProxy.copyOrUpdate(realm, (io.realm.com_obmemex_obmemex_model_InventoryRealmProxy.InventoryColumnInfo) realm.getSchema().getColumnInfo(Inventory.class), (Inventory) obj, update, cache, flags));
        } else if (clazz.equals(RealmString.class)) {
            return clazz.cast(io.realm.com_obmemex_obmemex_model_RealmStringRealmProxy.copyOrUpdate(realm, (io.realm.com_obmemex_obmemex_model_RealmStringRealmProxy.RealmStringColumnInfo) realm.getSchema().getColumnInfo(RealmString.class), (RealmString) obj, update, cache, flags));
        } else if (clazz.equals(RepPermissions.class)) {
            return clazz.cast(io.realm.com_obmemex_obmemex_model_RepPermissionsRealmProxy.copyOrUpdate(realm, (io.realm.com_obmemex_obmemex_model_RepPermissionsRealmProxy.RepPermissionsColumnInfo) realm.getSchema().getColumnInfo(RepPermissions.class), (RepPermissions) obj, update, cache, flags));
        } else if (clazz.equals(ReturnedProduct.class)) {
            return clazz.cast(io.realm.com_obmemex_obmemex_model_returns_ReturnedProductRealmProxy.copyOrUpdate(realm, (io.realm.com_obmemex_obmemex_model_returns_ReturnedProductRealmProxy.ReturnedProductColumnInfo) realm.getSchema().getColumnInfo(ReturnedProduct.class), (ReturnedProduct) obj, update, cache, flags));
        } else if (clazz.equals(ReturnedItemQuantity.class)) {
            return clazz.cast(io.realm.com_obmemex_obmemex_model_returns_ReturnedItemQuantityRealmProxy.copyOrUpdate(realm, (io.realm.com_obmemex_obmemex_model_returns_ReturnedItemQuantityRealmProxy.ReturnedItemQuantityColumnInfo) realm.getSchema().getColumnInfo(ReturnedItemQuantity.class), (ReturnedItemQuantity) obj, update, cache, flags));
        } else if (clazz.equals(SubCategory.class)) {
            return clazz.cast(io.realm.com_obmemex_obmemex_model_SubCategoryRealmProxy.copyOrUpdate(realm, (io.realm.com_obmemex_obmemex_model_SubCategoryRealmProxy.SubCategoryColumnInfo) realm.getSchema().getColumnInfo(SubCategory.class), (SubCategory) obj, update, cache, flags));
        } else if (clazz.equals(ObmemexCalender.class)) {
            return clazz.cast(io.realm.com_obmemex_obmemex_model_ObmemexCalenderRealmProxy.copyOrUpdate(realm, (io.realm.com_obmemex_obmemex_model_ObmemexCalenderRealmProxy.ObmemexCalenderColumnInfo) realm.getSchema().getColumnInfo(ObmemexCalender.class), (ObmemexCalender) obj, update, cache, flags));
        } else if (clazz.equals(Rep.class)) {
            // Rep is matched on the 22nd comparison and receives RepColumnInfo. CurrentRep and
            // RepPermissions, matched earlier, each receive their own column info type.
            return clazz.cast(io.realm.com_obmemex_obmemex_model_RepRealmProxy.copyOrUpdate(realm, (io.realm.com_obmemex_obmemex_model_RepRealmProxy.RepColumnInfo) realm.getSchema().getColumnInfo(Rep.class), (Rep) obj, update, cache, flags));
        } else if (clazz.equals(Client.class)) {
            return clazz.cast(io.realm.com_obmemex_obmemex_model_ClientRealmProxy.copyOrUpdate(realm, (io.realm.com_obmemex_obmemex_model_ClientRealmProxy.ClientColumnInfo) realm.getSchema().getColumnInfo(Client.class), (Client) obj, update, cache, flags));
        } else if (clazz.equals(Tag.class)) {
            return clazz.cast(io.realm.com_obmemex_obmemex_model_TagRealmProxy.copyOrUpdate(realm, (io.realm.com_obmemex_obmemex_model_TagRealmProxy.TagColumnInfo) realm.getSchema().getColumnInfo(Tag.class), (Tag) obj, update, cache, flags));
        } else if (clazz.equals(GeoTag.class)) {
            return clazz.cast(io.realm.com_obmemex_obmemex_model_GeoTagRealmProxy.copyOrUpdate(realm, (io.realm.com_obmemex_obmemex_model_GeoTagRealmProxy.GeoTagColumnInfo) realm.getSchema().getColumnInfo(GeoTag.class), (GeoTag) obj, update, cache, flags));
        } else if (clazz.equals(Category.class)) {
            return clazz.cast(io.realm.com_obmemex_obmemex_model_CategoryRealmProxy.copyOrUpdate(realm, (io.realm.com_obmemex_obmemex_model_CategoryRealmProxy.CategoryColumnInfo) realm.getSchema().getColumnInfo(Category.class), (Category) obj, update, cache, flags));
        } else if (clazz.equals(UnSyncedRequest.class)) {
            return clazz.cast(io.realm.com_obmemex_obmemex_model_UnSyncedRequestRealmProxy.copyOrUpdate(realm, (io.realm.com_obmemex_obmemex_model_UnSyncedRequestRealmProxy.UnSyncedRequestColumnInfo) realm.getSchema().getColumnInfo(UnSyncedRequest.class), (UnSyncedRequest) obj, update, cache, flags));
        } else if (clazz.equals(Tax.class)) {
            return clazz.cast(io.realm.com_obmemex_obmemex_model_invoice_TaxRealmProxy.copyOrUpdate(realm, (io.realm.com_obmemex_obmemex_model_invoice_TaxRealmProxy.TaxColumnInfo) realm.getSchema().getColumnInfo(Tax.class), (Tax) obj, update, cache, flags));
        } else if (clazz.equals(PriceItem.class)) {
            return clazz.cast(io.realm.com_obmemex_obmemex_model_invoice_PriceItemRealmProxy.copyOrUpdate(realm, (io.realm.com_obmemex_obmemex_model_invoice_PriceItemRealmProxy.PriceItemColumnInfo) realm.getSchema().getColumnInfo(PriceItem.class), (PriceItem) obj, update, cache, flags));
        } else if (clazz.equals(BonusItem.class)) {
            return clazz.cast(io.realm.com_obmemex_obmemex_model_invoice_BonusItemRealmProxy.copyOrUpdate(realm, (io.realm.com_obmemex_obmemex_model_invoice_BonusItemRealmProxy.BonusItemColumnInfo) realm.getSchema().getColumnInfo(BonusItem.class), (BonusItem) obj, update, cache, flags));
        } else if (clazz.equals(Rule.class)) {
            return clazz.cast(io.realm.com_obmemex_obmemex_model_invoice_RuleRealmProxy.copyOrUpdate(realm, (io.realm.com_obmemex_obmemex_model_invoice_RuleRealmProxy.RuleColumnInfo) realm.getSchema().getColumnInfo(Rule.class), (Rule) obj, update, cache, flags));
        } else if (clazz.equals(UnitOfMeasure.class)) {
            return clazz.cast(io.realm.com_obmemex_obmemex_model_invoice_UnitOfMeasureRealmProxy.copyOrUpdate(realm, (io.realm.com_obmemex_obmemex_model_invoice_UnitOfMeasureRealmProxy.UnitOfMeasureColumnInfo) realm.getSchema().getColumnInfo(UnitOfMeasure.class), (UnitOfMeasure) obj, update, cache, flags));
        } else if (clazz.equals(BundleItem.class)) {
            return clazz.cast(io.realm.com_obmemex_obmemex_model_invoice_BundleItemRealmProxy.copyOrUpdate(realm, (io.realm.com_obmemex_obmemex_model_invoice_BundleItemRealmProxy.BundleItemColumnInfo) realm.getSchema().getColumnInfo(BundleItem.class), (BundleItem) obj, update, cache, flags));
        } else if (clazz.equals(Cart.class)) {
            // Cart and CartItem on the next branch look up different schema entries and column
            // info types. A Cart is cast only to Cart, never to CartItem.
            return clazz.cast(io.realm.com_obmemex_obmemex_model_invoice_CartRealmProxy.copyOrUpdate(realm, (io.realm.com_obmemex_obmemex_model_invoice_CartRealmProxy.CartColumnInfo) realm.getSchema().getColumnInfo(Cart.class), (Cart) obj, update, cache, flags));
        } else if (clazz.equals(CartItem.class)) {
            return clazz.cast(io.realm.com_obmemex_obmemex_model_invoice_CartItemRealmProxy.copyOrUpdate(realm, (io.realm.com_obmemex_obmemex_model_invoice_CartItemRealmProxy.CartItemColumnInfo) realm.getSchema().getColumnInfo(CartItem.class), (CartItem) obj, update, cache, flags));
        } else if (clazz.equals(SalesOrderDetail.class)) {
            return clazz.cast(io.realm.com_obmemex_obmemex_model_invoice_SalesOrderDetailRealmProxy.copyOrUpdate(realm, (io.realm.com_obmemex_obmemex_model_invoice_SalesOrderDetailRealmProxy.SalesOrderDetailColumnInfo) realm.getSchema().getColumnInfo(SalesOrderDetail.class), (SalesOrderDetail) obj, update, cache, flags));
        } else if (clazz.equals(Promotion.class)) {
            return clazz.cast(io.realm.com_obmemex_obmemex_model_invoice_PromotionRealmProxy.copyOrUpdate(realm, (io.realm.com_obmemex_obmemex_model_invoice_PromotionRealmProxy.PromotionColumnInfo) realm.getSchema().getColumnInfo(Promotion.class), (Promotion) obj, update, cache, flags));
        } else if (clazz.equals(HeadersInfo.class)) {
            return clazz.cast(io.realm.com_obmemex_obmemex_model_HeadersInfoRealmProxy.copyOrUpdate(realm, (io.realm.com_obmemex_obmemex_model_HeadersInfoRealmProxy.HeadersInfoColumnInfo) realm.getSchema().getColumnInfo(HeadersInfo.class), (HeadersInfo) obj, update, cache, flags));
        } else if (clazz.equals(FormItemOption.class)) {
            return clazz.cast(io.realm.com_obmemex_obmemex_model_form_FormItemOptionRealmProxy.copyOrUpdate(realm, (io.realm.com_obmemex_obmemex_model_form_FormItemOptionRealmProxy.FormItemOptionColumnInfo) realm.getSchema().getColumnInfo(FormItemOption.class), (FormItemOption) obj, update, cache, flags));
        } else if (clazz.equals(FormItem.class)) {
            // FormItem is the last branch, reached after 39 failed comparisons. It reads its own
            // FormItemColumnInfo, separate from the Form and FormItemOption entries.
            return clazz.cast(io.realm.com_obmemex_obmemex_model_form_FormItemRealmProxy.copyOrUpdate(realm, (io.realm.com_obmemex_obmemex_model_form_FormItemRealmProxy.FormItemColumnInfo) realm.getSchema().getColumnInfo(FormItem.class), (FormItem) obj, update, cache, flags));
        } else {
            // Reached when obj's class, or its superclass for a proxy, is not one of the 40
            // models. One example is an unmanaged object of a subclass of a model class. No proxy
            // is called before the exception is thrown, so nothing is written to realm.
            throw getMissingProxyClassException(clazz);
        }
    }

    /**
     * Inserts one object through its model's proxy. The cache, typed RealmModel to Long, is passed
     * to the proxy unchanged, so a caller can reuse one map across several calls. As in
     * copyOrUpdate, a proxy instance is resolved to its superclass, and there is no checkClass
     * call. The method returns nothing.
     */
    @Override
    public void insert(Realm realm, RealmModel object, Map<RealmModel, Long> cache) {
        // instanceof RealmObjectProxy chooses the lookup: a plain model object uses getClass()
        // directly, and a proxy uses getSuperclass(). Example: an unmanaged Tag gives Tag.class; a
        // managed Tag gives the Tag proxy class, whose superclass is Tag.class. Both reach the Tag
        // branch.
        @SuppressWarnings("unchecked") Class<? extends RealmModel> clazz = (Class<? extends RealmModel>) ((object instanceof RealmObjectProxy) ? object.getClass().getSuperclass() : object.getClass());

        // The object is cast to the model type matched by the branch. The cast cannot fail,
        // because the object's class or superclass was just found equal to that type.
        if (clazz.equals(ReturnExtras.class)) {
            io.realm.com_obmemex_obmemex_ui_sales_returns_data_model_ReturnExtrasRealmProxy.insert(realm, (ReturnExtras) object, cache);
        } else if (clazz.equals(Feedback.class)) {
            io.realm.com_obmemex_obmemex_model_feedback_FeedbackRealmProxy.insert(realm, (Feedback) object, cache);
        } else if (clazz.equals(CurrentRep.class)) {
            io.realm.com_obmemex_obmemex_model_CurrentRepRealmProxy.insert(realm, (CurrentRep) object, cache);
        } else if (clazz.equals(CurrentVisit.class)) {
            io.realm.com_obmemex_obmemex_model_CurrentVisitRealmProxy.insert(realm, (CurrentVisit) object, cache);
        } else if (clazz.equals(AvailabilityMsl.class)) {
            io.realm.com_obmemex_obmemex_model_availability_AvailabilityMslRealmProxy.insert(realm, (AvailabilityMsl) object, cache);
        } else if (clazz.equals(AvailabilityProducts.class)) {
            io.realm.com_obmemex_obmemex_model_availability_AvailabilityProductsRealmProxy.insert(realm, (AvailabilityProducts) object, cache);
        } else if (clazz.equals(Journey.class)) {
            io.realm.com_obmemex_obmemex_model_dashboard_JourneyRealmProxy.insert(realm, (Journey) object, cache);
        } else if (clazz.equals(CurrentTask.class)) {
            io.realm.com_obmemex_obmemex_model_CurrentTaskRealmProxy.insert(realm, (CurrentTask) object, cache);
        } else if (clazz.equals(JobCategory.class)) {
            io.realm.com_obmemex_obmemex_model_jobs_JobCategoryRealmProxy.insert(realm, (JobCategory) object, cache);
        } else if (clazz.equals(Job.class)) {
            io.realm.com_obmemex_obmemex_model_jobs_JobRealmProxy.insert(realm, (Job) object, cache);
        } else if (clazz.equals(Settings.class)) {
            io.realm.com_obmemex_obmemex_model_SettingsRealmProxy.insert(realm, (Settings) object, cache);
        } else if (clazz.equals(Product.class)) {
            // Product objects go only to the invoice Product proxy, matched after 12 comparisons.
            // AvailabilityProducts and ReturnedProduct objects stop at their own branches.
            io.realm.com_obmemex_obmemex_model_invoice_ProductRealmProxy.insert(realm, (Product) object, cache);
        } else if (clazz.equals(Form.class)) {
            io.realm.com_obmemex_obmemex_model_form_FormRealmProxy.insert(realm, (Form) object, cache);
        } else if (clazz.equals(Audit.class)) {
            io.realm.com_obmemex_obmemex_model_AuditRealmProxy.insert(realm, (Audit) object, cache);
        } else if (clazz.equals(Inventory.class)) {
            io.realm.com_obmemex_obmemex_model_InventoryRealmProxy.insert(realm, (Inventory) object, cache);
        } else if (clazz.equals(RealmString.class)) {
            io.realm.com_obmemex_obmemex_model_RealmStringRealmProxy.insert(realm, (RealmString) object, cache);
        } else if (clazz.equals(RepPermissions.class)) {
            io.realm.com_obmemex_obmemex_model_RepPermissionsRealmProxy.insert(realm, (RepPermissions) object, cache);
        } else if (clazz.equals(ReturnedProduct.class)) {
            io.realm.com_obmemex_obmemex_model_returns_ReturnedProductRealmProxy.insert(realm, (ReturnedProduct) object, cache);
        } else if (clazz.equals(ReturnedItemQuantity.class)) {
            io.realm.com_obmemex_obmemex_model_returns_ReturnedItemQuantityRealmProxy.insert(realm, (ReturnedItemQuantity) object, cache);
        } else if (clazz.equals(SubCategory.class)) {
            io.realm.com_obmemex_obmemex_model_SubCategoryRealmProxy.insert(realm, (SubCategory) object, cache);
        } else if (clazz.equals(ObmemexCalender.class)) {
            io.realm.com_obmemex_obmemex_model_ObmemexCalenderRealmProxy.insert(realm, (ObmemexCalender) object, cache);
        } else if (clazz.equals(Rep.class)) {
            io.realm.com_obmemex_obmemex_model_RepRealmProxy.insert(realm, (Rep) object, cache);
        } else if (clazz.equals(Client.class)) {
            io.realm.com_obmemex_obmemex_model_ClientRealmProxy.insert(realm, (Client) object, cache);
        } else if (clazz.equals(Tag.class)) {
            io.realm.com_obmemex_obmemex_model_TagRealmProxy.insert(realm, (Tag) object, cache);
        } else if (clazz.equals(GeoTag.class)) {
            io.realm.com_obmemex_obmemex_model_GeoTagRealmProxy.insert(realm, (GeoTag) object, cache);
        } else if (clazz.equals(Category.class)) {
            io.realm.com_obmemex_obmemex_model_CategoryRealmProxy.insert(realm, (Category) object, cache);
        } else if (clazz.equals(UnSyncedRequest.class)) {
            // UnSyncedRequest objects are inserted through their own proxy like every other model.
            // Nothing in this dispatch treats them differently.
            io.realm.com_obmemex_obmemex_model_UnSyncedRequestRealmProxy.insert(realm, (UnSyncedRequest) object, cache);
        } else if (clazz.equals(Tax.class)) {
            io.realm.com_obmemex_obmemex_model_invoice_TaxRealmProxy.insert(realm, (Tax) object, cache);
        } else if (clazz.equals(PriceItem.class)) {
            io.realm.com_obmemex_obmemex_model_invoice_PriceItemRealmProxy.insert(realm, (PriceItem) object, cache);
        } else if (clazz.equals(BonusItem.class)) {
            io.realm.com_obmemex_obmemex_model_invoice_BonusItemRealmProxy.insert(realm, (BonusItem) object, cache);
        } else if (clazz.equals(Rule.class)) {
            io.realm.com_obmemex_obmemex_model_invoice_RuleRealmProxy.insert(realm, (Rule) object, cache);
        } else if (clazz.equals(UnitOfMeasure.class)) {
            io.realm.com_obmemex_obmemex_model_invoice_UnitOfMeasureRealmProxy.insert(realm, (UnitOfMeasure) object, cache);
        } else if (clazz.equals(BundleItem.class)) {
            io.realm.com_obmemex_obmemex_model_invoice_BundleItemRealmProxy.insert(realm, (BundleItem) object, cache);
        } else if (clazz.equals(Cart.class)) {
            io.realm.com_obmemex_obmemex_model_invoice_CartRealmProxy.insert(realm, (Cart) object, cache);
        } else if (clazz.equals(CartItem.class)) {
            io.realm.com_obmemex_obmemex_model_invoice_CartItemRealmProxy.insert(realm, (CartItem) object, cache);
        } else if (clazz.equals(SalesOrderDetail.class)) {
            io.realm.com_obmemex_obmemex_model_invoice_SalesOrderDetailRealmProxy.insert(realm, (SalesOrderDetail) object, cache);
        } else if (clazz.equals(Promotion.class)) {
            io.realm.com_obmemex_obmemex_model_invoice_PromotionRealmProxy.insert(realm, (Promotion) object, cache);
        } else if (clazz.equals(HeadersInfo.class)) {
            io.realm.com_obmemex_obmemex_model_HeadersInfoRealmProxy.insert(realm, (HeadersInfo) object, cache);
        } else if (clazz.equals(FormItemOption.class)) {
            io.realm.com_obmemex_obmemex_model_form_FormItemOptionRealmProxy.insert(realm, (FormItemOption) object, cache);
        } else if (clazz.equals(FormItem.class)) {
            io.realm.com_obmemex_obmemex_model_form_FormItemRealmProxy.insert(realm, (FormItem) object, cache);
        } else {
            // Thrown before any proxy is called, so an unregistered object leaves realm unchanged
            // as far as this method is concerned.
            throw getMissingProxyClassException(clazz);
        }
    }

    /**
     * Inserts a whole collection, dispatching on the first element only. That element goes through
     * the proxy's single-object insert. If more elements remain, the same iterator, already past
     * the first element, is given to the proxy's iterator-based insert together with the same
     * cache, so both calls share one map. An empty collection does nothing: no proxy is called and
     * no exception is thrown. This method never examines the classes of the second and later
     * elements.
     */
    @Override
    public void insert(Realm realm, Collection<? extends RealmModel> objects) {
        // One iterator serves both phases. Creating a new one before the second phase would send
        // the first element to the proxy a second time.
        Iterator<? extends RealmModel> iterator = objects.iterator();
        // Stays null for an empty collection and is then never used.
        RealmModel object = null;
        // The cache is sized to the collection: 10 objects give a table of 16 buckets with a
        // threshold of 12. An empty collection gives a capacity of 0, which HashMap accepts.
        Map<RealmModel, Long> cache = new HashMap<RealmModel, Long>(objects.size());
        // Guards the whole body, so with no elements nothing is dispatched and the cache stays
        // empty.
        if (iterator.hasNext()) {
            //  We access the first item to figure out which proxy class we are dealing with.
            object = iterator.next();
            // Only the first element's class is derived. If the first element is a Tag, the
            // remaining elements are handed to the Tag proxy without further tests here.
            @SuppressWarnings("unchecked") Class<? extends RealmModel> clazz = (Class<? extends RealmModel>) ((object instanceof RealmObjectProxy) ? object.getClass().getSuperclass() : object.getClass());

            // The first element is inserted on its own, through the same single-object proxy
            // method that insert(Realm, RealmModel, Map) uses, before the remaining elements are
            // considered.
            if (clazz.equals(ReturnExtras.class)) {
                io.realm.com_obmemex_obmemex_ui_sales_returns_data_model_ReturnExtrasRealmProxy.insert(realm, (ReturnExtras) object, cache);
            } else if (clazz.equals(Feedback.class)) {
                io.realm.com_obmemex_obmemex_model_feedback_FeedbackRealmProxy.insert(realm, (Feedback) object, cache);
            } else if (clazz.equals(CurrentRep.class)) {
                io.realm.com_obmemex_obmemex_model_CurrentRepRealmProxy.insert(realm, (CurrentRep) object, cache);
            } else if (clazz.equals(CurrentVisit.class)) {
                io.realm.com_obmemex_obmemex_model_CurrentVisitRealmProxy.insert(realm, (CurrentVisit) object, cache);
            } else if (clazz.equals(AvailabilityMsl.class)) {
                io.realm.com_obmemex_obmemex_model_availability_AvailabilityMslRealmProxy.insert(realm, (AvailabilityMsl) object, cache);
            } else if (clazz.equals(AvailabilityProducts.class)) {
                io.realm.com_obmemex_obmemex_model_availability_AvailabilityProductsRealmProxy.insert(realm, (AvailabilityProducts) object, cache);
            } else if (clazz.equals(Journey.class)) {
                io.realm.com_obmemex_obmemex_model_dashboard_JourneyRealmProxy.insert(realm, (Journey) object, cache);
            } else if (clazz.equals(CurrentTask.class)) {
                io.realm.com_obmemex_obmemex_model_CurrentTaskRealmProxy.insert(realm, (CurrentTask) object, cache);
            } else if (clazz.equals(JobCategory.class)) {
                io.realm.com_obmemex_obmemex_model_jobs_JobCategoryRealmProxy.insert(realm, (JobCategory) object, cache);
            } else if (clazz.equals(Job.class)) {
                io.realm.com_obmemex_obmemex_model_jobs_JobRealmProxy.insert(realm, (Job) object, cache);
            } else if (clazz.equals(Settings.class)) {
                io.realm.com_obmemex_obmemex_model_SettingsRealmProxy.insert(realm, (Settings) object, cache);
            } else if (clazz.equals(Product.class)) {
                // A first element of type Product sends the whole batch to the Product proxy. A
                // batch that starts with an AvailabilityProducts or a ReturnedProduct goes to that
                // proxy instead.
                io.realm.com_obmemex_obmemex_model_invoice_ProductRealmProxy.insert(realm, (Product) object, cache);
            } else if (clazz.equals(Form.class)) {
                io.realm.com_obmemex_obmemex_model_form_FormRealmProxy.insert(realm, (Form) object, cache);
            } else if (clazz.equals(Audit.class)) {
                io.realm.com_obmemex_obmemex_model_AuditRealmProxy.insert(realm, (Audit) object, cache);
            } else if (clazz.equals(Inventory.class)) {
                io.realm.com_obmemex_obmemex_model_InventoryRealmProxy.insert(realm, (Inventory) object, cache);
            } else if (clazz.equals(RealmString.class)) {
                io.realm.com_obmemex_obmemex_model_RealmStringRealmProxy.insert(realm, (RealmString) object, cache);
            } else if (clazz.equals(RepPermissions.class)) {
                io.realm.com_obmemex_obmemex_model_RepPermissionsRealmProxy.insert(realm, (RepPermissions) object, cache);
            } else if (clazz.equals(ReturnedProduct.class)) {
                io.realm.com_obmemex_obmemex_model_returns_ReturnedProductRealmProxy.insert(realm, (ReturnedProduct) object, cache);
            } else if (clazz.equals(ReturnedItemQuantity.class)) {
                io.realm.com_obmemex_obmemex_model_returns_ReturnedItemQuantityRealmProxy.insert(realm, (ReturnedItemQuantity) object, cache);
            } else if (clazz.equals(SubCategory.class)) {
                io.realm.com_obmemex_obmemex_model_SubCategoryRealmProxy.insert(realm, (SubCategory) object, cache);
            } else if (clazz.equals(ObmemexCalender.class)) {
                io.realm.com_obmemex_obmemex_model_ObmemexCalenderRealmProxy.insert(realm, (ObmemexCalender) object, cache);
            } else if (clazz.equals(Rep.class)) {
                io.realm.com_obmemex_obmemex_model_RepRealmProxy.insert(realm, (Rep) object, cache);
            } else if (clazz.equals(Client.class)) {
                io.realm.com_obmemex_obmemex_model_ClientRealmProxy.insert(realm, (Client) object, cache);
            } else if (clazz.equals(Tag.class)) {
                io.realm.com_obmemex_obmemex_model_TagRealmProxy.insert(realm, (Tag) object, cache);
            } else if (clazz.equals(GeoTag.class)) {
                io.realm.com_obmemex_obmemex_model_GeoTagRealmProxy.insert(realm, (GeoTag) object, cache);
            } else if (clazz.equals(Category.class)) {
                io.realm.com_obmemex_obmemex_model_CategoryRealmProxy.insert(realm, (Category) object, cache);
            } else if (clazz.equals(UnSyncedRequest.class)) {
                io.realm.com_obmemex_obmemex_model_UnSyncedRequestRealmProxy.insert(realm, (UnSyncedRequest) object, cache);
            } else if (clazz.equals(Tax.class)) {
                io.realm.com_obmemex_obmemex_model_invoice_TaxRealmProxy.insert(realm, (Tax) object, cache);
            } else if (clazz.equals(PriceItem.class)) {
                io.realm.com_obmemex_obmemex_model_invoice_PriceItemRealmProxy.insert(realm, (PriceItem) object, cache);
            } else if (clazz.equals(BonusItem.class)) {
                io.realm.com_obmemex_obmemex_model_invoice_BonusItemRealmProxy.insert(realm, (BonusItem) object, cache);
            } else if (clazz.equals(Rule.class)) {
                io.realm.com_obmemex_obmemex_model_invoice_RuleRealmProxy.insert(realm, (Rule) object, cache);
            } else if (clazz.equals(UnitOfMeasure.class)) {
                io.realm.com_obmemex_obmemex_model_invoice_UnitOfMeasureRealmProxy.insert(realm, (UnitOfMeasure) object, cache);
            } else if (clazz.equals(BundleItem.class)) {
                io.realm.com_obmemex_obmemex_model_invoice_BundleItemRealmProxy.insert(realm, (BundleItem) object, cache);
            } else if (clazz.equals(Cart.class)) {
                io.realm.com_obmemex_obmemex_model_invoice_CartRealmProxy.insert(realm, (Cart) object, cache);
            } else if (clazz.equals(CartItem.class)) {
                io.realm.com_obmemex_obmemex_model_invoice_CartItemRealmProxy.insert(realm, (CartItem) object, cache);
            } else if (clazz.equals(SalesOrderDetail.class)) {
                // SalesOrderDetail matches on the 36th comparison. That cost is paid once per
                // collection, not once per element, because later elements skip this chain.
                io.realm.com_obmemex_obmemex_model_invoice_SalesOrderDetailRealmProxy.insert(realm, (SalesOrderDetail) object, cache);
            } else if (clazz.equals(Promotion.class)) {
                io.realm.com_obmemex_obmemex_model_invoice_PromotionRealmProxy.insert(realm, (Promotion) object, cache);
            } else if (clazz.equals(HeadersInfo.class)) {
                io.realm.com_obmemex_obmemex_model_HeadersInfoRealmProxy.insert(realm, (HeadersInfo) object, cache);
            } else if (clazz.equals(FormItemOption.class)) {
                io.realm.com_obmemex_obmemex_model_form_FormItemOptionRealmProxy.insert(realm, (FormItemOption) object, cache);
            } else if (clazz.equals(FormItem.class)) {
                io.realm.com_obmemex_obmemex_model_form_FormItemRealmProxy.insert(realm, (FormItem) object, cache);
            } else {
                // An unregistered first element stops the whole collection here, before anything
                // is inserted, and the remaining elements are never reached.
                throw getMissingProxyClassException(clazz);
            }
            // Example with three Tags a, b and c: a was inserted above and the iterator now stands
            // before b, so this test is true and the Tag proxy receives the iterator to insert b
            // and c. With a one-element collection the test is false and the method ends after one
            // insert.
            if (iterator.hasNext()) {
                // The remaining items are handed to the proxy of the first item's class.
                if (clazz.equals(ReturnExtras.class)) {
                    // The iterator-based overload consumes the remaining elements. This second
                    // chain repeats the class tests of the first instead of storing the proxy
                    // choice, so both chains must list the same classes.
                    io.realm.com_obmemex_obmemex_ui_sales_returns_data_model_ReturnExtrasRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(Feedback.class)) {
                    io.realm.com_obmemex_obmemex_model_feedback_FeedbackRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(CurrentRep.class)) {
                    io.realm.com_obmemex_obmemex_model_CurrentRepRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(CurrentVisit.class)) {
                    io.realm.com_obmemex_obmemex_model_CurrentVisitRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(AvailabilityMsl.class)) {
                    io.realm.com_obmemex_obmemex_model_availability_AvailabilityMslRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(AvailabilityProducts.class)) {
                    io.realm.com_obmemex_obmemex_model_availability_AvailabilityProductsRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(Journey.class)) {
                    io.realm.com_obmemex_obmemex_model_dashboard_JourneyRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(CurrentTask.class)) {
                    io.realm.com_obmemex_obmemex_model_CurrentTaskRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(JobCategory.class)) {
                    io.realm.com_obmemex_obmemex_model_jobs_JobCategoryRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(Job.class)) {
                    io.realm.com_obmemex_obmemex_model_jobs_JobRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(Settings.class)) {
                    io.realm.com_obmemex_obmemex_model_SettingsRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(Product.class)) {
                    io.realm.com_obmemex_obmemex_model_invoice_ProductRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(Form.class)) {
                    io.realm.com_obmemex_obmemex_model_form_FormRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(Audit.class)) {
                    io.realm.com_obmemex_obmemex_model_AuditRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(Inventory.class)) {
                    io.realm.com_obmemex_obmemex_model_InventoryRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(RealmString.class)) {
                    io.realm.com_obmemex_obmemex_model_RealmStringRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(RepPermissions.class)) {
                    io.realm.com_obmemex_obmemex_model_RepPermissionsRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(ReturnedProduct.class)) {
                    io.realm.com_obmemex_obmemex_model_returns_ReturnedProductRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(ReturnedItemQuantity.class)) {
                    io.realm.com_obmemex_obmemex_model_returns_ReturnedItemQuantityRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(SubCategory.class)) {
                    io.realm.com_obmemex_obmemex_model_SubCategoryRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(ObmemexCalender.class)) {
                    io.realm.com_obmemex_obmemex_model_ObmemexCalenderRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(Rep.class)) {
                    // Rep is matched again here on the 22nd comparison, so the rest of a Rep batch
                    // goes to the same proxy as its first element.
                    io.realm.com_obmemex_obmemex_model_RepRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(Client.class)) {
                    io.realm.com_obmemex_obmemex_model_ClientRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(Tag.class)) {
                    io.realm.com_obmemex_obmemex_model_TagRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(GeoTag.class)) {
                    io.realm.com_obmemex_obmemex_model_GeoTagRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(Category.class)) {
                    io.realm.com_obmemex_obmemex_model_CategoryRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(UnSyncedRequest.class)) {
                    io.realm.com_obmemex_obmemex_model_UnSyncedRequestRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(Tax.class)) {
                    io.realm.com_obmemex_obmemex_model_invoice_TaxRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(PriceItem.class)) {
                    io.realm.com_obmemex_obmemex_model_invoice_PriceItemRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(BonusItem.class)) {
                    io.realm.com_obmemex_obmemex_model_invoice_BonusItemRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(Rule.class)) {
                    io.realm.com_obmemex_obmemex_model_invoice_RuleRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(UnitOfMeasure.class)) {
                    io.realm.com_obmemex_obmemex_model_invoice_UnitOfMeasureRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(BundleItem.class)) {
                    io.realm.com_obmemex_obmemex_model_invoice_BundleItemRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(Cart.class)) {
                    io.realm.com_obmemex_obmemex_model_invoice_CartRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(CartItem.class)) {
                    io.realm.com_obmemex_obmemex_model_invoice_CartItemRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(SalesOrderDetail.class)) {
                    io.realm.com_obmemex_obmemex_model_invoice_SalesOrderDetailRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(Promotion.class)) {
                    io.realm.com_obmemex_obmemex_model_invoice_PromotionRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(HeadersInfo.class)) {
                    io.realm.com_obmemex_obmemex_model_HeadersInfoRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(FormItemOption.class)) {
                    io.realm.com_obmemex_obmemex_model_form_FormItemOptionRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(FormItem.class)) {
                    // The last branch: a FormItem batch reaches it after 39 failed comparisons,
                    // and then only once for all remaining elements.
                    io.realm.com_obmemex_obmemex_model_form_FormItemRealmProxy.insert(realm, iterator, cache);
                } else {
                    // Cannot be reached for a class the first chain accepted, because that chain
                    // has already thrown for every other class. It mirrors the first chain's
                    // fallback.
                    throw getMissingProxyClassException(clazz);
                }
            }
        }
    }

    /**
     * Inserts one object, or updates the stored one, through its model's proxy, using the same
     * class resolution as insert: a proxy instance counts as its superclass and a plain model as
     * its own class. The cache is handed to the proxy unchanged, and there is no checkClass call
     * before the chain.
     */
    @Override
    public void insertOrUpdate(Realm realm, RealmModel obj, Map<RealmModel, Long> cache) {
        // Example: a managed Client is an instance of the Client proxy, so getSuperclass() yields
        // Client.class. An unmanaged Client is not a RealmObjectProxy and yields Client.class
        // directly. Both take the 23rd branch.
        @SuppressWarnings("unchecked") Class<? extends RealmModel> clazz = (Class<? extends RealmModel>) ((obj instanceof RealmObjectProxy) ? obj.getClass().getSuperclass() : obj.getClass());

        // Each branch casts obj to the matched model type. The cast holds because the class has
        // just compared equal to that type.
        if (clazz.equals(ReturnExtras.class)) {
            io.realm.com_obmemex_obmemex_ui_sales_returns_data_model_ReturnExtrasRealmProxy.insertOrUpdate(realm, (ReturnExtras) obj, cache);
        } else if (clazz.equals(Feedback.class)) {
            io.realm.com_obmemex_obmemex_model_feedback_FeedbackRealmProxy.insertOrUpdate(realm, (Feedback) obj, cache);
        } else if (clazz.equals(CurrentRep.class)) {
            io.realm.com_obmemex_obmemex_model_CurrentRepRealmProxy.insertOrUpdate(realm, (CurrentRep) obj, cache);
        } else if (clazz.equals(CurrentVisit.class)) {
            io.realm.com_obmemex_obmemex_model_CurrentVisitRealmProxy.insertOrUpdate(realm, (CurrentVisit) obj, cache);
        } else if (clazz.equals(AvailabilityMsl.class)) {
            io.realm.com_obmemex_obmemex_model_availability_AvailabilityMslRealmProxy.insertOrUpdate(realm, (AvailabilityMsl) obj, cache);
        } else if (clazz.equals(AvailabilityProducts.class)) {
            io.realm.com_obmemex_obmemex_model_availability_AvailabilityProductsRealmProxy.insertOrUpdate(realm, (AvailabilityProducts) obj, cache);
        } else if (clazz.equals(Journey.class)) {
            io.realm.com_obmemex_obmemex_model_dashboard_JourneyRealmProxy.insertOrUpdate(realm, (Journey) obj, cache);
        } else if (clazz.equals(CurrentTask.class)) {
            io.realm.com_obmemex_obmemex_model_CurrentTaskRealmProxy.insertOrUpdate(realm, (CurrentTask) obj, cache);
        } else if (clazz.equals(JobCategory.class)) {
            io.realm.com_obmemex_obmemex_model_jobs_JobCategoryRealmProxy.insertOrUpdate(realm, (JobCategory) obj, cache);
        } else if (clazz.equals(Job.class)) {
            io.realm.com_obmemex_obmemex_model_jobs_JobRealmProxy.insertOrUpdate(realm, (Job) obj, cache);
        } else if (clazz.equals(Settings.class)) {
            io.realm.com_obmemex_obmemex_model_SettingsRealmProxy.insertOrUpdate(realm, (Settings) obj, cache);
        } else if (clazz.equals(Product.class)) {
            io.realm.com_obmemex_obmemex_model_invoice_ProductRealmProxy.insertOrUpdate(realm, (Product) obj, cache);
        } else if (clazz.equals(Form.class)) {
            io.realm.com_obmemex_obmemex_model_form_FormRealmProxy.insertOrUpdate(realm, (Form) obj, cache);
        } else if (clazz.equals(Audit.class)) {
            io.realm.com_obmemex_obmemex_model_AuditRealmProxy.insertOrUpdate(realm, (Audit) obj, cache);
        } else if (clazz.equals(Inventory.class)) {
            // Inventory and Audit, one branch up, reach separate proxies, so each keeps its own
            // insert-or-update handling.
            io.realm.com_obmemex_obmemex_model_InventoryRealmProxy.insertOrUpdate(realm, (Inventory) obj, cache);
        } else if (clazz.equals(RealmString.class)) {
            io.realm.com_obmemex_obmemex_model_RealmStringRealmProxy.insertOrUpdate(realm, (RealmString) obj, cache);
        } else if (clazz.equals(RepPermissions.class)) {
            io.realm.com_obmemex_obmemex_model_RepPermissionsRealmProxy.insertOrUpdate(realm, (RepPermissions) obj, cache);
        } else if (clazz.equals(ReturnedProduct.class)) {
            io.realm.com_obmemex_obmemex_model_returns_ReturnedProductRealmProxy.insertOrUpdate(realm, (ReturnedProduct) obj, cache);
        } else if (clazz.equals(ReturnedItemQuantity.class)) {
            io.realm.com_obmemex_obmemex_model_returns_ReturnedItemQuantityRealmProxy.insertOrUpdate(realm, (ReturnedItemQuantity) obj, cache);
        } else if (clazz.equals(SubCategory.class)) {
            io.realm.com_obmemex_obmemex_model_SubCategoryRealmProxy.insertOrUpdate(realm, (SubCategory) obj, cache);
        } else if (clazz.equals(ObmemexCalender.class)) {
            io.realm.com_obmemex_obmemex_model_ObmemexCalenderRealmProxy.insertOrUpdate(realm, (ObmemexCalender) obj, cache);
        } else if (clazz.equals(Rep.class)) {
            io.realm.com_obmemex_obmemex_model_RepRealmProxy.insertOrUpdate(realm, (Rep) obj, cache);
        } else if (clazz.equals(Client.class)) {
            io.realm.com_obmemex_obmemex_model_ClientRealmProxy.insertOrUpdate(realm, (Client) obj, cache);
        } else if (clazz.equals(Tag.class)) {
            io.realm.com_obmemex_obmemex_model_TagRealmProxy.insertOrUpdate(realm, (Tag) obj, cache);
        } else if (clazz.equals(GeoTag.class)) {
            io.realm.com_obmemex_obmemex_model_GeoTagRealmProxy.insertOrUpdate(realm, (GeoTag) obj, cache);
        } else if (clazz.equals(Category.class)) {
            io.realm.com_obmemex_obmemex_model_CategoryRealmProxy.insertOrUpdate(realm, (Category) obj, cache);
        } else if (clazz.equals(UnSyncedRequest.class)) {
            io.realm.com_obmemex_obmemex_model_UnSyncedRequestRealmProxy.insertOrUpdate(realm, (UnSyncedRequest) obj, cache);
        } else if (clazz.equals(Tax.class)) {
            io.realm.com_obmemex_obmemex_model_invoice_TaxRealmProxy.insertOrUpdate(realm, (Tax) obj, cache);
        } else if (clazz.equals(PriceItem.class)) {
            io.realm.com_obmemex_obmemex_model_invoice_PriceItemRealmProxy.insertOrUpdate(realm, (PriceItem) obj, cache);
        } else if (clazz.equals(BonusItem.class)) {
            io.realm.com_obmemex_obmemex_model_invoice_BonusItemRealmProxy.insertOrUpdate(realm, (BonusItem) obj, cache);
        } else if (clazz.equals(Rule.class)) {
            io.realm.com_obmemex_obmemex_model_invoice_RuleRealmProxy.insertOrUpdate(realm, (Rule) obj, cache);
        } else if (clazz.equals(UnitOfMeasure.class)) {
            io.realm.com_obmemex_obmemex_model_invoice_UnitOfMeasureRealmProxy.insertOrUpdate(realm, (UnitOfMeasure) obj, cache);
        } else if (clazz.equals(BundleItem.class)) {
            io.realm.com_obmemex_obmemex_model_invoice_BundleItemRealmProxy.insertOrUpdate(realm, (BundleItem) obj, cache);
        } else if (clazz.equals(Cart.class)) {
            // Cart objects are matched after 34 comparisons and go to the Cart proxy. CartItem
            // objects continue one branch further.
            io.realm.com_obmemex_obmemex_model_invoice_CartRealmProxy.insertOrUpdate(realm, (Cart) obj, cache);
        } else if (clazz.equals(CartItem.class)) {
            io.realm.com_obmemex_obmemex_model_invoice_CartItemRealmProxy.insertOrUpdate(realm, (CartItem) obj, cache);
        } else if (clazz.equals(SalesOrderDetail.class)) {
            io.realm.com_obmemex_obmemex_model_invoice_SalesOrderDetailRealmProxy.insertOrUpdate(realm, (SalesOrderDetail) obj, cache);
        } else if (clazz.equals(Promotion.class)) {
            io.realm.com_obmemex_obmemex_model_invoice_PromotionRealmProxy.insertOrUpdate(realm, (Promotion) obj, cache);
        } else if (clazz.equals(HeadersInfo.class)) {
            io.realm.com_obmemex_obmemex_model_HeadersInfoRealmProxy.insertOrUpdate(realm, (HeadersInfo) obj, cache);
        } else if (clazz.equals(FormItemOption.class)) {
            io.realm.com_obmemex_obmemex_model_form_FormItemOptionRealmProxy.insertOrUpdate(realm, (FormItemOption) obj, cache);
        } else if (clazz.equals(FormItem.class)) {
            io.realm.com_obmemex_obmemex_model_form_FormItemRealmProxy.insertOrUpdate(realm, (FormItem) obj, cache);
        } else {
            // Thrown before any proxy is called, so this method leaves realm unchanged for an
            // unregistered object.
            throw getMissingProxyClassException(clazz);
        }
    }

    /**
     * Bulk form of insertOrUpdate. The first element decides the proxy and is processed alone; the
     * rest of the iterator is then passed, with the same cache, to that proxy's iterator overload.
     * Nothing happens for an empty collection, and this method does not test the classes of later
     * elements.
     */
    @Override
    public void insertOrUpdate(Realm realm, Collection<? extends RealmModel> objects) {
        // The iterator is shared by both phases. After the first element has been taken, the
        // second phase must receive this same iterator so that the first element is not processed
        // again.
        Iterator<? extends RealmModel> iterator = objects.iterator();
        RealmModel object = null;
        // Capacity follows objects.size(): a collection of 100 gives a table of 128 buckets with a
        // threshold of 96 before any resize. An empty collection gives a capacity of 0.
        Map<RealmModel, Long> cache = new HashMap<RealmModel, Long>(objects.size());
        // For an empty collection the body is skipped and the method returns without touching
        // realm.
        if (iterator.hasNext()) {
            //  We access the first item to figure out which proxy class we are dealing with.
            object = iterator.next();
            // Same resolution as the single-object form, applied only to the first element. A
            // managed first element resolves through its proxy's superclass.
            @SuppressWarnings("unchecked") Class<? extends RealmModel> clazz = (Class<? extends RealmModel>) ((object instanceof RealmObjectProxy) ? object.getClass().getSuperclass() : object.getClass());

            // The first element is processed by the single-object proxy method before the iterator
            // overload sees the remainder. Both calls write to the same cache map.
            if (clazz.equals(ReturnExtras.class)) {
                io.realm.com_obmemex_obmemex_ui_sales_returns_data_model_ReturnExtrasRealmProxy.insertOrUpdate(realm, (ReturnExtras) object, cache);
            } else if (clazz.equals(Feedback.class)) {
                io.realm.com_obmemex_obmemex_model_feedback_FeedbackRealmProxy.insertOrUpdate(realm, (Feedback) object, cache);
            } else if (clazz.equals(CurrentRep.class)) {
                io.realm.com_obmemex_obmemex_model_CurrentRepRealmProxy.insertOrUpdate(realm, (CurrentRep) object, cache);
            } else if (clazz.equals(CurrentVisit.class)) {
                io.realm.com_obmemex_obmemex_model_CurrentVisitRealmProxy.insertOrUpdate(realm, (CurrentVisit) object, cache);
            } else if (clazz.equals(AvailabilityMsl.class)) {
                io.realm.com_obmemex_obmemex_model_availability_AvailabilityMslRealmProxy.insertOrUpdate(realm, (AvailabilityMsl) object, cache);
            } else if (clazz.equals(AvailabilityProducts.class)) {
                io.realm.com_obmemex_obmemex_model_availability_AvailabilityProductsRealmProxy.insertOrUpdate(realm, (AvailabilityProducts) object, cache);
            } else if (clazz.equals(Journey.class)) {
                io.realm.com_obmemex_obmemex_model_dashboard_JourneyRealmProxy.insertOrUpdate(realm, (Journey) object, cache);
            } else if (clazz.equals(CurrentTask.class)) {
                io.realm.com_obmemex_obmemex_model_CurrentTaskRealmProxy.insertOrUpdate(realm, (CurrentTask) object, cache);
            } else if (clazz.equals(JobCategory.class)) {
                io.realm.com_obmemex_obmemex_model_jobs_JobCategoryRealmProxy.insertOrUpdate(realm, (JobCategory) object, cache);
            } else if (clazz.equals(Job.class)) {
                io.realm.com_obmemex_obmemex_model_jobs_JobRealmProxy.insertOrUpdate(realm, (Job) object, cache);
            } else if (clazz.equals(Settings.class)) {
                io.realm.com_obmemex_obmemex_model_SettingsRealmProxy.insertOrUpdate(realm, (Settings) object, cache);
            } else if (clazz.equals(Product.class)) {
                // A batch whose first element is a Product is handled entirely by the Product
                // proxy. The later elements are not rechecked against AvailabilityProducts or
                // ReturnedProduct here.
                io.realm.com_obmemex_obmemex_model_invoice_ProductRealmProxy.insertOrUpdate(realm, (Product) object, cache);
            } else if (clazz.equals(Form.class)) {
                io.realm.com_obmemex_obmemex_model_form_FormRealmProxy.insertOrUpdate(realm, (Form) object, cache);
            } else if (clazz.equals(Audit.class)) {
                io.realm.com_obmemex_obmemex_model_AuditRealmProxy.insertOrUpdate(realm, (Audit) object, cache);
            } else if (clazz.equals(Inventory.class)) {
                io.realm.com_obmemex_obmemex_model_InventoryRealmProxy.insertOrUpdate(realm, (Inventory) object, cache);
            } else if (clazz.equals(RealmString.class)) {
                io.realm.com_obmemex_obmemex_model_RealmStringRealmProxy.insertOrUpdate(realm, (RealmString) object, cache);
            } else if (clazz.equals(RepPermissions.class)) {
                io.realm.com_obmemex_obmemex_model_RepPermissionsRealmProxy.insertOrUpdate(realm, (RepPermissions) object, cache);
            } else if (clazz.equals(ReturnedProduct.class)) {
                io.realm.com_obmemex_obmemex_model_returns_ReturnedProductRealmProxy.insertOrUpdate(realm, (ReturnedProduct) object, cache);
            } else if (clazz.equals(ReturnedItemQuantity.class)) {
                io.realm.com_obmemex_obmemex_model_returns_ReturnedItemQuantityRealmProxy.insertOrUpdate(realm, (ReturnedItemQuantity) object, cache);
            } else if (clazz.equals(SubCategory.class)) {
                io.realm.com_obmemex_obmemex_model_SubCategoryRealmProxy.insertOrUpdate(realm, (SubCategory) object, cache);
            } else if (clazz.equals(ObmemexCalender.class)) {
                io.realm.com_obmemex_obmemex_model_ObmemexCalenderRealmProxy.insertOrUpdate(realm, (ObmemexCalender) object, cache);
            } else if (clazz.equals(Rep.class)) {
                io.realm.com_obmemex_obmemex_model_RepRealmProxy.insertOrUpdate(realm, (Rep) object, cache);
            } else if (clazz.equals(Client.class)) {
                io.realm.com_obmemex_obmemex_model_ClientRealmProxy.insertOrUpdate(realm, (Client) object, cache);
            } else if (clazz.equals(Tag.class)) {
                io.realm.com_obmemex_obmemex_model_TagRealmProxy.insertOrUpdate(realm, (Tag) object, cache);
            } else if (clazz.equals(GeoTag.class)) {
                io.realm.com_obmemex_obmemex_model_GeoTagRealmProxy.insertOrUpdate(realm, (GeoTag) object, cache);
            } else if (clazz.equals(Category.class)) {
                io.realm.com_obmemex_obmemex_model_CategoryRealmProxy.insertOrUpdate(realm, (Category) object, cache);
            } else if (clazz.equals(UnSyncedRequest.class)) {
                io.realm.com_obmemex_obmemex_model_UnSyncedRequestRealmProxy.insertOrUpdate(realm, (UnSyncedRequest) object, cache);
            } else if (clazz.equals(Tax.class)) {
                io.realm.com_obmemex_obmemex_model_invoice_TaxRealmProxy.insertOrUpdate(realm, (Tax) object, cache);
            } else if (clazz.equals(PriceItem.class)) {
                io.realm.com_obmemex_obmemex_model_invoice_PriceItemRealmProxy.insertOrUpdate(realm, (PriceItem) object, cache);
            } else if (clazz.equals(BonusItem.class)) {
                io.realm.com_obmemex_obmemex_model_invoice_BonusItemRealmProxy.insertOrUpdate(realm, (BonusItem) object, cache);
            } else if (clazz.equals(Rule.class)) {
                io.realm.com_obmemex_obmemex_model_invoice_RuleRealmProxy.insertOrUpdate(realm, (Rule) object, cache);
            } else if (clazz.equals(UnitOfMeasure.class)) {
                io.realm.com_obmemex_obmemex_model_invoice_UnitOfMeasureRealmProxy.insertOrUpdate(realm, (UnitOfMeasure) object, cache);
            } else if (clazz.equals(BundleItem.class)) {
                io.realm.com_obmemex_obmemex_model_invoice_BundleItemRealmProxy.insertOrUpdate(realm, (BundleItem) object, cache);
            } else if (clazz.equals(Cart.class)) {
                io.realm.com_obmemex_obmemex_model_invoice_CartRealmProxy.insertOrUpdate(realm, (Cart) object, cache);
            } else if (clazz.equals(CartItem.class)) {
                io.realm.com_obmemex_obmemex_model_invoice_CartItemRealmProxy.insertOrUpdate(realm, (CartItem) object, cache);
            } else if (clazz.equals(SalesOrderDetail.class)) {
                io.realm.com_obmemex_obmemex_model_invoice_SalesOrderDetailRealmProxy.insertOrUpdate(realm, (SalesOrderDetail) object, cache);
            } else if (clazz.equals(Promotion.class)) {
                io.realm.com_obmemex_obmemex_model_invoice_PromotionRealmProxy.insertOrUpdate(realm, (Promotion) object, cache);
            } else if (clazz.equals(HeadersInfo.class)) {
                io.realm.com_obmemex_obmemex_model_HeadersInfoRealmProxy.insertOrUpdate(realm, (HeadersInfo) object, cache);
            } else if (clazz.equals(FormItemOption.class)) {
                io.realm.com_obmemex_obmemex_model_form_FormItemOptionRealmProxy.insertOrUpdate(realm, (FormItemOption) object, cache);
            } else if (clazz.equals(FormItem.class)) {
                io.realm.com_obmemex_obmemex_model_form_FormItemRealmProxy.insertOrUpdate(realm, (FormItem) object, cache);
            } else {
                // An unregistered first element stops here, before any element is processed.
                throw getMissingProxyClassException(clazz);
            }
            // Example with Products p1 and p2: p1 was processed above and the iterator stands
            // before p2, so the Product proxy receives the iterator and processes p2. For a single
            // element this test is false.
            if (iterator.hasNext()) {
                // The remaining items are handed to the proxy of the first item's class.
                if (clazz.equals(ReturnExtras.class)) {
                    // The remaining elements go to the proxy's iterator overload with the cache
                    // already holding the first element's entries. This chain lists the same
                    // classes in the same order as the first.
                    io.realm.com_obmemex_obmemex_ui_sales_returns_data_model_ReturnExtrasRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(Feedback.class)) {
                    io.realm.com_obmemex_obmemex_model_feedback_FeedbackRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(CurrentRep.class)) {
                    io.realm.com_obmemex_obmemex_model_CurrentRepRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(CurrentVisit.class)) {
                    io.realm.com_obmemex_obmemex_model_CurrentVisitRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(AvailabilityMsl.class)) {
                    io.realm.com_obmemex_obmemex_model_availability_AvailabilityMslRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(AvailabilityProducts.class)) {
                    io.realm.com_obmemex_obmemex_model_availability_AvailabilityProductsRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(Journey.class)) {
                    io.realm.com_obmemex_obmemex_model_dashboard_JourneyRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(CurrentTask.class)) {
                    io.realm.com_obmemex_obmemex_model_CurrentTaskRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(JobCategory.class)) {
                    io.realm.com_obmemex_obmemex_model_jobs_JobCategoryRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(Job.class)) {
                    io.realm.com_obmemex_obmemex_model_jobs_JobRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(Settings.class)) {
                    io.realm.com_obmemex_obmemex_model_SettingsRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(Product.class)) {
                    io.realm.com_obmemex_obmemex_model_invoice_ProductRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(Form.class)) {
                    io.realm.com_obmemex_obmemex_model_form_FormRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(Audit.class)) {
                    io.realm.com_obmemex_obmemex_model_AuditRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(Inventory.class)) {
                    io.realm.com_obmemex_obmemex_model_InventoryRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(RealmString.class)) {
                    io.realm.com_obmemex_obmemex_model_RealmStringRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(RepPermissions.class)) {
                    io.realm.com_obmemex_obmemex_model_RepPermissionsRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(ReturnedProduct.class)) {
                    io.realm.com_obmemex_obmemex_model_returns_ReturnedProductRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(ReturnedItemQuantity.class)) {
                    io.realm.com_obmemex_obmemex_model_returns_ReturnedItemQuantityRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(SubCategory.class)) {
                    io.realm.com_obmemex_obmemex_model_SubCategoryRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(ObmemexCalender.class)) {
                    io.realm.com_obmemex_obmemex_model_ObmemexCalenderRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(Rep.class)) {
                    // A Rep batch reaches the Rep proxy a second time here, after 21 failed
                    // comparisons, for its remaining elements.
                    io.realm.com_obmemex_obmemex_model_RepRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(Client.class)) {
                    io.realm.com_obmemex_obmemex_model_ClientRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(Tag.class)) {
                    io.realm.com_obmemex_obmemex_model_TagRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(GeoTag.class)) {
                    io.realm.com_obmemex_obmemex_model_GeoTagRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(Category.class)) {
                    io.realm.com_obmemex_obmemex_model_CategoryRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(UnSyncedRequest.class)) {
                    io.realm.com_obmemex_obmemex_model_UnSyncedRequestRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(Tax.class)) {
                    io.realm.com_obmemex_obmemex_model_invoice_TaxRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(PriceItem.class)) {
                    io.realm.com_obmemex_obmemex_model_invoice_PriceItemRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(BonusItem.class)) {
                    io.realm.com_obmemex_obmemex_model_invoice_BonusItemRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(Rule.class)) {
                    io.realm.com_obmemex_obmemex_model_invoice_RuleRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(UnitOfMeasure.class)) {
                    io.realm.com_obmemex_obmemex_model_invoice_UnitOfMeasureRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(BundleItem.class)) {
                    io.realm.com_obmemex_obmemex_model_invoice_BundleItemRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(Cart.class)) {
                    io.realm.com_obmemex_obmemex_model_invoice_CartRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(CartItem.class)) {
                    io.realm.com_obmemex_obmemex_model_invoice_CartItemRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(SalesOrderDetail.class)) {
                    io.realm.com_obmemex_obmemex_model_invoice_SalesOrderDetailRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(Promotion.class)) {
                    io.realm.com_obmemex_obmemex_model_invoice_PromotionRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(HeadersInfo.class)) {
                    io.realm.com_obmemex_obmemex_model_HeadersInfoRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(FormItemOption.class)) {
                    io.realm.com_obmemex_obmemex_model_form_FormItemOptionRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(FormItem.class)) {
                    // FormItem, the last branch, is reached after 39 failed comparisons, once per
                    // collection.
                    io.realm.com_obmemex_obmemex_model_form_FormItemRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else {
                    // Unreachable for any class accepted by the first chain, since that chain has
                    // already thrown otherwise. It mirrors that chain's fallback.
                    throw getMissingProxyClassException(clazz);
                }
            }
        }
    }

    /**
     * Creates an object of clazz from a JSONObject, or updates the stored one when update is true,
     * by delegating to the proxy's static JSON method. A JSONException from the proxy passes
     * through unchanged. The result is narrowed to E with clazz.cast.
     */
    @SuppressWarnings("cast")
    @Override
    public <E extends RealmModel> E createOrUpdateUsingJsonObject(Class<E> clazz, Realm realm, JSONObject json, boolean update)
        throws JSONException {
        // As in the other methods that receive a Class, checkClass runs before dispatch. If it
        // throws, the JSON is never read.
        checkClass(clazz);

        // Matching is exact. The caller must pass the model class, for example Cart.class, not a
        // proxy class, or the call falls through to the exception.
        if (clazz.equals(ReturnExtras.class)) {
            return clazz.cast(io.realm.com_obmemex_obmemex_ui_sales_returns_data_model_ReturnExtrasRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(Feedback.class)) {
            return clazz.cast(io.realm.com_obmemex_obmemex_model_feedback_FeedbackRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(CurrentRep.class)) {
            return clazz.cast(io.realm.com_obmemex_obmemex_model_CurrentRepRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(CurrentVisit.class)) {
            return clazz.cast(io.realm.com_obmemex_obmemex_model_CurrentVisitRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(AvailabilityMsl.class)) {
            return clazz.cast(io.realm.com_obmemex_obmemex_model_availability_AvailabilityMslRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(AvailabilityProducts.class)) {
            return clazz.cast(io.realm.com_obmemex_obmemex_model_availability_AvailabilityProductsRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(Journey.class)) {
            return clazz.cast(io.realm.com_obmemex_obmemex_model_dashboard_JourneyRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(CurrentTask.class)) {
            return clazz.cast(io.realm.com_obmemex_obmemex_model_CurrentTaskRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(JobCategory.class)) {
            return clazz.cast(io.realm.com_obmemex_obmemex_model_jobs_JobCategoryRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(Job.class)) {
            return clazz.cast(io.realm.com_obmemex_obmemex_model_jobs_JobRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(Settings.class)) {
            return clazz.cast(io.realm.com_obmemex_obmemex_model_SettingsRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(Product.class)) {
            // Product.class selects the invoice Product proxy after 12 comparisons. The JSON is
            // parsed only by that proxy.
            return clazz.cast(io.realm.com_obmemex_obmemex_model_invoice_ProductRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(Form.class)) {
            return clazz.cast(io.realm.com_obmemex_obmemex_model_form_FormRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(Audit.class)) {
            return clazz.cast(io.realm.com_obmemex_obmemex_model_AuditRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(Inventory.class)) {
            return clazz.cast(io.realm.com_obmemex_obmemex_model_InventoryRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(RealmString.class)) {
            return clazz.cast(io.realm.com_obmemex_obmemex_model_RealmStringRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(RepPermissions.class)) {
            return clazz.cast(io.realm.com_obmemex_obmemex_model_RepPermissionsRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(ReturnedProduct.class)) {
            return clazz.cast(io.realm.com_obmemex_obmemex_model_returns_ReturnedProductRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(ReturnedItemQuantity.class)) {
            return clazz.cast(io.realm.com_obmemex_obmemex_model_returns_ReturnedItemQuantityRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(SubCategory.class)) {
            return clazz.cast(io.realm.com_obmemex_obmemex_model_SubCategoryRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(ObmemexCalender.class)) {
            return clazz.cast(io.realm.com_obmemex_obmemex_model_ObmemexCalenderRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(Rep.class)) {
            return clazz.cast(io.realm.com_obmemex_obmemex_model_RepRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(Client.class)) {
            return clazz.cast(io.realm.com_obmemex_obmemex_model_ClientRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(Tag.class)) {
            return clazz.cast(io.realm.com_obmemex_obmemex_model_TagRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(GeoTag.class)) {
            return clazz.cast(io.realm.com_obmemex_obmemex_model_GeoTagRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(Category.class)) {
            return clazz.cast(io.realm.com_obmemex_obmemex_model_CategoryRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(UnSyncedRequest.class)) {
            // UnSyncedRequest JSON goes to its own proxy like every other model. The update flag
            // is forwarded unchanged.
            return clazz.cast(io.realm.com_obmemex_obmemex_model_UnSyncedRequestRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(Tax.class)) {
            return clazz.cast(io.realm.com_obmemex_obmemex_model_invoice_TaxRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(PriceItem.class)) {
            return clazz.cast(io.realm.com_obmemex_obmemex_model_invoice_PriceItemRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(BonusItem.class)) {
            return clazz.cast(io.realm.com_obmemex_obmemex_model_invoice_BonusItemRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(Rule.class)) {
            return clazz.cast(io.realm.com_obmemex_obmemex_model_invoice_RuleRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(UnitOfMeasure.class)) {
            return clazz.cast(io.realm.com_obmemex_obmemex_model_invoice_UnitOfMeasureRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(BundleItem.class)) {
            return clazz.cast(io.realm.com_obmemex_obmemex_model_invoice_BundleItemRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(Cart.class)) {
            return clazz.cast(io.realm.com_obmemex_obmemex_model_invoice_CartRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(CartItem.class)) {
            return clazz.cast(io.realm.com_obmemex_obmemex_model_invoice_CartItemRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(SalesOrderDetail.class)) {
            return clazz.cast(io.realm.com_obmemex_obmemex_model_invoice_SalesOrderDetailRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(Promotion.class)) {
            return clazz.cast(io.realm.com_obmemex_obmemex_model_invoice_PromotionRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(HeadersInfo.class)) {
            return clazz.cast(io.realm.com_obmemex_obmemex_model_HeadersInfoRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(FormItemOption.class)) {
            return clazz.cast(io.realm.com_obmemex_obmemex_model_form_FormItemOptionRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(FormItem.class)) {
            return clazz.cast(io.realm.com_obmemex_obmemex_model_form_FormItemRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else {
            // Thrown for an unregistered class before any JSON is read, so realm is left unchanged
            // by this method.
            throw getMissingProxyClassException(clazz);
        }
    }

    /**
     * Creates an object of clazz by reading it from an android.util.JsonReader. Unlike the
     * JSONObject variant it has no update flag, and an IOException from reading passes through.
     * Where the reader stands after the call depends on the proxy.
     */
    @SuppressWarnings("cast")
    @Override
    public <E extends RealmModel> E createUsingJsonStream(Class<E> clazz, Realm realm, JsonReader reader)
        throws IOException {
        // checkClass runs before any reading. If it throws, the reader has not been advanced by
        // this method.
        checkClass(clazz);

        // Each branch hands the same reader to exactly one proxy, chosen by exact class match.
        // Example: FormItemOption.class is matched on the 39th comparison.
        if (clazz.equals(ReturnExtras.class)) {
            return clazz.cast(io.realm.com_obmemex_obmemex_ui_sales_returns_data_model_ReturnExtrasRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(Feedback.class)) {
            return clazz.cast(io.realm.com_obmemex_obmemex_model_feedback_FeedbackRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(CurrentRep.class)) {
            return clazz.cast(io.realm.com_obmemex_obmemex_model_CurrentRepRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(CurrentVisit.class)) {
            return clazz.cast(io.realm.com_obmemex_obmemex_model_CurrentVisitRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(AvailabilityMsl.class)) {
            return clazz.cast(io.realm.com_obmemex_obmemex_model_availability_AvailabilityMslRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(AvailabilityProducts.class)) {
            return clazz.cast(io.realm.com_obmemex_obmemex_model_availability_AvailabilityProductsRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(Journey.class)) {
            return clazz.cast(io.realm.com_obmemex_obmemex_model_dashboard_JourneyRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(CurrentTask.class)) {
            return clazz.cast(io.realm.com_obmemex_obmemex_model_CurrentTaskRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(JobCategory.class)) {
            return clazz.cast(io.realm.com_obmemex_obmemex_model_jobs_JobCategoryRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(Job.class)) {
            return clazz.cast(io.realm.com_obmemex_obmemex_model_jobs_JobRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(Settings.class)) {
            return clazz.cast(io.realm.com_obmemex_obmemex_model_SettingsRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(Product.class)) {
            // Product.class selects the invoice Product proxy. AvailabilityProducts and
            // ReturnedProduct each have their own streaming branch.
            return clazz.cast(io.realm.com_obmemex_obmemex_model_invoice_ProductRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(Form.class)) {
            return clazz.cast(io.realm.com_obmemex_obmemex_model_form_FormRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(Audit.class)) {
            return clazz.cast(io.realm.com_obmemex_obmemex_model_AuditRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(Inventory.class)) {
            return clazz.cast(io.realm.com_obmemex_obmemex_model_InventoryRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(RealmString.class)) {
            return clazz.cast(io.realm.com_obmemex_obmemex_model_RealmStringRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(RepPermissions.class)) {
            return clazz.cast(io.realm.com_obmemex_obmemex_model_RepPermissionsRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(ReturnedProduct.class)) {
            return clazz.cast(io.realm.com_obmemex_obmemex_model_returns_ReturnedProductRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(ReturnedItemQuantity.class)) {
            return clazz.cast(io.realm.com_obmemex_obmemex_model_returns_ReturnedItemQuantityRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(SubCategory.class)) {
            return clazz.cast(io.realm.com_obmemex_obmemex_model_SubCategoryRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(ObmemexCalender.class)) {
            return clazz.cast(io.realm.com_obmemex_obmemex_model_ObmemexCalenderRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(Rep.class)) {
            return clazz.cast(io.realm.com_obmemex_obmemex_model_RepRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(Client.class)) {
            return clazz.cast(io.realm.com_obmemex_obmemex_model_ClientRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(Tag.class)) {
            return clazz.cast(io.realm.com_obmemex_obmemex_model_TagRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(GeoTag.class)) {
            return clazz.cast(io.realm.com_obmemex_obmemex_model_GeoTagRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(Category.class)) {
            return clazz.cast(io.realm.com_obmemex_obmemex_model_CategoryRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(UnSyncedRequest.class)) {
            return clazz.cast(io.realm.com_obmemex_obmemex_model_UnSyncedRequestRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(Tax.class)) {
            return clazz.cast(io.realm.com_obmemex_obmemex_model_invoice_TaxRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(PriceItem.class)) {
            return clazz.cast(io.realm.com_obmemex_obmemex_model_invoice_PriceItemRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(BonusItem.class)) {
            return clazz.cast(io.realm.com_obmemex_obmemex_model_invoice_BonusItemRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(Rule.class)) {
            return clazz.cast(io.realm.com_obmemex_obmemex_model_invoice_RuleRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(UnitOfMeasure.class)) {
            return clazz.cast(io.realm.com_obmemex_obmemex_model_invoice_UnitOfMeasureRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(BundleItem.class)) {
            return clazz.cast(io.realm.com_obmemex_obmemex_model_invoice_BundleItemRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(Cart.class)) {
            // Cart.class is matched after 33 failed comparisons, so the reader goes to the Cart
            // proxy and not to the CartItem proxy on the next branch.
            return clazz.cast(io.realm.com_obmemex_obmemex_model_invoice_CartRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(CartItem.class)) {
            return clazz.cast(io.realm.com_obmemex_obmemex_model_invoice_CartItemRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(SalesOrderDetail.class)) {
            return clazz.cast(io.realm.com_obmemex_obmemex_model_invoice_SalesOrderDetailRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(Promotion.class)) {
            return clazz.cast(io.realm.com_obmemex_obmemex_model_invoice_PromotionRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(HeadersInfo.class)) {
            return clazz.cast(io.realm.com_obmemex_obmemex_model_HeadersInfoRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(FormItemOption.class)) {
            return clazz.cast(io.realm.com_obmemex_obmemex_model_form_FormItemOptionRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(FormItem.class)) {
            return clazz.cast(io.realm.com_obmemex_obmemex_model_form_FormItemRealmProxy.createUsingJsonStream(realm, reader));
        } else {
            // Thrown before the reader is touched by any proxy, for any class outside the 40
            // registered models.
            throw getMissingProxyClassException(clazz);
        }
    }

    /**
     * Builds an unmanaged copy of a managed object through the model's proxy, with maxDepth
     * limiting how deep the copy goes. The model class is always taken as the superclass of
     * realmObject's runtime class, so the argument must be a proxy instance. For a plain model
     * object, its superclass would be tested instead of its own class. There is no checkClass
     * call, and cache is forwarded unchanged.
     */
    @SuppressWarnings("cast")
    @Override
    public <E extends RealmModel> E createDetachedCopy(E realmObject, int maxDepth, Map<RealmModel, RealmObjectProxy.CacheData<RealmModel>> cache) {
        // This cast is correct because realmObject is a proxy generated by RealmProxy
        @SuppressWarnings("unchecked") Class<E> clazz = (Class<E>) realmObject.getClass().getSuperclass();

        // Example: a managed Journey is an instance of the Journey proxy, so getSuperclass()
        // yields Journey.class and the seventh branch is taken.
        if (clazz.equals(ReturnExtras.class)) {
            // 0 is passed as the depth of this top-level object, and maxDepth is forwarded as the
            // limit. How depth is counted below this point is decided inside the proxy.
            return clazz.cast(io.realm.com_obmemex_obmemex_ui_sales_returns_data_model_ReturnExtrasRealmProxy.createDetachedCopy((ReturnExtras) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(Feedback.class)) {
            return clazz.cast(io.realm.com_obmemex_obmemex_model_feedback_FeedbackRealmProxy.createDetachedCopy((Feedback) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(CurrentRep.class)) {
            return clazz.cast(io.realm.com_obmemex_obmemex_model_CurrentRepRealmProxy.createDetachedCopy((CurrentRep) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(CurrentVisit.class)) {
            return clazz.cast(io.realm.com_obmemex_obmemex_model_CurrentVisitRealmProxy.createDetachedCopy((CurrentVisit) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(AvailabilityMsl.class)) {
            return clazz.cast(io.realm.com_obmemex_obmemex_model_availability_AvailabilityMslRealmProxy.createDetachedCopy((AvailabilityMsl) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(AvailabilityProducts.class)) {
            return clazz.cast(io.realm.com_obmemex_obmemex_model_availability_AvailabilityProductsRealmProxy.createDetachedCopy((AvailabilityProducts) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(Journey.class)) {
            return clazz.cast(io.realm.com_obmemex_obmemex_model_dashboard_JourneyRealmProxy.createDetachedCopy((Journey) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(CurrentTask.class)) {
            return clazz.cast(io.realm.com_obmemex_obmemex_model_CurrentTaskRealmProxy.createDetachedCopy((CurrentTask) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(JobCategory.class)) {
            return clazz.cast(io.realm.com_obmemex_obmemex_model_jobs_JobCategoryRealmProxy.createDetachedCopy((JobCategory) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(Job.class)) {
            return clazz.cast(io.realm.com_obmemex_obmemex_model_jobs_JobRealmProxy.createDetachedCopy((Job) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(Settings.class)) {
            return clazz.cast(io.realm.com_obmemex_obmemex_model_SettingsRealmProxy.createDetachedCopy((Settings) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(Product.class)) {
            // Only the invoice Product proxy copies Product objects. AvailabilityProducts and
            // ReturnedProduct are copied by their own proxies.
            return clazz.cast(io.realm.com_obmemex_obmemex_model_invoice_ProductRealmProxy.createDetachedCopy((Product) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(Form.class)) {
            return clazz.cast(io.realm.com_obmemex_obmemex_model_form_FormRealmProxy.createDetachedCopy((Form) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(Audit.class)) {
            return clazz.cast(io.realm.com_obmemex_obmemex_model_AuditRealmProxy.createDetachedCopy((Audit) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(Inventory.class)) {
            return clazz.cast(io.realm.com_obmemex_obmemex_model_InventoryRealmProxy.createDetachedCopy((Inventory) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(RealmString.class)) {
            return clazz.cast(io.realm.com_obmemex_obmemex_model_RealmStringRealmProxy.createDetachedCopy((RealmString) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(RepPermissions.class)) {
            return clazz.cast(io.realm.com_obmemex_obmemex_model_RepPermissionsRealmProxy.createDetachedCopy((RepPermissions) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(ReturnedProduct.class)) {
            return clazz.cast(io.realm.com_obmemex_obmemex_model_returns_ReturnedProductRealmProxy.createDetachedCopy((ReturnedProduct) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(ReturnedItemQuantity.class)) {
            return clazz.cast(io.realm.com_obmemex_obmemex_model_returns_ReturnedItemQuantityRealmProxy.createDetachedCopy((ReturnedItemQuantity) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(SubCategory.class)) {
            return clazz.cast(io.realm.com_obmemex_obmemex_model_SubCategoryRealmProxy.createDetachedCopy((SubCategory) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(ObmemexCalender.class)) {
            return clazz.cast(io.realm.com_obmemex_obmemex_model_ObmemexCalenderRealmProxy.createDetachedCopy((ObmemexCalender) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(Rep.class)) {
            // A managed Rep resolves to Rep.class and is copied by the Rep proxy. CurrentRep and
            // RepPermissions stop at their own branches earlier.
            return clazz.cast(io.realm.com_obmemex_obmemex_model_RepRealmProxy.createDetachedCopy((Rep) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(Client.class)) {
            return clazz.cast(io.realm.com_obmemex_obmemex_model_ClientRealmProxy.createDetachedCopy((Client) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(Tag.class)) {
            return clazz.cast(io.realm.com_obmemex_obmemex_model_TagRealmProxy.createDetachedCopy((Tag) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(GeoTag.class)) {
            return clazz.cast(io.realm.com_obmemex_obmemex_model_GeoTagRealmProxy.createDetachedCopy((GeoTag) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(Category.class)) {
            return clazz.cast(io.realm.com_obmemex_obmemex_model_CategoryRealmProxy.createDetachedCopy((Category) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(UnSyncedRequest.class)) {
            return clazz.cast(io.realm.com_obmemex_obmemex_model_UnSyncedRequestRealmProxy.createDetachedCopy((UnSyncedRequest) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(Tax.class)) {
            return clazz.cast(io.realm.com_obmemex_obmemex_model_invoice_TaxRealmProxy.createDetachedCopy((Tax) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(PriceItem.class)) {
            return clazz.cast(io.realm.com_obmemex_obmemex_model_invoice_PriceItemRealmProxy.createDetachedCopy((PriceItem) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(BonusItem.class)) {
            return clazz.cast(io.realm.com_obmemex_obmemex_model_invoice_BonusItemRealmProxy.createDetachedCopy((BonusItem) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(Rule.class)) {
            return clazz.cast(io.realm.com_obmemex_obmemex_model_invoice_RuleRealmProxy.createDetachedCopy((Rule) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(UnitOfMeasure.class)) {
            return clazz.cast(io.realm.com_obmemex_obmemex_model_invoice_UnitOfMeasureRealmProxy.createDetachedCopy((UnitOfMeasure) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(BundleItem.class)) {
            return clazz.cast(io.realm.com_obmemex_obmemex_model_invoice_BundleItemRealmProxy.createDetachedCopy((BundleItem) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(Cart.class)) {
            return clazz.cast(io.realm.com_obmemex_obmemex_model_invoice_CartRealmProxy.createDetachedCopy((Cart) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(CartItem.class)) {
            return clazz.cast(io.realm.com_obmemex_obmemex_model_invoice_CartItemRealmProxy.createDetachedCopy((CartItem) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(SalesOrderDetail.class)) {
            return clazz.cast(io.realm.com_obmemex_obmemex_model_invoice_SalesOrderDetailRealmProxy.createDetachedCopy((SalesOrderDetail) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(Promotion.class)) {
            return clazz.cast(io.realm.com_obmemex_obmemex_model_invoice_PromotionRealmProxy.createDetachedCopy((Promotion) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(HeadersInfo.class)) {
            return clazz.cast(io.realm.com_obmemex_obmemex_model_HeadersInfoRealmProxy.createDetachedCopy((HeadersInfo) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(FormItemOption.class)) {
            return clazz.cast(io.realm.com_obmemex_obmemex_model_form_FormItemOptionRealmProxy.createDetachedCopy((FormItemOption) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(FormItem.class)) {
            // FormItem is the last branch, reached after 39 failed comparisons, and also starts at
            // depth 0 with the caller's maxDepth.
            return clazz.cast(io.realm.com_obmemex_obmemex_model_form_FormItemRealmProxy.createDetachedCopy((FormItem) realmObject, 0, maxDepth, cache));
        } else {
            // Reached when the superclass of realmObject's class is not a registered model. No
            // copy is made before the exception is thrown.
            throw getMissingProxyClassException(clazz);
        }
    }

    /**
     * Overrides the base-class flag with the constant true. The method reads no state, so every
     * call returns the same value.
     */
    @Override
    public boolean transformerApplied() {
        return true;
    }

}
