/* Stand-in for the field-accessor interface that Realm's annotation processor writes for model/Module (Realm runs only on a device). */
package io.realm;

public interface ModuleRealmProxyInterface {
    String realmGet$module();
    void realmSet$module(String module);
    String realmGet$label();
    void realmSet$label(String label);
    String realmGet$labelNameString();
    void realmSet$labelNameString(String labelNameString);
    String realmGet$url();
    void realmSet$url(String url);
    String realmGet$labelTextColor();
    void realmSet$labelTextColor(String labelTextColor);
    String realmGet$rowNumber();
    void realmSet$rowNumber(String rowNumber);
    String realmGet$colNumber();
    void realmSet$colNumber(String colNumber);
}
