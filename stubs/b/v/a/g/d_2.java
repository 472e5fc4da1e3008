// Stand-in for androidx.sqlite.db.framework.FrameworkSQLiteOpenHelperFactory (obfuscated name).
// The generated code only casts the configuration's factory to it and builds b.v.a.g.c_2 itself,
// so it has no members.
package b.v.a.g;

public class d_2 {
}
