/* Stand-in for Realm's RealmResults (Realm runs only on a device): the objects a RealmQuery found. */
package io.realm;

import java.util.ArrayList;

public class RealmResults<E> extends ArrayList<E> {
}
