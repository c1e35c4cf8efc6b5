/*
 * The constructor builds an insert adapter, a delete adapter, an update adapter and a shared clear
 * statement on the given database. Each write runs in its own transaction, and the three read
 * methods share the private query helper, which maps each cursor row to an entity. insert and
 * update both bind through bindColumns. So the order of COLUMNS, the nine placeholders, the
 * indices 1 to 9 and the column names read in query must change together.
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

import com.norrelio.database.entity.ChatPersonInfoEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements ChatPersonInfoDao over the `chat_person_info` table that NorrelioAppDatabase_Impl and the
 * migrations create, in the form of the other DAO implementations. Only the table's columns are stored.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class ChatPersonInfoDao_Impl implements ChatPersonInfoDao {
  private static final String COLUMNS = "`account_id`,`first_name`,`last_name`,`name`,`user_name`,`profile_photo_url`,`relationship_status`,`person_order`,`firebase_user_id`";

  private final RoomDatabase __db;

  private final EntityInsertionAdapter __insertionAdapterOfChatPersonInfoEntity;

  private final EntityDeletionOrUpdateAdapter __deletionAdapterOfChatPersonInfoEntity;

  private final EntityDeletionOrUpdateAdapter __updateAdapterOfChatPersonInfoEntity;

  private final SharedSQLiteStatement __preparedStmtOfClearAllData;

  public ChatPersonInfoDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfChatPersonInfoEntity = new EntityInsertionAdapter<ChatPersonInfoEntity>(__db) {
      @Override
      public String createQuery() {
        // OR REPLACE means a row that clashes on a unique key is replaced rather than making the
        // insert fail.
        return "INSERT OR REPLACE INTO `chat_person_info`(" + COLUMNS + ") VALUES (?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ChatPersonInfoEntity value) {
        bindColumns(stmt, value);
      }
    };
    this.__deletionAdapterOfChatPersonInfoEntity = new EntityDeletionOrUpdateAdapter<ChatPersonInfoEntity>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `chat_person_info` WHERE `account_id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ChatPersonInfoEntity value) {
        // Only account_id is bound, so the entity's other fields play no part in which row is
        // deleted.
        bindString(stmt, 1, value.getAccountId());
      }
    };
    this.__updateAdapterOfChatPersonInfoEntity = new EntityDeletionOrUpdateAdapter<ChatPersonInfoEntity>(__db) {
      @Override
      public String createQuery() {
        // OR ABORT makes a constraint violation abort the statement and throw; the row is found by
        // account_id, which the SET writes back unchanged.
        return "UPDATE OR ABORT `chat_person_info` SET `account_id` = ?,`first_name` = ?,`last_name` = ?,`name` = ?,`user_name` = ?,`profile_photo_url` = ?,`relationship_status` = ?,`person_order` = ?,`firebase_user_id` = ? WHERE `account_id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ChatPersonInfoEntity value) {
        bindColumns(stmt, value);
        // Slot 10 is the WHERE placeholder and takes the same id as slot 1.
        bindString(stmt, 10, value.getAccountId());
      }
    };
    this.__preparedStmtOfClearAllData = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // No WHERE clause, so every row is removed.
        return "DELETE FROM chat_person_info";
      }
    };
  }

  private static void bindString(SupportSQLiteStatement stmt, int index, String value) {
    // Android statements reject a null passed to bindString, so a null field is stored as SQL NULL
    // instead.
    if (value == null) {
      stmt.bindNull(index);
    } else {
      stmt.bindString(index, value);
    }
  }

  private static void bindColumns(SupportSQLiteStatement stmt, ChatPersonInfoEntity value) {
    bindString(stmt, 1, value.getAccountId());
    bindString(stmt, 2, value.getFirstName());
    bindString(stmt, 3, value.getLastName());
    bindString(stmt, 4, value.getName());
    bindString(stmt, 5, value.getUser_name());
    bindString(stmt, 6, value.getProfilePhotoUrl());
    bindString(stmt, 7, value.getRelationshipStatus());
    stmt.bindLong(8, value.getOrder());
    bindString(stmt, 9, value.getFirebaseUserId());
  }

  @Override
  public long insert(ChatPersonInfoEntity entity) {
    __db.assertNotSuspendingTransaction();
    // setTransactionSuccessful before endTransaction commits; if the insert throws, endTransaction
    // in finally rolls the transaction back.
    __db.beginTransaction();
    try {
      long _result = __insertionAdapterOfChatPersonInfoEntity.insertAndReturnId(entity);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public Long[] insertAll(List<ChatPersonInfoEntity> entities) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // All entities go in one transaction, so a failure on any of them rolls back the whole
      // batch; the ids come back in list order.
      Long[] _result = __insertionAdapterOfChatPersonInfoEntity.insertAndReturnIdsArrayBox(entities);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int delete(ChatPersonInfoEntity entity) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // handle returns the number of rows removed, 0 when no row has that account_id.
      int _total = __deletionAdapterOfChatPersonInfoEntity.handle(entity);
      __db.setTransactionSuccessful();
      return _total;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int update(ChatPersonInfoEntity entity) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      int _total = __updateAdapterOfChatPersonInfoEntity.handle(entity);
      __db.setTransactionSuccessful();
      return _total;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void clearAllData() {
    __db.assertNotSuspendingTransaction();
    // The shared statement is acquired outside the transaction and released in finally after it
    // ends, so it goes back for reuse even when the delete throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfClearAllData.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfClearAllData.release(_stmt);
    }
  }

  @Override
  public List<ChatPersonInfoEntity> getAll() {
    return query("SELECT * FROM chat_person_info", null);
  }

  @Override
  public ChatPersonInfoEntity findPersonByAccountId(String account_id) {
    // LIKE rather than =: a percent sign or underscore in the argument acts as a wildcard and
    // ASCII case is ignored; when several rows match, the cursor's first row is used.
    List<ChatPersonInfoEntity> _list = query("SELECT * FROM chat_person_info WHERE account_id LIKE ?", account_id);
    return _list.isEmpty() ? null : _list.get(0);
  }

  @Override
  public ChatPersonInfoEntity findPersonByFirebaseUId(String firebase_user_id) {
    List<ChatPersonInfoEntity> _list = query("SELECT * FROM chat_person_info WHERE firebase_user_id LIKE ?", firebase_user_id);
    return _list.isEmpty() ? null : _list.get(0);
  }

  /** Runs the query with at most one string argument and reads every row. */
  private List<ChatPersonInfoEntity> query(String sql, String arg) {
    // getAll passes null and needs no bind slot. A null argument from the find methods likewise
    // leaves the placeholder unbound, which SQLite reads as NULL, so LIKE matches no row and they
    // return null.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(sql, arg == null ? 0 : 1);
    if (arg != null) {
      _statement.bindString(1, arg);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false);
    try {
      // getColumnIndexOrThrow throws when a column is missing, so a table lacking any of the nine
      // columns fails here.
      final int _account = CursorUtil.getColumnIndexOrThrow(_cursor, "account_id");
      final int _first = CursorUtil.getColumnIndexOrThrow(_cursor, "first_name");
      final int _last = CursorUtil.getColumnIndexOrThrow(_cursor, "last_name");
      final int _name = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _user = CursorUtil.getColumnIndexOrThrow(_cursor, "user_name");
      final int _photo = CursorUtil.getColumnIndexOrThrow(_cursor, "profile_photo_url");
      final int _relation = CursorUtil.getColumnIndexOrThrow(_cursor, "relationship_status");
      final int _order = CursorUtil.getColumnIndexOrThrow(_cursor, "person_order");
      final int _firebase = CursorUtil.getColumnIndexOrThrow(_cursor, "firebase_user_id");
      // An empty result gives an empty list, never null.
      final List<ChatPersonInfoEntity> _result = new ArrayList<>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final ChatPersonInfoEntity _item = new ChatPersonInfoEntity();
        _item.setAccountId(_cursor.getString(_account));
        _item.setFirstName(_cursor.getString(_first));
        _item.setLastName(_cursor.getString(_last));
        _item.setName(_cursor.getString(_name));
        _item.setUser_name(_cursor.getString(_user));
        _item.setProfilePhotoUrl(_cursor.getString(_photo));
        _item.setRelationshipStatus(_cursor.getString(_relation));
        _item.setOrder(_cursor.getInt(_order));
        _item.setFirebaseUserId(_cursor.getString(_firebase));
        _result.add(_item);
      }
      return _result;
    } finally {
      // Closing the cursor and releasing the query in finally frees both even when a row fails to
      // map.
      _cursor.close();
      _statement.release();
    }
  }
}
