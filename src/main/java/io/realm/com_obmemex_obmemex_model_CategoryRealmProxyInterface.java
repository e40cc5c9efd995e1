/*
 * Declares realmGet$/realmSet$ accessor pairs for a category's string id, name and type.
 */
package io.realm;

public interface com_obmemex_obmemex_model_CategoryRealmProxyInterface {
    public String realmGet$id();

    public void realmSet$id(String id);

    public String realmGet$name();

    public void realmSet$name(String name);

    public String realmGet$type();

    public void realmSet$type(String type);
}
