// Stand-in for Realm's io.realm.internal.ColumnType (0.8x API): the column types the proxy names.
package io.realm.internal;

public enum ColumnType {
    INTEGER,
    STRING
}
