// Stand-in for androidx.room.InvalidationTracker: finds out which tables a write changed. When
// the database opens it adds, on that connection, a temporary log table and triggers that flag a
// table in it on each insert, update or delete; after each outermost transaction it reads and
// clears the flags and runs the observers of the flagged tables.
package androidx.room;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.framework.FrameworkSQLiteDatabase;

import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

public class InvalidationTracker {
    /** Each tracked table's id: its place in the list the database named. */
    public final Map<String, Integer> mTableIdLookup = new LinkedHashMap<>();
    public final InvalidationLiveDataContainer mInvalidationLiveDataContainer;
    private final String[] mWatchedTables;
    private final Map<String, Set<String>> mViewTables;
    private final Map<Runnable, Set<Integer>> mObservers = new LinkedHashMap<>();

    public InvalidationTracker(RoomDatabase database, Map<String, String> shadowTablesMap,
                               Map<String, Set<String>> viewTables, String... tableNames) {
        mInvalidationLiveDataContainer = new InvalidationLiveDataContainer(database);
        mViewTables = viewTables;
        mWatchedTables = new String[tableNames.length];
        for (int id = 0; id < tableNames.length; id++) {
            String name = tableNames[id].toLowerCase(Locale.US);
            mTableIdLookup.put(name, id);
            // A table whose rows live in a shadow table (FTS) is watched through that table.
            String shadow = shadowTablesMap.get(tableNames[id]);
            mWatchedTables[id] = shadow != null ? shadow.toLowerCase(Locale.US) : name;
        }
    }

    /** The tables behind the given names, with each view replaced by the tables it reads. */
    public String[] resolveViews(String[] names) {
        Set<String> tables = new LinkedHashSet<>();
        for (String name : names) {
            Set<String> viewed = mViewTables.get(name.toLowerCase(Locale.US));
            if (viewed != null) {
                tables.addAll(viewed);
            } else {
                tables.add(name);
            }
        }
        return tables.toArray(new String[0]);
    }

    void internalInit(SupportSQLiteDatabase database) {
        SQLiteDatabase db = ((FrameworkSQLiteDatabase) database).mDelegate;
        db.execSQL("CREATE TEMP TABLE IF NOT EXISTS room_table_modification_log"
                + " (table_id INTEGER PRIMARY KEY, invalidated INTEGER NOT NULL DEFAULT 0)");
        for (int id = 0; id < mWatchedTables.length; id++) {
            db.execSQL("INSERT OR IGNORE INTO room_table_modification_log VALUES (?, 0)", new Object[]{id});
            for (String operation : new String[]{"INSERT", "UPDATE", "DELETE"}) {
                // Table names and ids can't be bound in a trigger; both come from the database class.
                db.execSQL("CREATE TEMP TRIGGER IF NOT EXISTS `room_table_modification_trigger_"
                        + mWatchedTables[id] + "_" + operation + "` AFTER " + operation + " ON `"
                        + mWatchedTables[id] + "` BEGIN UPDATE room_table_modification_log"
                        + " SET invalidated = 1 WHERE table_id = " + id + " AND invalidated = 0; END");
            }
        }
    }

    /** Runs onInvalidated after each write to any of the tables. */
    void addObserver(String[] tables, Runnable onInvalidated) {
        Set<Integer> ids = new HashSet<>();
        for (String table : tables) {
            Integer id = mTableIdLookup.get(table.toLowerCase(Locale.US));
            if (id == null) {
                throw new IllegalArgumentException("There is no table with name " + table);
            }
            ids.add(id);
        }
        synchronized (mObservers) {
            mObservers.put(onInvalidated, ids);
        }
    }

    void removeObserver(Runnable onInvalidated) {
        synchronized (mObservers) {
            mObservers.remove(onInvalidated);
        }
    }

    void refreshVersions(FrameworkSQLiteDatabase database) {
        SQLiteDatabase db = database.mDelegate;
        Set<Integer> changed = new HashSet<>();
        db.beginTransaction();
        try {
            try (Cursor cursor = db.rawQuery("SELECT table_id FROM room_table_modification_log WHERE invalidated = 1", null)) {
                while (cursor.moveToNext()) {
                    changed.add(cursor.getInt(0));
                }
            }
            if (!changed.isEmpty()) {
                db.execSQL("UPDATE room_table_modification_log SET invalidated = 0 WHERE invalidated = 1");
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        if (changed.isEmpty()) {
            return;
        }
        Map<Runnable, Set<Integer>> observers;
        synchronized (mObservers) {
            observers = new LinkedHashMap<>(mObservers);
        }
        for (Map.Entry<Runnable, Set<Integer>> observer : observers.entrySet()) {
            for (Integer id : observer.getValue()) {
                if (changed.contains(id)) {
                    observer.getKey().run();
                    break;
                }
            }
        }
    }
}
