// Stand-in for Realm's io.realm.internal.Table (0.8x API): a plain in-memory table schema
// (named columns with type and nullability), as the generated proxy reads it.
package io.realm.internal;

import java.util.ArrayList;
import java.util.List;

public class Table {

    private final String name;
    private final List<String> columnNames = new ArrayList<String>();
    private final List<ColumnType> columnTypes = new ArrayList<ColumnType>();
    private final List<Boolean> columnNullable = new ArrayList<Boolean>();
    private String primaryKey = "";

    public Table(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public long addColumn(ColumnType type, String columnName, boolean isNullable) {
        columnNames.add(columnName);
        columnTypes.add(type);
        columnNullable.add(isNullable);
        return columnNames.size() - 1;
    }

    // "" means no primary key
    public void setPrimaryKey(String columnName) {
        primaryKey = columnName;
    }

    public long getColumnCount() {
        return columnNames.size();
    }

    public String getColumnName(long columnIndex) {
        return columnNames.get((int) columnIndex);
    }

    public ColumnType getColumnType(long columnIndex) {
        return columnTypes.get((int) columnIndex);
    }

    public boolean isColumnNullable(long columnIndex) {
        return columnNullable.get((int) columnIndex);
    }

    // -1 when there is no such column
    public long getColumnIndex(String columnName) {
        return columnNames.indexOf(columnName);
    }
}
