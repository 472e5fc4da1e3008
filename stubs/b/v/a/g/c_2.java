// Stand-in for androidx.sqlite.db.framework.FrameworkSQLiteOpenHelper (obfuscated name): the
// framework's SQLiteOpenHelper, whose create, upgrade, downgrade and open steps run the Callback on
// the wrapped database.
package b.v.a.g;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class c_2 implements b.v.a.c_2 {
    private final Helper mHelper;

    public c_2(Context context, String name, b.v.a.c_2.Callback callback) {
        mHelper = new Helper(context, name, callback);
    }

    @Override
    public synchronized b.v.a.b_2 b() {
        return mHelper.wrap(mHelper.getWritableDatabase());
    }

    private static class Helper extends SQLiteOpenHelper {
        private final b.v.a.c_2.Callback mCallback;
        private a_2 mWrapped;

        Helper(Context context, String name, b.v.a.c_2.Callback callback) {
            super(context, name, null, callback.version);
            mCallback = callback;
        }

        synchronized a_2 wrap(SQLiteDatabase database) {
            if (mWrapped == null || mWrapped.b != database) {
                mWrapped = new a_2(database);
            }
            return mWrapped;
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            mCallback.onCreate(wrap(db));
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            mCallback.onUpgrade(wrap(db), oldVersion, newVersion);
        }

        @Override
        public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            mCallback.onDowngrade(wrap(db), oldVersion, newVersion);
        }

        @Override
        public void onOpen(SQLiteDatabase db) {
            mCallback.onOpen(wrap(db));
        }
    }
}
