// Stand-in for androidx.room.RoomSQLiteQuery: a query of the generated DAO. The app's queries take
// no arguments, and they are not pooled, so release has nothing to hand back.
package androidx.room;

import androidx.sqlite.db.SimpleSQLiteQuery;

public class RoomSQLiteQuery extends SimpleSQLiteQuery {
    private RoomSQLiteQuery(String sql) {
        super(sql);
    }

    public static RoomSQLiteQuery acquire(String sql, int argumentCount) {
        if (argumentCount != 0) {
            throw new UnsupportedOperationException("queries with arguments are not supported");
        }
        return new RoomSQLiteQuery(sql);
    }

    public void release() {
    }
}
