/*
 * Keeps a queue of media waiting to upload in the SQLite `upload_media` table through Room, one
 * row per item keyed by a long id. MediaUploadModelConverter turns each row's model object into
 * text on insert and update, and turns it back on every row read, while thumb and file stay plain
 * strings. Writes run statements built once in the constructor, each inside its own transaction
 * that commits only when setTransactionSuccessful is reached. Reads build a pooled query per call
 * and close the cursor and release the query in finally. Every method first asserts that the
 * thread is not inside a suspending transaction.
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

import com.norrelio.database.converter.MediaUploadModelConverter;
import com.norrelio.database.entity.UploadMediaEntity;
import com.norrelio.model.MediaUploadProgressModel.MediaUploadModel;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class UploadMediaDao_Impl implements UploadMediaDao {
  // A single converter serves the insert and update adapters, updateFileDetails and the row
  // readers, so model text is written and read by the same code.
  private final MediaUploadModelConverter __mediaUploadModelConverter = new MediaUploadModelConverter();

  // Every statement and transaction in this class is opened on this database.
  private final RoomDatabase __db;

  // Writes a whole entity; INSERT OR REPLACE removes and replaces a row that clashes on a unique
  // constraint instead of failing.
  private final EntityInsertionAdapter __insertionAdapterOfUploadMediaEntity;

  // Deletes by upload_media_uuid only.
  private final EntityDeletionOrUpdateAdapter __deletionAdapterOfUploadMediaEntity;

  // Rewrites all columns of the row whose id equals the entity's id; OR ABORT makes a constraint
  // clash throw.
  private final EntityDeletionOrUpdateAdapter __updateAdapterOfUploadMediaEntity;

  // Shared statements are compiled once and handed out by acquire, so every acquire below is
  // paired with a release in finally.
  private final SharedSQLiteStatement __preparedStmtOfDelete;

  private final SharedSQLiteStatement __preparedStmtOfClearAllData;

  private final SharedSQLiteStatement __preparedStmtOfUpdateFileDetails;

  public UploadMediaDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfUploadMediaEntity = new EntityInsertionAdapter<UploadMediaEntity>(__db) {
      @Override
      public String createQuery() {
        // nullif(?, 0) turns an id of 0 into NULL, so an entity with id 0 is inserted with a NULL
        // key while one with id 5 is stored as 5.
        return "INSERT OR REPLACE INTO `upload_media`(`upload_media_uuid`,`model`,`thumb`,`file`) VALUES (nullif(?, 0),?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, UploadMediaEntity value) {
        // The id is bound with no null check; 0 is the value the SQL turns into NULL.
        stmt.bindLong(1, value.getUploadMediaUuid());
        final String _tmp;
        // The model is turned into text before binding; a null result from the converter stores
        // NULL in column 2.
        _tmp = __mediaUploadModelConverter.fromMediaUploadModel(value.getModel());
        if (_tmp == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, _tmp);
        }
        if (value.getThumb() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getThumb());
        }
        if (value.getFile() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getFile());
        }
      }
    };
    this.__deletionAdapterOfUploadMediaEntity = new EntityDeletionOrUpdateAdapter<UploadMediaEntity>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `upload_media` WHERE `upload_media_uuid` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, UploadMediaEntity value) {
        // Only the id is bound; thumb, file and model do not affect which row is deleted.
        stmt.bindLong(1, value.getUploadMediaUuid());
      }
    };
    this.__updateAdapterOfUploadMediaEntity = new EntityDeletionOrUpdateAdapter<UploadMediaEntity>(__db) {
      @Override
      public String createQuery() {
        // The first and fifth placeholders both take the entity's id, so the row is matched by its
        // key and the key is written back unchanged.
        return "UPDATE OR ABORT `upload_media` SET `upload_media_uuid` = ?,`model` = ?,`thumb` = ?,`file` = ? WHERE `upload_media_uuid` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, UploadMediaEntity value) {
        stmt.bindLong(1, value.getUploadMediaUuid());
        final String _tmp;
        _tmp = __mediaUploadModelConverter.fromMediaUploadModel(value.getModel());
        if (_tmp == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, _tmp);
        }
        if (value.getThumb() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getThumb());
        }
        if (value.getFile() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getFile());
        }
        // Fills the WHERE placeholder; an id with no row makes handle return 0.
        stmt.bindLong(5, value.getUploadMediaUuid());
      }
    };
    this.__preparedStmtOfDelete = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Deletes by bare id without loading an entity first; the double space in the SQL has no
        // effect.
        return "DELETE FROM upload_media WHERE  upload_media_uuid = ?";
      }
    };
    this.__preparedStmtOfClearAllData = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM upload_media";
      }
    };
    this.__preparedStmtOfUpdateFileDetails = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Sets every column except the key; the placeholder order is model, thumb, file, then id.
        return "UPDATE upload_media SET model = ?, thumb = ?, file = ? WHERE upload_media_uuid = ?";
      }
    };
  }

  @Override
  public long insert(UploadMediaEntity uploadMediaEntity) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Returns the SQLite row id of the new row, or -1 if the insert did not happen.
      long _result = __insertionAdapterOfUploadMediaEntity.insertAndReturnId(uploadMediaEntity);
      // Reached only when the insert did not throw; without it endTransaction rolls the insert
      // back.
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int delete(UploadMediaEntity uploadMediaEntity) {
    int _total = 0;
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // handle returns the number of rows removed: 1 if the id existed, 0 if not.
      _total +=__deletionAdapterOfUploadMediaEntity.handle(uploadMediaEntity);
      __db.setTransactionSuccessful();
      return _total;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int update(UploadMediaEntity uploadMediaEntity) {
    int _total = 0;
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // A result of 0 means the id was not in the table; no row is created.
      _total +=__updateAdapterOfUploadMediaEntity.handle(uploadMediaEntity);
      __db.setTransactionSuccessful();
      return _total;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int delete(long uploadMediaUuid) {
    __db.assertNotSuspendingTransaction();
    // The statement is acquired before the transaction and released after it ends, so the shared
    // statement is returned even when execution throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDelete.acquire();
    int _argIndex = 1;
    _stmt.bindLong(_argIndex, uploadMediaUuid);
    __db.beginTransaction();
    try {
      // Number of rows removed: 1 when the id existed, 0 otherwise.
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      __preparedStmtOfDelete.release(_stmt);
    }
  }

  @Override
  public void clearAllData() {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfClearAllData.acquire();
    __db.beginTransaction();
    try {
      // The row count is not used; every queued item is removed at once.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfClearAllData.release(_stmt);
    }
  }

  @Override
  public int updateFileDetails(long imageUuid, MediaUploadModel imageModel, String file,
      String thumb) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateFileDetails.acquire();
    int _argIndex = 1;
    final String _tmp;
    // The model goes through the same converter as inserts, so its stored text matches what the
    // row readers expect.
    _tmp = __mediaUploadModelConverter.fromMediaUploadModel(imageModel);
    if (_tmp == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, _tmp);
    }
    // The method takes file before thumb, but the SQL sets thumb first, so thumb goes to index 2
    // and file to index 3; swapping these would store each value in the other column.
    _argIndex = 2;
    if (thumb == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, thumb);
    }
    _argIndex = 3;
    if (file == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, file);
    }
    _argIndex = 4;
    // The id comes last because it fills the WHERE placeholder.
    _stmt.bindLong(_argIndex, imageUuid);
    __db.beginTransaction();
    try {
      // 0 rows are changed when the id is not in the table; nothing is inserted.
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdateFileDetails.release(_stmt);
    }
  }

  @Override
  public List<UploadMediaEntity> getAllMediaToBeUploaded() {
    // Every queued item, with no ORDER BY, so the order is whatever SQLite returns.
    final String _sql = "SELECT * FROM upload_media";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false);
    try {
      final int _cursorIndexOfUploadMediaUuid = CursorUtil.getColumnIndexOrThrow(_cursor, "upload_media_uuid");
      final int _cursorIndexOfModel = CursorUtil.getColumnIndexOrThrow(_cursor, "model");
      final int _cursorIndexOfThumb = CursorUtil.getColumnIndexOrThrow(_cursor, "thumb");
      final int _cursorIndexOfFile = CursorUtil.getColumnIndexOrThrow(_cursor, "file");
      // The list is sized to the row count and is empty, not null, when the table is empty.
      final List<UploadMediaEntity> _result = new ArrayList<UploadMediaEntity>(_cursor.getCount());
      // The cursor starts before the first row, so moveToNext visits each row exactly once.
      while(_cursor.moveToNext()) {
        final UploadMediaEntity _item;
        final long _tmpUploadMediaUuid;
        _tmpUploadMediaUuid = _cursor.getLong(_cursorIndexOfUploadMediaUuid);
        final MediaUploadModel _tmpModel;
        final String _tmp;
        _tmp = _cursor.getString(_cursorIndexOfModel);
        // Text from the model column is turned back into a MediaUploadModel by the same converter
        // that wrote it.
        _tmpModel = __mediaUploadModelConverter.toMediaUploadModel(_tmp);
        final String _tmpThumb;
        _tmpThumb = _cursor.getString(_cursorIndexOfThumb);
        final String _tmpFile;
        _tmpFile = _cursor.getString(_cursorIndexOfFile);
        _item = new UploadMediaEntity(_tmpUploadMediaUuid,_tmpModel,_tmpThumb,_tmpFile);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public UploadMediaEntity get(long uploadMediaUuid) {
    // get and findMediaToBeUploadedById run the same query and build the entity the same way.
    final String _sql = "SELECT * FROM upload_media WHERE upload_media_uuid = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, uploadMediaUuid);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false);
    try {
      final int _cursorIndexOfUploadMediaUuid = CursorUtil.getColumnIndexOrThrow(_cursor, "upload_media_uuid");
      final int _cursorIndexOfModel = CursorUtil.getColumnIndexOrThrow(_cursor, "model");
      final int _cursorIndexOfThumb = CursorUtil.getColumnIndexOrThrow(_cursor, "thumb");
      final int _cursorIndexOfFile = CursorUtil.getColumnIndexOrThrow(_cursor, "file");
      final UploadMediaEntity _result;
      // At most one row is read; null is returned when the id is absent.
      if(_cursor.moveToFirst()) {
        final long _tmpUploadMediaUuid;
        _tmpUploadMediaUuid = _cursor.getLong(_cursorIndexOfUploadMediaUuid);
        final MediaUploadModel _tmpModel;
        final String _tmp;
        _tmp = _cursor.getString(_cursorIndexOfModel);
        _tmpModel = __mediaUploadModelConverter.toMediaUploadModel(_tmp);
        final String _tmpThumb;
        _tmpThumb = _cursor.getString(_cursorIndexOfThumb);
        final String _tmpFile;
        _tmpFile = _cursor.getString(_cursorIndexOfFile);
        _result = new UploadMediaEntity(_tmpUploadMediaUuid,_tmpModel,_tmpThumb,_tmpFile);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public int count() {
    // COUNT(*) always returns exactly one row, so the 0 branch below is only a fallback.
    final String _sql = "SELECT COUNT(*) FROM upload_media";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false);
    try {
      final int _result;
      if(_cursor.moveToFirst()) {
        // Column 0 holds the count; for example, three queued items give 3.
        _result = _cursor.getInt(0);
      } else {
        _result = 0;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public UploadMediaEntity findMediaToBeUploadedById(long uuid) {
    // Same query and row mapping as get, matched on the single id column.
    final String _sql = "SELECT * FROM upload_media WHERE upload_media_uuid = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, uuid);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false);
    try {
      final int _cursorIndexOfUploadMediaUuid = CursorUtil.getColumnIndexOrThrow(_cursor, "upload_media_uuid");
      final int _cursorIndexOfModel = CursorUtil.getColumnIndexOrThrow(_cursor, "model");
      final int _cursorIndexOfThumb = CursorUtil.getColumnIndexOrThrow(_cursor, "thumb");
      final int _cursorIndexOfFile = CursorUtil.getColumnIndexOrThrow(_cursor, "file");
      final UploadMediaEntity _result;
      if(_cursor.moveToFirst()) {
        final long _tmpUploadMediaUuid;
        _tmpUploadMediaUuid = _cursor.getLong(_cursorIndexOfUploadMediaUuid);
        final MediaUploadModel _tmpModel;
        final String _tmp;
        _tmp = _cursor.getString(_cursorIndexOfModel);
        _tmpModel = __mediaUploadModelConverter.toMediaUploadModel(_tmp);
        final String _tmpThumb;
        _tmpThumb = _cursor.getString(_cursorIndexOfThumb);
        final String _tmpFile;
        _tmpFile = _cursor.getString(_cursorIndexOfFile);
        _result = new UploadMediaEntity(_tmpUploadMediaUuid,_tmpModel,_tmpThumb,_tmpFile);
      } else {
        // null means there is no queued item with this id.
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
