/*
 * Maps the LikedWallpaper model onto a table named "class_LikedWallpaper" that holds an integer id
 * and two nullable string columns. initTable creates that table when it is absent, and
 * validateTable checks an existing one's column count, names, types and nullability before
 * returning the column indices that the constructor keeps. Each getter and setter calls
 * realm.checkIfValid and then reads or writes the inherited row at those indices. The JSON-object,
 * JSON-stream and copy paths each create an empty row through realm.createObject and then fill it
 * through the setters. equals and hashCode identify an object by realm path, table name and row
 * index, not by field values.
 */
package io.realm;

import android.util.JsonReader;
import android.util.JsonToken;

import com.albelio.backgrounds.hd.pixign.models.LikedWallpaper;

import io.realm.exceptions.RealmMigrationNeededException;
import io.realm.internal.ColumnInfo;
import io.realm.internal.ColumnType;
import io.realm.internal.ImplicitTransaction;
import io.realm.internal.RealmObjectProxy;
import io.realm.internal.Table;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class LikedWallpaperRealmProxy extends LikedWallpaper
        implements RealmObjectProxy {

    /**
     * Resolves each field's column index by name once, so the accessors index the row directly
     * instead of looking names up on every call; the same name-to-index pairs are also handed to
     * setIndicesMap.
     */
    static final class LikedWallpaperColumnInfo extends ColumnInfo {

        public final long idIndex;
        public final long urlAllIndex;
        public final long filenameIndex;

        LikedWallpaperColumnInfo(String path, Table table) {
            // Capacity 3 matches the three fields registered below.
            final Map<String, Long> indicesMap = new HashMap<String, Long>(3);
            this.idIndex = getValidColumnIndex(path, table, "LikedWallpaper", "id");
            indicesMap.put("id", this.idIndex);

            this.urlAllIndex = getValidColumnIndex(path, table, "LikedWallpaper", "urlAll");
            indicesMap.put("urlAll", this.urlAllIndex);

            this.filenameIndex = getValidColumnIndex(path, table, "LikedWallpaper", "filename");
            indicesMap.put("filename", this.filenameIndex);

            setIndicesMap(indicesMap);
        }

    }

    private final LikedWallpaperColumnInfo columnInfo;
    /**
     * Fixed order id, urlAll, filename; wrapping it as unmodifiable stops callers of getFieldNames
     * from altering the shared list.
     */
    private static final List<String> FIELD_NAMES;
    static {
        List<String> fieldNames = new ArrayList<String>();
        fieldNames.add("id");
        fieldNames.add("urlAll");
        fieldNames.add("filename");
        FIELD_NAMES = Collections.unmodifiableList(fieldNames);
    }

    /**
     * Expects the LikedWallpaperColumnInfo that validateTable returns; a ColumnInfo of any other
     * kind fails this cast with a ClassCastException.
     */
    LikedWallpaperRealmProxy(ColumnInfo columnInfo) {
        this.columnInfo = (LikedWallpaperColumnInfo) columnInfo;
    }

    @Override
    public int getId() {
        realm.checkIfValid();
        // The column is read as a long and narrowed to int, which keeps only the low 32 bits, so a
        // stored 4294967297 would read back as 1.
        return (int) row.getLong(columnInfo.idIndex);
    }

    @Override
    public void setId(int value) {
        realm.checkIfValid();
        row.setLong(columnInfo.idIndex, value);
    }

    @Override
    public String getUrlAll() {
        realm.checkIfValid();
        return row.getString(columnInfo.urlAllIndex);
    }

    @Override
    public void setUrlAll(String value) {
        realm.checkIfValid();
        // Null is written with setNull rather than passed to setString; initTable declares this
        // column nullable, and validateTable requires that.
        if (value == null) {
            row.setNull(columnInfo.urlAllIndex);
            return;
        }
        row.setString(columnInfo.urlAllIndex, value);
    }

    @Override
    public String getFilename() {
        realm.checkIfValid();
        return row.getString(columnInfo.filenameIndex);
    }

    @Override
    public void setFilename(String value) {
        realm.checkIfValid();
        if (value == null) {
            row.setNull(columnInfo.filenameIndex);
            return;
        }
        row.setString(columnInfo.filenameIndex, value);
    }

    public static Table initTable(ImplicitTransaction transaction) {
        // Columns are added only when the table is new; an existing table is returned unchecked,
        // since validateTable does the schema checks.
        if (!transaction.hasTable("class_LikedWallpaper")) {
            Table table = transaction.getTable("class_LikedWallpaper");
            // The false flag makes id non-nullable, while the two string columns below pass true;
            // validateTable enforces exactly this split.
            table.addColumn(ColumnType.INTEGER, "id", false);
            table.addColumn(ColumnType.STRING, "urlAll", true);
            table.addColumn(ColumnType.STRING, "filename", true);
            table.setPrimaryKey("");
            return table;
        }
        return transaction.getTable("class_LikedWallpaper");
    }

    public static LikedWallpaperColumnInfo validateTable(ImplicitTransaction transaction) {
        if (!transaction.hasTable("class_LikedWallpaper")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "The LikedWallpaper class is missing from the schema for this Realm.");
        }
        Table table = transaction.getTable("class_LikedWallpaper");
        // The count check runs first, so a table with a fourth, extra column fails here even when
        // the three expected columns are correct.
        if (table.getColumnCount() != 3) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Field count does not match - expected 3 but was " + table.getColumnCount());
        }
        Map<String, ColumnType> columnTypes = new HashMap<String, ColumnType>();
        // Because the count is exactly 3 at this point, indices 0 to 2 cover every column, and the
        // map records each column's name with its type.
        for (long i = 0; i < 3; i++) {
            columnTypes.put(table.getColumnName(i), table.getColumnType(i));
        }

        // Built before the per-field checks because the nullability tests need the resolved
        // indices.
        final LikedWallpaperColumnInfo columnInfo = new LikedWallpaperColumnInfo(transaction.getPath(), table);

        // Each field is checked in the order present, then type, then nullability, and the first
        // failure throws, so a message names only one problem.
        if (!columnTypes.containsKey("id")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'id' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        } else if (columnTypes.get("id") != ColumnType.INTEGER) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'int' for field 'id' in existing Realm file.");
        } else if (table.isColumnNullable(columnInfo.idIndex)) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Field 'id' does support null values in the existing Realm file. Use corresponding boxed type for field 'id' or migrate using io.realm.internal.Table.convertColumnToNotNullable().");
        }

        if (!columnTypes.containsKey("urlAll")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'urlAll' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        } else if (columnTypes.get("urlAll") != ColumnType.STRING) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'String' for field 'urlAll' in existing Realm file.");
        } else if (!table.isColumnNullable(columnInfo.urlAllIndex)) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Field 'urlAll' is required. Either set @Required to field 'urlAll' or migrate using io.realm.internal.Table.convertColumnToNullable().");
        }

        if (!columnTypes.containsKey("filename")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'filename' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        } else if (columnTypes.get("filename") != ColumnType.STRING) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'String' for field 'filename' in existing Realm file.");
        } else if (!table.isColumnNullable(columnInfo.filenameIndex)) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Field 'filename' is required. Either set @Required to field 'filename' or migrate using io.realm.internal.Table.convertColumnToNullable().");
        }

        return columnInfo;
    }

    public static String getTableName() {
        return "class_LikedWallpaper";
    }
    
    public static List<String> getFieldNames() {
        return FIELD_NAMES;
    }

    /**
     * Creates the row first, then sets only the keys that appear in the JSON, so
     * {"id":5,"filename":null} sets id to 5, clears filename and leaves urlAll at its default. A
     * JSON null for id throws IllegalArgumentException because the column is not nullable.
     */
    public static LikedWallpaper createOrUpdateUsingJsonObject(Realm realm, JSONObject json, boolean update)
        throws JSONException {
        LikedWallpaper obj = realm.createObject(LikedWallpaper.class);
        if (json.has("id")) {
            if (json.isNull("id")) {
                throw new IllegalArgumentException("Trying to set non-nullable field id to null.");
            } else {
                obj.setId(json.getInt("id"));
            }
        }
        if (json.has("urlAll")) {
            if (json.isNull("urlAll")) {
                obj.setUrlAll(null);
            } else {
                obj.setUrlAll(json.getString("urlAll"));
            }
        }
        if (json.has("filename")) {
            if (json.isNull("filename")) {
                obj.setFilename(null);
            } else {
                obj.setFilename(json.getString("filename"));
            }
        }
        return obj;
    }

    /**
     * Reads one JSON object from the stream into a freshly created row; keys other than the three
     * fields are skipped with skipValue, so the reader stays on the member boundaries.
     */
    public static LikedWallpaper createUsingJsonStream(Realm realm, JsonReader reader)
        throws IOException {
        LikedWallpaper obj = realm.createObject(LikedWallpaper.class);
        reader.beginObject();
        while (reader.hasNext()) {
            String name = reader.nextName();
            if (name.equals("id")) {
                if (reader.peek() == JsonToken.NULL) {
                    // The null token is consumed before throwing, so the reader has moved past
                    // this value when the exception reaches the caller.
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field id to null.");
                } else {
                    obj.setId(reader.nextInt());
                }
            } else if (name.equals("urlAll")) {
                // A JSON null has to be consumed explicitly with skipValue, because nextString is
                // not used for it.
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    obj.setUrlAll(null);
                } else {
                    obj.setUrlAll(reader.nextString());
                }
            } else if (name.equals("filename")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    obj.setFilename(null);
                } else {
                    obj.setFilename(reader.nextString());
                }
            } else {
                reader.skipValue();
            }
        }
        // endObject succeeds because the loop has consumed every member up to the closing brace.
        reader.endObject();
        return obj;
    }

    public static LikedWallpaper copyOrUpdate(Realm realm, LikedWallpaper object, boolean update, Map<RealmObject,RealmObjectProxy> cache) {
        // An object already stored in a realm with the same file path is returned as is; an object
        // with no realm or from another path is copied.
        if (object.realm != null && object.realm.getPath().equals(realm.getPath())) {
            return object;
        } else {
            return copy(realm, object, update, cache);
        }
    }

    public static LikedWallpaper copy(Realm realm, LikedWallpaper newObject, boolean update, Map<RealmObject,RealmObjectProxy> cache) {
        LikedWallpaper realmObject = realm.createObject(LikedWallpaper.class);
        // The source object is entered in the cache before its fields are copied, mapped to the
        // new row's proxy; the cast relies on createObject returning a RealmObjectProxy.
        cache.put(newObject, (RealmObjectProxy) realmObject);
        realmObject.setId(newObject.getId());
        realmObject.setUrlAll(newObject.getUrlAll());
        realmObject.setFilename(newObject.getFilename());
        return realmObject;
    }

    @Override
    public String toString() {
        // Checked first because every getter calls checkIfValid, so reading fields from an invalid
        // object is not attempted.
        if (!isValid()) {
            return "Invalid object";
        }
        // A row with id 5, no urlAll and filename "a.jpg" renders as LikedWallpaper =
        // [{id:5},{urlAll:null},{filename:a.jpg}].
        StringBuilder stringBuilder = new StringBuilder("LikedWallpaper = [");
        stringBuilder.append("{id:");
        stringBuilder.append(getId());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{urlAll:");
        stringBuilder.append(getUrlAll() != null ? getUrlAll() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{filename:");
        stringBuilder.append(getFilename() != null ? getFilename() : "null");
        stringBuilder.append("}");
        stringBuilder.append("]");
        return stringBuilder.toString();
    }

    @Override
    public int hashCode() {
        // Hashes the same three values that equals compares, so two proxies on the same row get
        // the same hash code.
        String realmName = realm.getPath();
        String tableName = row.getTable().getName();
        long rowIndex = row.getIndex();

        int result = 17;
        result = 31 * result + ((realmName != null) ? realmName.hashCode() : 0);
        result = 31 * result + ((tableName != null) ? tableName.hashCode() : 0);
        // Folds the 64-bit index into an int by XOR-ing its high and low halves; index 4294967297
        // gives 4294967296, which casts to 0.
        result = 31 * result + (int) (rowIndex ^ (rowIndex >>> 32));
        return result;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Comparing with getClass means an object that is not this exact proxy class is never
        // equal to it.
        if (o == null || getClass() != o.getClass()) return false;
        LikedWallpaperRealmProxy aLikedWallpaper = (LikedWallpaperRealmProxy)o;

        String path = realm.getPath();
        String otherPath = aLikedWallpaper.realm.getPath();
        // A null-safe comparison in which two null paths count as equal and a single null does
        // not.
        if (path != null ? !path.equals(otherPath) : otherPath != null) return false;

        String tableName = row.getTable().getName();
        String otherTableName = aLikedWallpaper.row.getTable().getName();
        if (tableName != null ? !tableName.equals(otherTableName) : otherTableName != null) return false;

        // Two distinct proxy instances that point at the same row index in the same file and table
        // are equal.
        if (row.getIndex() != aLikedWallpaper.row.getIndex()) return false;

        return true;
    }

}
