// Stand-in for androidx.sqlite.db.framework.FrameworkSQLiteOpenHelper: the framework's
// SQLiteOpenHelper, whose create, upgrade, downgrade and open steps run the Callback on the wrapped
// database.
package androidx.sqlite.db.framework;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

public class FrameworkSQLiteOpenHelper implements SupportSQLiteOpenHelper {
    private final Helper mHelper;

    public FrameworkSQLiteOpenHelper(Context context, String name, SupportSQLiteOpenHelper.Callback callback) {
        mHelper = new Helper(context, name, callback);
    }

    @Override
    public synchronized SupportSQLiteDatabase getWritableDatabase() {
        return mHelper.wrap(mHelper.getWritableDatabase());
    }

    private static class Helper extends SQLiteOpenHelper {
        private final SupportSQLiteOpenHelper.Callback mCallback;
        private FrameworkSQLiteDatabase mWrapped;

        Helper(Context context, String name, SupportSQLiteOpenHelper.Callback callback) {
            // Unlike the library, no error handler or onConfigure step reaches the Callback here,
            // so a corrupt file gets the framework's default handling.
            super(context, name, null, callback.version);
            mCallback = callback;
        }

        synchronized FrameworkSQLiteDatabase wrap(SQLiteDatabase database) {
            if (mWrapped == null || mWrapped.mDelegate != database) {
                mWrapped = new FrameworkSQLiteDatabase(database);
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
