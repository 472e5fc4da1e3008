/*
 * Stores SubscriptionStatus entities in the `subscriptions` table and reads them back. It supports
 * a batch upsert, deleting every row, and two whole-table reads: one returns a LiveData that
 * re-runs the query whenever the invalidation tracker reports a change to the table, the other
 * returns a list at once on the calling thread. The insert adapter and the delete statement are
 * built once in the constructor and reused by every call, both running inside a transaction on the
 * same RoomDatabase. Both reads map columns to the entity the same way, with every boolean stored
 * as a 0 or 1 integer.
 */
package com.sollezo.inappbilling.data.local.db;

import android.database.Cursor;

import androidx.lifecycle.LiveData;

import androidx.room.util.CursorUtil;

import androidx.room.EntityInsertionAdapter;
import androidx.room.InvalidationLiveDataContainer;
import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.RoomTrackingLiveData;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.DBUtil;

import androidx.sqlite.db.SupportSQLiteStatement;

import com.sollezo.inappbilling.data.SubscriptionStatus;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.concurrent.Callable;

@SuppressWarnings("unchecked")
public final class SubscriptionStatusDao_Impl implements SubscriptionStatusDao {
  /**
   * Every query, transaction and the invalidation tracker used here come from this one database
   * instance.
   */
  private final RoomDatabase __db;

  /**
   * Created once, holding both the SQL text and the field-to-placeholder binding, so each
   * insertAll call only supplies entities.
   */
  private final EntityInsertionAdapter<SubscriptionStatus> __insertionAdapterOfSubscriptionStatus;

  /**
   * One compiled DELETE shared across calls; each use must acquire it and release it afterwards so
   * later callers can reuse it.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  public SubscriptionStatusDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfSubscriptionStatus = new EntityInsertionAdapter<SubscriptionStatus>(__db) {
      @Override
      public String createQuery() {
        // With OR REPLACE, a row whose primary key already exists is replaced, not rejected;
        // nullif turns a key of 0 into NULL, while any other key, such as 7, is stored as given
        // and overwrites an existing row 7.
        return "INSERT OR REPLACE INTO `subscriptions` (`primaryKey`,`subscriptionStatusJson`,`subAlreadyOwned`,`isLocalPurchase`,`isSvrCheckRequired`,`sku`,`purchaseToken`,`isEntitlementActive`,`willRenew`,`activeUntilMillisec`,`isFreeTrial`,`isGracePeriod`,`isAccountHold`,`isAccountPaused`,`sharedId`,`isShareActive`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, SubscriptionStatus value) {
        // Placeholder indexes 1 to 16 follow the column list in the INSERT text exactly, so adding
        // or reordering a column means changing both places together.
        stmt.bindLong(1, value.getPrimaryKey());
        // Nullable strings are bound with an explicit bindNull so a missing JSON, sku, token or
        // shared id is stored as SQL NULL.
        if (value.getSubscriptionStatusJson() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getSubscriptionStatusJson());
        }
        final int _tmp;
        // Booleans are written as 1 or 0, which the read paths turn back into true for any nonzero
        // value.
        _tmp = value.isSubAlreadyOwned() ? 1 : 0;
        stmt.bindLong(3, _tmp);
        final int _tmp_1;
        _tmp_1 = value.isLocalPurchase() ? 1 : 0;
        stmt.bindLong(4, _tmp_1);
        final int _tmp_2;
        _tmp_2 = value.isSvrCheckRequired() ? 1 : 0;
        stmt.bindLong(5, _tmp_2);
        if (value.getSku() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getSku());
        }
        if (value.getPurchaseToken() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getPurchaseToken());
        }
        final int _tmp_3;
        _tmp_3 = value.isEntitlementActive() ? 1 : 0;
        stmt.bindLong(8, _tmp_3);
        final int _tmp_4;
        _tmp_4 = value.isWillRenew() ? 1 : 0;
        stmt.bindLong(9, _tmp_4);
        // The expiry time is stored unchanged as a long, so no millisecond value is truncated.
        stmt.bindLong(10, value.getActiveUntilMillisec());
        final int _tmp_5;
        _tmp_5 = value.isFreeTrial() ? 1 : 0;
        stmt.bindLong(11, _tmp_5);
        final int _tmp_6;
        _tmp_6 = value.isGracePeriod() ? 1 : 0;
        stmt.bindLong(12, _tmp_6);
        final int _tmp_7;
        _tmp_7 = value.isAccountHold() ? 1 : 0;
        stmt.bindLong(13, _tmp_7);
        final int _tmp_8;
        _tmp_8 = value.isAccountPaused() ? 1 : 0;
        stmt.bindLong(14, _tmp_8);
        if (value.getSharedId() == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindString(15, value.getSharedId());
        }
        final int _tmp_9;
        _tmp_9 = value.isShareActive() ? 1 : 0;
        stmt.bindLong(16, _tmp_9);
      }
    };
    // The statement has no WHERE clause, so each execution empties the whole table.
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM subscriptions";
        return _query;
      }
    };
  }

  @Override
  public void insertAll(final List<SubscriptionStatus> subscriptionStatusList) {
    // Blocks this synchronous method from running inside a suspending transaction, where a
    // blocking call could stall the transaction's thread.
    __db.assertNotSuspendingTransaction();
    // One transaction covers the whole list: if any row fails, endTransaction runs without the
    // success mark and none of the rows are kept; an empty list commits with no change.
    __db.beginTransaction();
    try {
      __insertionAdapterOfSubscriptionStatus.insert(subscriptionStatusList);
      // Marked successful only after every entity has been inserted, so a partial batch is never
      // committed.
      __db.setTransactionSuccessful();
    } finally {
      // Ending the transaction in finally releases it even when an insert throws, keeping the
      // database usable for other callers.
      __db.endTransaction();
    }
  }

  /**
   * Returns how many rows were removed, for example 3 when the table held three subscriptions and
   * 0 when it was already empty.
   */
  @Override
  public int deleteAll() {
    __db.assertNotSuspendingTransaction();
    // The shared statement is acquired before the transaction starts and released only after the
    // transaction ends, inside the finally.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
    __db.beginTransaction();
    try {
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      // Release comes last so the statement goes back for reuse whether the delete succeeded or
      // threw.
      __preparedStmtOfDeleteAll.release(_stmt);
    }
  }

  /**
   * No query runs here; the returned LiveData runs the compute function when observed and again
   * after each change to the tracked table.
   */
  @Override
  public LiveData<List<SubscriptionStatus>> getSubscriptions() {
    final String _sql = "SELECT * FROM subscriptions";
    // The pooled query takes zero bind arguments and stays held as long as the compute function
    // lives, because it is re-executed on each refresh.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final InvalidationTracker _tracker = __db.getInvalidationTracker();
    final String[] _tableNames = new String[]{"subscriptions"};
    // Called once per refresh; each call opens a new cursor and builds a fresh list from the
    // current table contents.
    final Callable<List<SubscriptionStatus>> _computeFunction = new Callable<List<SubscriptionStatus>>() {
      @Override
      public List<SubscriptionStatus> call() {
        // The false argument asks for the cursor as returned, not a copied one, and null means no
        // cancellation signal is passed.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Column indexes are looked up by name once per query, so the mapping below does not
          // depend on the table's physical column order.
          final int _cursorIndexOfPrimaryKey = CursorUtil.getColumnIndex(_cursor, "primaryKey");
          final int _cursorIndexOfSubscriptionStatusJson = CursorUtil.getColumnIndex(_cursor, "subscriptionStatusJson");
          final int _cursorIndexOfSubAlreadyOwned = CursorUtil.getColumnIndex(_cursor, "subAlreadyOwned");
          final int _cursorIndexOfLocalPurchase = CursorUtil.getColumnIndex(_cursor, "isLocalPurchase");
          final int _cursorIndexOfSvrCheckRequired = CursorUtil.getColumnIndex(_cursor, "isSvrCheckRequired");
          final int _cursorIndexOfSku = CursorUtil.getColumnIndex(_cursor, "sku");
          final int _cursorIndexOfPurchaseToken = CursorUtil.getColumnIndex(_cursor, "purchaseToken");
          final int _cursorIndexOfEntitlementActive = CursorUtil.getColumnIndex(_cursor, "isEntitlementActive");
          final int _cursorIndexOfWillRenew = CursorUtil.getColumnIndex(_cursor, "willRenew");
          final int _cursorIndexOfActiveUntilMillisec = CursorUtil.getColumnIndex(_cursor, "activeUntilMillisec");
          final int _cursorIndexOfFreeTrial = CursorUtil.getColumnIndex(_cursor, "isFreeTrial");
          final int _cursorIndexOfGracePeriod = CursorUtil.getColumnIndex(_cursor, "isGracePeriod");
          final int _cursorIndexOfAccountHold = CursorUtil.getColumnIndex(_cursor, "isAccountHold");
          final int _cursorIndexOfAccountPaused = CursorUtil.getColumnIndex(_cursor, "isAccountPaused");
          final int _cursorIndexOfSharedId = CursorUtil.getColumnIndex(_cursor, "sharedId");
          final int _cursorIndexOfShareActive = CursorUtil.getColumnIndex(_cursor, "isShareActive");
          // Sized to the row count; an empty table yields an empty list, never null.
          final List<SubscriptionStatus> _result = new ArrayList<SubscriptionStatus>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final SubscriptionStatus _item;
            final int _tmpPrimaryKey;
            _tmpPrimaryKey = _cursor.getInt(_cursorIndexOfPrimaryKey);
            final String _tmpSubscriptionStatusJson;
            _tmpSubscriptionStatusJson = _cursor.getString(_cursorIndexOfSubscriptionStatusJson);
            final boolean _tmpSubAlreadyOwned;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfSubAlreadyOwned);
            // Any nonzero integer reads as true, so a stored 1 (or even 2) gives true and only 0
            // gives false.
            _tmpSubAlreadyOwned = _tmp != 0;
            final boolean _tmpIsLocalPurchase;
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfLocalPurchase);
            _tmpIsLocalPurchase = _tmp_1 != 0;
            final boolean _tmpIsSvrCheckRequired;
            final int _tmp_2;
            _tmp_2 = _cursor.getInt(_cursorIndexOfSvrCheckRequired);
            _tmpIsSvrCheckRequired = _tmp_2 != 0;
            final String _tmpSku;
            _tmpSku = _cursor.getString(_cursorIndexOfSku);
            final String _tmpPurchaseToken;
            _tmpPurchaseToken = _cursor.getString(_cursorIndexOfPurchaseToken);
            final boolean _tmpIsEntitlementActive;
            final int _tmp_3;
            _tmp_3 = _cursor.getInt(_cursorIndexOfEntitlementActive);
            _tmpIsEntitlementActive = _tmp_3 != 0;
            final boolean _tmpWillRenew;
            final int _tmp_4;
            _tmp_4 = _cursor.getInt(_cursorIndexOfWillRenew);
            _tmpWillRenew = _tmp_4 != 0;
            final long _tmpActiveUntilMillisec;
            _tmpActiveUntilMillisec = _cursor.getLong(_cursorIndexOfActiveUntilMillisec);
            final boolean _tmpIsFreeTrial;
            final int _tmp_5;
            _tmp_5 = _cursor.getInt(_cursorIndexOfFreeTrial);
            _tmpIsFreeTrial = _tmp_5 != 0;
            final boolean _tmpIsGracePeriod;
            final int _tmp_6;
            _tmp_6 = _cursor.getInt(_cursorIndexOfGracePeriod);
            _tmpIsGracePeriod = _tmp_6 != 0;
            final boolean _tmpIsAccountHold;
            final int _tmp_7;
            _tmp_7 = _cursor.getInt(_cursorIndexOfAccountHold);
            _tmpIsAccountHold = _tmp_7 != 0;
            final boolean _tmpIsAccountPaused;
            final int _tmp_8;
            _tmp_8 = _cursor.getInt(_cursorIndexOfAccountPaused);
            _tmpIsAccountPaused = _tmp_8 != 0;
            final String _tmpSharedId;
            _tmpSharedId = _cursor.getString(_cursorIndexOfSharedId);
            final boolean _tmpIsShareActive;
            final int _tmp_9;
            _tmp_9 = _cursor.getInt(_cursorIndexOfShareActive);
            _tmpIsShareActive = _tmp_9 != 0;
            // The entity is built through its no-argument constructor and then filled field by
            // field with setters.
            _item = new SubscriptionStatus();
            _item.setPrimaryKey(_tmpPrimaryKey);
            _item.setSubscriptionStatusJson(_tmpSubscriptionStatusJson);
            _item.setSubAlreadyOwned(_tmpSubAlreadyOwned);
            _item.setLocalPurchase(_tmpIsLocalPurchase);
            _item.setSvrCheckRequired(_tmpIsSvrCheckRequired);
            _item.setSku(_tmpSku);
            _item.setPurchaseToken(_tmpPurchaseToken);
            _item.setEntitlementActive(_tmpIsEntitlementActive);
            _item.setWillRenew(_tmpWillRenew);
            _item.setActiveUntilMillisec(_tmpActiveUntilMillisec);
            _item.setFreeTrial(_tmpIsFreeTrial);
            _item.setGracePeriod(_tmpIsGracePeriod);
            _item.setAccountHold(_tmpIsAccountHold);
            _item.setAccountPaused(_tmpIsAccountPaused);
            _item.setSharedId(_tmpSharedId);
            _item.setShareActive(_tmpIsShareActive);
            _result.add(_item);
          }
          return _result;
        } finally {
          // The cursor is closed even if mapping throws; the query itself is not released here
          // because later refreshes reuse it.
          _cursor.close();
        }
      }

      // Releases the pooled query only when the compute function is garbage-collected, since the
      // LiveData may call it any number of times before that.
      @Override
      public void finalize() {
        _statement.release();
      }
    };
    // The tracker's container keeps track of the LiveData instances it hands out, which is what
    // the new RoomTrackingLiveData is registered with.
    final InvalidationLiveDataContainer _container = _tracker.mInvalidationLiveDataContainer;
    // Views are expanded to their underlying tables; every table must be known to the tracker
    final String[] _resolvedTables = _tracker.resolveViews(_tableNames);
    for (String _table : _resolvedTables) {
      if (!_tracker.mTableIdLookup.containsKey(_table.toLowerCase(Locale.US))) {
        // Failing here reports an unknown table when the LiveData is requested, before any
        // observer is attached.
        throw new IllegalArgumentException("There is no table with name " + _table);
      }
    }
    Objects.requireNonNull(_container);
    // The false flag means the compute function is not run inside a transaction; the resolved
    // table names decide which invalidations trigger a re-query.
    return new RoomTrackingLiveData<>(_container.mDatabase, _container, false, _computeFunction, _resolvedTables);
  }

  /**
   * Same query and mapping as getSubscriptions, but it runs at once on the calling thread and
   * returns a snapshot that later changes do not update.
   */
  @Override
  public List<SubscriptionStatus> getLocalSubscriptions() {
    final String _sql = "SELECT * FROM subscriptions";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // As with the write methods, this blocking read is refused inside a suspending transaction.
    __db.assertNotSuspendingTransaction();
    // The cursor is read to the end right here, so the result holds no open database resources
    // once returned.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfPrimaryKey = CursorUtil.getColumnIndex(_cursor, "primaryKey");
      final int _cursorIndexOfSubscriptionStatusJson = CursorUtil.getColumnIndex(_cursor, "subscriptionStatusJson");
      final int _cursorIndexOfSubAlreadyOwned = CursorUtil.getColumnIndex(_cursor, "subAlreadyOwned");
      final int _cursorIndexOfLocalPurchase = CursorUtil.getColumnIndex(_cursor, "isLocalPurchase");
      final int _cursorIndexOfSvrCheckRequired = CursorUtil.getColumnIndex(_cursor, "isSvrCheckRequired");
      final int _cursorIndexOfSku = CursorUtil.getColumnIndex(_cursor, "sku");
      final int _cursorIndexOfPurchaseToken = CursorUtil.getColumnIndex(_cursor, "purchaseToken");
      final int _cursorIndexOfEntitlementActive = CursorUtil.getColumnIndex(_cursor, "isEntitlementActive");
      final int _cursorIndexOfWillRenew = CursorUtil.getColumnIndex(_cursor, "willRenew");
      final int _cursorIndexOfActiveUntilMillisec = CursorUtil.getColumnIndex(_cursor, "activeUntilMillisec");
      final int _cursorIndexOfFreeTrial = CursorUtil.getColumnIndex(_cursor, "isFreeTrial");
      final int _cursorIndexOfGracePeriod = CursorUtil.getColumnIndex(_cursor, "isGracePeriod");
      final int _cursorIndexOfAccountHold = CursorUtil.getColumnIndex(_cursor, "isAccountHold");
      final int _cursorIndexOfAccountPaused = CursorUtil.getColumnIndex(_cursor, "isAccountPaused");
      final int _cursorIndexOfSharedId = CursorUtil.getColumnIndex(_cursor, "sharedId");
      final int _cursorIndexOfShareActive = CursorUtil.getColumnIndex(_cursor, "isShareActive");
      final List<SubscriptionStatus> _result = new ArrayList<SubscriptionStatus>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final SubscriptionStatus _item;
        final int _tmpPrimaryKey;
        _tmpPrimaryKey = _cursor.getInt(_cursorIndexOfPrimaryKey);
        final String _tmpSubscriptionStatusJson;
        _tmpSubscriptionStatusJson = _cursor.getString(_cursorIndexOfSubscriptionStatusJson);
        final boolean _tmpSubAlreadyOwned;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfSubAlreadyOwned);
        _tmpSubAlreadyOwned = _tmp != 0;
        final boolean _tmpIsLocalPurchase;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfLocalPurchase);
        _tmpIsLocalPurchase = _tmp_1 != 0;
        final boolean _tmpIsSvrCheckRequired;
        final int _tmp_2;
        _tmp_2 = _cursor.getInt(_cursorIndexOfSvrCheckRequired);
        _tmpIsSvrCheckRequired = _tmp_2 != 0;
        final String _tmpSku;
        _tmpSku = _cursor.getString(_cursorIndexOfSku);
        final String _tmpPurchaseToken;
        _tmpPurchaseToken = _cursor.getString(_cursorIndexOfPurchaseToken);
        final boolean _tmpIsEntitlementActive;
        final int _tmp_3;
        _tmp_3 = _cursor.getInt(_cursorIndexOfEntitlementActive);
        _tmpIsEntitlementActive = _tmp_3 != 0;
        final boolean _tmpWillRenew;
        final int _tmp_4;
        _tmp_4 = _cursor.getInt(_cursorIndexOfWillRenew);
        _tmpWillRenew = _tmp_4 != 0;
        final long _tmpActiveUntilMillisec;
        _tmpActiveUntilMillisec = _cursor.getLong(_cursorIndexOfActiveUntilMillisec);
        final boolean _tmpIsFreeTrial;
        final int _tmp_5;
        _tmp_5 = _cursor.getInt(_cursorIndexOfFreeTrial);
        _tmpIsFreeTrial = _tmp_5 != 0;
        final boolean _tmpIsGracePeriod;
        final int _tmp_6;
        _tmp_6 = _cursor.getInt(_cursorIndexOfGracePeriod);
        _tmpIsGracePeriod = _tmp_6 != 0;
        final boolean _tmpIsAccountHold;
        final int _tmp_7;
        _tmp_7 = _cursor.getInt(_cursorIndexOfAccountHold);
        _tmpIsAccountHold = _tmp_7 != 0;
        final boolean _tmpIsAccountPaused;
        final int _tmp_8;
        _tmp_8 = _cursor.getInt(_cursorIndexOfAccountPaused);
        _tmpIsAccountPaused = _tmp_8 != 0;
        final String _tmpSharedId;
        _tmpSharedId = _cursor.getString(_cursorIndexOfSharedId);
        final boolean _tmpIsShareActive;
        final int _tmp_9;
        _tmp_9 = _cursor.getInt(_cursorIndexOfShareActive);
        _tmpIsShareActive = _tmp_9 != 0;
        _item = new SubscriptionStatus();
        _item.setPrimaryKey(_tmpPrimaryKey);
        _item.setSubscriptionStatusJson(_tmpSubscriptionStatusJson);
        _item.setSubAlreadyOwned(_tmpSubAlreadyOwned);
        _item.setLocalPurchase(_tmpIsLocalPurchase);
        _item.setSvrCheckRequired(_tmpIsSvrCheckRequired);
        _item.setSku(_tmpSku);
        _item.setPurchaseToken(_tmpPurchaseToken);
        _item.setEntitlementActive(_tmpIsEntitlementActive);
        _item.setWillRenew(_tmpWillRenew);
        _item.setActiveUntilMillisec(_tmpActiveUntilMillisec);
        _item.setFreeTrial(_tmpIsFreeTrial);
        _item.setGracePeriod(_tmpIsGracePeriod);
        _item.setAccountHold(_tmpIsAccountHold);
        _item.setAccountPaused(_tmpIsAccountPaused);
        _item.setSharedId(_tmpSharedId);
        _item.setShareActive(_tmpIsShareActive);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      // Unlike the LiveData path, this query is used only once, so it goes back to the pool as
      // soon as the cursor is closed.
      _statement.release();
    }
  }
}
