// Stand-in for androidx.sqlite.db.SimpleSQLiteQuery: a query's SQL text.
package androidx.sqlite.db;

public class SimpleSQLiteQuery {
    private final String mSql;

    public SimpleSQLiteQuery(String sql) {
        mSql = sql;
    }

    public String getSql() {
        return mSql;
    }
}
