// Stand-in for androidx.sqlite.db.SupportSQLiteOpenHelper: opens the database file and runs its
// Callback when the file is created, changes version or is opened.
package androidx.sqlite.db;

public interface SupportSQLiteOpenHelper {
    SupportSQLiteDatabase getWritableDatabase();

    /** What the helper runs on the database file; version is the schema version it expects. */
    abstract class Callback {
        public final int version;

        protected Callback(int version) {
            this.version = version;
        }

        public abstract void onCreate(SupportSQLiteDatabase db);

        public abstract void onUpgrade(SupportSQLiteDatabase db, int oldVersion, int newVersion);

        public abstract void onDowngrade(SupportSQLiteDatabase db, int oldVersion, int newVersion);

        public abstract void onOpen(SupportSQLiteDatabase db);
    }
}
