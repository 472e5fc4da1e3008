// Stand-in for androidx.room.util.TableInfo: a table's columns, foreign keys and indices, as the
// generated code expects them or as read() reads them from the database, so the two can be
// compared.
package androidx.room.util;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.framework.FrameworkSQLiteDatabase;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.TreeMap;

public class TableInfo {
    private final String mName;
    private final Map<String, Column> mColumns;
    private final Set<ForeignKey> mForeignKeys;
    private final Set<Index> mIndices;

    public TableInfo(String name, Map<String, Column> columns, Set<ForeignKey> foreignKeys,
                     Set<Index> indices) {
        mName = name;
        mColumns = columns;
        mForeignKeys = foreignKeys;
        mIndices = indices;
    }

    /** The table as the database has it. */
    public static TableInfo read(SupportSQLiteDatabase db, String tableName) {
        SQLiteDatabase database = ((FrameworkSQLiteDatabase) db).mDelegate;
        Map<String, Column> columns = new HashMap<>();
        try (Cursor cursor = database.rawQuery("PRAGMA table_info(`" + tableName + "`)", null)) {
            while (cursor.moveToNext()) {
                String name = cursor.getString(cursor.getColumnIndexOrThrow("name"));
                columns.put(name, new Column(name, cursor.getString(cursor.getColumnIndexOrThrow("type")),
                        cursor.getInt(cursor.getColumnIndexOrThrow("notnull")) != 0,
                        cursor.getInt(cursor.getColumnIndexOrThrow("pk")),
                        cursor.getString(cursor.getColumnIndexOrThrow("dflt_value")), 2));
            }
        }
        Map<Integer, String> keys = new TreeMap<>();
        try (Cursor cursor = database.rawQuery("PRAGMA foreign_key_list(`" + tableName + "`)", null)) {
            while (cursor.moveToNext()) {
                int id = cursor.getInt(cursor.getColumnIndexOrThrow("id"));
                String part = cursor.getString(cursor.getColumnIndexOrThrow("from")) + "->"
                        + cursor.getString(cursor.getColumnIndexOrThrow("to"));
                String head = cursor.getString(cursor.getColumnIndexOrThrow("table")) + " on delete "
                        + cursor.getString(cursor.getColumnIndexOrThrow("on_delete")) + " on update "
                        + cursor.getString(cursor.getColumnIndexOrThrow("on_update")) + ":";
                keys.put(id, keys.containsKey(id) ? keys.get(id) + "," + part : head + part);
            }
        }
        Set<ForeignKey> foreignKeys = new HashSet<>();
        for (String key : keys.values()) {
            foreignKeys.add(new ForeignKey(key));
        }
        List<String[]> indexNames = new ArrayList<>();
        try (Cursor cursor = database.rawQuery("PRAGMA index_list(`" + tableName + "`)", null)) {
            while (cursor.moveToNext()) {
                // Only indices made by CREATE INDEX; those SQLite makes for constraints are not listed.
                if ("c".equals(cursor.getString(cursor.getColumnIndexOrThrow("origin")))) {
                    indexNames.add(new String[]{cursor.getString(cursor.getColumnIndexOrThrow("name")),
                            cursor.getString(cursor.getColumnIndexOrThrow("unique"))});
                }
            }
        }
        Set<Index> indices = new HashSet<>();
        for (String[] index : indexNames) {
            StringBuilder description = new StringBuilder(index[0]).append(" unique=").append(index[1]).append(":");
            try (Cursor cursor = database.rawQuery("PRAGMA index_info(`" + index[0] + "`)", null)) {
                while (cursor.moveToNext()) {
                    description.append(cursor.getString(cursor.getColumnIndexOrThrow("name"))).append(",");
                }
            }
            indices.add(new Index(description.toString()));
        }
        return new TableInfo(tableName, columns, foreignKeys, indices);
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof TableInfo)) {
            return false;
        }
        TableInfo other = (TableInfo) o;
        // Room counts a null index set on either side as a match. Here the two sets are always
        // compared directly.
        return mName.equals(other.mName) && mColumns.equals(other.mColumns)
                && mForeignKeys.equals(other.mForeignKeys) && mIndices.equals(other.mIndices);
    }

    @Override
    public int hashCode() {
        return Objects.hash(mName, mColumns, mForeignKeys);
    }

    @Override
    public String toString() {
        return "TableInfo{name='" + mName + "', columns=" + mColumns + ", foreignKeys=" + mForeignKeys
                + ", indices=" + mIndices + "}";
    }

    /** Types are compared by their SQLite affinity, as SQLite itself treats them. */
    public static class Column {
        private final String mName;
        private final String mAffinity;
        private final boolean mNotNull;
        private final int mPrimaryKeyPosition;

        /**
         * defaultValue and createdFrom are dropped, so columns that differ only in default value
         * compare equal. Room compares default values in some cases.
         */
        public Column(String name, String type, boolean notNull, int primaryKeyPosition, String defaultValue,
                      int createdFrom) {
            mName = name;
            mAffinity = affinity(type);
            mNotNull = notNull;
            mPrimaryKeyPosition = primaryKeyPosition;
        }

        private static String affinity(String type) {
            String upper = type == null ? "" : type.toUpperCase(Locale.US);
            if (upper.contains("INT")) {
                return "INTEGER";
            }
            if (upper.contains("CHAR") || upper.contains("CLOB") || upper.contains("TEXT")) {
                return "TEXT";
            }
            if (upper.isEmpty() || upper.contains("BLOB")) {
                return "BLOB";
            }
            if (upper.contains("REAL") || upper.contains("FLOA") || upper.contains("DOUB")) {
                return "REAL";
            }
            return "NUMERIC";
        }

        @Override
        public boolean equals(Object o) {
            if (!(o instanceof Column)) {
                return false;
            }
            Column other = (Column) o;
            return mName.equals(other.mName) && mAffinity.equals(other.mAffinity)
                    && mNotNull == other.mNotNull && mPrimaryKeyPosition == other.mPrimaryKeyPosition;
        }

        @Override
        public int hashCode() {
            return Objects.hash(mName, mAffinity, mNotNull, mPrimaryKeyPosition);
        }

        @Override
        public String toString() {
            return "Column{name='" + mName + "', type='" + mAffinity + "', notNull=" + mNotNull
                    + ", primaryKeyPosition=" + mPrimaryKeyPosition + "}";
        }
    }

    /** Described by its table, actions and column pairs. */
    public static class ForeignKey extends Described {
        ForeignKey(String description) {
            super(description);
        }
    }

    /** Described by its name, uniqueness and columns. */
    public static class Index extends Described {
        Index(String description) {
            super(description);
        }
    }

    static class Described {
        private final String mDescription;

        Described(String description) {
            mDescription = description;
        }

        @Override
        public boolean equals(Object o) {
            // For an Index, the name is part of the description, so names must match exactly. Room
            // treats any two index names that both start with index_ as equal.
            return o != null && o.getClass() == getClass() && mDescription.equals(((Described) o).mDescription);
        }

        @Override
        public int hashCode() {
            return mDescription.hashCode();
        }

        @Override
        public String toString() {
            return mDescription;
        }
    }
}
