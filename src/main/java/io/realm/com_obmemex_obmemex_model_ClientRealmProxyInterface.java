/*
 * Declares realmGet$/realmSet$ accessor pairs for a client record. The record holds identity and
 * parent-client ids, contact details, address parts with coordinates, a single price tag and lists
 * of tags, availability MSL entries, assigned reps and job categories. It also carries disabled
 * and location-verified flags and an update stamp.
 */
package io.realm;

import com.obmemex.obmemex.model.Rep;
import com.obmemex.obmemex.model.Tag;
import com.obmemex.obmemex.model.availability.AvailabilityMsl;
import com.obmemex.obmemex.model.jobs.JobCategory;

public interface com_obmemex_obmemex_model_ClientRealmProxyInterface {
    public String realmGet$id();

    public void realmSet$id(String id);

    public String realmGet$name();

    public void realmSet$name(String name);

    public String realmGet$clientCode();

    public void realmSet$clientCode(String clientCode);

    public String realmGet$parentClientId();

    public void realmSet$parentClientId(String parentClientId);

    public String realmGet$contactName();

    public void realmSet$contactName(String contactName);

    public String realmGet$contactTitle();

    public void realmSet$contactTitle(String contactTitle);

    public String realmGet$phone();

    public void realmSet$phone(String phone);

    public String realmGet$cellPhone();

    public void realmSet$cellPhone(String cellPhone);

    public String realmGet$email();

    public void realmSet$email(String email);

    public String realmGet$website();

    public void realmSet$website(String website);

    public String realmGet$formattedAddress();

    public void realmSet$formattedAddress(String formattedAddress);

    /**
     * A single Tag object, separate from the tags list below, which holds many.
     */
    public Tag realmGet$priceTag();

    public void realmSet$priceTag(Tag tag);

    /**
     * A RealmList of linked AvailabilityMsl objects belonging to this client.
     */
    public RealmList<AvailabilityMsl> realmGet$availabilityMsl();

    public void realmSet$availabilityMsl(RealmList<AvailabilityMsl> availabilityMsl);

    public RealmList<Tag> realmGet$tags();

    public void realmSet$tags(RealmList<Tag> tags);

    public String realmGet$city();

    public void realmSet$city(String city);

    public String realmGet$state();

    public void realmSet$state(String state);

    public String realmGet$country();

    public void realmSet$country(String country);

    public String realmGet$zip();

    public void realmSet$zip(String zip);

    /**
     * Latitude and longitude are both stored as Strings, so a caller must parse them before any
     * numeric or map use.
     */
    public String realmGet$lat();

    public void realmSet$lat(String lat);

    public String realmGet$lng();

    public void realmSet$lng(String lng);

    /**
     * A list of Rep objects, so one client can be assigned to several reps.
     */
    public RealmList<Rep> realmGet$assignedTo();

    public void realmSet$assignedTo(RealmList<Rep> assignedTo);

    /**
     * Job categories are linked as a list of JobCategory objects.
     */
    public RealmList<JobCategory> realmGet$jobCategory();

    public void realmSet$jobCategory(RealmList<JobCategory> jobCategory);

    public boolean realmGet$disabled();

    public void realmSet$disabled(boolean disabled);

    /**
     * The update time is kept as a String, not a numeric timestamp.
     */
    public String realmGet$updatedAt();

    public void realmSet$updatedAt(String updatedAt);

    /**
     * A primitive boolean, so it cannot be null and defaults to false.
     */
    public boolean realmGet$locationVerified();

    public void realmSet$locationVerified(boolean locationVerified);
}
