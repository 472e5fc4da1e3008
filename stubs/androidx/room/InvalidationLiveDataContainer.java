// Stand-in for androidx.room.InvalidationLiveDataContainer: hands the generated DAO the database
// its tracking LiveData belong to.
package androidx.room;

public class InvalidationLiveDataContainer {
    public final RoomDatabase mDatabase;

    InvalidationLiveDataContainer(RoomDatabase database) {
        mDatabase = database;
    }
}
