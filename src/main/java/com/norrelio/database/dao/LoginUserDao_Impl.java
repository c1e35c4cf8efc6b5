/*
 * Stores and reads the signed-in user's record in the SQLite `login` table through Room. The
 * constructor builds one reusable statement object per write: insert, delete, full update, clear,
 * and two single-column updates. Each write method runs its statement inside its own transaction,
 * which commits only when setTransactionSuccessful is reached. The three read methods build a
 * pooled query on each call, walk the cursor, and close the cursor and release the query in
 * finally. Every method first asserts that the calling thread is not inside a suspending
 * transaction.
 */
package com.norrelio.database.dao;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.norrelio.database.entity.LoginUserEntity;

@SuppressWarnings({"unchecked", "deprecation"})
public final class LoginUserDao_Impl implements LoginUserDao {
  // Every statement below is compiled against this database and every transaction is opened on it,
  // for the whole life of this object.
  private final RoomDatabase __db;

  // Writes a full entity; INSERT OR REPLACE means a row that clashes on a unique constraint is
  // removed and replaced instead of making the insert fail.
  private final EntityInsertionAdapter __insertionAdapterOfLoginUserEntity;

  // Deletes by account_id alone; the entity's other fields play no part in finding the row.
  private final EntityDeletionOrUpdateAdapter __deletionAdapterOfLoginUserEntity;

  // Rewrites every column of the row whose account_id equals the entity's own; OR ABORT makes a
  // constraint clash throw instead of replacing rows.
  private final EntityDeletionOrUpdateAdapter __updateAdapterOfLoginUserEntity;

  // Shared statements are compiled once, handed out by acquire and taken back by release, so each
  // method must release the statement it acquires.
  private final SharedSQLiteStatement __preparedStmtOfClearAllData;

  private final SharedSQLiteStatement __preparedStmtOfSetInstagramAccessToken;

  private final SharedSQLiteStatement __preparedStmtOfSetIsTemperorayPassword;

  public LoginUserDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfLoginUserEntity = new EntityInsertionAdapter<LoginUserEntity>(__db) {
      @Override
      public String createQuery() {
        // The column order here fixes the bind indexes 1 to 8 used in bind below; reordering one
        // without the other stores values in the wrong columns.
        return "INSERT OR REPLACE INTO `login`(`account_id`,`api_key`,`session_id`,`activity_log`,`tags`,`categories`,`instagram_token`,`isTempPass`) VALUES (?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, LoginUserEntity value) {
        // Each nullable string gets bindNull when it is null, because bindString does not take
        // null; for example, a user with no Instagram token stores NULL in column 7.
        if (value.getAccountId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getAccountId());
        }
        if (value.getApiKey() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getApiKey());
        }
        if (value.getSessionId() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getSessionId());
        }
        if (value.getActivityLog() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getActivityLog());
        }
        if (value.getTags() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getTags());
        }
        if (value.getCategories() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getCategories());
        }
        if (value.getInstagramToken() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getInstagramToken());
        }
        // The temporary-password flag is bound as a number with no null branch, unlike the string
        // columns above.
        stmt.bindLong(8, value.isTempPass());
      }
    };
    this.__deletionAdapterOfLoginUserEntity = new EntityDeletionOrUpdateAdapter<LoginUserEntity>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `login` WHERE `account_id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, LoginUserEntity value) {
        if (value.getAccountId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getAccountId());
        }
      }
    };
    this.__updateAdapterOfLoginUserEntity = new EntityDeletionOrUpdateAdapter<LoginUserEntity>(__db) {
      @Override
      public String createQuery() {
        // The ninth placeholder repeats account_id for the WHERE clause, so the row is found by
        // its key and the SET writes that same key back.
        return "UPDATE OR ABORT `login` SET `account_id` = ?,`api_key` = ?,`session_id` = ?,`activity_log` = ?,`tags` = ?,`categories` = ?,`instagram_token` = ?,`isTempPass` = ? WHERE `account_id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, LoginUserEntity value) {
        if (value.getAccountId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getAccountId());
        }
        if (value.getApiKey() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getApiKey());
        }
        if (value.getSessionId() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getSessionId());
        }
        if (value.getActivityLog() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getActivityLog());
        }
        if (value.getTags() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getTags());
        }
        if (value.getCategories() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getCategories());
        }
        if (value.getInstagramToken() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getInstagramToken());
        }
        stmt.bindLong(8, value.isTempPass());
        // Same value as index 1; a null account id makes the WHERE compare against NULL, which
        // matches no row, so handle returns 0.
        if (value.getAccountId() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getAccountId());
        }
      }
    };
    this.__preparedStmtOfClearAllData = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM login";
      }
    };
    this.__preparedStmtOfSetInstagramAccessToken = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        return "UPDATE login SET instagram_token = ? WHERE account_id = ?";
      }
    };
    this.__preparedStmtOfSetIsTemperorayPassword = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        return "UPDATE login SET isTempPass = ? WHERE account_id = ?";
      }
    };
  }

  @Override
  public long insert(LoginUserEntity user) {
    // Fails at once if this thread is inside a suspending transaction, before any transaction or
    // statement is opened.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Returns the SQLite row id of the inserted row, or -1 if the insert did not happen.
      long _result = __insertionAdapterOfLoginUserEntity.insertAndReturnId(user);
      // Marking success before finally is what lets endTransaction commit; if the insert throws,
      // this line is skipped and the transaction rolls back.
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int delete(LoginUserEntity user) {
    int _total = 0;
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // handle returns the number of rows deleted: 1 when the account_id matched, 0 when it did
      // not.
      _total +=__deletionAdapterOfLoginUserEntity.handle(user);
      __db.setTransactionSuccessful();
      return _total;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int update(LoginUserEntity user) {
    int _total = 0;
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // A result of 0 means no row had this account id; an update never inserts a new row.
      _total +=__updateAdapterOfLoginUserEntity.handle(user);
      __db.setTransactionSuccessful();
      return _total;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void clearAllData() {
    __db.assertNotSuspendingTransaction();
    // The statement is acquired before the transaction and released after it ends, so it goes back
    // to the shared slot even when execution throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfClearAllData.acquire();
    __db.beginTransaction();
    try {
      // The row count is not used; the table is simply emptied.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfClearAllData.release(_stmt);
    }
  }

  @Override
  public int setInstagramAccessToken(String userId, String token) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfSetInstagramAccessToken.acquire();
    int _argIndex = 1;
    // Index 1 is the token being written and index 2 the account id, following the SET-then-WHERE
    // order of the SQL, the reverse of the parameter order.
    if (token == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, token);
    }
    _argIndex = 2;
    // A null userId binds NULL, and `account_id = NULL` is never true, so no row is updated.
    if (userId == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, userId);
    }
    __db.beginTransaction();
    try {
      // Number of rows changed, for example 1 for a stored account and 0 for an unknown one.
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      __preparedStmtOfSetInstagramAccessToken.release(_stmt);
    }
  }

  @Override
  public int setIsTemperorayPassword(String userId, int temp) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfSetIsTemperorayPassword.acquire();
    int _argIndex = 1;
    // The value is stored as given; nothing here limits it to 0 or 1.
    _stmt.bindLong(_argIndex, temp);
    _argIndex = 2;
    if (userId == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, userId);
    }
    __db.beginTransaction();
    try {
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      __preparedStmtOfSetIsTemperorayPassword.release(_stmt);
    }
  }

  @Override
  public LoginUserEntity getLoginUser() {
    // There is no WHERE or ORDER BY, so the first row SQLite returns is used and any further rows
    // are ignored.
    final String _sql = "SELECT * FROM login";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false);
    try {
      // Column indexes are looked up by name once, before reading; a missing column throws here.
      final int _cursorIndexOfAccountId = CursorUtil.getColumnIndexOrThrow(_cursor, "account_id");
      final int _cursorIndexOfApiKey = CursorUtil.getColumnIndexOrThrow(_cursor, "api_key");
      final int _cursorIndexOfSessionId = CursorUtil.getColumnIndexOrThrow(_cursor, "session_id");
      final int _cursorIndexOfActivityLog = CursorUtil.getColumnIndexOrThrow(_cursor, "activity_log");
      final int _cursorIndexOfTags = CursorUtil.getColumnIndexOrThrow(_cursor, "tags");
      final int _cursorIndexOfCategories = CursorUtil.getColumnIndexOrThrow(_cursor, "categories");
      final int _cursorIndexOfInstagramToken = CursorUtil.getColumnIndexOrThrow(_cursor, "instagram_token");
      final int _cursorIndexOfTempPass = CursorUtil.getColumnIndexOrThrow(_cursor, "isTempPass");
      final LoginUserEntity _result;
      // An empty table gives null instead of an exception.
      if(_cursor.moveToFirst()) {
        final String _tmpAccountId;
        _tmpAccountId = _cursor.getString(_cursorIndexOfAccountId);
        final String _tmpApiKey;
        _tmpApiKey = _cursor.getString(_cursorIndexOfApiKey);
        final String _tmpSessionId;
        _tmpSessionId = _cursor.getString(_cursorIndexOfSessionId);
        final String _tmpActivityLog;
        _tmpActivityLog = _cursor.getString(_cursorIndexOfActivityLog);
        final String _tmpTags;
        _tmpTags = _cursor.getString(_cursorIndexOfTags);
        final String _tmpCategories;
        _tmpCategories = _cursor.getString(_cursorIndexOfCategories);
        final String _tmpInstagramToken;
        _tmpInstagramToken = _cursor.getString(_cursorIndexOfInstagramToken);
        final int _tmpTempPass;
        _tmpTempPass = _cursor.getInt(_cursorIndexOfTempPass);
        _result = new LoginUserEntity(_tmpAccountId,_tmpApiKey,_tmpSessionId,_tmpActivityLog,_tmpTags,_tmpCategories,_tmpInstagramToken,_tmpTempPass);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      // The cursor is closed before the query goes back to its pool, on both the return and the
      // exception paths.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public String getInstagramAccessToken(String userId) {
    final String _sql = "SELECT instagram_token FROM login WHERE account_id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (userId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, userId);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false);
    try {
      final String _result;
      if(_cursor.moveToFirst()) {
        // Column 0 is instagram_token, the only column selected.
        _result = _cursor.getString(0);
      } else {
        // null comes back both when no row matches and when the stored token is NULL, so a caller
        // cannot tell these two cases apart.
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public int getIsTemperorayPassword(String userId) {
    final String _sql = "SELECT isTempPass FROM login WHERE account_id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (userId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, userId);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false);
    try {
      final int _result;
      if(_cursor.moveToFirst()) {
        // Column 0 is isTempPass, the only column selected.
        _result = _cursor.getInt(0);
      } else {
        // 0 is returned when no row matches, the same value a stored 0 gives, so the two cases
        // look alike to callers.
        _result = 0;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
