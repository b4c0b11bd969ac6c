// Stand-in for Realm's io.realm.internal.Row (0.8x API): one plain in-memory row of a Table,
// holding its cells by column index.
package io.realm.internal;

import java.util.HashMap;
import java.util.Map;

public class Row {

    private final Table table;
    private final long index;
    private final Map<Long, Object> cells = new HashMap<Long, Object>();

    public Row(Table table, long index) {
        this.table = table;
        this.index = index;
    }

    public Table getTable() {
        return table;
    }

    public long getIndex() {
        return index;
    }

    public long getLong(long columnIndex) {
        Long value = (Long) cells.get(columnIndex);
        return value == null ? 0 : value;
    }

    public void setLong(long columnIndex, long value) {
        cells.put(columnIndex, value);
    }

    public String getString(long columnIndex) {
        return (String) cells.get(columnIndex);
    }

    public void setString(long columnIndex, String value) {
        cells.put(columnIndex, value);
    }

    public void setNull(long columnIndex) {
        cells.put(columnIndex, null);
    }
}
