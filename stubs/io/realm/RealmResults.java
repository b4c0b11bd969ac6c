// Stand-in for Realm's io.realm.RealmResults (0.8x API): the live result of a query. Each access
// runs the query again, so objects committed later (by any thread) show up in it.
package io.realm;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.List;

public class RealmResults<E extends RealmObject> extends AbstractList<E> {

    private final Realm realm;
    private final Class<E> clazz;
    private final List<RealmQuery.Condition> conditions;

    RealmResults(Realm realm, Class<E> clazz, List<RealmQuery.Condition> conditions) {
        this.realm = realm;
        this.clazz = clazz;
        this.conditions = conditions;
    }

    @Override
    public E get(int location) {
        // Reruns the query on every call; Realm's results update only when their Realm refreshes.
        return RealmQuery.run(realm, clazz, conditions).get(location);
    }

    @Override
    public int size() {
        return RealmQuery.run(realm, clazz, conditions).size();
    }

    // a query within these results
    public RealmQuery<E> where() {
        return new RealmQuery<E>(realm, clazz, new ArrayList<RealmQuery.Condition>(conditions));
    }

    // removes these objects from the Realm; inside a transaction
    @Override
    public void clear() {
        realm.remove(RealmQuery.run(realm, clazz, conditions));
    }
}
