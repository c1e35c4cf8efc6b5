/*
 * Stores reaction rows in a local SQLite database through Room and reads them back paired with the
 * person who wrote them. Writes go through three entity adapters (insert-or-replace, delete by
 * reaction_id, full update by reaction_id) and five shared prepared statements, and each runs in
 * its own transaction. One of those statements writes the post table rather than reaction. The two
 * read methods run a reaction-to-person join limited to person type 9 and turn each row into a
 * JoinReactionPerson. Every operation shares the one RoomDatabase and two converter instances, and
 * first asserts it is not running inside a suspending transaction.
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

import com.norrelio.database.converter.MediaDimensionConverter;
import com.norrelio.database.converter.TagDetailsConverter;
import com.norrelio.database.entity.PersonEntity;
import com.norrelio.database.entity.ReactionEntity;
import com.norrelio.database.util.JoinReactionPerson;
import com.norrelio.model.getfollowers.TagsDetail;
import com.norrelio.model.post.model.MediaDimension;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class ReactionDao_Impl implements ReactionDao {
  // The database every adapter, statement and query is bound to; each method opens and ends its
  // transactions on it.
  private final RoomDatabase __db;

  // Insert adapter built once in the constructor; OR REPLACE means a new row that collides on a
  // unique key replaces the stored row instead of failing.
  private final EntityInsertionAdapter<ReactionEntity> __insertionAdapterOfReactionEntity;

  // Shared by the insert and update bind code, which turns a MediaDimension into the string stored
  // in media_dimensions, and by both read methods, which turn that string back.
  private final MediaDimensionConverter __mediaDimensionConverter = new MediaDimensionConverter();

  // Used only on the read path, to rebuild the person's tag list from the tags column.
  private final TagDetailsConverter __tagDetailsConverter = new TagDetailsConverter();

  // Delete adapter that matches on reaction_id alone, so every other field of the passed entity is
  // ignored.
  private final EntityDeletionOrUpdateAdapter<ReactionEntity> __deletionAdapterOfReactionEntity;

  // Update adapter that rewrites all eleven reaction columns of the row whose reaction_id matches
  // the entity's.
  private final EntityDeletionOrUpdateAdapter<ReactionEntity> __updateAdapterOfReactionEntity;

  // Writes the post table, not the reaction table, so callers keep a post's reaction_count in step
  // with the reaction rows themselves.
  private final SharedSQLiteStatement __preparedStmtOfUpdateReactionCount;

  // Deletes a post's reactions, but only those whose temp_reaction_status is 0.
  private final SharedSQLiteStatement __preparedStmtOfDeleteReactions;

  // Changes temp_text_update only; the text column of the reaction is left as it was.
  private final SharedSQLiteStatement __preparedStmtOfUpdateReactionDescription;

  // Deletes one reaction by id without needing a whole entity.
  private final SharedSQLiteStatement __preparedStmtOfDeleteReaction;

  // Deletes every row of the reaction table; post and person rows are untouched.
  private final SharedSQLiteStatement __preparedStmtOfClearAllData;

  // Builds every adapter and shared statement once, so each SQL string is compiled lazily and then
  // reused through acquire and release on later calls.
  public ReactionDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfReactionEntity = new EntityInsertionAdapter<ReactionEntity>(__db) {
      @Override
      public String createQuery() {
        // Eleven placeholders in this column order; the bind method below must fill indices 1 to
        // 11 in the same order or values land in the wrong columns.
        return "INSERT OR REPLACE INTO `reaction`(`reaction_id`,`text`,`post_id`,`person_id`,`media_url`,`media_type`,`media_dimensions`,`reaction_timestamp`,`local_media_path`,`temp_text_update`,`temp_reaction_status`) VALUES (?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ReactionEntity value) {
        // Each nullable String field is bound as SQL NULL when absent, because bindString does not
        // take null; the primitive fields below need no such check.
        if (value.getReactionId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getReactionId());
        }
        if (value.getText() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getText());
        }
        if (value.getPostId() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getPostId());
        }
        if (value.getPersonId() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getPersonId());
        }
        if (value.getMediaUrl() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getMediaUrl());
        }
        // mediaType is a primitive int, so it is always bound as a number and never as NULL.
        stmt.bindLong(6, value.getMediaType());
        // Dimensions go through the converter first, and whatever string it returns is stored; a
        // null result is stored as NULL.
        final String _tmp = __mediaDimensionConverter.fromMediaDimension(value.getMediaDimensions());
        if (_tmp == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, _tmp);
        }
        // Timestamp binds as a long; the read methods sort on this column and getReactionAtTime
        // matches it exactly.
        stmt.bindLong(8, value.getReaction_timestamp());
        if (value.getLocalMediaPath() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getLocalMediaPath());
        }
        if (value.getTempTextUpdate() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getTempTextUpdate());
        }
        // Status is always stored as a number; rows holding 0 here are the only ones
        // deleteReactions removes.
        stmt.bindLong(11, value.getTempReactionStatus());
      }
    };
    this.__deletionAdapterOfReactionEntity = new EntityDeletionOrUpdateAdapter<ReactionEntity>(__db) {
      @Override
      public String createQuery() {
        // Only the id is bound, so two entity objects with the same reaction_id delete the same
        // row.
        return "DELETE FROM `reaction` WHERE `reaction_id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ReactionEntity value) {
        if (value.getReactionId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getReactionId());
        }
      }
    };
    this.__updateAdapterOfReactionEntity = new EntityDeletionOrUpdateAdapter<ReactionEntity>(__db) {
      @Override
      public String createQuery() {
        // OR ABORT makes a constraint violation abort this statement with an error instead of
        // replacing another row; the twelfth placeholder is the WHERE key.
        return "UPDATE OR ABORT `reaction` SET `reaction_id` = ?,`text` = ?,`post_id` = ?,`person_id` = ?,`media_url` = ?,`media_type` = ?,`media_dimensions` = ?,`reaction_timestamp` = ?,`local_media_path` = ?,`temp_text_update` = ?,`temp_reaction_status` = ? WHERE `reaction_id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ReactionEntity value) {
        // Indices 1 to 11 repeat the insert binding exactly, so any column added to one adapter
        // has to be added to the other in the same position.
        if (value.getReactionId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getReactionId());
        }
        if (value.getText() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getText());
        }
        if (value.getPostId() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getPostId());
        }
        if (value.getPersonId() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getPersonId());
        }
        if (value.getMediaUrl() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getMediaUrl());
        }
        stmt.bindLong(6, value.getMediaType());
        final String _tmp = __mediaDimensionConverter.fromMediaDimension(value.getMediaDimensions());
        if (_tmp == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, _tmp);
        }
        stmt.bindLong(8, value.getReaction_timestamp());
        if (value.getLocalMediaPath() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getLocalMediaPath());
        }
        if (value.getTempTextUpdate() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getTempTextUpdate());
        }
        stmt.bindLong(11, value.getTempReactionStatus());
        // The id is bound twice, as the new value at 1 and the key at 12, so the key never
        // changes: for id "r1" the row with reaction_id "r1" is rewritten with id "r1", and if no
        // such row exists nothing is updated.
        if (value.getReactionId() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getReactionId());
        }
      }
    };
    this.__preparedStmtOfUpdateReactionCount = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // The first placeholder is the new count and the second the post id, matching the bind
        // order in updateReactionCount.
        return "UPDATE post SET reaction_count = ? WHERE post_id = ?";
      }
    };
    this.__preparedStmtOfDeleteReactions = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Rows of the post with any non-zero temp_reaction_status survive this delete.
        return "DELETE FROM reaction WHERE reaction.post_id = ? AND reaction.temp_reaction_status = 0";
      }
    };
    this.__preparedStmtOfUpdateReactionDescription = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        return "UPDATE reaction SET temp_text_update = ? WHERE reaction_id = ?";
      }
    };
    this.__preparedStmtOfDeleteReaction = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM reaction WHERE reaction_id = ?";
      }
    };
    this.__preparedStmtOfClearAllData = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM reaction";
      }
    };
  }

  @Override
  public long insert(final ReactionEntity reactionEntity) {
    // Room throws here when the call is made while a suspending transaction is open, before any
    // transaction is begun.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      final long _result = __insertionAdapterOfReactionEntity.insertAndReturnId(reactionEntity);
      // Marking success before the return lets endTransaction in the finally block commit; without
      // it every write would be rolled back.
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int delete(final ReactionEntity reactionEntity) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      final int _total = __deletionAdapterOfReactionEntity.handle(reactionEntity);
      __db.setTransactionSuccessful();
      return _total;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int update(final ReactionEntity reactionEntity) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      final int _total = __updateAdapterOfReactionEntity.handle(reactionEntity);
      __db.setTransactionSuccessful();
      return _total;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int updateReactionCount(final int reactionCount, final String postId) {
    __db.assertNotSuspendingTransaction();
    // The shared statement is acquired before binding and released in finally after the
    // transaction ends, so it is free for the next call even when execution throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateReactionCount.acquire();
    int _argIndex = 1;
    // The count is bound at index 1 and the post id at index 2, matching the order of placeholders
    // in the UPDATE text.
    _stmt.bindLong(_argIndex, reactionCount);
    _argIndex = 2;
    if (postId == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, postId);
    }
    __db.beginTransaction();
    try {
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdateReactionCount.release(_stmt);
    }
  }

  @Override
  public void deleteReactions(final String postId) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteReactions.acquire();
    int _argIndex = 1;
    // A null postId binds NULL, which matches no row, so nothing is deleted.
    if (postId == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, postId);
    }
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteReactions.release(_stmt);
    }
  }

  @Override
  public int updateReactionDescription(final String tempTextUpdate, final String reactionId) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateReactionDescription.acquire();
    int _argIndex = 1;
    if (tempTextUpdate == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, tempTextUpdate);
    }
    // The reaction id goes to index 2, after the new text at index 1, in the order the UPDATE
    // names them.
    _argIndex = 2;
    if (reactionId == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, reactionId);
    }
    __db.beginTransaction();
    try {
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdateReactionDescription.release(_stmt);
    }
  }

  @Override
  public int deleteReaction(final String reactionId) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteReaction.acquire();
    int _argIndex = 1;
    if (reactionId == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, reactionId);
    }
    __db.beginTransaction();
    try {
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteReaction.release(_stmt);
    }
  }

  @Override
  public void clearAllData() {
    __db.assertNotSuspendingTransaction();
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
  public List<JoinReactionPerson> getAllReactionOfPostId(final String post_id) {
    final String _sql = "SELECT * FROM reaction JOIN person ON reaction.person_id = person.account_id WHERE post_id = ? AND person.type=9 ORDER BY reaction.reaction_timestamp ASC";
    // Takes a query object from Room's pool sized for one argument; it goes back to the pool in
    // the finally block.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (post_id == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, post_id);
    }
    // The query is issued only after this assertion, so the same suspending-transaction guard
    // applies to reads.
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false);
    try {
      // Column positions are looked up once by name before the loop; getColumnIndexOrThrow throws
      // if the joined result lacks any of these columns.
      final int _cursorIndexOfReactionId = CursorUtil.getColumnIndexOrThrow(_cursor, "reaction_id");
      final int _cursorIndexOfText = CursorUtil.getColumnIndexOrThrow(_cursor, "text");
      final int _cursorIndexOfPostId = CursorUtil.getColumnIndexOrThrow(_cursor, "post_id");
      final int _cursorIndexOfPersonId = CursorUtil.getColumnIndexOrThrow(_cursor, "person_id");
      final int _cursorIndexOfMediaUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "media_url");
      final int _cursorIndexOfMediaType = CursorUtil.getColumnIndexOrThrow(_cursor, "media_type");
      final int _cursorIndexOfMediaDimensions = CursorUtil.getColumnIndexOrThrow(_cursor, "media_dimensions");
      final int _cursorIndexOfReactionTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "reaction_timestamp");
      final int _cursorIndexOfLocalMediaPath = CursorUtil.getColumnIndexOrThrow(_cursor, "local_media_path");
      final int _cursorIndexOfTempTextUpdate = CursorUtil.getColumnIndexOrThrow(_cursor, "temp_text_update");
      final int _cursorIndexOfTempReactionStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "temp_reaction_status");
      final int _cursorIndexOfAccountId = CursorUtil.getColumnIndexOrThrow(_cursor, "account_id");
      final int _cursorIndexOfFullName = CursorUtil.getColumnIndexOrThrow(_cursor, "full_name");
      final int _cursorIndexOfProfilePhotoUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "profile_photo_url");
      final int _cursorIndexOfColor = CursorUtil.getColumnIndexOrThrow(_cursor, "color");
      final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
      final int _cursorIndexOfAboutMe = CursorUtil.getColumnIndexOrThrow(_cursor, "about_me");
      final int _cursorIndexOfPriority = CursorUtil.getColumnIndexOrThrow(_cursor, "priority");
      final int _cursorIndexOfTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "timestamp");
      final int _cursorIndexOfFirstName = CursorUtil.getColumnIndexOrThrow(_cursor, "first_name");
      final int _cursorIndexOfLastName = CursorUtil.getColumnIndexOrThrow(_cursor, "last_name");
      final int _cursorIndexOfCountryCode = CursorUtil.getColumnIndexOrThrow(_cursor, "country_code");
      final int _cursorIndexOfMobileNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "mobile_number");
      final int _cursorIndexOfEmailAddress = CursorUtil.getColumnIndexOrThrow(_cursor, "email_address");
      final int _cursorIndexOfUserName = CursorUtil.getColumnIndexOrThrow(_cursor, "user_name");
      final int _cursorIndexOfFollowersCount = CursorUtil.getColumnIndexOrThrow(_cursor, "followers_count");
      final int _cursorIndexOfFollowingCount = CursorUtil.getColumnIndexOrThrow(_cursor, "following_count");
      final int _cursorIndexOfPostCount = CursorUtil.getColumnIndexOrThrow(_cursor, "post_count");
      final int _cursorIndexOfStoriesCount = CursorUtil.getColumnIndexOrThrow(_cursor, "stories_count");
      final int _cursorIndexOfRecentMediaUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "recent_media_url");
      final int _cursorIndexOfUnseenStoriesCount = CursorUtil.getColumnIndexOrThrow(_cursor, "unseen_stories_count");
      final int _cursorIndexOfClubId = CursorUtil.getColumnIndexOrThrow(_cursor, "club_id");
      final int _cursorIndexOfIsNonNorrelio = CursorUtil.getColumnIndexOrThrow(_cursor, "is_non_norrelio");
      final int _cursorIndexOfIsAdmin = CursorUtil.getColumnIndexOrThrow(_cursor, "is_admin");
      final int _cursorIndexOfIsFollowing = CursorUtil.getColumnIndexOrThrow(_cursor, "is_following");
      final int _cursorIndexOfIsMember = CursorUtil.getColumnIndexOrThrow(_cursor, "is_member");
      final int _cursorIndexOfTags = CursorUtil.getColumnIndexOrThrow(_cursor, "tags");
      final int _cursorIndexOfChatUid = CursorUtil.getColumnIndexOrThrow(_cursor, "chat_uid");
      // The list is sized from the cursor's row count, so it grows no further while rows are
      // added.
      final List<JoinReactionPerson> _result = new ArrayList<JoinReactionPerson>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final JoinReactionPerson _item;
        final ReactionEntity _tmpReaction;
        // A null reaction is chosen only when all eleven reaction columns are NULL; the JOIN
        // condition needs a non-null person_id, so rows here always yield a reaction entity.
        if (_cursor.isNull(_cursorIndexOfReactionId) && _cursor.isNull(_cursorIndexOfText) && _cursor.isNull(_cursorIndexOfPostId) && _cursor.isNull(_cursorIndexOfPersonId) && _cursor.isNull(_cursorIndexOfMediaUrl) && _cursor.isNull(_cursorIndexOfMediaType) && _cursor.isNull(_cursorIndexOfMediaDimensions) && _cursor.isNull(_cursorIndexOfReactionTimestamp) && _cursor.isNull(_cursorIndexOfLocalMediaPath) && _cursor.isNull(_cursorIndexOfTempTextUpdate) && _cursor.isNull(_cursorIndexOfTempReactionStatus)) {
          _tmpReaction = null;
        } else {
          final String _tmpReactionId;
          _tmpReactionId = _cursor.getString(_cursorIndexOfReactionId);
          final String _tmpText;
          _tmpText = _cursor.getString(_cursorIndexOfText);
          final String _tmpPostId;
          _tmpPostId = _cursor.getString(_cursorIndexOfPostId);
          final String _tmpPersonId;
          _tmpPersonId = _cursor.getString(_cursorIndexOfPersonId);
          final String _tmpMediaUrl;
          _tmpMediaUrl = _cursor.getString(_cursorIndexOfMediaUrl);
          final int _tmpMediaType;
          // Android cursors return 0 for getInt on a NULL column, so a NULL media_type reads back
          // as 0.
          _tmpMediaType = _cursor.getInt(_cursorIndexOfMediaType);
          final String _tmp;
          _tmp = _cursor.getString(_cursorIndexOfMediaDimensions);
          final MediaDimension _tmpMediaDimensions;
          // The stored dimensions string is handed to the same converter the bind code uses,
          // reversing what insert and update wrote.
          _tmpMediaDimensions = __mediaDimensionConverter.toMediaDimension(_tmp);
          final long _tmpReaction_timestamp;
          _tmpReaction_timestamp = _cursor.getLong(_cursorIndexOfReactionTimestamp);
          final String _tmpLocalMediaPath;
          _tmpLocalMediaPath = _cursor.getString(_cursorIndexOfLocalMediaPath);
          final String _tmpTempTextUpdate;
          _tmpTempTextUpdate = _cursor.getString(_cursorIndexOfTempTextUpdate);
          final int _tmpTempReactionStatus;
          _tmpTempReactionStatus = _cursor.getInt(_cursorIndexOfTempReactionStatus);
          // Arguments follow the ReactionEntity constructor's parameter order, which matches the
          // column order of the insert statement.
          _tmpReaction = new ReactionEntity(_tmpReactionId,_tmpText,_tmpPostId,_tmpPersonId,_tmpMediaUrl,_tmpMediaType,_tmpMediaDimensions,_tmpReaction_timestamp,_tmpLocalMediaPath,_tmpTempTextUpdate,_tmpTempReactionStatus);
        }
        final PersonEntity _tmpPerson;
        // The person is likewise null only when all its columns are NULL; the JOIN requires a
        // non-null account_id, so a person is always built here.
        if (_cursor.isNull(_cursorIndexOfAccountId) && _cursor.isNull(_cursorIndexOfFullName) && _cursor.isNull(_cursorIndexOfProfilePhotoUrl) && _cursor.isNull(_cursorIndexOfColor) && _cursor.isNull(_cursorIndexOfType) && _cursor.isNull(_cursorIndexOfAboutMe) && _cursor.isNull(_cursorIndexOfPriority) && _cursor.isNull(_cursorIndexOfTimestamp) && _cursor.isNull(_cursorIndexOfFirstName) && _cursor.isNull(_cursorIndexOfLastName) && _cursor.isNull(_cursorIndexOfCountryCode) && _cursor.isNull(_cursorIndexOfMobileNumber) && _cursor.isNull(_cursorIndexOfEmailAddress) && _cursor.isNull(_cursorIndexOfUserName) && _cursor.isNull(_cursorIndexOfFollowersCount) && _cursor.isNull(_cursorIndexOfFollowingCount) && _cursor.isNull(_cursorIndexOfPostCount) && _cursor.isNull(_cursorIndexOfStoriesCount) && _cursor.isNull(_cursorIndexOfRecentMediaUrl) && _cursor.isNull(_cursorIndexOfUnseenStoriesCount) && _cursor.isNull(_cursorIndexOfClubId) && _cursor.isNull(_cursorIndexOfIsNonNorrelio) && _cursor.isNull(_cursorIndexOfIsAdmin) && _cursor.isNull(_cursorIndexOfIsFollowing) && _cursor.isNull(_cursorIndexOfIsMember) && _cursor.isNull(_cursorIndexOfTags) && _cursor.isNull(_cursorIndexOfChatUid)) {
          _tmpPerson = null;
        } else {
          final String _tmpAccountId;
          _tmpAccountId = _cursor.getString(_cursorIndexOfAccountId);
          final String _tmpFullName;
          _tmpFullName = _cursor.getString(_cursorIndexOfFullName);
          final String _tmpProfilePhotoUrl;
          _tmpProfilePhotoUrl = _cursor.getString(_cursorIndexOfProfilePhotoUrl);
          final String _tmpColor;
          _tmpColor = _cursor.getString(_cursorIndexOfColor);
          final int _tmpType;
          // The WHERE clause limits rows to person.type 9, so every returned person holds 9 here.
          _tmpType = _cursor.getInt(_cursorIndexOfType);
          final String _tmpAboutMe;
          _tmpAboutMe = _cursor.getString(_cursorIndexOfAboutMe);
          final int _tmpPriority;
          _tmpPriority = _cursor.getInt(_cursorIndexOfPriority);
          final long _tmpTimestamp;
          // This is the person's own timestamp column, distinct from reaction_timestamp that
          // drives the sort order.
          _tmpTimestamp = _cursor.getLong(_cursorIndexOfTimestamp);
          final String _tmpFirstName;
          _tmpFirstName = _cursor.getString(_cursorIndexOfFirstName);
          final String _tmpLastName;
          _tmpLastName = _cursor.getString(_cursorIndexOfLastName);
          final String _tmpCountryCode;
          _tmpCountryCode = _cursor.getString(_cursorIndexOfCountryCode);
          final String _tmpMobileNumber;
          _tmpMobileNumber = _cursor.getString(_cursorIndexOfMobileNumber);
          final String _tmpEmailAddress;
          _tmpEmailAddress = _cursor.getString(_cursorIndexOfEmailAddress);
          final String _tmpUserName;
          _tmpUserName = _cursor.getString(_cursorIndexOfUserName);
          final int _tmpFollowersCount;
          _tmpFollowersCount = _cursor.getInt(_cursorIndexOfFollowersCount);
          final int _tmpFollowingCount;
          _tmpFollowingCount = _cursor.getInt(_cursorIndexOfFollowingCount);
          final int _tmpPostCount;
          _tmpPostCount = _cursor.getInt(_cursorIndexOfPostCount);
          final int _tmpStoriesCount;
          _tmpStoriesCount = _cursor.getInt(_cursorIndexOfStoriesCount);
          final String _tmpRecentMediaUrl;
          _tmpRecentMediaUrl = _cursor.getString(_cursorIndexOfRecentMediaUrl);
          final int _tmpUnseenStoriesCount;
          _tmpUnseenStoriesCount = _cursor.getInt(_cursorIndexOfUnseenStoriesCount);
          final String _tmpClubId;
          _tmpClubId = _cursor.getString(_cursorIndexOfClubId);
          final boolean _tmpIsNonNorrelio;
          final int _tmp_1;
          // is_non_norrelio is the only flag turned into a boolean: any non-zero value, for example
          // 2, becomes true. The admin, following and member flags stay raw ints.
          _tmp_1 = _cursor.getInt(_cursorIndexOfIsNonNorrelio);
          _tmpIsNonNorrelio = _tmp_1 != 0;
          final int _tmpIsAdmin;
          _tmpIsAdmin = _cursor.getInt(_cursorIndexOfIsAdmin);
          final int _tmpIsFollowing;
          _tmpIsFollowing = _cursor.getInt(_cursorIndexOfIsFollowing);
          final int _tmpIsMember;
          _tmpIsMember = _cursor.getInt(_cursorIndexOfIsMember);
          final String _tmp_2;
          _tmp_2 = _cursor.getString(_cursorIndexOfTags);
          final List<TagsDetail> _tmpTags;
          // The tags string is turned into a list by the tag converter's toTagDetails method,
          // which is different from the one used for media dimensions.
          _tmpTags = __tagDetailsConverter.toTagDetails(_tmp_2);
          final String _tmpChatUid;
          _tmpChatUid = _cursor.getString(_cursorIndexOfChatUid);
          // Twenty-seven values in the PersonEntity constructor's parameter order; a change to
          // that constructor must be mirrored here and in getReactionAtTime.
          _tmpPerson = new PersonEntity(_tmpAccountId,_tmpFullName,_tmpProfilePhotoUrl,_tmpColor,_tmpType,_tmpAboutMe,_tmpPriority,_tmpTimestamp,_tmpFirstName,_tmpLastName,_tmpCountryCode,_tmpMobileNumber,_tmpEmailAddress,_tmpUserName,_tmpFollowersCount,_tmpFollowingCount,_tmpPostCount,_tmpStoriesCount,_tmpRecentMediaUrl,_tmpUnseenStoriesCount,_tmpClubId,_tmpIsNonNorrelio,_tmpIsAdmin,_tmpIsFollowing,_tmpIsMember,_tmpTags,_tmpChatUid);
        }
        // Each row becomes a new JoinReactionPerson filled through its setters, holding the
        // reaction and person read from that same row.
        _item = new JoinReactionPerson();
        _item.setReaction(_tmpReaction);
        _item.setPerson(_tmpPerson);
        _result.add(_item);
      }
      // With no matching rows the loop never runs and the result is an empty list, never null.
      return _result;
    } finally {
      // Closing the cursor and releasing the pooled query in finally runs even when a converter or
      // constructor throws while mapping rows.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<JoinReactionPerson> getReactionAtTime(final String post_id, final long timestamp) {
    final String _sql = "SELECT * FROM reaction JOIN person ON reaction.person_id = person.account_id WHERE post_id = ? AND person.type=9 AND reaction.reaction_timestamp = ? ORDER BY reaction.reaction_timestamp ASC";
    // Two arguments this time: the post id and the timestamp.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    if (post_id == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, post_id);
    }
    _argIndex = 2;
    // The timestamp is a primitive long, so it is always bound and never NULL.
    _statement.bindLong(_argIndex, timestamp);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false);
    try {
      // Column lookups and row mapping below repeat getAllReactionOfPostId, so the two methods
      // must be changed together.
      final int _cursorIndexOfReactionId = CursorUtil.getColumnIndexOrThrow(_cursor, "reaction_id");
      final int _cursorIndexOfText = CursorUtil.getColumnIndexOrThrow(_cursor, "text");
      final int _cursorIndexOfPostId = CursorUtil.getColumnIndexOrThrow(_cursor, "post_id");
      final int _cursorIndexOfPersonId = CursorUtil.getColumnIndexOrThrow(_cursor, "person_id");
      final int _cursorIndexOfMediaUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "media_url");
      final int _cursorIndexOfMediaType = CursorUtil.getColumnIndexOrThrow(_cursor, "media_type");
      final int _cursorIndexOfMediaDimensions = CursorUtil.getColumnIndexOrThrow(_cursor, "media_dimensions");
      final int _cursorIndexOfReactionTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "reaction_timestamp");
      final int _cursorIndexOfLocalMediaPath = CursorUtil.getColumnIndexOrThrow(_cursor, "local_media_path");
      final int _cursorIndexOfTempTextUpdate = CursorUtil.getColumnIndexOrThrow(_cursor, "temp_text_update");
      final int _cursorIndexOfTempReactionStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "temp_reaction_status");
      final int _cursorIndexOfAccountId = CursorUtil.getColumnIndexOrThrow(_cursor, "account_id");
      final int _cursorIndexOfFullName = CursorUtil.getColumnIndexOrThrow(_cursor, "full_name");
      final int _cursorIndexOfProfilePhotoUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "profile_photo_url");
      final int _cursorIndexOfColor = CursorUtil.getColumnIndexOrThrow(_cursor, "color");
      final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
      final int _cursorIndexOfAboutMe = CursorUtil.getColumnIndexOrThrow(_cursor, "about_me");
      final int _cursorIndexOfPriority = CursorUtil.getColumnIndexOrThrow(_cursor, "priority");
      final int _cursorIndexOfTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "timestamp");
      final int _cursorIndexOfFirstName = CursorUtil.getColumnIndexOrThrow(_cursor, "first_name");
      final int _cursorIndexOfLastName = CursorUtil.getColumnIndexOrThrow(_cursor, "last_name");
      final int _cursorIndexOfCountryCode = CursorUtil.getColumnIndexOrThrow(_cursor, "country_code");
      final int _cursorIndexOfMobileNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "mobile_number");
      final int _cursorIndexOfEmailAddress = CursorUtil.getColumnIndexOrThrow(_cursor, "email_address");
      final int _cursorIndexOfUserName = CursorUtil.getColumnIndexOrThrow(_cursor, "user_name");
      final int _cursorIndexOfFollowersCount = CursorUtil.getColumnIndexOrThrow(_cursor, "followers_count");
      final int _cursorIndexOfFollowingCount = CursorUtil.getColumnIndexOrThrow(_cursor, "following_count");
      final int _cursorIndexOfPostCount = CursorUtil.getColumnIndexOrThrow(_cursor, "post_count");
      final int _cursorIndexOfStoriesCount = CursorUtil.getColumnIndexOrThrow(_cursor, "stories_count");
      final int _cursorIndexOfRecentMediaUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "recent_media_url");
      final int _cursorIndexOfUnseenStoriesCount = CursorUtil.getColumnIndexOrThrow(_cursor, "unseen_stories_count");
      final int _cursorIndexOfClubId = CursorUtil.getColumnIndexOrThrow(_cursor, "club_id");
      final int _cursorIndexOfIsNonNorrelio = CursorUtil.getColumnIndexOrThrow(_cursor, "is_non_norrelio");
      final int _cursorIndexOfIsAdmin = CursorUtil.getColumnIndexOrThrow(_cursor, "is_admin");
      final int _cursorIndexOfIsFollowing = CursorUtil.getColumnIndexOrThrow(_cursor, "is_following");
      final int _cursorIndexOfIsMember = CursorUtil.getColumnIndexOrThrow(_cursor, "is_member");
      final int _cursorIndexOfTags = CursorUtil.getColumnIndexOrThrow(_cursor, "tags");
      final int _cursorIndexOfChatUid = CursorUtil.getColumnIndexOrThrow(_cursor, "chat_uid");
      final List<JoinReactionPerson> _result = new ArrayList<JoinReactionPerson>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final JoinReactionPerson _item;
        final ReactionEntity _tmpReaction;
        // The same all-NULL check decides whether a reaction entity is built; the JOIN again
        // guarantees a non-null person_id.
        if (_cursor.isNull(_cursorIndexOfReactionId) && _cursor.isNull(_cursorIndexOfText) && _cursor.isNull(_cursorIndexOfPostId) && _cursor.isNull(_cursorIndexOfPersonId) && _cursor.isNull(_cursorIndexOfMediaUrl) && _cursor.isNull(_cursorIndexOfMediaType) && _cursor.isNull(_cursorIndexOfMediaDimensions) && _cursor.isNull(_cursorIndexOfReactionTimestamp) && _cursor.isNull(_cursorIndexOfLocalMediaPath) && _cursor.isNull(_cursorIndexOfTempTextUpdate) && _cursor.isNull(_cursorIndexOfTempReactionStatus)) {
          _tmpReaction = null;
        } else {
          final String _tmpReactionId;
          _tmpReactionId = _cursor.getString(_cursorIndexOfReactionId);
          final String _tmpText;
          _tmpText = _cursor.getString(_cursorIndexOfText);
          final String _tmpPostId;
          _tmpPostId = _cursor.getString(_cursorIndexOfPostId);
          final String _tmpPersonId;
          _tmpPersonId = _cursor.getString(_cursorIndexOfPersonId);
          final String _tmpMediaUrl;
          _tmpMediaUrl = _cursor.getString(_cursorIndexOfMediaUrl);
          final int _tmpMediaType;
          _tmpMediaType = _cursor.getInt(_cursorIndexOfMediaType);
          final String _tmp;
          _tmp = _cursor.getString(_cursorIndexOfMediaDimensions);
          final MediaDimension _tmpMediaDimensions;
          // Stored dimensions are turned back into a MediaDimension by the shared converter, as in
          // the other read method.
          _tmpMediaDimensions = __mediaDimensionConverter.toMediaDimension(_tmp);
          final long _tmpReaction_timestamp;
          _tmpReaction_timestamp = _cursor.getLong(_cursorIndexOfReactionTimestamp);
          final String _tmpLocalMediaPath;
          _tmpLocalMediaPath = _cursor.getString(_cursorIndexOfLocalMediaPath);
          final String _tmpTempTextUpdate;
          _tmpTempTextUpdate = _cursor.getString(_cursorIndexOfTempTextUpdate);
          final int _tmpTempReactionStatus;
          _tmpTempReactionStatus = _cursor.getInt(_cursorIndexOfTempReactionStatus);
          _tmpReaction = new ReactionEntity(_tmpReactionId,_tmpText,_tmpPostId,_tmpPersonId,_tmpMediaUrl,_tmpMediaType,_tmpMediaDimensions,_tmpReaction_timestamp,_tmpLocalMediaPath,_tmpTempTextUpdate,_tmpTempReactionStatus);
        }
        final PersonEntity _tmpPerson;
        // The same rule as before applies to the person: it is null only when every person column
        // is NULL.
        if (_cursor.isNull(_cursorIndexOfAccountId) && _cursor.isNull(_cursorIndexOfFullName) && _cursor.isNull(_cursorIndexOfProfilePhotoUrl) && _cursor.isNull(_cursorIndexOfColor) && _cursor.isNull(_cursorIndexOfType) && _cursor.isNull(_cursorIndexOfAboutMe) && _cursor.isNull(_cursorIndexOfPriority) && _cursor.isNull(_cursorIndexOfTimestamp) && _cursor.isNull(_cursorIndexOfFirstName) && _cursor.isNull(_cursorIndexOfLastName) && _cursor.isNull(_cursorIndexOfCountryCode) && _cursor.isNull(_cursorIndexOfMobileNumber) && _cursor.isNull(_cursorIndexOfEmailAddress) && _cursor.isNull(_cursorIndexOfUserName) && _cursor.isNull(_cursorIndexOfFollowersCount) && _cursor.isNull(_cursorIndexOfFollowingCount) && _cursor.isNull(_cursorIndexOfPostCount) && _cursor.isNull(_cursorIndexOfStoriesCount) && _cursor.isNull(_cursorIndexOfRecentMediaUrl) && _cursor.isNull(_cursorIndexOfUnseenStoriesCount) && _cursor.isNull(_cursorIndexOfClubId) && _cursor.isNull(_cursorIndexOfIsNonNorrelio) && _cursor.isNull(_cursorIndexOfIsAdmin) && _cursor.isNull(_cursorIndexOfIsFollowing) && _cursor.isNull(_cursorIndexOfIsMember) && _cursor.isNull(_cursorIndexOfTags) && _cursor.isNull(_cursorIndexOfChatUid)) {
          _tmpPerson = null;
        } else {
          final String _tmpAccountId;
          _tmpAccountId = _cursor.getString(_cursorIndexOfAccountId);
          final String _tmpFullName;
          _tmpFullName = _cursor.getString(_cursorIndexOfFullName);
          final String _tmpProfilePhotoUrl;
          _tmpProfilePhotoUrl = _cursor.getString(_cursorIndexOfProfilePhotoUrl);
          final String _tmpColor;
          _tmpColor = _cursor.getString(_cursorIndexOfColor);
          final int _tmpType;
          _tmpType = _cursor.getInt(_cursorIndexOfType);
          final String _tmpAboutMe;
          _tmpAboutMe = _cursor.getString(_cursorIndexOfAboutMe);
          final int _tmpPriority;
          _tmpPriority = _cursor.getInt(_cursorIndexOfPriority);
          final long _tmpTimestamp;
          _tmpTimestamp = _cursor.getLong(_cursorIndexOfTimestamp);
          final String _tmpFirstName;
          _tmpFirstName = _cursor.getString(_cursorIndexOfFirstName);
          final String _tmpLastName;
          _tmpLastName = _cursor.getString(_cursorIndexOfLastName);
          final String _tmpCountryCode;
          _tmpCountryCode = _cursor.getString(_cursorIndexOfCountryCode);
          final String _tmpMobileNumber;
          _tmpMobileNumber = _cursor.getString(_cursorIndexOfMobileNumber);
          final String _tmpEmailAddress;
          _tmpEmailAddress = _cursor.getString(_cursorIndexOfEmailAddress);
          final String _tmpUserName;
          _tmpUserName = _cursor.getString(_cursorIndexOfUserName);
          final int _tmpFollowersCount;
          _tmpFollowersCount = _cursor.getInt(_cursorIndexOfFollowersCount);
          final int _tmpFollowingCount;
          _tmpFollowingCount = _cursor.getInt(_cursorIndexOfFollowingCount);
          final int _tmpPostCount;
          _tmpPostCount = _cursor.getInt(_cursorIndexOfPostCount);
          final int _tmpStoriesCount;
          _tmpStoriesCount = _cursor.getInt(_cursorIndexOfStoriesCount);
          final String _tmpRecentMediaUrl;
          _tmpRecentMediaUrl = _cursor.getString(_cursorIndexOfRecentMediaUrl);
          final int _tmpUnseenStoriesCount;
          _tmpUnseenStoriesCount = _cursor.getInt(_cursorIndexOfUnseenStoriesCount);
          final String _tmpClubId;
          _tmpClubId = _cursor.getString(_cursorIndexOfClubId);
          final boolean _tmpIsNonNorrelio;
          final int _tmp_1;
          _tmp_1 = _cursor.getInt(_cursorIndexOfIsNonNorrelio);
          // Any non-zero stored value for is_non_norrelio becomes true, matching the other read
          // method.
          _tmpIsNonNorrelio = _tmp_1 != 0;
          final int _tmpIsAdmin;
          _tmpIsAdmin = _cursor.getInt(_cursorIndexOfIsAdmin);
          final int _tmpIsFollowing;
          _tmpIsFollowing = _cursor.getInt(_cursorIndexOfIsFollowing);
          final int _tmpIsMember;
          _tmpIsMember = _cursor.getInt(_cursorIndexOfIsMember);
          final String _tmp_2;
          _tmp_2 = _cursor.getString(_cursorIndexOfTags);
          final List<TagsDetail> _tmpTags;
          // Tags are rebuilt by the tag converter, as in getAllReactionOfPostId.
          _tmpTags = __tagDetailsConverter.toTagDetails(_tmp_2);
          final String _tmpChatUid;
          _tmpChatUid = _cursor.getString(_cursorIndexOfChatUid);
          _tmpPerson = new PersonEntity(_tmpAccountId,_tmpFullName,_tmpProfilePhotoUrl,_tmpColor,_tmpType,_tmpAboutMe,_tmpPriority,_tmpTimestamp,_tmpFirstName,_tmpLastName,_tmpCountryCode,_tmpMobileNumber,_tmpEmailAddress,_tmpUserName,_tmpFollowersCount,_tmpFollowingCount,_tmpPostCount,_tmpStoriesCount,_tmpRecentMediaUrl,_tmpUnseenStoriesCount,_tmpClubId,_tmpIsNonNorrelio,_tmpIsAdmin,_tmpIsFollowing,_tmpIsMember,_tmpTags,_tmpChatUid);
        }
        _item = new JoinReactionPerson();
        _item.setReaction(_tmpReaction);
        _item.setPerson(_tmpPerson);
        // Rows are added in cursor order; since all share the same timestamp, ORDER BY leaves
        // their relative order to SQLite.
        _result.add(_item);
      }
      // An empty list is returned when no reaction of the post has exactly this timestamp.
      return _result;
    } finally {
      // The cursor is closed and the pooled query released even if mapping a row fails.
      _cursor.close();
      _statement.release();
    }
  }
}
