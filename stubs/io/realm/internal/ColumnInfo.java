// Stand-in for Realm's io.realm.internal.ColumnInfo (0.8x API): base of the generated proxies'
// column index holders.
package io.realm.internal;

import java.util.Collections;
import java.util.Map;

import io.realm.exceptions.RealmMigrationNeededException;

public class ColumnInfo {

    private Map<String, Long> indicesMap;

    protected final long getValidColumnIndex(String realmPath, Table table, String className, String columnName) {
        long index = table.getColumnIndex(columnName);
        if (index == -1) {
            throw new RealmMigrationNeededException(realmPath,
                    "Field '" + columnName + "' not found for type " + className);
        }
        return index;
    }

    protected final void setIndicesMap(Map<String, Long> indicesMap) {
        this.indicesMap = Collections.unmodifiableMap(indicesMap);
    }
}
