// Stand-in for Realm's io.realm.internal.ImplicitTransaction (0.8x API): the tables of one
// Realm file by name, kept in memory, as the generated proxy's initTable/validateTable use them.
package io.realm.internal;

import java.util.HashMap;
import java.util.Map;

public class ImplicitTransaction {

    private final String path;
    /**
     * Held only in memory, unlike Realm's tables, which live in the file.
     */
    private final Map<String, Table> tables = new HashMap<String, Table>();

    public ImplicitTransaction(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }

    public boolean hasTable(String name) {
        return tables.containsKey(name);
    }

    // creates the table when it does not exist yet
    public Table getTable(String name) {
        Table table = tables.get(name);
        if (table == null) {
            table = new Table(name);
            tables.put(name, table);
        }
        return table;
    }
}
