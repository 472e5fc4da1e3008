// Stand-in for androidx.room.DatabaseConfiguration: what the builder hands the database when it is
// made.
package androidx.room;

import android.content.Context;

import androidx.sqlite.db.framework.FrameworkSQLiteOpenHelperFactory;

public class DatabaseConfiguration {
    public final FrameworkSQLiteOpenHelperFactory sqliteOpenHelperFactory;
    public final Context context;
    public final String name;
    private final boolean mRequireMigration;
    private final boolean mAllowDestructiveMigrationOnDowngrade;

    public DatabaseConfiguration(FrameworkSQLiteOpenHelperFactory factory, Context context, String name,
                                 boolean requireMigration, boolean allowDestructiveMigrationOnDowngrade) {
        sqliteOpenHelperFactory = factory;
        this.context = context;
        this.name = name;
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
