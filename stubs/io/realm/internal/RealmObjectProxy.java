// Stand-in for Realm's io.realm.internal.RealmObjectProxy (0.8x API): marker of generated proxies.
package io.realm.internal;

public interface RealmObjectProxy {
}
