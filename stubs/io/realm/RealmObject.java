// Stand-in for Realm's io.realm.RealmObject (0.8x API): base of the app's models. Models are plain
// Java objects kept by their Realm (see Realm.java); saved with Java serialization.
package io.realm;

import java.io.Serializable;

import io.realm.internal.Row;

/**
 * Unlike Realm's own RealmObject, this stub is Serializable.
 */
public abstract class RealmObject implements Serializable {

    // the Realm that holds this object, null when it was removed (or never added)
    protected transient Realm realm;
    // only the generated proxy reads it; plain model objects keep their values in their own fields
    protected transient Row row;

    public void removeFromRealm() {
        if (realm == null) {
            throw new IllegalStateException("Object malformed: missing object in Realm. Make sure to instantiate RealmObjects with Realm.createObject()");
        }
        realm.remove(this);
    }

    public boolean isValid() {
        return realm != null;
    }
}
