// Stand-in for androidx.room.EntityInsertionAdapter: binds each entity to the generated INSERT
// and runs it.
package androidx.room;

import androidx.sqlite.db.SupportSQLiteStatement;

/**
 * Only insert(Iterable) exists here; Room's class also inserts one entity or an array.
 */
public abstract class EntityInsertionAdapter<T> extends SharedSQLiteStatement {
    public EntityInsertionAdapter(RoomDatabase database) {
        super(database);
    }

    protected abstract void bind(SupportSQLiteStatement statement, T entity);

    public final void insert(Iterable<? extends T> entities) {
        SupportSQLiteStatement statement = acquire();
        try {
            for (T entity : entities) {
                bind(statement, entity);
                statement.executeInsert();
            }
        } finally {
            release(statement);
        }
    }
}
