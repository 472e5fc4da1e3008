// Stand-in for androidx.room.DatabaseConfiguration (obfuscated name): what the builder hands the
// database when it is made. a is the open-helper factory, b the Context, c the file name.
package b.t;

import android.content.Context;

import androidx.sqlite.db.framework.FrameworkSQLiteOpenHelperFactory;

public class a_2 {
    public final FrameworkSQLiteOpenHelperFactory a;
    public final Context b;
    public final String c;
    private final boolean mRequireMigration;
    private final boolean mAllowDestructiveMigrationOnDowngrade;

    public a_2(FrameworkSQLiteOpenHelperFactory factory, Context context, String name, boolean requireMigration,
               boolean allowDestructiveMigrationOnDowngrade) {
        a = factory;
        b = context;
        c = name;
        mRequireMigration = requireMigration;
        mAllowDestructiveMigrationOnDowngrade = allowDestructiveMigrationOnDowngrade;
    }

    /** False when the builder allows dropping the tables for this change of version. */
    public boolean isMigrationRequired(int fromVersion, int toVersion) {
        if (fromVersion > toVersion && mAllowDestructiveMigrationOnDowngrade) {
            return false;
        }
        return mRequireMigration;
    }
}
