// Stand-in for androidx.sqlite.db.SimpleSQLiteQuery (obfuscated name): a query's SQL text.
package b.v.a;

public class a_2 {
    private final String mSql;

    public a_2(String sql) {
        mSql = sql;
    }

    public String getSql() {
        return mSql;
    }
}
