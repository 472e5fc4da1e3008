// Stand-in for androidx.sqlite.db.SupportSQLiteOpenHelper (obfuscated name): opens the database
// file and runs its Callback when the file is created, changes version or is opened.
package b.v.a;

public interface c_2 {
    /** getWritableDatabase */
    b_2 b();

    /** What the helper runs on the database file; version is the schema version it expects. */
    abstract class Callback {
        public final int version;

        protected Callback(int version) {
            this.version = version;
        }

        public abstract void onCreate(b_2 db);

        public abstract void onUpgrade(b_2 db, int oldVersion, int newVersion);

        public abstract void onDowngrade(b_2 db, int oldVersion, int newVersion);

        public abstract void onOpen(b_2 db);
    }
}
