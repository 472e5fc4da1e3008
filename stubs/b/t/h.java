// Stand-in for androidx.room.RoomDatabase under the obfuscated name the generated database
// extends; the work is in b.t.RoomDatabase, the name the generated DAO uses. a_2 is its Builder,
// b_2 its Callback.
package b.t;

import android.content.Context;

import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.framework.FrameworkSQLiteOpenHelperFactory;

public abstract class h extends RoomDatabase {

    /** Builder: i = a migration is required, j = a downgrade may drop the tables instead. */
    public static class a_2<T extends h> {
        private final Context mContext;
        private final Class<T> mDatabaseClass;
        private final String mName;
        public boolean i = true;
        public boolean j;

        public a_2(Context context, Class<T> databaseClass, String name) {
            mContext = context;
            mDatabaseClass = databaseClass;
            mName = name;
        }

        /** build: makes the generated <Database>_Impl and hands it its configuration. */
        public T b() {
            if (mContext == null) {
                throw new IllegalArgumentException("Cannot provide null context for the database.");
            }
            String implName = mDatabaseClass.getName() + "_Impl";
            T database;
            try {
                database = mDatabaseClass.cast(Class.forName(implName, true, mDatabaseClass.getClassLoader())
                        .getDeclaredConstructor().newInstance());
            } catch (ReflectiveOperationException e) {
                throw new RuntimeException("Cannot create an instance of " + implName, e);
            }
            database.init(new b.t.a_2(new FrameworkSQLiteOpenHelperFactory(), mContext, mName, i, j));
            return database;
        }
    }

    /** Callback: a() is onOpen. */
    public abstract static class b_2 {
        public void a(SupportSQLiteDatabase db) {
        }
    }
}
