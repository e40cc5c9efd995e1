/*
 * Declares realmGet$/realmSet$ accessor pairs for the visit in progress: its visit, client and
 * journey ids, the client name and a long start time.
 */
package io.realm;

public interface com_obmemex_obmemex_model_CurrentVisitRealmProxyInterface {
    public String realmGet$visitId();

    public void realmSet$visitId(String visitId);

    public String realmGet$clientId();

    public void realmSet$clientId(String clientId);

    /**
     * A primitive long, so an unset start time reads as zero.
     */
    public long realmGet$startTime();

    public void realmSet$startTime(long startTime);

    public String realmGet$clientName();

    public void realmSet$clientName(String clientName);

    public String realmGet$journeyId();

    public void realmSet$journeyId(String journeyId);
}
