/* Stand-in for Realm's RealmObject (Realm runs only on a device): the base of the classes that the object store in this package keeps. */
package io.realm;

public abstract class RealmObject {
}
