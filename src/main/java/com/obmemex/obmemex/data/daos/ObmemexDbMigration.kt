/*
 * Moves a Realm database file's schema and some of its rows from an older version to a newer one.
 * `migrate` branches on the exact target version. Each branch calls a fixed run of the private
 * `upgradeToN` steps in ascending order, and each step only changes classes or fields on the
 * `DynamicRealm` it is given. Each `upgradeToN` assumes every earlier step it relies on has
 * already run, so the order of calls inside each branch matters. Classes reached with `?.` are
 * skipped silently when missing, while those reached with `!!` throw and end the migration.
 */
package com.obmemex.obmemex.data.daos

import com.obmemex.obmemex.data.source.audit.AuditDaoImpl
import com.obmemex.obmemex.model.audit.CurrentAudit
import io.realm.DynamicRealm
import io.realm.DynamicRealmObject
import io.realm.FieldAttribute
import io.realm.RealmMigration

/**
 * Plugged into Realm as the `RealmMigration`. It holds no state, so each call depends only on its
 * arguments and the schema of the realm passed in.
 */
class ObmemexDbMigration : RealmMigration {
    /**
     * Only a branch whose number equals `newVersion` runs. Inside it, every step above
     * `oldVersion` runs in ascending order, then the target step runs with no check. For example,
     * `oldVersion` 20 and `newVersion` 29 runs steps 21 to 28 and then 29. Because the last step
     * is unconditional, a call only makes sense when `oldVersion` is below `newVersion`.
     */
    override fun migrate(realm: DynamicRealm, oldVersion: Long, newVersion: Long) {
        // For target 8, step 8 runs whatever `oldVersion` is.
        if (newVersion == 8L) {
            upgradeTo8(realm)
        }

        // Steps 8 and 9 are guarded by `oldVersion`, so a version-8 file gets only step 9, and a
        // version-7 file gets 8 and then 9.
        if (newVersion == 9L) {
            if (oldVersion < 8) {
                upgradeTo8(realm)
            }
            upgradeTo9(realm)
        }

        // Same pattern as target 9, extended by one: for example, `oldVersion` 8 runs steps 9 and
        // 10.
        if (newVersion == 10L) {
            if (oldVersion < 8) {
                upgradeTo8(realm)
            }
            if (oldVersion < 9) {
                upgradeTo9(realm)
            }
            upgradeTo10(realm)
        }

        // Target 11 runs step 11 alone, with no guard and no earlier steps.
        if(newVersion == 11L) {
            upgradeTo11(realm)
        }

        // From here to target 14, the chain starts at step 10. For example, `oldVersion` 9 and
        // `newVersion` 12 runs steps 10, 11 and 12.
        if(newVersion == 12L) {
            if (oldVersion < 10) {
                upgradeTo10(realm)
            }
            if (oldVersion < 11) {
                upgradeTo11(realm)
            }
            upgradeTo12(realm)
        }

        if(newVersion == 13L) {
            if (oldVersion <10) {
                upgradeTo10(realm)
            }
            if (oldVersion <11) {
                upgradeTo11(realm)
            }
            if (oldVersion <12) {
                upgradeTo12(realm)
            }
            upgradeTo13(realm)
        }

        // For example, `oldVersion` 11 and `newVersion` 14 runs steps 12, 13 and 14.
        if(newVersion == 14L) {
            if (oldVersion <10) {
                upgradeTo10(realm)
            }
            if (oldVersion <11) {
                upgradeTo11(realm)
            }
            if (oldVersion <12) {
                upgradeTo12(realm)
            }
            if (oldVersion <13) {
                upgradeTo13(realm)
            }
            upgradeTo14(realm)
        }

        // From 15 to 28 the chain starts at upgradeTo13; files below 13 skip steps 10 to 12 here, and
        // upgradeTo13 then needs the Journey journeyId field that step 12 adds.
        if(newVersion == 15L) {
            if (oldVersion <13) {
                upgradeTo13(realm)
            }
            if (oldVersion <14) {
                upgradeTo14(realm)
            }
            upgradeTo15(realm)
        }

        if(newVersion == 16L) {
            if (oldVersion <13) {
                upgradeTo13(realm)
            }
            if (oldVersion <14) {
                upgradeTo14(realm)
            }
            if (oldVersion <15) {
                upgradeTo15(realm)
            }
            upgradeTo16(realm)
        }

        if(newVersion == 17L) {
            if (oldVersion <13) {
                upgradeTo13(realm)
            }
            if (oldVersion <14) {
                upgradeTo14(realm)
            }
            if (oldVersion <15) {
                upgradeTo15(realm)
            }
            if (oldVersion <16) {
                upgradeTo16(realm)
            }
            upgradeTo17(realm)
        }

        if(newVersion == 18L) {
            if (oldVersion <13) {
                upgradeTo13(realm)
            }
            if (oldVersion <14) {
                upgradeTo14(realm)
            }
            if (oldVersion <15) {
                upgradeTo15(realm)
            }
            if (oldVersion <16) {
                upgradeTo16(realm)
            }
            if (oldVersion <17) {
                upgradeTo17(realm)
            }
            upgradeTo18(realm)
        }

        if(newVersion == 19L) {
            if (oldVersion <13) {
                upgradeTo13(realm)
            }
            if (oldVersion <14) {
                upgradeTo14(realm)
            }
            if (oldVersion <15) {
                upgradeTo15(realm)
            }
            if (oldVersion <16) {
                upgradeTo16(realm)
            }
            if (oldVersion <17) {
                upgradeTo17(realm)
            }
            if (oldVersion <18) {
                upgradeTo18(realm)
            }
            upgradeTo19(realm)
        }

        if(newVersion == 20L) {
            if (oldVersion <13) {
                upgradeTo13(realm)
            }
            if (oldVersion <14) {
                upgradeTo14(realm)
            }
            if (oldVersion <15) {
                upgradeTo15(realm)
            }
            if (oldVersion <16) {
                upgradeTo16(realm)
            }
            if (oldVersion <17) {
                upgradeTo17(realm)
            }
            if (oldVersion <18) {
                upgradeTo18(realm)
            }
            if (oldVersion <19) {
                upgradeTo19(realm)
            }
            upgradeTo20(realm)
        }

        if(newVersion == 21L) {
            if (oldVersion <13) {
                upgradeTo13(realm)
            }
            if (oldVersion <14) {
                upgradeTo14(realm)
            }
            if (oldVersion <15) {
                upgradeTo15(realm)
            }
            if (oldVersion <16) {
                upgradeTo16(realm)
            }
            if (oldVersion <17) {
                upgradeTo17(realm)
            }
            if (oldVersion <18) {
                upgradeTo18(realm)
            }
            if (oldVersion <19) {
                upgradeTo19(realm)
            }
            if (oldVersion <20) {
                upgradeTo20(realm)
            }
            upgradeTo21(realm)
        }

        if(newVersion == 22L) {
            if (oldVersion <13) {
                upgradeTo13(realm)
            }
            if (oldVersion <14) {
                upgradeTo14(realm)
            }
            if (oldVersion <15) {
                upgradeTo15(realm)
            }
            if (oldVersion <16) {
                upgradeTo16(realm)
            }
            if (oldVersion <17) {
                upgradeTo17(realm)
            }
            if (oldVersion <18) {
                upgradeTo18(realm)
            }
            if (oldVersion <19) {
                upgradeTo19(realm)
            }
            if (oldVersion <20) {
                upgradeTo20(realm)
            }
            if (oldVersion <21) {
                upgradeTo21(realm)
            }
            upgradeTo22(realm)
        }

        if(newVersion == 23L) {
            if (oldVersion <13) {
                upgradeTo13(realm)
            }
            if (oldVersion <14) {
                upgradeTo14(realm)
            }
            if (oldVersion <15) {
                upgradeTo15(realm)
            }
            if (oldVersion <16) {
                upgradeTo16(realm)
            }
            if (oldVersion <17) {
                upgradeTo17(realm)
            }
            if (oldVersion <18) {
                upgradeTo18(realm)
            }
            if (oldVersion <19) {
                upgradeTo19(realm)
            }
            if (oldVersion <20) {
                upgradeTo20(realm)
            }
            if (oldVersion <21) {
                upgradeTo21(realm)
            }
            if (oldVersion <22) {
                upgradeTo22(realm)
            }
            upgradeTo23(realm)
        }

        if(newVersion == 24L) {
            if (oldVersion <13) {
                upgradeTo13(realm)
            }
            if (oldVersion <14) {
                upgradeTo14(realm)
            }
            if (oldVersion <15) {
                upgradeTo15(realm)
            }
            if (oldVersion <16) {
                upgradeTo16(realm)
            }
            if (oldVersion <17) {
                upgradeTo17(realm)
            }
            if (oldVersion <18) {
                upgradeTo18(realm)
            }
            if (oldVersion <19) {
                upgradeTo19(realm)
            }
            if (oldVersion <20) {
                upgradeTo20(realm)
            }
            if (oldVersion <21) {
                upgradeTo21(realm)
            }
            if (oldVersion <22) {
                upgradeTo22(realm)
            }
            if (oldVersion <23) {
                upgradeTo23(realm)
            }
            upgradeTo24(realm)
        }

        if(newVersion == 25L) {
            if (oldVersion <13) {
                upgradeTo13(realm)
            }
            if (oldVersion <14) {
                upgradeTo14(realm)
            }
            if (oldVersion <15) {
                upgradeTo15(realm)
            }
            if (oldVersion <16) {
                upgradeTo16(realm)
            }
            if (oldVersion <17) {
                upgradeTo17(realm)
            }
            if (oldVersion <18) {
                upgradeTo18(realm)
            }
            if (oldVersion <19) {
                upgradeTo19(realm)
            }
            if (oldVersion <20) {
                upgradeTo20(realm)
            }
            if (oldVersion <21) {
                upgradeTo21(realm)
            }
            if (oldVersion <22) {
                upgradeTo22(realm)
            }
            if (oldVersion <23) {
                upgradeTo23(realm)
            }
            if (oldVersion <24) {
                upgradeTo24(realm)
            }
            upgradeTo25(realm)
        }

        if(newVersion == 26L) {
            if (oldVersion <13) {
                upgradeTo13(realm)
            }
            if (oldVersion <14) {
                upgradeTo14(realm)
            }
            if (oldVersion <15) {
                upgradeTo15(realm)
            }
            if (oldVersion <16) {
                upgradeTo16(realm)
            }
            if (oldVersion <17) {
                upgradeTo17(realm)
            }
            if (oldVersion <18) {
                upgradeTo18(realm)
            }
            if (oldVersion <19) {
                upgradeTo19(realm)
            }
            if (oldVersion <20) {
                upgradeTo20(realm)
            }
            if (oldVersion <21) {
                upgradeTo21(realm)
            }
            if (oldVersion <22) {
                upgradeTo22(realm)
            }
            if (oldVersion <23) {
                upgradeTo23(realm)
            }
            if (oldVersion <24) {
                upgradeTo24(realm)
            }
            if (oldVersion <25) {
                upgradeTo25(realm)
            }

            upgradeTo26(realm)
        }

        if(newVersion == 27L) {
            if (oldVersion <13) {
                upgradeTo13(realm)
            }
            if (oldVersion <14) {
                upgradeTo14(realm)
            }
            if (oldVersion <15) {
                upgradeTo15(realm)
            }
            if (oldVersion <16) {
                upgradeTo16(realm)
            }
            if (oldVersion <17) {
                upgradeTo17(realm)
            }
            if (oldVersion <18) {
                upgradeTo18(realm)
            }
            if (oldVersion <19) {
                upgradeTo19(realm)
            }
            if (oldVersion <20) {
                upgradeTo20(realm)
            }
            if (oldVersion <21) {
                upgradeTo21(realm)
            }
            if (oldVersion <22) {
                upgradeTo22(realm)
            }
            if (oldVersion <23) {
                upgradeTo23(realm)
            }
            if (oldVersion <24) {
                upgradeTo24(realm)
            }
            if (oldVersion <25) {
                upgradeTo25(realm)
            }
            if (oldVersion <26) {
                upgradeTo26(realm)
            }

            upgradeTo27(realm)
        }

        if(newVersion == 28L) {
            if (oldVersion <13) {
                upgradeTo13(realm)
            }
            if (oldVersion <14) {
                upgradeTo14(realm)
            }
            if (oldVersion <15) {
                upgradeTo15(realm)
            }
            if (oldVersion <16) {
                upgradeTo16(realm)
            }
            if (oldVersion <17) {
                upgradeTo17(realm)
            }
            if (oldVersion <18) {
                upgradeTo18(realm)
            }
            if (oldVersion <19) {
                upgradeTo19(realm)
            }
            if (oldVersion <20) {
                upgradeTo20(realm)
            }
            if (oldVersion <21) {
                upgradeTo21(realm)
            }
            if (oldVersion <22) {
                upgradeTo22(realm)
            }
            if (oldVersion <23) {
                upgradeTo23(realm)
            }
            if (oldVersion <24) {
                upgradeTo24(realm)
            }
            if (oldVersion <25) {
                upgradeTo25(realm)
            }
            if (oldVersion <26) {
                upgradeTo26(realm)
            }
            if (oldVersion <27) {
                upgradeTo27(realm)
            }

            upgradeTo28(realm)
        }
        // Target 29 is the only branch after 14 whose chain starts at step 10 instead of 13. A
        // file below version 13 therefore also gets steps 10 to 12 here, before step 13 needs
        // Journey's `journeyId`.
        if(newVersion == 29L) {
            if (oldVersion <10) {
                upgradeTo10(realm)
            }
            if (oldVersion <11) {
                upgradeTo11(realm)
            }
            if (oldVersion <12) {
                upgradeTo12(realm)
            }
            if (oldVersion <13) {
                upgradeTo13(realm)
            }
            if (oldVersion <14) {
                upgradeTo14(realm)
            }
            if (oldVersion <15) {
                upgradeTo15(realm)
            }
            if (oldVersion <16) {
                upgradeTo16(realm)
            }
            if (oldVersion <17) {
                upgradeTo17(realm)
            }
            if (oldVersion <18) {
                upgradeTo18(realm)
            }
            if (oldVersion <19) {
                upgradeTo19(realm)
            }
            if (oldVersion <20) {
                upgradeTo20(realm)
            }
            if (oldVersion <21) {
                upgradeTo21(realm)
            }
            if (oldVersion <22) {
                upgradeTo22(realm)
            }
            if (oldVersion <23) {
                upgradeTo23(realm)
            }
            if (oldVersion <24) {
                upgradeTo24(realm)
            }
            if (oldVersion <25) {
                upgradeTo25(realm)
            }
            if (oldVersion <26) {
                upgradeTo26(realm)
            }
            if (oldVersion <27) {
                upgradeTo27(realm)
            }
            if (oldVersion <28) {
                upgradeTo28(realm)
            }

            // Runs last, so every class and field that step 29 touches must already exist from the
            // earlier steps in this branch.
            upgradeTo29(realm)
        }
    }

    /**
     * Adds job categories to clients and reps and attaches jobs to categories through the
     * `JobCategory.jobs` list, in place of the `Client.jobs` list that step 10 created.
     */
    private fun upgradeTo29(realm: DynamicRealm) {
        val schema = realm.schema

        schema["AvailabilityMsl"]?.addField("done", Boolean::class.java)
        // `JobCategory` comes from step 21 and must exist here; the `!!` throws otherwise.
        schema["Client"]?.addRealmListField("jobCategory", schema["JobCategory"]!!)
        schema["CurrentRep"]?.addRealmListField("jobCategory", schema["JobCategory"]!!)
        schema["JobCategory"]?.addRealmListField("jobs", schema["Job"]!!)
        schema["CurrentRep"]?.addField("jobOption", Int::class.javaPrimitiveType)
        schema["Job"]?.addField("mslId", String::class.java)
        // Removing the field drops the `Client`-to-`Job` links stored in it. The `Job` rows
        // themselves stay in their own class.
        schema["Client"]?.removeField("jobs")

        // `setRequired(false)` turns the primitive column into a nullable boxed one, so existing
        // and new rows may hold null.
        schema["AvailabilityMsl"]?.setRequired("done", false)
        schema["CurrentRep"]?.setRequired("jobOption", false)
        // String fields are nullable in Realm, so no `setRequired` call follows this one.
        schema["CurrentTask"]?.addField("jobCategoryId", String::class.java)
    }

    /**
     * Builds the two availability classes and links them to `Client`. Creation order matters
     * because each later class or list points at one created before it.
     */
    private fun upgradeTo28(realm: DynamicRealm) {
        val schema = realm.schema
        schema["Client"]?.addField("updatedAt", String::class.java)

        schema.create("AvailabilityProducts")
            .addRealmListField("priceLis", schema["PriceItem"])
            .addField("red", Int::class.java)
            .addField("green", Int::class.java)
            .addField("blue", Int::class.java)
            .addRealmListField("subCategory", schema["SubCategory"]!!)
            .addField("manufacturer", String::class.java)
            .addField("vendorName", String::class.java)
            .addField("vendorPartNo", String::class.java)
            .addField("mfrPartNo", String::class.java)
            .addField("brand", String::class.java)
            .addField("barcode", String::class.java)
            .addRealmObjectField("tax", schema["Tax"]!!)
            .addField("description", String::class.java)
            .addField("productImg", String::class.java)
            .addRealmListField("promotion", schema["Promotion"]!!)
            .addField("active", Boolean::class.java)
            .addField("productType", String::class.java)
            .addField("id", String::class.java)
            .addField("name", String::class.java)
            .addRealmObjectField("category", schema["Category"]!!)
            .addField("sku", String::class.java)
            .addField("serialNo", String::class.java)
            .addField("auditable", Boolean::class.java)
            .addField("vat", Int::class.java)
            .addField("basePrice", Double::class.java)
            .addField("primeCost", Int::class.java)
            .addField("bottomPrice", Int::class.java)
            .addField("reorderLevel", Int::class.java)
            .addRealmListField("unitsOfMeasure", schema["UnitOfMeasure"]!!)
            .addField("v", Int::class.java)
            .addField("createdAt", String::class.java)
            .addField("updatedAt", String::class.java)
            .addField("mslId", String::class.java)


        schema.create("AvailabilityMsl")
            ?.addField("name", String::class.java)
            ?.addField("categoryId", String::class.java)
            ?.addRealmListField("productIds", schema["AvailabilityProducts"]!!)
            ?.addField("shelfShareTotal", Int::class.java)
            ?.addField("isActive", Boolean::class.java)
            ?.addField("id", String::class.java)
            ?.addField("v", Int::class.java)


        // The `Int`, `Boolean` and `Double` fields added above are primitive and therefore
        // required. Each call here makes one nullable, and the calls chain because `setRequired`
        // returns the same class schema.
        schema["AvailabilityProducts"]?.setRequired("active", false)
            ?.setRequired("auditable", false)
            ?.setRequired("vat", false)
            ?.setRequired("basePrice", false)
            ?.setRequired("primeCost", false)
            ?.setRequired("bottomPrice", false)
            ?.setRequired("reorderLevel", false)
            ?.setRequired("v", false)

        // Does the same for the three primitive fields on `AvailabilityMsl`. Its String fields are
        // already nullable.
        schema["AvailabilityMsl"]?.setRequired("shelfShareTotal", false)
            ?.setRequired("isActive", false)
            ?.setRequired("v", false)

        // Runs after both classes exist, so the list can point at `AvailabilityMsl`.
        schema["Client"]?.addRealmListField("availabilityMsl", schema["AvailabilityMsl"]!!)
    }

    private fun upgradeTo27(realm: DynamicRealm) {
        // `qualifiedPrice` was added in step 26 as a primitive `double`. This makes it nullable,
        // so the step relies on step 26 having run first.
        realm.schema["CartItem"]?.setRequired("qualifiedPrice", false);
    }

    private fun upgradeTo26(realm: DynamicRealm) {
        val schema = realm.schema;
        // `Double::class.java` is the primitive `double`, so this field starts as required.
        schema["CartItem"]?.addField("qualifiedPrice", Double::class.java)
        schema["Product"]?.addField("uiPrice", Double::class.java)
        schema["RepPermissions"]?.addField("isRepCanEditProductPrice", Boolean::class.java)
    }

    private fun upgradeTo25(realm: DynamicRealm) {
        val schema = realm.schema;
        // The field is dropped together with any values stored in it.
        schema["UnSyncedRequest"]?.removeField("headersInfo");
        // `id` is the primary key, so each `ActivityLog` row must have a distinct id. `date` uses
        // the primitive `long`, so it is required and cannot be null.
        schema.create("ActivityLog")?.addField(
            "id",
            String::class.java,
            FieldAttribute.PRIMARY_KEY
        )?.addField("title", String::class.java)?.addField(
            "value",
            String::class.java
        )?.addField("details", String::class.java)?.addField(
                "date",
                Long::class.java
            )
    }

    private fun upgradeTo24(realm: DynamicRealm) {
        // `renameField` keeps the stored values under the new name. Each call returns the schema,
        // which lets the rename, rename and add steps chain.
        realm.schema["CurrentRep"]?.let {
            it.renameField("disabled", "isDisabled")?.renameField("authorized", "isAuthorized")?.addField("identifier", String::class.java)
        }
    }

    private fun upgradeTo23(realm: DynamicRealm) {
        realm.schema?.let {
            // Both fields are primitive `boolean` and therefore required; Realm gives existing
            // rows the type's default.
            it["JobCategory"]?.addField("isSequence", Boolean::class.java)
            it["CurrentTask"]?.addField("isLastJob", Boolean::class.java)
        }
    }

    private fun upgradeTo22(realm: DynamicRealm) {
        // Removes the whole class along with all of its rows.
        realm.schema?.remove("ReturnsCart")
    }

    private fun upgradeTo21(realm: DynamicRealm) {
        realm.schema?.let {
            // Must run before any step that links to `JobCategory`, as step 29 does with `!!`.
            it.create("JobCategory")?.addField("id", String::class.java , FieldAttribute.PRIMARY_KEY)
                ?.addField("createdAt", String::class.java)
                ?.addField("description", String::class.java)
                ?.addField("name", String::class.java)

            // `order` is a primitive `int`, so it is required.
            it["Job"]?.addField("mslId", String::class.java)?.addField("order", Int::class.java)
        }
    }

    private fun upgradeTo20(realm: DynamicRealm) {
        realm.schema?.let {
            it["Product"]?.addField("createdAt", String::class.java)
        }
    }

    private fun upgradeTo19(realm: DynamicRealm) {
        realm.schema?.run {
            // Removes the class and its stored rows. Step 15 separately drops the `accessToken`
            // field from `CurrentRep`.
            remove("AccessToken")
        }
    }

    private fun upgradeTo18(realm: DynamicRealm) {
        realm.schema?.let {
            it.create("ReturnExtras")?.addField("reefSerialNumber", String::class.java)?.addField("reefType", String::class.java)

            // Adds a single-object link from each returned item to a `ReturnExtras` row. Existing
            // items start with no linked object.
            it["ReturnedItemQuantity"]?.addRealmObjectField("extras", it["ReturnExtras"])

            it["Settings"]?.addField("isPartialPaymentAllowed", Boolean::class.java)
        }

    }

    private fun upgradeTo17(realm: DynamicRealm) {
        realm.schema?.let {
            // Primitive `boolean`, so the field is required and existing jobs get the type's
            // default value.
            it["Job"]?.addField("isRequired", Boolean::class.java)
        }
    }

    private fun upgradeTo16(realm: DynamicRealm) {
        realm.schema?.let {
            // Both time fields are Strings and so nullable. The on/off flag for this setting comes
            // from step 15.
            it["Settings"]?.addField("collectLiveLocationFrom", String::class.java)
                ?.addField("collectLiveLocationTo", String::class.java)
        }
    }

    private fun upgradeTo15(realm: DynamicRealm) {
        realm.schema?.let {
            it.create("Feedback")?.addField("id", String::class.java, FieldAttribute.PRIMARY_KEY)
                ?.addField("label", String::class.java)

            // `RealmString` must already exist; the `!!` throws otherwise, which stops the
            // migration.
            it["Form"]?.addRealmListField("assignedTags", it["RealmString"]!!)

            it["Settings"]?.addField("collectLiveLocation", Boolean::class.java)
            // Removing the field drops its stored values as well.
            it["CurrentRep"]?.removeField("accessToken")
        }
    }

    private fun upgradeTo14(realm: DynamicRealm) {
        realm.schema?.let {
            // Primitive `boolean`, so the field is required.
            it["Settings"]?.addField("requiredLocationToMakeVisit", Boolean::class.java)
        }
    }

    private fun upgradeTo13(realm: DynamicRealm) {
        realm.schema?.let {
            // `addPrimaryKey` needs `journeyId` to already be a field, and Realm requires the
            // existing `Journey` rows to hold distinct values in it.
            it["Journey"]?.addField("journeyName", String::class.java)?.addPrimaryKey("journeyId")
        }
    }

    private fun upgradeTo12(realm: DynamicRealm) {
        realm.schema?.let {
            // Adds a nullable String on both classes. Step 13 later makes the `Journey` one the
            // primary key.
            it["Journey"]?.addField("journeyId", String::class.java)
            it["CurrentVisit"]?.addField("journeyId", String::class.java)
        }
    }

    private fun upgradeTo11(realm: DynamicRealm) {
        realm.schema?.let {
            // `Tag` must exist already; with `!!`, a missing `Job` or `Tag` class throws.
            it["Job"]!!.addField("productId", String::class.java)
                .addRealmObjectField("tag", it["Tag"]!!)

            // The CurrentAudit class is dropped; its client id is carried over into a newly created audit
            val clientId = (realm.where("CurrentAudit").findFirst() as DynamicRealmObject?)?.getString("clientId")
            // Runs after the `clientId` read above, because removing the class also removes its
            // rows.
            realm.schema.remove("CurrentAudit")

            // When there was no `CurrentAudit` row or its `clientId` was null, nothing is created.
            clientId?.let {
                // The row is built from the model class and handed to `AuditDaoImpl`, not written
                // through the `DynamicRealm`.
                val currentAudit = CurrentAudit()
                currentAudit.clientId = clientId
                AuditDaoImpl().createCurrentAudit(currentAudit)
            }
        }
    }

    private fun upgradeTo10(realm: DynamicRealm) {
        realm.schema?.let {
            it.create("Job")?.addField("id", String::class.java, FieldAttribute.PRIMARY_KEY)
                ?.addField("description", String::class.java)?.addField("done", Boolean::class.java)
                ?.addField("type", Int::class.java)?.addField("formId", String::class.java)

            // `Journey` gets no primary key here; steps 12 and 13 add `journeyId` and make it the
            // key.
            it.create("Journey")?.addRealmObjectField("client", it["Client"]!!)
                ?.addField("distance", Float::class.java)
                ?.addField("visited", Boolean::class.java)

            // `!!` means `Client`, `CurrentAudit` and `CurrentTask` must all exist, or the
            // migration throws at the first missing one.
            it["Client"]!!.addRealmListField("jobs", it["Job"]!!)
            it["CurrentAudit"]!!.addField("jobId", String::class.java)
            it["CurrentTask"]!!.addField("jobId", String::class.java)
        }
    }

    private fun upgradeTo9(realm: DynamicRealm) {
        realm.schema?.let {
            realm.where("Tag").findAll()?.deleteAllFromRealm()
            // The check skips `addPrimaryKey` when the class already has a key, since adding a
            // second one would fail.
            if (!(it["Tag"])!!.hasPrimaryKey()) {
                it["Tag"]!!.addPrimaryKey("id")
            }
        }
    }

    /**
     * Unlike the other steps, this one is not private.
     */
    fun upgradeTo8(realm: DynamicRealm) {
        realm.schema?.let {
            // `salesType` is a primitive `int`, so it is required. The two `Settings` fields are
            // nullable Strings.
            it["CurrentRep"]!!.addField("salesType", Int::class.java)
            it["Settings"]!!.addField("taxNumber", String::class.java)
                .addField("invoiceFooter", String::class.java)
        }
    }
}
