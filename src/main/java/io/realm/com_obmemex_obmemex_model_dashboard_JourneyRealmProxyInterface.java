/*
 * Declares Realm field accessors for a journey record, each with a matching get and set method: a
 * linked Client, a float distance, an identifier, a name and a primitive visited flag.
 */
package io.realm;

import com.obmemex.obmemex.model.Client;

public interface com_obmemex_obmemex_model_dashboard_JourneyRealmProxyInterface {
    public Client realmGet$client();

    public float realmGet$distance();

    public String realmGet$journeyId();

    public String realmGet$journeyName();

    public boolean realmGet$visited();

    public void realmSet$client(Client client);

    public void realmSet$distance(float value);

    public void realmSet$journeyId(String value);

    public void realmSet$journeyName(String value);

    public void realmSet$visited(boolean value);
}
