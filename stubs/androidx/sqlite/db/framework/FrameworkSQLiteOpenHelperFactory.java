// Stand-in for androidx.sqlite.db.framework.FrameworkSQLiteOpenHelperFactory. The generated code
// only casts the configuration's factory to it and builds FrameworkSQLiteOpenHelper itself, so it
// has no members.
package androidx.sqlite.db.framework;

public class FrameworkSQLiteOpenHelperFactory {
}
