/*
 * Declares realmGet$/realmSet$ accessor pairs for the signed-in rep's record. It holds identity
 * and integration ids, a namespace, profile text and photo, disabled and authorized flags, an int
 * sales type, a boxed job option, linked job categories and a single RepPermissions object.
 */
package io.realm;

import com.obmemex.obmemex.model.RepPermissions;
import com.obmemex.obmemex.model.jobs.JobCategory;

public interface com_obmemex_obmemex_model_CurrentRepRealmProxyInterface {
    public String realmGet$id();

    public void realmSet$id(String id);

    public String realmGet$username();

    public void realmSet$username(String username);

    /**
     * The getter is named isDisabled, while its setter's parameter is named disabled.
     */
    public boolean realmGet$isDisabled();

    public void realmSet$isDisabled(boolean disabled);

    public String realmGet$identifier();

    public void realmSet$identifier(String identifier);

    public String realmGet$integrationId();

    public void realmSet$integrationId(String integrationId);

    public int realmGet$salesType();

    public void realmSet$salesType(int salesType);

    public boolean realmGet$isAuthorized();

    public void realmSet$isAuthorized(boolean isAuthorized);

    public String realmGet$nameSpace();

    public void realmSet$nameSpace(String nameSpace);

    public String realmGet$name();

    public void realmSet$name(String name);

    public String realmGet$phone();

    public void realmSet$phone(String phone);

    public String realmGet$gender();

    public void realmSet$gender(String gender);

    /**
     * A list of linked JobCategory objects for this rep.
     */
    public RealmList<JobCategory> realmGet$jobCategory();

    public void realmSet$jobCategory(RealmList<JobCategory> jobCategory);

    /**
     * A single linked RepPermissions object, not a list.
     */
    public RepPermissions realmGet$repPermissions();

    public void realmSet$repPermissions(RepPermissions repPermissions);

    public String realmGet$profilePhoto();

    public void realmSet$profilePhoto(String profilePhoto);

    /**
     * A boxed Integer, so unlike the int salesType it can hold null.
     */
    public Integer realmGet$jobOption();

    public void realmSet$jobOption(Integer integer);
}
