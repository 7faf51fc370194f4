/* Stand-in for Realm's FieldAttribute (Realm runs only on a device). */
package io.realm;

public enum FieldAttribute {
    PRIMARY_KEY
}
