// Stand-in for androidx.room.RoomOpenHelper: the open helper's callback that runs the generated
// Delegate. A new file gets the tables; a change of version drops and makes them again where the
// configuration allows, and fails otherwise (the app has no migrations); each open checks the
// schema's identity hash and the tables (onValidateSchema, whose answer is a ValidationResult)
// before the delegate's onOpen.
package androidx.room;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;
import androidx.sqlite.db.framework.FrameworkSQLiteDatabase;

public class RoomOpenHelper extends SupportSQLiteOpenHelper.Callback {

    /** The generated code that knows the schema of this version. */
    public abstract static class Delegate {
        public final int version;

        public Delegate(int version) {
            this.version = version;
        }

        public abstract void createAllTables(SupportSQLiteDatabase db);

        public abstract void dropAllTables(SupportSQLiteDatabase db);

        public abstract void onCreate(SupportSQLiteDatabase db);

        public abstract void onOpen(SupportSQLiteDatabase db);

        public abstract void onPreMigrate(SupportSQLiteDatabase db);

        public abstract void onPostMigrate(SupportSQLiteDatabase db);

        public abstract ValidationResult onValidateSchema(SupportSQLiteDatabase db);
    }

    public static class ValidationResult {
        final boolean isValid;
        final String expectedFoundMsg;

        public ValidationResult(boolean isValid, String expectedFoundMsg) {
            this.isValid = isValid;
            this.expectedFoundMsg = expectedFoundMsg;
        }
    }

    private final DatabaseConfiguration mConfiguration;
    private final Delegate mDelegate;
    private final String mIdentityHash;
    private final String mLegacyHash;

    public RoomOpenHelper(DatabaseConfiguration configuration, Delegate delegate, String identityHash,
                          String legacyHash) {
        super(delegate.version);
        mConfiguration = configuration;
        mDelegate = delegate;
        mIdentityHash = identityHash;
        mLegacyHash = legacyHash;
    }

    @Override
    public void onCreate(SupportSQLiteDatabase db) {
        mDelegate.createAllTables(db);
        mDelegate.onCreate(db);
    }

    @Override
    public void onUpgrade(SupportSQLiteDatabase db, int oldVersion, int newVersion) {
        // This stub never looks up migrations or calls onPreMigrate and onPostMigrate. Room first
        // runs a matching migration given to the builder, and it checks isMigrationRequired only
        // when it finds none.
        if (mConfiguration.isMigrationRequired(oldVersion, newVersion)) {
            throw new IllegalStateException("A migration from " + oldVersion + " to " + newVersion
                    + " was required but not found.");
        }
        mDelegate.dropAllTables(db);
        mDelegate.createAllTables(db);
    }

    @Override
    public void onDowngrade(SupportSQLiteDatabase db, int oldVersion, int newVersion) {
        onUpgrade(db, oldVersion, newVersion);
    }

    @Override
    public void onOpen(SupportSQLiteDatabase db) {
        String storedHash = null;
        SQLiteDatabase database = ((FrameworkSQLiteDatabase) db).mDelegate;
        try (Cursor cursor = database.rawQuery("SELECT identity_hash FROM room_master_table WHERE id = ?",
                new String[]{"42"})) {
            if (cursor.moveToFirst()) {
                storedHash = cursor.getString(0);
            }
        }
        if (!mIdentityHash.equals(storedHash) && !mLegacyHash.equals(storedHash)) {
            throw new IllegalStateException("Room cannot verify the data integrity. Looks like"
                    + " you've changed schema but forgot to update the version number.");
        }
        // This stub validates the schema on every open. Room validates on open only when
        // room_master_table is absent, and then writes the identity hash. Here a missing
        // room_master_table makes the query above throw instead.
        ValidationResult result = mDelegate.onValidateSchema(db);
        if (!result.isValid) {
            throw new IllegalStateException("The database's tables don't match the app's schema: "
                    + result.expectedFoundMsg);
        }
        mDelegate.onOpen(db);
    }
}
