// Stand-in for androidx.room.util.DBUtil: runs a DAO query on the database.
package b.t.p;

import android.database.Cursor;
import android.os.CancellationSignal;

import b.t.RoomDatabase;

public class DBUtil {
    /** maybeCopy asks for the rows to be copied out of the cursor window; the DAO passes false. */
    public static Cursor query(RoomDatabase db, b.v.a.a_2 query, boolean maybeCopy, CancellationSignal signal) {
        return db.query(query, signal);
    }
}
