/*
 * Maps the Settings model onto a Realm table: each managed Settings object is an instance of this
 * subclass, and its getters and setters read and write one table row through ProxyState, using the
 * column indexes held in SettingsColumnInfo. The static methods move data into and out of that
 * table. JSON objects and JSON streams, unmanaged Settings instances and iterators of them become
 * rows through copy, update, insert and insertOrUpdate, and createDetachedCopy reads a managed
 * object back into a plain Settings. A proxy works only after its ProxyState is filled from the
 * thread-local BaseRealm.objectContext, so each place here that constructs one sets that context
 * first and clears it afterwards. The integer id column is the primary key: it is fixed when a row
 * is created and is the lookup key for every update path.
 */
package io.realm;

import android.annotation.TargetApi;
import android.util.JsonReader;
import android.util.JsonToken;

import com.obmemex.obmemex.model.Settings;

import io.realm.exceptions.RealmException;
import io.realm.internal.ColumnInfo;
import io.realm.internal.OsObject;
import io.realm.internal.OsObjectSchemaInfo;
import io.realm.internal.OsSchemaInfo;
import io.realm.internal.RealmObjectProxy;
import io.realm.internal.Row;
import io.realm.internal.Table;
import io.realm.internal.objectstore.OsObjectBuilder;

import java.io.IOException;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class com_obmemex_obmemex_model_SettingsRealmProxy extends Settings
    implements RealmObjectProxy, com_obmemex_obmemex_model_SettingsRealmProxyInterface {

    /**
     * Holds the table column index for each Settings property, resolved by name from the schema of
     * the opened Realm, so accessors never look columns up by name at runtime.
     */
    static final class SettingsColumnInfo extends ColumnInfo {
        /**
         * Column index of the id primary key; copyOrUpdate and the JSON import pass it to
         * findFirstLong to find an existing row.
         */
        long idIndex;
        long geoFencingDistanceIndex;
        long visitStartEnabledIndex;
        long visitEndEnabledIndex;
        long defaultCurrencyIndex;
        long taxNumberIndex;
        long invoiceFooterIndex;
        long requiredLocationToMakeVisitIndex;
        long collectLiveLocationIndex;
        long collectLiveLocationFromIndex;
        long collectLiveLocationToIndex;
        long isPartialPaymentAllowedIndex;
        /**
         * Highest column index in the Settings table, used to size each OsObjectBuilder so it has
         * a slot for every column.
         */
        long maxColumnIndexValue;

        /**
         * Resolves every column index from the live schema; the order of addColumnDetails calls
         * does not matter because each looks its column up by name.
         */
        SettingsColumnInfo(OsSchemaInfo schemaInfo) {
            // Reserves room for exactly 12 column entries, one per persisted property added below;
            // a new property needs this count raised along with a new addColumnDetails line.
            super(12);
            // Looks up the schema entry named Settings, the same internal name that
            // getSimpleClassName and ClassNameHelper return.
            OsObjectSchemaInfo objectSchemaInfo = schemaInfo.getObjectSchemaInfo("Settings");
            this.idIndex = addColumnDetails("id", "id", objectSchemaInfo);
            this.geoFencingDistanceIndex = addColumnDetails("geoFencingDistance", "geoFencingDistance", objectSchemaInfo);
            this.visitStartEnabledIndex = addColumnDetails("visitStartEnabled", "visitStartEnabled", objectSchemaInfo);
            this.visitEndEnabledIndex = addColumnDetails("visitEndEnabled", "visitEndEnabled", objectSchemaInfo);
            this.defaultCurrencyIndex = addColumnDetails("defaultCurrency", "defaultCurrency", objectSchemaInfo);
            this.taxNumberIndex = addColumnDetails("taxNumber", "taxNumber", objectSchemaInfo);
            this.invoiceFooterIndex = addColumnDetails("invoiceFooter", "invoiceFooter", objectSchemaInfo);
            this.requiredLocationToMakeVisitIndex = addColumnDetails("requiredLocationToMakeVisit", "requiredLocationToMakeVisit", objectSchemaInfo);
            this.collectLiveLocationIndex = addColumnDetails("collectLiveLocation", "collectLiveLocation", objectSchemaInfo);
            this.collectLiveLocationFromIndex = addColumnDetails("collectLiveLocationFrom", "collectLiveLocationFrom", objectSchemaInfo);
            this.collectLiveLocationToIndex = addColumnDetails("collectLiveLocationTo", "collectLiveLocationTo", objectSchemaInfo);
            this.isPartialPaymentAllowedIndex = addColumnDetails("isPartialPaymentAllowed", "isPartialPaymentAllowed", objectSchemaInfo);
            // Read after all columns are registered so that it reflects the table's full width.
            this.maxColumnIndexValue = objectSchemaInfo.getMaxColumnIndex();
        }

        /**
         * Copy constructor used by copy(boolean); the super call records mutability and copy(src,
         * this) then brings over every index field.
         */
        SettingsColumnInfo(ColumnInfo src, boolean mutable) {
            super(src, mutable);
            copy(src, this);
        }

        /**
         * Returns an independent copy of this index set, flagged mutable or not as the caller
         * asks.
         */
        @Override
        protected final ColumnInfo copy(boolean mutable) {
            return new SettingsColumnInfo(this, mutable);
        }

        /**
         * Copies every index field one by one; a field left out here would keep its default value
         * of 0 in the copy and so point accessors at the wrong column.
         */
        @Override
        protected final void copy(ColumnInfo rawSrc, ColumnInfo rawDst) {
            final SettingsColumnInfo src = (SettingsColumnInfo) rawSrc;
            final SettingsColumnInfo dst = (SettingsColumnInfo) rawDst;
            dst.idIndex = src.idIndex;
            dst.geoFencingDistanceIndex = src.geoFencingDistanceIndex;
            dst.visitStartEnabledIndex = src.visitStartEnabledIndex;
            dst.visitEndEnabledIndex = src.visitEndEnabledIndex;
            dst.defaultCurrencyIndex = src.defaultCurrencyIndex;
            dst.taxNumberIndex = src.taxNumberIndex;
            dst.invoiceFooterIndex = src.invoiceFooterIndex;
            dst.requiredLocationToMakeVisitIndex = src.requiredLocationToMakeVisitIndex;
            dst.collectLiveLocationIndex = src.collectLiveLocationIndex;
            dst.collectLiveLocationFromIndex = src.collectLiveLocationFromIndex;
            dst.collectLiveLocationToIndex = src.collectLiveLocationToIndex;
            dst.isPartialPaymentAllowedIndex = src.isPartialPaymentAllowedIndex;
            dst.maxColumnIndexValue = src.maxColumnIndexValue;
        }
    }

    /**
     * Schema this class expects, built once when the class loads and shared by all callers of
     * getExpectedObjectSchemaInfo.
     */
    private static final OsObjectSchemaInfo expectedObjectSchemaInfo = createExpectedObjectSchemaInfo();

    /**
     * Column indexes for the row this proxy is bound to; realm$injectObjectContext fills it from
     * the thread-local context.
     */
    private SettingsColumnInfo columnInfo;
    /**
     * Links this proxy to its Realm and row, and tracks whether construction has finished; the
     * accessors change behaviour on that flag.
     */
    private ProxyState<Settings> proxyState;

    /**
     * Expects proxyState to be filled already, by realm$injectObjectContext from the thread-local
     * context, before this body runs; marking construction finished switches every setter from the
     * default-value path to normal writes.
     */
    com_obmemex_obmemex_model_SettingsRealmProxy() {
        proxyState.setConstructionFinished();
    }

    /**
     * Binds this proxy to the Realm, row, column info and import options held in
     * BaseRealm.objectContext for the current thread; callers must set that context before
     * construction and clear it afterwards.
     */
    @Override
    public void realm$injectObjectContext() {
        // Makes the call idempotent, so a second call cannot rebind an already initialised proxy
        // to whatever the context holds later.
        if (this.proxyState != null) {
            return;
        }

        // The context is thread-local, so it only carries values set earlier on this same thread.
        final BaseRealm.RealmObjectContext context = BaseRealm.objectContext.get();
        this.columnInfo = (SettingsColumnInfo) context.getColumnInfo();
        this.proxyState = new ProxyState<Settings>(this);
        proxyState.setRealm$realm(context.getRealm());
        proxyState.setRow$realm(context.getRow());
        proxyState.setAcceptDefaultValue$realm(context.getAcceptDefaultValue());
        proxyState.setExcludeFields$realm(context.getExcludeFields());
    }

    /**
     * Checks that the Realm is still open and usable, then reads the primary key from its column;
     * the stored long is narrowed to int, which keeps the value intact because ints are what the
     * import paths store here.
     */
    @SuppressWarnings("cast")
    public int realmGet$id() {
        proxyState.getRealm$realm().checkIfValid();
        return (int) proxyState.getRow$realm().getLong(columnInfo.idIndex);
    }

    /**
     * Lets the primary key be assigned only while the object is being constructed; afterwards any
     * call ends in a RealmException, so to change an id you create a new row.
     */
    public void realmSet$id(int value) {
        // During construction the value is ignored rather than written, because the row already
        // received its id when it was created.
        if (proxyState.isUnderConstruction()) {
            return;
        }
        proxyState.getRealm$realm().checkIfValid();
        // Reached only after construction, and only when checkIfValid did not throw first.
        throw new RealmException("Primary key field 'id' cannot be changed after object was created.");
    }

    /**
     * Reads the distance column for the bound row after confirming the Realm is valid, narrowing
     * the stored long to int.
     */
    @SuppressWarnings("cast")
    public int realmGet$geoFencingDistance() {
        proxyState.getRealm$realm().checkIfValid();
        return (int) proxyState.getRow$realm().getLong(columnInfo.geoFencingDistanceIndex);
    }

    /**
     * Has two modes: while the proxy is under construction it can store a value as the column
     * default, and afterwards it writes straight to the row.
     */
    public void realmSet$geoFencingDistance(int value) {
        // Under construction, calls come from Settings field initializers; every constructor call
        // in this file passes acceptDefaultValue false, so such initial values are dropped and the
        // stored row keeps its data.
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            // The trailing true marks the write as a default value, the form used when
            // acceptDefaultValue is set in the context.
            Row row = proxyState.getRow$realm();
            row.getTable().setLong(columnInfo.geoFencingDistanceIndex, row.getIndex(), value, true);
            return;
        }

        // Normal write path: the Realm must still be valid, and the write goes to the bound row at
        // the column from columnInfo.
        proxyState.getRealm$realm().checkIfValid();
        proxyState.getRow$realm().setLong(columnInfo.geoFencingDistanceIndex, value);
    }

    /**
     * Boolean columns are declared required in the schema, so this getter returns a primitive and
     * never has a null to handle.
     */
    public boolean realmGet$visitStartEnabled() {
        proxyState.getRealm$realm().checkIfValid();
        return (boolean) proxyState.getRow$realm().getBoolean(columnInfo.visitStartEnabledIndex);
    }

    /**
     * Same two-mode pattern as the distance setter: default-value write or nothing under
     * construction, a direct row write afterwards.
     */
    public void realmSet$visitStartEnabled(boolean value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            Row row = proxyState.getRow$realm();
            row.getTable().setBoolean(columnInfo.visitStartEnabledIndex, row.getIndex(), value, true);
            return;
        }

        proxyState.getRealm$realm().checkIfValid();
        proxyState.getRow$realm().setBoolean(columnInfo.visitStartEnabledIndex, value);
    }

    /**
     * Reads the end-of-visit flag from the bound row after checking that the Realm is valid.
     */
    public boolean realmGet$visitEndEnabled() {
        proxyState.getRealm$realm().checkIfValid();
        return (boolean) proxyState.getRow$realm().getBoolean(columnInfo.visitEndEnabledIndex);
    }

    /**
     * Under construction the value is stored as a default only when acceptDefaultValue is set;
     * otherwise it goes to the row once the Realm is confirmed valid.
     */
    public void realmSet$visitEndEnabled(boolean value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            Row row = proxyState.getRow$realm();
            row.getTable().setBoolean(columnInfo.visitEndEnabledIndex, row.getIndex(), value, true);
            return;
        }

        proxyState.getRealm$realm().checkIfValid();
        proxyState.getRow$realm().setBoolean(columnInfo.visitEndEnabledIndex, value);
    }

    /**
     * May return null, because the schema declares this string column nullable.
     */
    public String realmGet$defaultCurrency() {
        proxyState.getRealm$realm().checkIfValid();
        return (java.lang.String) proxyState.getRow$realm().getString(columnInfo.defaultCurrencyIndex);
    }

    /**
     * Nullable string setter: a null value becomes setNull on the column and a non-null value
     * setString, in both the construction and the normal path.
     */
    public void realmSet$defaultCurrency(String value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            Row row = proxyState.getRow$realm();
            // Null needs its own call because setString takes only a real string; passing null
            // here clears the column instead.
            if (value == null) {
                row.getTable().setNull(columnInfo.defaultCurrencyIndex, row.getIndex(), true);
            } else {
                row.getTable().setString(columnInfo.defaultCurrencyIndex, row.getIndex(), value, true);
            }
            return;
        }

        // After construction the same null split applies, but writes go through the Row rather
        // than the Table with a default flag.
        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.defaultCurrencyIndex);
        } else {
            proxyState.getRow$realm().setString(columnInfo.defaultCurrencyIndex, value);
        }
    }

    /**
     * Returns the tax number string, or null when the column holds none.
     */
    public String realmGet$taxNumber() {
        proxyState.getRealm$realm().checkIfValid();
        return (java.lang.String) proxyState.getRow$realm().getString(columnInfo.taxNumberIndex);
    }

    /**
     * Follows the same null handling as realmSet$defaultCurrency: null clears the column, anything
     * else is stored as given.
     */
    public void realmSet$taxNumber(String value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.taxNumberIndex, row.getIndex(), true);
            } else {
                row.getTable().setString(columnInfo.taxNumberIndex, row.getIndex(), value, true);
            }
            return;
        }

        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.taxNumberIndex);
        } else {
            proxyState.getRow$realm().setString(columnInfo.taxNumberIndex, value);
        }
    }

    /**
     * Returns the stored footer text, or null if the column is empty.
     */
    public String realmGet$invoiceFooter() {
        proxyState.getRealm$realm().checkIfValid();
        return (java.lang.String) proxyState.getRow$realm().getString(columnInfo.invoiceFooterIndex);
    }

    /**
     * Null clears the footer column; during construction the write happens only when default
     * values are accepted.
     */
    public void realmSet$invoiceFooter(String value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.invoiceFooterIndex, row.getIndex(), true);
            } else {
                row.getTable().setString(columnInfo.invoiceFooterIndex, row.getIndex(), value, true);
            }
            return;
        }

        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.invoiceFooterIndex);
        } else {
            proxyState.getRow$realm().setString(columnInfo.invoiceFooterIndex, value);
        }
    }

    /**
     * Returns the required-location flag stored in the row; the column is non-nullable, so the
     * result is a plain boolean.
     */
    public boolean realmGet$requiredLocationToMakeVisit() {
        proxyState.getRealm$realm().checkIfValid();
        return (boolean) proxyState.getRow$realm().getBoolean(columnInfo.requiredLocationToMakeVisitIndex);
    }

    /**
     * Writes the flag as a default during construction when allowed, otherwise straight to the row
     * after the validity check.
     */
    public void realmSet$requiredLocationToMakeVisit(boolean value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            Row row = proxyState.getRow$realm();
            row.getTable().setBoolean(columnInfo.requiredLocationToMakeVisitIndex, row.getIndex(), value, true);
            return;
        }

        proxyState.getRealm$realm().checkIfValid();
        proxyState.getRow$realm().setBoolean(columnInfo.requiredLocationToMakeVisitIndex, value);
    }

    /**
     * Reads the live-location flag from the bound row.
     */
    public boolean realmGet$collectLiveLocation() {
        proxyState.getRealm$realm().checkIfValid();
        return (boolean) proxyState.getRow$realm().getBoolean(columnInfo.collectLiveLocationIndex);
    }

    /**
     * Follows the boolean setter pattern; a closed or invalid Realm makes checkIfValid throw
     * before any write.
     */
    public void realmSet$collectLiveLocation(boolean value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            Row row = proxyState.getRow$realm();
            row.getTable().setBoolean(columnInfo.collectLiveLocationIndex, row.getIndex(), value, true);
            return;
        }

        proxyState.getRealm$realm().checkIfValid();
        proxyState.getRow$realm().setBoolean(columnInfo.collectLiveLocationIndex, value);
    }

    /**
     * Returns the stored start value for live location as a string, or null; no format is applied
     * to it here.
     */
    public String realmGet$collectLiveLocationFrom() {
        proxyState.getRealm$realm().checkIfValid();
        return (java.lang.String) proxyState.getRow$realm().getString(columnInfo.collectLiveLocationFromIndex);
    }

    /**
     * Stores the start value as given, or null; the string is not parsed or checked against
     * realmSet$collectLiveLocationTo.
     */
    public void realmSet$collectLiveLocationFrom(String value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.collectLiveLocationFromIndex, row.getIndex(), true);
            } else {
                row.getTable().setString(columnInfo.collectLiveLocationFromIndex, row.getIndex(), value, true);
            }
            return;
        }

        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.collectLiveLocationFromIndex);
        } else {
            proxyState.getRow$realm().setString(columnInfo.collectLiveLocationFromIndex, value);
        }
    }

    /**
     * Returns the stored end value for live location, or null.
     */
    public String realmGet$collectLiveLocationTo() {
        proxyState.getRealm$realm().checkIfValid();
        return (java.lang.String) proxyState.getRow$realm().getString(columnInfo.collectLiveLocationToIndex);
    }

    /**
     * Stores the end value or clears it on null, using the same two paths as the other nullable
     * string setters.
     */
    public void realmSet$collectLiveLocationTo(String value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.collectLiveLocationToIndex, row.getIndex(), true);
            } else {
                row.getTable().setString(columnInfo.collectLiveLocationToIndex, row.getIndex(), value, true);
            }
            return;
        }

        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.collectLiveLocationToIndex);
        } else {
            proxyState.getRow$realm().setString(columnInfo.collectLiveLocationToIndex, value);
        }
    }

    /**
     * Reads the partial-payment flag from the bound row.
     */
    public boolean realmGet$isPartialPaymentAllowed() {
        proxyState.getRealm$realm().checkIfValid();
        return (boolean) proxyState.getRow$realm().getBoolean(columnInfo.isPartialPaymentAllowedIndex);
    }

    /**
     * Last of the boolean setters; default-value handling during construction matches the others.
     */
    public void realmSet$isPartialPaymentAllowed(boolean value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            Row row = proxyState.getRow$realm();
            row.getTable().setBoolean(columnInfo.isPartialPaymentAllowedIndex, row.getIndex(), value, true);
            return;
        }

        proxyState.getRealm$realm().checkIfValid();
        proxyState.getRow$realm().setBoolean(columnInfo.isPartialPaymentAllowedIndex, value);
    }

    /**
     * Describes the table layout this class needs; its property names must match those used in
     * SettingsColumnInfo and in the JSON keys read below.
     */
    private static OsObjectSchemaInfo createExpectedObjectSchemaInfo() {
        // Twelve persisted properties and no computed ones; the first number must equal the count
        // of addPersistedProperty calls.
        OsObjectSchemaInfo.Builder builder = new OsObjectSchemaInfo.Builder("Settings", 12, 0);
        // Flags are primary key, indexed and required: id is all three, which is what makes
        // findFirstLong lookups on it meaningful.
        builder.addPersistedProperty("id", RealmFieldType.INTEGER, true, true, true);
        // Plain required columns with no index; the JSON importers reject null for each of them.
        builder.addPersistedProperty("geoFencingDistance", RealmFieldType.INTEGER, false, false, true);
        builder.addPersistedProperty("visitStartEnabled", RealmFieldType.BOOLEAN, false, false, true);
        builder.addPersistedProperty("visitEndEnabled", RealmFieldType.BOOLEAN, false, false, true);
        // String columns are not required, which is why their setters accept null and the JSON
        // importers pass null through.
        builder.addPersistedProperty("defaultCurrency", RealmFieldType.STRING, false, false, false);
        builder.addPersistedProperty("taxNumber", RealmFieldType.STRING, false, false, false);
        builder.addPersistedProperty("invoiceFooter", RealmFieldType.STRING, false, false, false);
        builder.addPersistedProperty("requiredLocationToMakeVisit", RealmFieldType.BOOLEAN, false, false, true);
        builder.addPersistedProperty("collectLiveLocation", RealmFieldType.BOOLEAN, false, false, true);
        builder.addPersistedProperty("collectLiveLocationFrom", RealmFieldType.STRING, false, false, false);
        builder.addPersistedProperty("collectLiveLocationTo", RealmFieldType.STRING, false, false, false);
        builder.addPersistedProperty("isPartialPaymentAllowed", RealmFieldType.BOOLEAN, false, false, true);
        return builder.build();
    }

    /**
     * Exposes the schema built once when the class loaded; each caller receives that same
     * instance.
     */
    public static OsObjectSchemaInfo getExpectedObjectSchemaInfo() {
        return expectedObjectSchemaInfo;
    }

    /**
     * Builds a fresh index set from the given schema; the proxy reads its copy of column info from
     * the thread-local context rather than from here.
     */
    public static SettingsColumnInfo createColumnInfo(OsSchemaInfo schemaInfo) {
        return new SettingsColumnInfo(schemaInfo);
    }

    /**
     * Name used for this model in the Realm schema; it matches the table name looked up in
     * SettingsColumnInfo.
     */
    public static String getSimpleClassName() {
        return "Settings";
    }

    /**
     * Holds the internal table name as a compile-time constant so that other code can use it
     * without going through a method.
     */
    public static final class ClassNameHelper {
        public static final String INTERNAL_CLASS_NAME = "Settings";
    }

    /**
     * Writes one JSON object into the Realm: with update set it first looks for a row with the
     * same id and fills that row, otherwise or when none exists it creates a new row. Only keys
     * present in the JSON are written, so a missing key leaves the existing or initial value in
     * place.
     */
    public static Settings createOrUpdateUsingJsonObject(Realm realm, JSONObject json, boolean update)
        throws JSONException {
        // Nothing is excluded on this path, so every property present in the JSON is applied.
        final List<String> excludeFields = Collections.<String> emptyList();
        Settings obj = null;
        // The lookup only runs when update is requested; without it a new row is always created,
        // and an id that already exists then fails inside createObjectInternal.
        if (update) {
            Table table = realm.getTable(Settings.class);
            SettingsColumnInfo columnInfo = (SettingsColumnInfo) realm.getSchema().getColumnInfo(Settings.class);
            // Stays -1 when there is nothing to search for, which routes control to the create
            // branch below.
            long primaryKeyValue = -1L;
            // JSONObject.isNull is true both for an explicit null and for a missing key, so either
            // case skips the search.
            if (!json.isNull("id")) {
                primaryKeyValue = table.findFirstLong(columnInfo.idIndex, json.getLong("id"));
            }
            // A matching row was found, so a proxy is bound to it instead of a new row being
            // created.
            if (primaryKeyValue != -1L) {
                final BaseRealm.RealmObjectContext objectContext = BaseRealm.objectContext.get();
                try {
                    // The context must name the row before the constructor runs; the finally block
                    // clears it even if construction throws, so the next construction on this
                    // thread does not see a stale row.
                    objectContext.set(realm, table.getUncheckedRow(primaryKeyValue), realm.getSchema().getColumnInfo(Settings.class), false, Collections.<String> emptyList());
                    obj = new io.realm.com_obmemex_obmemex_model_SettingsRealmProxy();
                } finally {
                    objectContext.clear();
                }
            }
        }
        // Reached when update was false, when id was null or missing, or when no row had that id.
        if (obj == null) {
            // A missing id key is rejected here; for example, update true with no id skips the
            // search above and then fails at this check.
            if (!json.has("id")) {
                throw new IllegalArgumentException("JSON object doesn't have the primary key field 'id'.");
            }
            // An explicit JSON null id is passed on as a null primary key rather than rejected at
            // this point.
            if (json.isNull("id")) {
                obj = (io.realm.com_obmemex_obmemex_model_SettingsRealmProxy) realm.createObjectInternal(Settings.class, null, true, excludeFields);
            } else {
                // The id goes in as the primary key at creation time, because realmSet$id throws
                // once the proxy is constructed.
                obj = (io.realm.com_obmemex_obmemex_model_SettingsRealmProxy) realm.createObjectInternal(Settings.class, json.getInt("id"), true, excludeFields);
            }
        }
        // From here on, values are written through the managed setters, so each one lands directly
        // in the row.
        com_obmemex_obmemex_model_SettingsRealmProxyInterface objProxy = (com_obmemex_obmemex_model_SettingsRealmProxyInterface) obj;
        // Present-but-null is an error for this required column, while an absent key leaves the
        // stored value untouched.
        if (json.has("geoFencingDistance")) {
            if (json.isNull("geoFencingDistance")) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'geoFencingDistance' to null.");
            } else {
                objProxy.realmSet$geoFencingDistance((int) json.getInt("geoFencingDistance"));
            }
        }
        if (json.has("visitStartEnabled")) {
            if (json.isNull("visitStartEnabled")) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'visitStartEnabled' to null.");
            } else {
                objProxy.realmSet$visitStartEnabled((boolean) json.getBoolean("visitStartEnabled"));
            }
        }
        if (json.has("visitEndEnabled")) {
            if (json.isNull("visitEndEnabled")) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'visitEndEnabled' to null.");
            } else {
                objProxy.realmSet$visitEndEnabled((boolean) json.getBoolean("visitEndEnabled"));
            }
        }
        // Nullable string: a JSON null clears the column, which differs from the key being absent.
        if (json.has("defaultCurrency")) {
            if (json.isNull("defaultCurrency")) {
                objProxy.realmSet$defaultCurrency(null);
            } else {
                objProxy.realmSet$defaultCurrency((String) json.getString("defaultCurrency"));
            }
        }
        if (json.has("taxNumber")) {
            if (json.isNull("taxNumber")) {
                objProxy.realmSet$taxNumber(null);
            } else {
                objProxy.realmSet$taxNumber((String) json.getString("taxNumber"));
            }
        }
        if (json.has("invoiceFooter")) {
            if (json.isNull("invoiceFooter")) {
                objProxy.realmSet$invoiceFooter(null);
            } else {
                objProxy.realmSet$invoiceFooter((String) json.getString("invoiceFooter"));
            }
        }
        if (json.has("requiredLocationToMakeVisit")) {
            if (json.isNull("requiredLocationToMakeVisit")) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'requiredLocationToMakeVisit' to null.");
            } else {
                objProxy.realmSet$requiredLocationToMakeVisit((boolean) json.getBoolean("requiredLocationToMakeVisit"));
            }
        }
        if (json.has("collectLiveLocation")) {
            if (json.isNull("collectLiveLocation")) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'collectLiveLocation' to null.");
            } else {
                objProxy.realmSet$collectLiveLocation((boolean) json.getBoolean("collectLiveLocation"));
            }
        }
        if (json.has("collectLiveLocationFrom")) {
            if (json.isNull("collectLiveLocationFrom")) {
                objProxy.realmSet$collectLiveLocationFrom(null);
            } else {
                objProxy.realmSet$collectLiveLocationFrom((String) json.getString("collectLiveLocationFrom"));
            }
        }
        if (json.has("collectLiveLocationTo")) {
            if (json.isNull("collectLiveLocationTo")) {
                objProxy.realmSet$collectLiveLocationTo(null);
            } else {
                objProxy.realmSet$collectLiveLocationTo((String) json.getString("collectLiveLocationTo"));
            }
        }
        if (json.has("isPartialPaymentAllowed")) {
            if (json.isNull("isPartialPaymentAllowed")) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'isPartialPaymentAllowed' to null.");
            } else {
                objProxy.realmSet$isPartialPaymentAllowed((boolean) json.getBoolean("isPartialPaymentAllowed"));
            }
        }
        // Returns the managed proxy, either the existing row's proxy or the newly created one.
        return obj;
    }

    /**
     * Reads one JSON object from a stream into an unmanaged Settings, then copies it into the
     * Realm; unlike the JSONObject path it never updates an existing row.
     */
    @TargetApi(11)
    public static Settings createUsingJsonStream(Realm realm, JsonReader reader)
        throws IOException {
        // Values are collected on a plain object first and only become a row in copyToRealm, so a
        // failure midway leaves nothing stored.
        Settings obj = new Settings();
        com_obmemex_obmemex_model_SettingsRealmProxyInterface objProxy = (com_obmemex_obmemex_model_SettingsRealmProxyInterface) obj;
        reader.beginObject();
        // Tracks whether an id key appeared, since id has no null or absent value that can be
        // checked for after the loop.
        boolean jsonHasPrimaryKey = false;
        // Keys may arrive in any order; each known key is dispatched by name and any other key is
        // skipped.
        while (reader.hasNext()) {
            String name = reader.nextName();
            if (name.equals("id")) {
                // The reader must be peeked because asking for an int or boolean when the next
                // token is null would itself throw.
                if (reader.peek() == JsonToken.NULL) {
                    // The null token is consumed before the exception is thrown, which leaves the
                    // reader positioned past this value.
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field 'id' to null.");
                } else {
                    // Setting id works here because the target is a plain Settings object, not a
                    // proxy that has finished construction.
                    objProxy.realmSet$id((int) reader.nextInt());
                }
                jsonHasPrimaryKey = true;
            } else if (name.equals("geoFencingDistance")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field 'geoFencingDistance' to null.");
                } else {
                    objProxy.realmSet$geoFencingDistance((int) reader.nextInt());
                }
            } else if (name.equals("visitStartEnabled")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field 'visitStartEnabled' to null.");
                } else {
                    objProxy.realmSet$visitStartEnabled((boolean) reader.nextBoolean());
                }
            } else if (name.equals("visitEndEnabled")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field 'visitEndEnabled' to null.");
                } else {
                    objProxy.realmSet$visitEndEnabled((boolean) reader.nextBoolean());
                }
            } else if (name.equals("defaultCurrency")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    objProxy.realmSet$defaultCurrency(null);
                } else {
                    objProxy.realmSet$defaultCurrency((String) reader.nextString());
                }
            } else if (name.equals("taxNumber")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    objProxy.realmSet$taxNumber(null);
                } else {
                    objProxy.realmSet$taxNumber((String) reader.nextString());
                }
            } else if (name.equals("invoiceFooter")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    objProxy.realmSet$invoiceFooter(null);
                } else {
                    objProxy.realmSet$invoiceFooter((String) reader.nextString());
                }
            } else if (name.equals("requiredLocationToMakeVisit")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field 'requiredLocationToMakeVisit' to null.");
                } else {
                    objProxy.realmSet$requiredLocationToMakeVisit((boolean) reader.nextBoolean());
                }
            } else if (name.equals("collectLiveLocation")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field 'collectLiveLocation' to null.");
                } else {
                    objProxy.realmSet$collectLiveLocation((boolean) reader.nextBoolean());
                }
            } else if (name.equals("collectLiveLocationFrom")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    objProxy.realmSet$collectLiveLocationFrom(null);
                } else {
                    objProxy.realmSet$collectLiveLocationFrom((String) reader.nextString());
                }
            } else if (name.equals("collectLiveLocationTo")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    objProxy.realmSet$collectLiveLocationTo(null);
                } else {
                    objProxy.realmSet$collectLiveLocationTo((String) reader.nextString());
                }
            } else if (name.equals("isPartialPaymentAllowed")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field 'isPartialPaymentAllowed' to null.");
                } else {
                    objProxy.realmSet$isPartialPaymentAllowed((boolean) reader.nextBoolean());
                }
            } else {
                // Skips the value of any unrecognised key, including nested arrays or objects, so
                // the loop stays aligned on the next name.
                reader.skipValue();
            }
        }
        reader.endObject();
        // A stream without an id key is rejected only after the whole object has been read.
        if (!jsonHasPrimaryKey) {
            throw new IllegalArgumentException("JSON object doesn't have the primary key field 'id'.");
        }
        // copyToRealm creates the row from the collected values; an id that already exists is not
        // merged into the existing row.
        return realm.copyToRealm(obj);
    }

    /**
     * Wraps an already existing row in a proxy by setting the thread-local context, constructing,
     * then clearing the context.
     */
    private static com_obmemex_obmemex_model_SettingsRealmProxy newProxyInstance(BaseRealm realm, Row row) {
        final BaseRealm.RealmObjectContext objectContext = BaseRealm.objectContext.get();
        // Default values are not accepted and no fields are excluded, so Settings initializers
        // cannot overwrite the row's data.
        objectContext.set(realm, row, realm.getSchema().getColumnInfo(Settings.class), false, Collections.<String>emptyList());
        com_obmemex_obmemex_model_SettingsRealmProxy obj = new com_obmemex_obmemex_model_SettingsRealmProxy();
        // Clearing keeps the context from leaking into the next proxy constructed on this thread.
        objectContext.clear();
        return obj;
    }

    /**
     * Returns a managed Settings for the given object: the object itself if it is already in this
     * Realm file, a cached result, the existing row with the same id refreshed when update is set,
     * or a newly created row.
     */
    public static Settings copyOrUpdate(Realm realm, SettingsColumnInfo columnInfo, Settings object, boolean update, Map<RealmModel, RealmObjectProxy> cache, Set<ImportFlag> flags) {
        if (object instanceof RealmObjectProxy) {
            RealmObjectProxy proxy = (RealmObjectProxy) object;
            // Only objects that are managed proxies have a Realm; unmanaged ones fall through and
            // are copied.
            if (proxy.realmGet$proxyState().getRealm$realm() != null) {
                BaseRealm otherRealm = proxy.realmGet$proxyState().getRealm$realm();
                // Objects from a Realm opened on another thread are refused, even when it is the
                // same file.
                if (otherRealm.threadId != realm.threadId) {
                    throw new IllegalArgumentException("Objects which belong to Realm instances in other threads cannot be copied into this Realm instance.");
                }
                // Same thread and same file means the object already lives here, so it is returned
                // without any write.
                if (otherRealm.getPath().equals(realm.getPath())) {
                    return object;
                }
            }
        }
        final BaseRealm.RealmObjectContext objectContext = BaseRealm.objectContext.get();
        // The cache maps source objects to their managed results within one copy operation, so an
        // object reached twice is written once.
        RealmObjectProxy cachedRealmObject = cache.get(object);
        if (cachedRealmObject != null) {
            return (Settings) cachedRealmObject;
        } else {
            Settings realmObject = null;
            // Starts from the caller's update request and drops to false when no row with this id
            // exists.
            boolean canUpdate = update;
            if (canUpdate) {
                Table table = realm.getTable(Settings.class);
                long pkColumnIndex = columnInfo.idIndex;
                // Looks up the id taken from the source object in the primary-key column of this
                // Realm's table.
                long rowIndex = table.findFirstLong(pkColumnIndex, ((com_obmemex_obmemex_model_SettingsRealmProxyInterface) object).realmGet$id());
                // No match means there is nothing to update, so a new row is created below
                // instead.
                if (rowIndex == Table.NO_MATCH) {
                    canUpdate = false;
                } else {
                    try {
                        // Binds a proxy to the found row; the finally block clears the
                        // thread-local context even if construction fails.
                        objectContext.set(realm, table.getUncheckedRow(rowIndex), columnInfo, false, Collections.<String> emptyList());
                        realmObject = new io.realm.com_obmemex_obmemex_model_SettingsRealmProxy();
                        // Cached before the update runs, so a repeat visit to the same source
                        // object returns this proxy instead of starting over.
                        cache.put(object, (RealmObjectProxy) realmObject);
                    } finally {
                        objectContext.clear();
                    }
                }
            }
            // Example: with update true, an id of 7 that exists goes to update() and rewrites row
            // 7, while an id of 7 that does not exist goes to copy() and creates a row.
            return (canUpdate) ? update(realm, columnInfo, realmObject, object, cache, flags) : copy(realm, columnInfo, object, update, cache, flags);
        }
    }

    /**
     * Creates a new row from every property of the source object and returns a proxy bound to it,
     * unless the cache already holds a result for this source.
     */
    public static Settings copy(Realm realm, SettingsColumnInfo columnInfo, Settings newObject, boolean update, Map<RealmModel, RealmObjectProxy> cache, Set<ImportFlag> flags) {
        // A cache hit returns the earlier copy, so the same source object never produces two rows.
        RealmObjectProxy cachedRealmObject = cache.get(newObject);
        if (cachedRealmObject != null) {
            return (Settings) cachedRealmObject;
        } else {
            com_obmemex_obmemex_model_SettingsRealmProxyInterface realmObjectSource = (com_obmemex_obmemex_model_SettingsRealmProxyInterface) newObject;
            Table table = realm.getTable(Settings.class);
            // The builder collects one value per column, sized by the highest column index, and
            // the flags are passed on to control how it writes.
            OsObjectBuilder builder = new OsObjectBuilder(table, columnInfo.maxColumnIndexValue, flags);
            builder.addInteger(columnInfo.idIndex, realmObjectSource.realmGet$id());
            builder.addInteger(columnInfo.geoFencingDistanceIndex, realmObjectSource.realmGet$geoFencingDistance());
            builder.addBoolean(columnInfo.visitStartEnabledIndex, realmObjectSource.realmGet$visitStartEnabled());
            builder.addBoolean(columnInfo.visitEndEnabledIndex, realmObjectSource.realmGet$visitEndEnabled());
            builder.addString(columnInfo.defaultCurrencyIndex, realmObjectSource.realmGet$defaultCurrency());
            builder.addString(columnInfo.taxNumberIndex, realmObjectSource.realmGet$taxNumber());
            builder.addString(columnInfo.invoiceFooterIndex, realmObjectSource.realmGet$invoiceFooter());
            builder.addBoolean(columnInfo.requiredLocationToMakeVisitIndex, realmObjectSource.realmGet$requiredLocationToMakeVisit());
            builder.addBoolean(columnInfo.collectLiveLocationIndex, realmObjectSource.realmGet$collectLiveLocation());
            builder.addString(columnInfo.collectLiveLocationFromIndex, realmObjectSource.realmGet$collectLiveLocationFrom());
            builder.addString(columnInfo.collectLiveLocationToIndex, realmObjectSource.realmGet$collectLiveLocationTo());
            builder.addBoolean(columnInfo.isPartialPaymentAllowedIndex, realmObjectSource.realmGet$isPartialPaymentAllowed());

            // The row is created with all values at once, id included; a duplicate id fails at
            // this point.
            Row row = builder.createNewObject();
            com_obmemex_obmemex_model_SettingsRealmProxy realmObjectCopy = newProxyInstance(realm, row);
            // Caches the new proxy under the source object so later references within the same
            // operation reuse it.
            cache.put(newObject, realmObjectCopy);

            return realmObjectCopy;
        }
    }

    /**
     * Writes one object straight into the table without building a proxy, and returns the index of
     * its row; an id that already exists raises a duplicate primary key error.
     */
    public static long insert(Realm realm, Settings object, Map<RealmModel, Long> cache) {
        if (object instanceof RealmObjectProxy) {
            RealmObjectProxy proxy = (RealmObjectProxy) object;
            // An object already managed by this Realm file needs no write, so its own row index is
            // returned.
            if (proxy.realmGet$proxyState().getRealm$realm() != null && proxy.realmGet$proxyState().getRealm$realm().getPath().equals(realm.getPath())) {
                return proxy.realmGet$proxyState().getRow$realm().getIndex();
            }
        }
        Table table = realm.getTable(Settings.class);
        long tableNativePtr = table.getNativePtr();
        SettingsColumnInfo columnInfo = (SettingsColumnInfo) realm.getSchema().getColumnInfo(Settings.class);
        long pkColumnIndex = columnInfo.idIndex;
        // Defaults to no match so that a row is created unless the lookup below finds one.
        long rowIndex = Table.NO_MATCH;
        Object primaryKeyValue = ((com_obmemex_obmemex_model_SettingsRealmProxyInterface) object).realmGet$id();
        if (primaryKeyValue != null) {
            // Searches the primary-key column for the object's id.
            rowIndex = Table.nativeFindFirstInt(tableNativePtr, pkColumnIndex, ((com_obmemex_obmemex_model_SettingsRealmProxyInterface) object).realmGet$id());
        }
        // A new row is created holding only the id; the remaining columns are filled in by the
        // native calls that follow.
        if (rowIndex == Table.NO_MATCH) {
            rowIndex = OsObject.createRowWithPrimaryKey(table, pkColumnIndex, ((com_obmemex_obmemex_model_SettingsRealmProxyInterface) object).realmGet$id());
        } else {
            // Insert does not overwrite: a row that already has this id causes an exception
            // instead of an update.
            Table.throwDuplicatePrimaryKeyException(primaryKeyValue);
        }
        // Records the object's row before the column writes, so the caller's cache maps this
        // object to its row.
        cache.put(object, rowIndex);
        // Each native write targets the new row directly; the final false means it is not a
        // default-value write.
        Table.nativeSetLong(tableNativePtr, columnInfo.geoFencingDistanceIndex, rowIndex, ((com_obmemex_obmemex_model_SettingsRealmProxyInterface) object).realmGet$geoFencingDistance(), false);
        Table.nativeSetBoolean(tableNativePtr, columnInfo.visitStartEnabledIndex, rowIndex, ((com_obmemex_obmemex_model_SettingsRealmProxyInterface) object).realmGet$visitStartEnabled(), false);
        Table.nativeSetBoolean(tableNativePtr, columnInfo.visitEndEnabledIndex, rowIndex, ((com_obmemex_obmemex_model_SettingsRealmProxyInterface) object).realmGet$visitEndEnabled(), false);
        String realmGet$defaultCurrency = ((com_obmemex_obmemex_model_SettingsRealmProxyInterface) object).realmGet$defaultCurrency();
        // Null strings are skipped here, which leaves whatever the freshly created row holds in
        // that column.
        if (realmGet$defaultCurrency != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.defaultCurrencyIndex, rowIndex, realmGet$defaultCurrency, false);
        }
        String realmGet$taxNumber = ((com_obmemex_obmemex_model_SettingsRealmProxyInterface) object).realmGet$taxNumber();
        if (realmGet$taxNumber != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.taxNumberIndex, rowIndex, realmGet$taxNumber, false);
        }
        String realmGet$invoiceFooter = ((com_obmemex_obmemex_model_SettingsRealmProxyInterface) object).realmGet$invoiceFooter();
        if (realmGet$invoiceFooter != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.invoiceFooterIndex, rowIndex, realmGet$invoiceFooter, false);
        }
        Table.nativeSetBoolean(tableNativePtr, columnInfo.requiredLocationToMakeVisitIndex, rowIndex, ((com_obmemex_obmemex_model_SettingsRealmProxyInterface) object).realmGet$requiredLocationToMakeVisit(), false);
        Table.nativeSetBoolean(tableNativePtr, columnInfo.collectLiveLocationIndex, rowIndex, ((com_obmemex_obmemex_model_SettingsRealmProxyInterface) object).realmGet$collectLiveLocation(), false);
        String realmGet$collectLiveLocationFrom = ((com_obmemex_obmemex_model_SettingsRealmProxyInterface) object).realmGet$collectLiveLocationFrom();
        if (realmGet$collectLiveLocationFrom != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.collectLiveLocationFromIndex, rowIndex, realmGet$collectLiveLocationFrom, false);
        }
        String realmGet$collectLiveLocationTo = ((com_obmemex_obmemex_model_SettingsRealmProxyInterface) object).realmGet$collectLiveLocationTo();
        if (realmGet$collectLiveLocationTo != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.collectLiveLocationToIndex, rowIndex, realmGet$collectLiveLocationTo, false);
        }
        Table.nativeSetBoolean(tableNativePtr, columnInfo.isPartialPaymentAllowedIndex, rowIndex, ((com_obmemex_obmemex_model_SettingsRealmProxyInterface) object).realmGet$isPartialPaymentAllowed(), false);
        // The returned index is the row just created for this object.
        return rowIndex;
    }

    /**
     * Bulk form of insert: it runs the same per-object steps over an iterator, resolving the table
     * and column indexes once for the whole batch.
     */
    public static void insert(Realm realm, Iterator<? extends RealmModel> objects, Map<RealmModel, Long> cache) {
        Table table = realm.getTable(Settings.class);
        long tableNativePtr = table.getNativePtr();
        SettingsColumnInfo columnInfo = (SettingsColumnInfo) realm.getSchema().getColumnInfo(Settings.class);
        long pkColumnIndex = columnInfo.idIndex;
        Settings object = null;
        while (objects.hasNext()) {
            object = (Settings) objects.next();
            // Objects already in the cache were written earlier in this batch and are skipped.
            if(!cache.containsKey(object)) {
                if (object instanceof RealmObjectProxy) {
                    RealmObjectProxy proxy = (RealmObjectProxy) object;
                    // Managed objects of this same file are cached with their existing row and not
                    // written again.
                    if (proxy.realmGet$proxyState().getRealm$realm() != null && proxy.realmGet$proxyState().getRealm$realm().getPath().equals(realm.getPath())) {
                        cache.put(object, proxy.realmGet$proxyState().getRow$realm().getIndex());
                        continue;
                    }
                }
                // Reset for each object so that a previous iteration's row is never reused.
                long rowIndex = Table.NO_MATCH;
                Object primaryKeyValue = ((com_obmemex_obmemex_model_SettingsRealmProxyInterface) object).realmGet$id();
                if (primaryKeyValue != null) {
                    rowIndex = Table.nativeFindFirstInt(tableNativePtr, pkColumnIndex, ((com_obmemex_obmemex_model_SettingsRealmProxyInterface) object).realmGet$id());
                }
                if (rowIndex == Table.NO_MATCH) {
                    rowIndex = OsObject.createRowWithPrimaryKey(table, pkColumnIndex, ((com_obmemex_obmemex_model_SettingsRealmProxyInterface) object).realmGet$id());
                } else {
                    Table.throwDuplicatePrimaryKeyException(primaryKeyValue);
                }
                // Caches the row before filling columns, as in the single-object insert.
                cache.put(object, rowIndex);
                Table.nativeSetLong(tableNativePtr, columnInfo.geoFencingDistanceIndex, rowIndex, ((com_obmemex_obmemex_model_SettingsRealmProxyInterface) object).realmGet$geoFencingDistance(), false);
                Table.nativeSetBoolean(tableNativePtr, columnInfo.visitStartEnabledIndex, rowIndex, ((com_obmemex_obmemex_model_SettingsRealmProxyInterface) object).realmGet$visitStartEnabled(), false);
                Table.nativeSetBoolean(tableNativePtr, columnInfo.visitEndEnabledIndex, rowIndex, ((com_obmemex_obmemex_model_SettingsRealmProxyInterface) object).realmGet$visitEndEnabled(), false);
                String realmGet$defaultCurrency = ((com_obmemex_obmemex_model_SettingsRealmProxyInterface) object).realmGet$defaultCurrency();
                if (realmGet$defaultCurrency != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.defaultCurrencyIndex, rowIndex, realmGet$defaultCurrency, false);
                }
                String realmGet$taxNumber = ((com_obmemex_obmemex_model_SettingsRealmProxyInterface) object).realmGet$taxNumber();
                if (realmGet$taxNumber != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.taxNumberIndex, rowIndex, realmGet$taxNumber, false);
                }
                String realmGet$invoiceFooter = ((com_obmemex_obmemex_model_SettingsRealmProxyInterface) object).realmGet$invoiceFooter();
                if (realmGet$invoiceFooter != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.invoiceFooterIndex, rowIndex, realmGet$invoiceFooter, false);
                }
                Table.nativeSetBoolean(tableNativePtr, columnInfo.requiredLocationToMakeVisitIndex, rowIndex, ((com_obmemex_obmemex_model_SettingsRealmProxyInterface) object).realmGet$requiredLocationToMakeVisit(), false);
                Table.nativeSetBoolean(tableNativePtr, columnInfo.collectLiveLocationIndex, rowIndex, ((com_obmemex_obmemex_model_SettingsRealmProxyInterface) object).realmGet$collectLiveLocation(), false);
                String realmGet$collectLiveLocationFrom = ((com_obmemex_obmemex_model_SettingsRealmProxyInterface) object).realmGet$collectLiveLocationFrom();
                if (realmGet$collectLiveLocationFrom != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.collectLiveLocationFromIndex, rowIndex, realmGet$collectLiveLocationFrom, false);
                }
                String realmGet$collectLiveLocationTo = ((com_obmemex_obmemex_model_SettingsRealmProxyInterface) object).realmGet$collectLiveLocationTo();
                if (realmGet$collectLiveLocationTo != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.collectLiveLocationToIndex, rowIndex, realmGet$collectLiveLocationTo, false);
                }
                Table.nativeSetBoolean(tableNativePtr, columnInfo.isPartialPaymentAllowedIndex, rowIndex, ((com_obmemex_obmemex_model_SettingsRealmProxyInterface) object).realmGet$isPartialPaymentAllowed(), false);
            }
        }
    }

    /**
     * Like insert, but an existing row with the same id is overwritten instead of causing an
     * error; returns the row index used.
     */
    public static long insertOrUpdate(Realm realm, Settings object, Map<RealmModel, Long> cache) {
        if (object instanceof RealmObjectProxy) {
            RealmObjectProxy proxy = (RealmObjectProxy) object;
            // An object already managed by this file is returned by its row index without any
            // write.
            if (proxy.realmGet$proxyState().getRealm$realm() != null && proxy.realmGet$proxyState().getRealm$realm().getPath().equals(realm.getPath())) {
                return proxy.realmGet$proxyState().getRow$realm().getIndex();
            }
        }
        Table table = realm.getTable(Settings.class);
        long tableNativePtr = table.getNativePtr();
        SettingsColumnInfo columnInfo = (SettingsColumnInfo) realm.getSchema().getColumnInfo(Settings.class);
        long pkColumnIndex = columnInfo.idIndex;
        long rowIndex = Table.NO_MATCH;
        Object primaryKeyValue = ((com_obmemex_obmemex_model_SettingsRealmProxyInterface) object).realmGet$id();
        if (primaryKeyValue != null) {
            rowIndex = Table.nativeFindFirstInt(tableNativePtr, pkColumnIndex, ((com_obmemex_obmemex_model_SettingsRealmProxyInterface) object).realmGet$id());
        }
        // Only a missing id creates a row; a found row is reused and its columns are rewritten
        // below.
        if (rowIndex == Table.NO_MATCH) {
            rowIndex = OsObject.createRowWithPrimaryKey(table, pkColumnIndex, ((com_obmemex_obmemex_model_SettingsRealmProxyInterface) object).realmGet$id());
        }
        // The cache entry points at whichever row was chosen, new or existing.
        cache.put(object, rowIndex);
        Table.nativeSetLong(tableNativePtr, columnInfo.geoFencingDistanceIndex, rowIndex, ((com_obmemex_obmemex_model_SettingsRealmProxyInterface) object).realmGet$geoFencingDistance(), false);
        Table.nativeSetBoolean(tableNativePtr, columnInfo.visitStartEnabledIndex, rowIndex, ((com_obmemex_obmemex_model_SettingsRealmProxyInterface) object).realmGet$visitStartEnabled(), false);
        Table.nativeSetBoolean(tableNativePtr, columnInfo.visitEndEnabledIndex, rowIndex, ((com_obmemex_obmemex_model_SettingsRealmProxyInterface) object).realmGet$visitEndEnabled(), false);
        String realmGet$defaultCurrency = ((com_obmemex_obmemex_model_SettingsRealmProxyInterface) object).realmGet$defaultCurrency();
        // Unlike insert, a null string here must actively clear the column, because a reused row
        // may still hold an older value.
        if (realmGet$defaultCurrency != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.defaultCurrencyIndex, rowIndex, realmGet$defaultCurrency, false);
        } else {
            // Writes null into the column so that a null in the source object replaces any text
            // stored before.
            Table.nativeSetNull(tableNativePtr, columnInfo.defaultCurrencyIndex, rowIndex, false);
        }
        String realmGet$taxNumber = ((com_obmemex_obmemex_model_SettingsRealmProxyInterface) object).realmGet$taxNumber();
        if (realmGet$taxNumber != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.taxNumberIndex, rowIndex, realmGet$taxNumber, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.taxNumberIndex, rowIndex, false);
        }
        String realmGet$invoiceFooter = ((com_obmemex_obmemex_model_SettingsRealmProxyInterface) object).realmGet$invoiceFooter();
        if (realmGet$invoiceFooter != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.invoiceFooterIndex, rowIndex, realmGet$invoiceFooter, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.invoiceFooterIndex, rowIndex, false);
        }
        Table.nativeSetBoolean(tableNativePtr, columnInfo.requiredLocationToMakeVisitIndex, rowIndex, ((com_obmemex_obmemex_model_SettingsRealmProxyInterface) object).realmGet$requiredLocationToMakeVisit(), false);
        Table.nativeSetBoolean(tableNativePtr, columnInfo.collectLiveLocationIndex, rowIndex, ((com_obmemex_obmemex_model_SettingsRealmProxyInterface) object).realmGet$collectLiveLocation(), false);
        String realmGet$collectLiveLocationFrom = ((com_obmemex_obmemex_model_SettingsRealmProxyInterface) object).realmGet$collectLiveLocationFrom();
        if (realmGet$collectLiveLocationFrom != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.collectLiveLocationFromIndex, rowIndex, realmGet$collectLiveLocationFrom, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.collectLiveLocationFromIndex, rowIndex, false);
        }
        String realmGet$collectLiveLocationTo = ((com_obmemex_obmemex_model_SettingsRealmProxyInterface) object).realmGet$collectLiveLocationTo();
        if (realmGet$collectLiveLocationTo != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.collectLiveLocationToIndex, rowIndex, realmGet$collectLiveLocationTo, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.collectLiveLocationToIndex, rowIndex, false);
        }
        Table.nativeSetBoolean(tableNativePtr, columnInfo.isPartialPaymentAllowedIndex, rowIndex, ((com_obmemex_obmemex_model_SettingsRealmProxyInterface) object).realmGet$isPartialPaymentAllowed(), false);
        return rowIndex;
    }

    /**
     * Bulk insertOrUpdate: for each object not yet cached, it finds or creates the row by id and
     * overwrites every column, writing null for null strings.
     */
    public static void insertOrUpdate(Realm realm, Iterator<? extends RealmModel> objects, Map<RealmModel, Long> cache) {
        Table table = realm.getTable(Settings.class);
        long tableNativePtr = table.getNativePtr();
        SettingsColumnInfo columnInfo = (SettingsColumnInfo) realm.getSchema().getColumnInfo(Settings.class);
        long pkColumnIndex = columnInfo.idIndex;
        Settings object = null;
        while (objects.hasNext()) {
            object = (Settings) objects.next();
            // Skips objects handled earlier in this batch, so duplicates in the iterator are
            // written only once.
            if(!cache.containsKey(object)) {
                if (object instanceof RealmObjectProxy) {
                    RealmObjectProxy proxy = (RealmObjectProxy) object;
                    if (proxy.realmGet$proxyState().getRealm$realm() != null && proxy.realmGet$proxyState().getRealm$realm().getPath().equals(realm.getPath())) {
                        cache.put(object, proxy.realmGet$proxyState().getRow$realm().getIndex());
                        continue;
                    }
                }
                long rowIndex = Table.NO_MATCH;
                Object primaryKeyValue = ((com_obmemex_obmemex_model_SettingsRealmProxyInterface) object).realmGet$id();
                if (primaryKeyValue != null) {
                    rowIndex = Table.nativeFindFirstInt(tableNativePtr, pkColumnIndex, ((com_obmemex_obmemex_model_SettingsRealmProxyInterface) object).realmGet$id());
                }
                // An existing row is kept and overwritten; there is no duplicate error in this
                // path.
                if (rowIndex == Table.NO_MATCH) {
                    rowIndex = OsObject.createRowWithPrimaryKey(table, pkColumnIndex, ((com_obmemex_obmemex_model_SettingsRealmProxyInterface) object).realmGet$id());
                }
                cache.put(object, rowIndex);
                Table.nativeSetLong(tableNativePtr, columnInfo.geoFencingDistanceIndex, rowIndex, ((com_obmemex_obmemex_model_SettingsRealmProxyInterface) object).realmGet$geoFencingDistance(), false);
                Table.nativeSetBoolean(tableNativePtr, columnInfo.visitStartEnabledIndex, rowIndex, ((com_obmemex_obmemex_model_SettingsRealmProxyInterface) object).realmGet$visitStartEnabled(), false);
                Table.nativeSetBoolean(tableNativePtr, columnInfo.visitEndEnabledIndex, rowIndex, ((com_obmemex_obmemex_model_SettingsRealmProxyInterface) object).realmGet$visitEndEnabled(), false);
                String realmGet$defaultCurrency = ((com_obmemex_obmemex_model_SettingsRealmProxyInterface) object).realmGet$defaultCurrency();
                if (realmGet$defaultCurrency != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.defaultCurrencyIndex, rowIndex, realmGet$defaultCurrency, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.defaultCurrencyIndex, rowIndex, false);
                }
                String realmGet$taxNumber = ((com_obmemex_obmemex_model_SettingsRealmProxyInterface) object).realmGet$taxNumber();
                if (realmGet$taxNumber != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.taxNumberIndex, rowIndex, realmGet$taxNumber, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.taxNumberIndex, rowIndex, false);
                }
                String realmGet$invoiceFooter = ((com_obmemex_obmemex_model_SettingsRealmProxyInterface) object).realmGet$invoiceFooter();
                if (realmGet$invoiceFooter != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.invoiceFooterIndex, rowIndex, realmGet$invoiceFooter, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.invoiceFooterIndex, rowIndex, false);
                }
                Table.nativeSetBoolean(tableNativePtr, columnInfo.requiredLocationToMakeVisitIndex, rowIndex, ((com_obmemex_obmemex_model_SettingsRealmProxyInterface) object).realmGet$requiredLocationToMakeVisit(), false);
                Table.nativeSetBoolean(tableNativePtr, columnInfo.collectLiveLocationIndex, rowIndex, ((com_obmemex_obmemex_model_SettingsRealmProxyInterface) object).realmGet$collectLiveLocation(), false);
                String realmGet$collectLiveLocationFrom = ((com_obmemex_obmemex_model_SettingsRealmProxyInterface) object).realmGet$collectLiveLocationFrom();
                if (realmGet$collectLiveLocationFrom != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.collectLiveLocationFromIndex, rowIndex, realmGet$collectLiveLocationFrom, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.collectLiveLocationFromIndex, rowIndex, false);
                }
                String realmGet$collectLiveLocationTo = ((com_obmemex_obmemex_model_SettingsRealmProxyInterface) object).realmGet$collectLiveLocationTo();
                if (realmGet$collectLiveLocationTo != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.collectLiveLocationToIndex, rowIndex, realmGet$collectLiveLocationTo, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.collectLiveLocationToIndex, rowIndex, false);
                }
                Table.nativeSetBoolean(tableNativePtr, columnInfo.isPartialPaymentAllowedIndex, rowIndex, ((com_obmemex_obmemex_model_SettingsRealmProxyInterface) object).realmGet$isPartialPaymentAllowed(), false);
            }
        }
    }

    /**
     * Builds an unmanaged Settings holding the values of a managed one; the cache keeps one copy
     * per source object together with the shallowest depth at which it was filled.
     */
    public static Settings createDetachedCopy(Settings realmObject, int currentDepth, int maxDepth, Map<RealmModel, CacheData<RealmModel>> cache) {
        // Example: currentDepth 3 with maxDepth 2 gives null, as does a null source object.
        if (currentDepth > maxDepth || realmObject == null) {
            return null;
        }
        // The cache is keyed by the managed object, so repeated references share a single
        // unmanaged copy.
        CacheData<RealmModel> cachedObject = cache.get(realmObject);
        Settings unmanagedObject;
        // First visit: a new plain object is cached along with the depth at which it was created.
        if (cachedObject == null) {
            unmanagedObject = new Settings();
            cache.put(realmObject, new RealmObjectProxy.CacheData<RealmModel>(currentDepth, unmanagedObject));
        } else {
            // Reuse the cached copy if it already satisfies this depth.
            if (currentDepth >= cachedObject.minDepth) {
                    // Example: a copy cached at depth 1 and reached again at depth 2 is returned
                    // as is, since 2 is at least 1.
                    return (Settings) cachedObject.object;
            }
            // Reached at a shallower depth than before, for instance 1 after an earlier 2: the
            // same object is reused, refilled and recorded with the new depth.
            unmanagedObject = (Settings) cachedObject.object;
            cachedObject.minDepth = currentDepth;
        }
        com_obmemex_obmemex_model_SettingsRealmProxyInterface unmanagedCopy = (com_obmemex_obmemex_model_SettingsRealmProxyInterface) unmanagedObject;
        com_obmemex_obmemex_model_SettingsRealmProxyInterface realmSource = (com_obmemex_obmemex_model_SettingsRealmProxyInterface) realmObject;
        // Every property is copied by value through the accessors; id can be set here because the
        // target is a plain object.
        unmanagedCopy.realmSet$id(realmSource.realmGet$id());
        unmanagedCopy.realmSet$geoFencingDistance(realmSource.realmGet$geoFencingDistance());
        unmanagedCopy.realmSet$visitStartEnabled(realmSource.realmGet$visitStartEnabled());
        unmanagedCopy.realmSet$visitEndEnabled(realmSource.realmGet$visitEndEnabled());
        unmanagedCopy.realmSet$defaultCurrency(realmSource.realmGet$defaultCurrency());
        unmanagedCopy.realmSet$taxNumber(realmSource.realmGet$taxNumber());
        unmanagedCopy.realmSet$invoiceFooter(realmSource.realmGet$invoiceFooter());
        unmanagedCopy.realmSet$requiredLocationToMakeVisit(realmSource.realmGet$requiredLocationToMakeVisit());
        unmanagedCopy.realmSet$collectLiveLocation(realmSource.realmGet$collectLiveLocation());
        unmanagedCopy.realmSet$collectLiveLocationFrom(realmSource.realmGet$collectLiveLocationFrom());
        unmanagedCopy.realmSet$collectLiveLocationTo(realmSource.realmGet$collectLiveLocationTo());
        unmanagedCopy.realmSet$isPartialPaymentAllowed(realmSource.realmGet$isPartialPaymentAllowed());

        // Returns the cached instance, so every caller that copied this source gets the same
        // object.
        return unmanagedObject;
    }

    /**
     * Overwrites every column of an existing managed row with the values of newObject and returns
     * the same managed object.
     */
    static Settings update(Realm realm, SettingsColumnInfo columnInfo, Settings realmObject, Settings newObject, Map<RealmModel, RealmObjectProxy> cache, Set<ImportFlag> flags) {
        com_obmemex_obmemex_model_SettingsRealmProxyInterface realmObjectTarget = (com_obmemex_obmemex_model_SettingsRealmProxyInterface) realmObject;
        com_obmemex_obmemex_model_SettingsRealmProxyInterface realmObjectSource = (com_obmemex_obmemex_model_SettingsRealmProxyInterface) newObject;
        Table table = realm.getTable(Settings.class);
        // A builder is created for each update; the flags decide how it writes the values.
        OsObjectBuilder builder = new OsObjectBuilder(table, columnInfo.maxColumnIndexValue, flags);
        // The id is supplied along with the other values; it equals the key that copyOrUpdate used
        // to find this row.
        builder.addInteger(columnInfo.idIndex, realmObjectSource.realmGet$id());
        builder.addInteger(columnInfo.geoFencingDistanceIndex, realmObjectSource.realmGet$geoFencingDistance());
        builder.addBoolean(columnInfo.visitStartEnabledIndex, realmObjectSource.realmGet$visitStartEnabled());
        builder.addBoolean(columnInfo.visitEndEnabledIndex, realmObjectSource.realmGet$visitEndEnabled());
        builder.addString(columnInfo.defaultCurrencyIndex, realmObjectSource.realmGet$defaultCurrency());
        builder.addString(columnInfo.taxNumberIndex, realmObjectSource.realmGet$taxNumber());
        builder.addString(columnInfo.invoiceFooterIndex, realmObjectSource.realmGet$invoiceFooter());
        builder.addBoolean(columnInfo.requiredLocationToMakeVisitIndex, realmObjectSource.realmGet$requiredLocationToMakeVisit());
        builder.addBoolean(columnInfo.collectLiveLocationIndex, realmObjectSource.realmGet$collectLiveLocation());
        builder.addString(columnInfo.collectLiveLocationFromIndex, realmObjectSource.realmGet$collectLiveLocationFrom());
        builder.addString(columnInfo.collectLiveLocationToIndex, realmObjectSource.realmGet$collectLiveLocationTo());
        builder.addBoolean(columnInfo.isPartialPaymentAllowedIndex, realmObjectSource.realmGet$isPartialPaymentAllowed());
        // Applies all collected values to the existing object rather than creating a new row.
        builder.updateExistingObject();
        // Returns the managed proxy, not newObject; callers should use the return value.
        return realmObject;
    }

    /**
     * Formats all twelve properties in schema order; for example id 1 with distance 200 begins
     * "Settings = proxy[{id:1},{geoFencingDistance:200},".
     */
    @Override
    public String toString() {
        // Returns a fixed text for an object that is no longer valid, since reading its fields
        // would throw.
        if (!RealmObject.isValid(this)) {
            return "Invalid object";
        }
        StringBuilder stringBuilder = new StringBuilder("Settings = proxy[");
        stringBuilder.append("{id:");
        stringBuilder.append(realmGet$id());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{geoFencingDistance:");
        stringBuilder.append(realmGet$geoFencingDistance());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{visitStartEnabled:");
        stringBuilder.append(realmGet$visitStartEnabled());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{visitEndEnabled:");
        stringBuilder.append(realmGet$visitEndEnabled());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{defaultCurrency:");
        // A null string is shown as the text null.
        stringBuilder.append(realmGet$defaultCurrency() != null ? realmGet$defaultCurrency() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{taxNumber:");
        stringBuilder.append(realmGet$taxNumber() != null ? realmGet$taxNumber() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{invoiceFooter:");
        stringBuilder.append(realmGet$invoiceFooter() != null ? realmGet$invoiceFooter() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{requiredLocationToMakeVisit:");
        stringBuilder.append(realmGet$requiredLocationToMakeVisit());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{collectLiveLocation:");
        stringBuilder.append(realmGet$collectLiveLocation());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{collectLiveLocationFrom:");
        stringBuilder.append(realmGet$collectLiveLocationFrom() != null ? realmGet$collectLiveLocationFrom() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{collectLiveLocationTo:");
        stringBuilder.append(realmGet$collectLiveLocationTo() != null ? realmGet$collectLiveLocationTo() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{isPartialPaymentAllowed:");
        stringBuilder.append(realmGet$isPartialPaymentAllowed());
        stringBuilder.append("}");
        // Closes the list opened by "Settings = proxy[".
        stringBuilder.append("]");
        return stringBuilder.toString();
    }

    /**
     * Gives library code access to this proxy's Realm and row binding.
     */
    @Override
    public ProxyState<?> realmGet$proxyState() {
        return proxyState;
    }

    /**
     * Hash is based on row identity, not field values: the Realm file path, table name and row
     * index, combined with the usual 17 and 31 multipliers.
     */
    @Override
    public int hashCode() {
        // These reads do not go through checkIfValid; they use only the path, table and row index.
        String realmName = proxyState.getRealm$realm().getPath();
        String tableName = proxyState.getRow$realm().getTable().getName();
        long rowIndex = proxyState.getRow$realm().getIndex();

        // Seeds with 17 and multiplies by 31 at each step, so the same three parts in the same
        // order always give the same hash.
        int result = 17;
        result = 31 * result + ((realmName != null) ? realmName.hashCode() : 0);
        result = 31 * result + ((tableName != null) ? tableName.hashCode() : 0);
        // Folds the 64-bit index into 32 bits; for example, index 4294967299 has high word 1 and
        // low word 3, and 3 XOR 1 gives 2.
        result = 31 * result + (int) (rowIndex ^ (rowIndex >>> 32));
        return result;
    }

    /**
     * Two proxies are equal when they point at the same row of the same table in the same Realm
     * file, matching what hashCode combines.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Requires the exact same class, so an unmanaged Settings never equals a proxy even with
        // identical values.
        if (o == null || getClass() != o.getClass()) return false;

        com_obmemex_obmemex_model_SettingsRealmProxy aSettings = (com_obmemex_obmemex_model_SettingsRealmProxy)o;

        String path = proxyState.getRealm$realm().getPath();
        String otherPath = aSettings.proxyState.getRealm$realm().getPath();
        // Compares the paths with null handled, so two null paths count as equal.
        if (path != null ? !path.equals(otherPath) : otherPath != null) return false;

        String tableName = proxyState.getRow$realm().getTable().getName();
        String otherTableName = aSettings.proxyState.getRow$realm().getTable().getName();
        if (tableName != null ? !tableName.equals(otherTableName) : otherTableName != null) return false;

        // Same file and same table but different row indexes means different objects.
        if (proxyState.getRow$realm().getIndex() != aSettings.proxyState.getRow$realm().getIndex()) return false;

        return true;
    }
}
