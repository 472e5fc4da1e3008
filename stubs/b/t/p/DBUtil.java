// Stand-in for androidx.room.util.DBUtil: runs a DAO query on the database.
package b.t.p;

import android.database.Cursor;
import android.os.CancellationSignal;

import androidx.sqlite.db.SimpleSQLiteQuery;

import b.t.RoomDatabase;

public class DBUtil {
    /** maybeCopy asks for the rows to be copied out of the cursor window; the DAO passes false. */
    public static Cursor query(RoomDatabase db, SimpleSQLiteQuery query, boolean maybeCopy, CancellationSignal signal) {
        return db.query(query, signal);
    }
}
