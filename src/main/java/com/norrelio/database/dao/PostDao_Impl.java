/*
 * Stores and reads posts in a local SQLite database through Room, using one RoomDatabase for every
 * call. The constructor sets up all write paths in advance: an insert-or-replace adapter, a delete
 * adapter and an update adapter keyed on post_id, and seven reusable statements for targeted
 * deletes and for updating counters or flags. Each write binds its arguments, runs inside a begin
 * / mark-successful / end transaction, and then frees its statement. Each read binds into a pooled
 * RoomSQLiteQuery, walks the cursor and rebuilds PostEntity objects, or PostEntity plus
 * PersonEntity pairs for the joins, column by column, then closes the cursor and releases the
 * query in a finally block. The 32 post columns must keep one order across the insert and update
 * SQL, both bind methods and every PostEntity constructor call, and three converter instances
 * shared by all methods turn structured fields into text columns and back.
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
import com.norrelio.database.converter.SharedWithConverter;
import com.norrelio.database.converter.TagDetailsConverter;
import com.norrelio.database.entity.PersonEntity;
import com.norrelio.database.entity.PostEntity;
import com.norrelio.database.util.JoinPostPerson;
import com.norrelio.model.getfollowers.TagsDetail;
import com.norrelio.model.post.model.MediaDimension;
import com.norrelio.model.post.model.SharedWith;

import java.util.ArrayList;
import java.util.List;

/**
 * The suppression only silences unchecked and deprecation warnings for the whole class; it changes
 * nothing at run time, so removing it affects build output only.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class PostDao_Impl implements PostDao {
  // Every adapter, shared statement and pooled query in this class runs against this one database.
  // Every beginTransaction and endTransaction pair in the write methods is issued on it, so a
  // caller that already holds a transaction on the same database makes these calls nested parts of
  // that outer transaction rather than separate commits.
  private final RoomDatabase __db;

  // Backs both insert and insertAllPosts. Its SQL uses INSERT OR REPLACE, so writing a post whose
  // key already exists first removes the stored row and then inserts the new one. Every column is
  // overwritten, including counters changed earlier through updateLikeCount or
  // updateTotalComments.
  private final EntityInsertionAdapter<PostEntity> __insertionAdapterOfPostEntity;

  // Used only by delete. It identifies the row by post_id alone, so every other field of the
  // PostEntity passed in is ignored: an entity holding stale text but the right id still removes
  // the stored row.
  private final EntityDeletionOrUpdateAdapter<PostEntity> __deletionAdapterOfPostEntity;

  // Used only by update. It rewrites all 32 columns of the row whose post_id matches the entity's
  // id, so any field left at a default in the entity overwrites the stored value; it never inserts
  // a missing row.
  private final EntityDeletionOrUpdateAdapter<PostEntity> __updateAdapterOfPostEntity;

  // Wraps the single-placeholder DELETE by post_id. SharedSQLiteStatement hands out its cached
  // compiled statement to one caller at a time and compiles a fresh one for a caller that finds it
  // busy, so overlapping deletes do not share bindings.
  private final SharedSQLiteStatement __preparedStmtOfReportPost;

  // Wraps the UPDATE that sets quick_react_count and quick_reaction together for one post_id. Both
  // values change in one statement, so readers never see one column updated without the other.
  private final SharedSQLiteStatement __preparedStmtOfUpdateLikeCount;

  // Wraps the UPDATE of seen_status for one post_id. The value is bound as a raw int, while the
  // insert path only ever writes 0 or 1 for this column.
  private final SharedSQLiteStatement __preparedStmtOfUpdateSeenStatus;

  // Wraps a DELETE with no WHERE clause and no placeholders, so acquiring it needs no binding
  // before it runs.
  private final SharedSQLiteStatement __preparedStmtOfClearAllData;

  // Wraps the DELETE that removes every post whose post_club_id equals the bound value, however
  // many rows that is.
  private final SharedSQLiteStatement __preparedStmtOfDeletePostFromClub;

  // Wraps the DELETE that combines a fixed club id written into the SQL with an owner_id
  // placeholder, so only that owner's posts under that one club are removed.
  private final SharedSQLiteStatement __preparedStmtOfDeleteStoryPost;

  // Wraps the UPDATE that writes only reaction_count for one post_id and leaves every other column
  // as stored.
  private final SharedSQLiteStatement __preparedStmtOfUpdateTotalComments;

  // Field initializers run before the constructor body, so this converter already exists when the
  // adapters built below first call it. The insert and update binds and every read path share this
  // one instance.
  private final MediaDimensionConverter __mediaDimensionConverter = new MediaDimensionConverter();

  // Shared by every bind and read of the shared_in_club column. Its text form must round-trip:
  // what fromSharedWith writes is what toSharedWith later receives, including null.
  private final SharedWithConverter __sharedWithConverter = new SharedWithConverter();

  // Used only when PersonEntity rows are rebuilt in the join queries. No method in this class
  // writes the tags column, so the text it parses was stored by some other writer.
  private final TagDetailsConverter __tagDetailsConverter = new TagDetailsConverter();

  // Only builds objects here. Each createQuery string is handed to the database when a statement
  // is first needed, so a typo in one of these SQL strings appears on the first call that uses it,
  // not at construction.
  public PostDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    // This adapter's compiled statement is reused for every entity in a batch, so bind must
    // overwrite every one of the 32 positions on each call; a position skipped here would keep the
    // previous entity's value.
    this.__insertionAdapterOfPostEntity = new EntityInsertionAdapter<PostEntity>(__db) {
      @Override
      public String createQuery() {
        // The column list and the 32 question marks must stay the same length and order as the
        // bind positions below. For example, inserting a post whose key matches a stored row that
        // has quick_react_count 7, with a count of 0 in the entity, leaves the stored row at 0.
        return "INSERT OR REPLACE INTO `post`(`post_id`,`owner_id`,`description`,`reaction_count`,`link`,`post_club_id`,`media_url`,`media_type`,`media_thumb_url`,`media_dimensions`,`quick_reaction`,`quick_react_count`,`is_read_only`,`seen_status`,`shared_in_club`,`post_timestamp`,`moment_date`,`moment_title`,`moment_description`,`moment_icon`,`moment_location_name`,`moment_latitude`,`moment_longitude`,`moment_place_code`,`place_id`,`place_name`,`place_latitude`,`place_longitude`,`place_code`,`club_name`,`show_on_feed`,`external_id`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, PostEntity value) {
        // Nullable strings go through bindNull because the Android SQLite bindString rejects a
        // null value with an exception. The same pattern repeats for every String column below.
        if (value.getPostId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getPostId());
        }
        if (value.getOwnerId() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getOwnerId());
        }
        if (value.getDescription() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getDescription());
        }
        // Primitive getters cannot be null, so they are bound directly; an int such as the
        // reaction count widens to long without loss.
        stmt.bindLong(4, value.getReactionCount());
        if (value.getLink() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getLink());
        }
        if (value.getPostClubId() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getPostClubId());
        }
        if (value.getMediaUrl() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getMediaUrl());
        }
        // media_type is stored as a plain integer and read back with getInt, so any int value
        // survives the round trip unchanged.
        stmt.bindLong(8, value.getMediaType());
        if (value.getMediaThumbUrl() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getMediaThumbUrl());
        }
        // The converter decides the text form of the dimensions. If it returns null, the column is
        // stored as NULL and toMediaDimension later receives null on every read path in this
        // class.
        final String _tmp = __mediaDimensionConverter.fromMediaDimension(value.getMediaDimensions());
        if (_tmp == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, _tmp);
        }
        // quick_reaction and quick_react_count are written from the entity here and can later be
        // changed together by updateLikeCount without rewriting the rest of the row.
        stmt.bindLong(11, value.getQuickReaction());
        stmt.bindLong(12, value.getQuickReactCount());
        // Booleans are stored as 1 for true and 0 for false. The read paths treat any non-zero
        // value as true, so these two columns round-trip exactly.
        final int _tmp_1 = value.isReadOnly() ? 1 : 0;
        stmt.bindLong(13, _tmp_1);
        // seen_status is written as 0 or 1 here. updateSeenStatus can store other ints, which the
        // readers still turn into a boolean by testing for non-zero.
        final int _tmp_2 = value.getSeenStatus() ? 1 : 0;
        stmt.bindLong(14, _tmp_2);
        // shared_in_club is stored as whatever text the converter produces; a null result becomes
        // SQL NULL at position 15.
        final String _tmp_3 = __sharedWithConverter.fromSharedWith(value.getSharedInClub());
        if (_tmp_3 == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindString(15, _tmp_3);
        }
        // Both timestamps are bound as longs. The feed queries sort and filter on post_timestamp
        // numerically: with 100, 300 and 200 stored, DESC order returns 300, 200, 100.
        stmt.bindLong(16, value.getPost_timestamp());
        stmt.bindLong(17, value.getMomentDate());
        if (value.getMomentTitle() == null) {
          stmt.bindNull(18);
        } else {
          stmt.bindString(18, value.getMomentTitle());
        }
        if (value.getMomentDescription() == null) {
          stmt.bindNull(19);
        } else {
          stmt.bindString(19, value.getMomentDescription());
        }
        // moment_icon is a primitive int, so it is never NULL when written here.
        stmt.bindLong(20, value.getMomentIcon());
        if (value.getMomentLocationName() == null) {
          stmt.bindNull(21);
        } else {
          stmt.bindString(21, value.getMomentLocationName());
        }
        // The moment coordinates are bound as doubles, while place_latitude and place_longitude at
        // positions 27 and 28 are bound as strings. The read paths mirror this with getDouble and
        // getString, so switching either pair to the other type means changing the binds and every
        // reader together.
        stmt.bindDouble(22, value.getMomentLatitude());
        stmt.bindDouble(23, value.getMomentLongitude());
        if (value.getMomentPlaceCode() == null) {
          stmt.bindNull(24);
        } else {
          stmt.bindString(24, value.getMomentPlaceCode());
        }
        if (value.getPlaceId() == null) {
          stmt.bindNull(25);
        } else {
          stmt.bindString(25, value.getPlaceId());
        }
        if (value.getPlaceName() == null) {
          stmt.bindNull(26);
        } else {
          stmt.bindString(26, value.getPlaceName());
        }
        // The place coordinates are kept as text exactly as the entity holds them; nothing in this
        // class parses or validates them.
        if (value.getPlaceLatitude() == null) {
          stmt.bindNull(27);
        } else {
          stmt.bindString(27, value.getPlaceLatitude());
        }
        if (value.getPlaceLongitude() == null) {
          stmt.bindNull(28);
        } else {
          stmt.bindString(28, value.getPlaceLongitude());
        }
        if (value.getPlaceCode() == null) {
          stmt.bindNull(29);
        } else {
          stmt.bindString(29, value.getPlaceCode());
        }
        if (value.getClubName() == null) {
          stmt.bindNull(30);
        } else {
          stmt.bindString(30, value.getClubName());
        }
        // show_on_feed is an int, and the readers filter on it by exact value. For example, 1
        // appears in getAllPostsForFeed, 0 appears in getAllPostForClub, and a stored 2 appears in
        // neither.
        stmt.bindLong(31, value.getShowOnFeed());
        if (value.getExternalId() == null) {
          stmt.bindNull(32);
        } else {
          stmt.bindString(32, value.getExternalId());
        }
      }
    };
    // Builds the delete adapter used by delete(PostEntity); handle binds the entity and returns
    // the number of rows removed.
    this.__deletionAdapterOfPostEntity = new EntityDeletionOrUpdateAdapter<PostEntity>(__db) {
      @Override
      public String createQuery() {
        // Only the post_id placeholder exists, so the adapter's bind fills position 1 and nothing
        // else.
        return "DELETE FROM `post` WHERE `post_id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, PostEntity value) {
        // A null id is bound as NULL, and `post_id = NULL` is never true in SQL, so deleting an
        // entity without an id removes nothing and returns 0.
        if (value.getPostId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getPostId());
        }
      }
    };
    // Builds the update adapter used by update(PostEntity). Its bind fills 33 positions: 32 for
    // the SET list and one for the WHERE clause.
    this.__updateAdapterOfPostEntity = new EntityDeletionOrUpdateAdapter<PostEntity>(__db) {
      @Override
      public String createQuery() {
        // UPDATE OR ABORT makes a constraint violation cancel this statement's changes and throw.
        // The caller's transaction in update then ends without being marked successful.
        return "UPDATE OR ABORT `post` SET `post_id` = ?,`owner_id` = ?,`description` = ?,`reaction_count` = ?,`link` = ?,`post_club_id` = ?,`media_url` = ?,`media_type` = ?,`media_thumb_url` = ?,`media_dimensions` = ?,`quick_reaction` = ?,`quick_react_count` = ?,`is_read_only` = ?,`seen_status` = ?,`shared_in_club` = ?,`post_timestamp` = ?,`moment_date` = ?,`moment_title` = ?,`moment_description` = ?,`moment_icon` = ?,`moment_location_name` = ?,`moment_latitude` = ?,`moment_longitude` = ?,`moment_place_code` = ?,`place_id` = ?,`place_name` = ?,`place_latitude` = ?,`place_longitude` = ?,`place_code` = ?,`club_name` = ?,`show_on_feed` = ?,`external_id` = ? WHERE `post_id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, PostEntity value) {
        // Positions 1 to 32 follow exactly the same column order and conversions as the insert
        // bind above, so any change to one bind method must be copied to the other.
        if (value.getPostId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getPostId());
        }
        if (value.getOwnerId() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getOwnerId());
        }
        if (value.getDescription() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getDescription());
        }
        stmt.bindLong(4, value.getReactionCount());
        if (value.getLink() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getLink());
        }
        if (value.getPostClubId() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getPostClubId());
        }
        if (value.getMediaUrl() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getMediaUrl());
        }
        stmt.bindLong(8, value.getMediaType());
        if (value.getMediaThumbUrl() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getMediaThumbUrl());
        }
        final String _tmp = __mediaDimensionConverter.fromMediaDimension(value.getMediaDimensions());
        if (_tmp == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, _tmp);
        }
        stmt.bindLong(11, value.getQuickReaction());
        stmt.bindLong(12, value.getQuickReactCount());
        final int _tmp_1 = value.isReadOnly() ? 1 : 0;
        stmt.bindLong(13, _tmp_1);
        final int _tmp_2 = value.getSeenStatus() ? 1 : 0;
        stmt.bindLong(14, _tmp_2);
        final String _tmp_3 = __sharedWithConverter.fromSharedWith(value.getSharedInClub());
        if (_tmp_3 == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindString(15, _tmp_3);
        }
        stmt.bindLong(16, value.getPost_timestamp());
        stmt.bindLong(17, value.getMomentDate());
        if (value.getMomentTitle() == null) {
          stmt.bindNull(18);
        } else {
          stmt.bindString(18, value.getMomentTitle());
        }
        if (value.getMomentDescription() == null) {
          stmt.bindNull(19);
        } else {
          stmt.bindString(19, value.getMomentDescription());
        }
        stmt.bindLong(20, value.getMomentIcon());
        if (value.getMomentLocationName() == null) {
          stmt.bindNull(21);
        } else {
          stmt.bindString(21, value.getMomentLocationName());
        }
        stmt.bindDouble(22, value.getMomentLatitude());
        stmt.bindDouble(23, value.getMomentLongitude());
        if (value.getMomentPlaceCode() == null) {
          stmt.bindNull(24);
        } else {
          stmt.bindString(24, value.getMomentPlaceCode());
        }
        if (value.getPlaceId() == null) {
          stmt.bindNull(25);
        } else {
          stmt.bindString(25, value.getPlaceId());
        }
        if (value.getPlaceName() == null) {
          stmt.bindNull(26);
        } else {
          stmt.bindString(26, value.getPlaceName());
        }
        if (value.getPlaceLatitude() == null) {
          stmt.bindNull(27);
        } else {
          stmt.bindString(27, value.getPlaceLatitude());
        }
        if (value.getPlaceLongitude() == null) {
          stmt.bindNull(28);
        } else {
          stmt.bindString(28, value.getPlaceLongitude());
        }
        if (value.getPlaceCode() == null) {
          stmt.bindNull(29);
        } else {
          stmt.bindString(29, value.getPlaceCode());
        }
        if (value.getClubName() == null) {
          stmt.bindNull(30);
        } else {
          stmt.bindString(30, value.getClubName());
        }
        stmt.bindLong(31, value.getShowOnFeed());
        if (value.getExternalId() == null) {
          stmt.bindNull(32);
        } else {
          stmt.bindString(32, value.getExternalId());
        }
        // Position 33 fills the WHERE placeholder from the same getPostId used for position 1, so
        // the SET rewrites post_id to the value it already has. An entity with id "p1" updates the
        // row "p1" and keeps its id; if no "p1" row exists, 0 rows change and nothing is inserted.
        if (value.getPostId() == null) {
          stmt.bindNull(33);
        } else {
          stmt.bindString(33, value.getPostId());
        }
      }
    };
    // Builds the statement that deletePost also acquires. Both methods therefore remove the same
    // single row by post_id with identical SQL.
    this.__preparedStmtOfReportPost = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM post WHERE post_id = ?";
      }
    };
    // Placeholder order is count, then reaction, then id; updateLikeCount binds its three
    // arguments to positions 1, 2 and 3 in that order.
    this.__preparedStmtOfUpdateLikeCount = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        return "UPDATE post SET quick_react_count = ?, quick_reaction = ? WHERE post_id = ?";
      }
    };
    // The first placeholder takes the raw int seen value and the second takes the post id.
    this.__preparedStmtOfUpdateSeenStatus = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        return "UPDATE post SET seen_status = ? WHERE post_id = ?";
      }
    };
    // Without a WHERE clause this deletes every post row at once, whatever club or owner it
    // belongs to.
    this.__preparedStmtOfClearAllData = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM post";
      }
    };
    // The column is qualified as post.post_club_id; with a single table this matches the same
    // column as the unqualified name.
    this.__preparedStmtOfDeletePostFromClub = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM post WHERE post.post_club_id = ?";
      }
    };
    // The club id is a quoted text literal in the SQL, so only the owner id is bound at run time;
    // changing which club this targets means editing the string here.
    this.__preparedStmtOfDeleteStoryPost = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM post WHERE post.post_club_id = '2' AND post.owner_id = ?";
      }
    };
    // The column written is reaction_count, the same column the insert writes from
    // getReactionCount at position 4.
    this.__preparedStmtOfUpdateTotalComments = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        return "UPDATE post SET reaction_count = ? WHERE post_id = ?";
      }
    };
  }

  // Writes one post with insert-or-replace semantics and returns what insertAndReturnId reports
  // for the inserted row.
  @Override
  public long insert(final PostEntity post) {
    // Room throws here if this blocking call is made from inside a suspending (coroutine)
    // transaction on this database, so the insert never starts in that case.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // With OR REPLACE, the returned id belongs to the newly inserted row, even when an older row
      // with the same key was removed first; the Android statement reports -1 if no row was
      // inserted.
      long _result = __insertionAdapterOfPostEntity.insertAndReturnId(post);
      // Marking success before returning lets endTransaction in the finally block commit. If the
      // insert throws, this line is skipped and endTransaction rolls the write back.
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  // Writes the whole list inside one transaction, binding and executing each entity in list order.
  // If any entity fails, the earlier ones are rolled back as well; an empty list commits nothing.
  // Two entries with the same key leave only the later one stored, because of OR REPLACE.
  @Override
  public void insertAllPosts(final List<PostEntity> responsePostList) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // insert(list) reuses one compiled statement for every element, so the cost of preparing the
      // 32-column SQL is paid once per batch.
      __insertionAdapterOfPostEntity.insert(responsePostList);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Removes the row matching the entity's post_id and returns how many rows went: 1 when it
  // existed, 0 when not.
  @Override
  public int delete(final PostEntity post) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      int _total = 0;
      // handle runs the DELETE and returns its affected-row count; the sum starts at 0 so a
      // missing row yields 0.
      _total +=__deletionAdapterOfPostEntity.handle(post);
      __db.setTransactionSuccessful();
      return _total;
    } finally {
      __db.endTransaction();
    }
  }

  // Overwrites the stored row with every field of the entity and returns 1 if a row with that
  // post_id existed, 0 otherwise.
  @Override
  public int update(final PostEntity post) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      int _total = 0;
      // Adding the handle result to 0 gives the affected-row count; a post that is not stored
      // returns 0 and nothing is written.
      _total +=__updateAdapterOfPostEntity.handle(post);
      __db.setTransactionSuccessful();
      return _total;
    } finally {
      __db.endTransaction();
    }
  }

  // Removes one post row by id and returns the number of rows removed. The SQL is identical to
  // deletePost's, so both leave the table in the same state.
  @Override
  public int reportPost(final String postId) {
    __db.assertNotSuspendingTransaction();
    // The statement is acquired first so the bindings below go onto the exact instance that will
    // run. A busy shared statement yields a freshly compiled one instead of waiting.
    final SupportSQLiteStatement _stmt = __preparedStmtOfReportPost.acquire();
    int _argIndex = 1;
    // A null id binds NULL, which matches no row, so reportPost(null) returns 0 and leaves the
    // table unchanged.
    if (postId == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, postId);
    }
    // Binding happens outside the transaction because it touches only the statement object; only
    // the executeUpdateDelete call needs the transaction.
    __db.beginTransaction();
    try {
      // executeUpdateDelete returns the number of rows the DELETE removed, which becomes the
      // method's return value.
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      // endTransaction commits only if setTransactionSuccessful was reached. Any exception from
      // the delete skips that call, so the delete rolls back here.
      __db.endTransaction();
      // Release sits in finally so the shared statement is marked free even when the delete
      // throws; otherwise every later caller would compile a new statement instead of reusing this
      // one.
      __preparedStmtOfReportPost.release(_stmt);
    }
  }

  // Deletes one post by id and returns 0 or the number of rows removed, following the same steps
  // and transaction as reportPost.
  @Override
  public int deletePost(final String postId) {
    __db.assertNotSuspendingTransaction();
    // Shares the delete-by-id statement used by reportPost
    final SupportSQLiteStatement _stmt = __preparedStmtOfReportPost.acquire();
    int _argIndex = 1;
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
      __preparedStmtOfReportPost.release(_stmt);
    }
  }

  // Sets the reaction count and the reaction value of one post in a single statement and returns
  // how many rows changed. For example, updateLikeCount(5, 1, "p1") stores count 5 and reaction 1
  // and returns 1 if "p1" exists, 0 if not.
  @Override
  public int updateLikeCount(final int quickReactCount, final int quickReaction,
      final String postId) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateLikeCount.acquire();
    int _argIndex = 1;
    // Argument order matches placeholder order, so the first int goes to quick_react_count at 1
    // and the second to quick_reaction at 2.
    _stmt.bindLong(_argIndex, quickReactCount);
    _argIndex = 2;
    _stmt.bindLong(_argIndex, quickReaction);
    _argIndex = 3;
    // A null post id binds NULL at position 3, so no row matches and the method returns 0 without
    // changing either column.
    if (postId == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, postId);
    }
    __db.beginTransaction();
    try {
      // The count of rows changed comes straight from SQLite; because the WHERE clause compares
      // post_id, it can exceed 1 only if several rows share that id.
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdateLikeCount.release(_stmt);
    }
  }

  // Stores the given int into seen_status unchanged. Readers test for non-zero, so storing 2 reads
  // back as true, just like 1, and storing 0 reads back as false.
  @Override
  public int updateSeenStatus(final int seenStatus, final String postId) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateSeenStatus.acquire();
    int _argIndex = 1;
    // seenStatus goes into position 1 and postId into position 2, matching the order of the
    // placeholders in the SQL.
    _stmt.bindLong(_argIndex, seenStatus);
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
      __preparedStmtOfUpdateSeenStatus.release(_stmt);
    }
  }

  // Deletes every post row inside one transaction. The number of rows removed is not returned, so
  // callers cannot tell an empty table from a full one.
  @Override
  public void clearAllData() {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfClearAllData.acquire();
    __db.beginTransaction();
    try {
      // The affected-row count from executeUpdateDelete is discarded; only success or an exception
      // reaches the caller.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfClearAllData.release(_stmt);
    }
  }

  // Deletes every post whose club id equals the argument and returns how many went; a null club id
  // matches nothing and returns 0.
  @Override
  public int deletePostFromClub(final String clubId) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeletePostFromClub.acquire();
    int _argIndex = 1;
    if (clubId == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, clubId);
    }
    __db.beginTransaction();
    try {
      // One DELETE removes all matching rows together, and the transaction makes the removal all
      // or nothing.
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeletePostFromClub.release(_stmt);
    }
  }

  // Deletes the given owner's posts whose post_club_id is the text '2' and returns the count;
  // posts of that owner under any other club id stay.
  @Override
  public int deleteStoryPost(final String ownerId) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteStoryPost.acquire();
    int _argIndex = 1;
    // A null owner id binds NULL, so `owner_id = NULL` never matches and the result is 0.
    if (ownerId == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, ownerId);
    }
    __db.beginTransaction();
    try {
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteStoryPost.release(_stmt);
    }
  }

  // Writes reactionCount into reaction_count for one post and returns 0 or 1. The parameters
  // arrive as (postId, count), but the count binds first because the placeholders run count, then
  // id.
  @Override
  public int updateTotalComments(final String postId, final int reactionCount) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateTotalComments.acquire();
    int _argIndex = 1;
    // reactionCount fills placeholder 1, the SET value; postId fills placeholder 2 below, the
    // WHERE value.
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
      __preparedStmtOfUpdateTotalComments.release(_stmt);
    }
  }

  // Returns each post of one club paired with the person row for its owner in that same club,
  // filtered to person type 16. A post with several matching person rows appears once per match,
  // and an unmatched post does not appear at all, since this is an inner join.
  @Override
  public List<JoinPostPerson> getAllPostOfClubId(final String clubId) {
    // The join requires both the club and the owner to match: person.club_id must equal the post's
    // club and person.account_id its owner_id. The value 16 is compared against person.type as a
    // fixed literal.
    final String _sql = "SELECT * FROM post JOIN person ON post.post_club_id = person.club_id AND post.owner_id = person.account_id WHERE post_club_id = ? AND person.type = 16";
    // Takes a query object from Room's shared pool sized for one argument. It must be handed back
    // by release in the finally block and not used afterwards.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (clubId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, clubId);
    }
    // The assertion runs after binding but before any database access, so a call from a suspending
    // transaction fails before reading anything.
    __db.assertNotSuspendingTransaction();
    // Passing false returns the live cursor without copying its rows into memory first, so the
    // cursor must stay open for the whole loop and be closed below.
    final Cursor _cursor = DBUtil.query(__db, _statement, false);
    try {
      // Column positions are looked up once, before the loop, and reused for every row.
      // getColumnIndexOrThrow throws if a name is absent from the result, so a renamed column
      // fails here rather than yielding silent nulls.
      final int _cursorIndexOfPostId = CursorUtil.getColumnIndexOrThrow(_cursor, "post_id");
      final int _cursorIndexOfOwnerId = CursorUtil.getColumnIndexOrThrow(_cursor, "owner_id");
      final int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
      final int _cursorIndexOfReactionCount = CursorUtil.getColumnIndexOrThrow(_cursor, "reaction_count");
      final int _cursorIndexOfLink = CursorUtil.getColumnIndexOrThrow(_cursor, "link");
      final int _cursorIndexOfPostClubId = CursorUtil.getColumnIndexOrThrow(_cursor, "post_club_id");
      final int _cursorIndexOfMediaUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "media_url");
      final int _cursorIndexOfMediaType = CursorUtil.getColumnIndexOrThrow(_cursor, "media_type");
      final int _cursorIndexOfMediaThumbUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "media_thumb_url");
      final int _cursorIndexOfMediaDimensions = CursorUtil.getColumnIndexOrThrow(_cursor, "media_dimensions");
      final int _cursorIndexOfQuickReaction = CursorUtil.getColumnIndexOrThrow(_cursor, "quick_reaction");
      final int _cursorIndexOfQuickReactCount = CursorUtil.getColumnIndexOrThrow(_cursor, "quick_react_count");
      final int _cursorIndexOfIsReadOnly = CursorUtil.getColumnIndexOrThrow(_cursor, "is_read_only");
      final int _cursorIndexOfSeenStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "seen_status");
      final int _cursorIndexOfSharedInClub = CursorUtil.getColumnIndexOrThrow(_cursor, "shared_in_club");
      final int _cursorIndexOfPostTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "post_timestamp");
      final int _cursorIndexOfMomentDate = CursorUtil.getColumnIndexOrThrow(_cursor, "moment_date");
      final int _cursorIndexOfMomentTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "moment_title");
      final int _cursorIndexOfMomentDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "moment_description");
      final int _cursorIndexOfMomentIcon = CursorUtil.getColumnIndexOrThrow(_cursor, "moment_icon");
      final int _cursorIndexOfMomentLocationName = CursorUtil.getColumnIndexOrThrow(_cursor, "moment_location_name");
      final int _cursorIndexOfMomentLatitude = CursorUtil.getColumnIndexOrThrow(_cursor, "moment_latitude");
      final int _cursorIndexOfMomentLongitude = CursorUtil.getColumnIndexOrThrow(_cursor, "moment_longitude");
      final int _cursorIndexOfMomentPlaceCode = CursorUtil.getColumnIndexOrThrow(_cursor, "moment_place_code");
      final int _cursorIndexOfPlaceId = CursorUtil.getColumnIndexOrThrow(_cursor, "place_id");
      final int _cursorIndexOfPlaceName = CursorUtil.getColumnIndexOrThrow(_cursor, "place_name");
      final int _cursorIndexOfPlaceLatitude = CursorUtil.getColumnIndexOrThrow(_cursor, "place_latitude");
      final int _cursorIndexOfPlaceLongitude = CursorUtil.getColumnIndexOrThrow(_cursor, "place_longitude");
      final int _cursorIndexOfPlaceCode = CursorUtil.getColumnIndexOrThrow(_cursor, "place_code");
      final int _cursorIndexOfClubName = CursorUtil.getColumnIndexOrThrow(_cursor, "club_name");
      final int _cursorIndexOfShowOnFeed = CursorUtil.getColumnIndexOrThrow(_cursor, "show_on_feed");
      final int _cursorIndexOfExternalId = CursorUtil.getColumnIndexOrThrow(_cursor, "external_id");
      // The person columns follow the post columns in the same SELECT *. Each lookup relies on the
      // two tables having no column name in common; a shared name would leave two fields pointing
      // at one column position.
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
      // The list is sized to the cursor's row count, so it never grows while filling. No rows
      // gives an empty list, never null.
      final List<JoinPostPerson> _result = new ArrayList<JoinPostPerson>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final JoinPostPerson _item;
        final PostEntity _tmpPost;
        // The post half is set to null only when all 32 post columns in the row are NULL. If even
        // one is non-null, a full PostEntity is built, with NULL text read as null and NULL
        // numbers read by the Android cursor as 0.
        if (((_cursor.isNull(_cursorIndexOfPostId) && _cursor.isNull(_cursorIndexOfOwnerId) && _cursor.isNull(_cursorIndexOfDescription) && _cursor.isNull(_cursorIndexOfReactionCount) && _cursor.isNull(_cursorIndexOfLink) && _cursor.isNull(_cursorIndexOfPostClubId) && _cursor.isNull(_cursorIndexOfMediaUrl) && _cursor.isNull(_cursorIndexOfMediaType) && _cursor.isNull(_cursorIndexOfMediaThumbUrl) && _cursor.isNull(_cursorIndexOfMediaDimensions) && _cursor.isNull(_cursorIndexOfQuickReaction) && _cursor.isNull(_cursorIndexOfQuickReactCount) && _cursor.isNull(_cursorIndexOfIsReadOnly) && _cursor.isNull(_cursorIndexOfSeenStatus) && _cursor.isNull(_cursorIndexOfSharedInClub) && _cursor.isNull(_cursorIndexOfPostTimestamp) && _cursor.isNull(_cursorIndexOfMomentDate) && _cursor.isNull(_cursorIndexOfMomentTitle) && _cursor.isNull(_cursorIndexOfMomentDescription) && _cursor.isNull(_cursorIndexOfMomentIcon) && _cursor.isNull(_cursorIndexOfMomentLocationName) && _cursor.isNull(_cursorIndexOfMomentLatitude) && _cursor.isNull(_cursorIndexOfMomentLongitude) && _cursor.isNull(_cursorIndexOfMomentPlaceCode) && _cursor.isNull(_cursorIndexOfPlaceId) && _cursor.isNull(_cursorIndexOfPlaceName) && _cursor.isNull(_cursorIndexOfPlaceLatitude) && _cursor.isNull(_cursorIndexOfPlaceLongitude) && _cursor.isNull(_cursorIndexOfPlaceCode) && _cursor.isNull(_cursorIndexOfClubName) && _cursor.isNull(_cursorIndexOfShowOnFeed) && _cursor.isNull(_cursorIndexOfExternalId)))) {
          _tmpPost = null;
        } else {
          final String _tmpPostId;
          _tmpPostId = _cursor.getString(_cursorIndexOfPostId);
          final String _tmpOwnerId;
          _tmpOwnerId = _cursor.getString(_cursorIndexOfOwnerId);
          final String _tmpDescription;
          _tmpDescription = _cursor.getString(_cursorIndexOfDescription);
          final int _tmpReactionCount;
          _tmpReactionCount = _cursor.getInt(_cursorIndexOfReactionCount);
          final String _tmpLink;
          _tmpLink = _cursor.getString(_cursorIndexOfLink);
          final String _tmpPostClubId;
          _tmpPostClubId = _cursor.getString(_cursorIndexOfPostClubId);
          final String _tmpMediaUrl;
          _tmpMediaUrl = _cursor.getString(_cursorIndexOfMediaUrl);
          final int _tmpMediaType;
          _tmpMediaType = _cursor.getInt(_cursorIndexOfMediaType);
          final String _tmpMediaThumbUrl;
          _tmpMediaThumbUrl = _cursor.getString(_cursorIndexOfMediaThumbUrl);
          final MediaDimension _tmpMediaDimensions;
          final String _tmp;
          _tmp = _cursor.getString(_cursorIndexOfMediaDimensions);
          // The dimensions text, possibly null, goes back through the same converter that produced
          // it on insert, so its format must stay in step with fromMediaDimension.
          _tmpMediaDimensions = __mediaDimensionConverter.toMediaDimension(_tmp);
          final int _tmpQuickReaction;
          _tmpQuickReaction = _cursor.getInt(_cursorIndexOfQuickReaction);
          final int _tmpQuickReactCount;
          _tmpQuickReactCount = _cursor.getInt(_cursorIndexOfQuickReactCount);
          final boolean _tmpIsReadOnly;
          final int _tmp_1;
          _tmp_1 = _cursor.getInt(_cursorIndexOfIsReadOnly);
          // Any non-zero stored value counts as true: 1 and 2 both give true, and only 0 gives
          // false.
          _tmpIsReadOnly = _tmp_1 != 0;
          final boolean _tmpSeenStatus;
          final int _tmp_2;
          _tmp_2 = _cursor.getInt(_cursorIndexOfSeenStatus);
          _tmpSeenStatus = _tmp_2 != 0;
          final SharedWith _tmpSharedInClub;
          final String _tmp_3;
          _tmp_3 = _cursor.getString(_cursorIndexOfSharedInClub);
          // shared_in_club is decoded by toSharedWith, the reverse of the fromSharedWith call in
          // the insert and update binds.
          _tmpSharedInClub = __sharedWithConverter.toSharedWith(_tmp_3);
          final long _tmpPost_timestamp;
          // post_timestamp and moment_date are read as longs, matching the bindLong calls on
          // write.
          _tmpPost_timestamp = _cursor.getLong(_cursorIndexOfPostTimestamp);
          final long _tmpMomentDate;
          _tmpMomentDate = _cursor.getLong(_cursorIndexOfMomentDate);
          final String _tmpMomentTitle;
          _tmpMomentTitle = _cursor.getString(_cursorIndexOfMomentTitle);
          final String _tmpMomentDescription;
          _tmpMomentDescription = _cursor.getString(_cursorIndexOfMomentDescription);
          final int _tmpMomentIcon;
          _tmpMomentIcon = _cursor.getInt(_cursorIndexOfMomentIcon);
          final String _tmpMomentLocationName;
          _tmpMomentLocationName = _cursor.getString(_cursorIndexOfMomentLocationName);
          final double _tmpMomentLatitude;
          // The moment coordinates come back through getDouble, matching bindDouble on insert; a
          // NULL here reads as 0.0 on the Android cursor.
          _tmpMomentLatitude = _cursor.getDouble(_cursorIndexOfMomentLatitude);
          final double _tmpMomentLongitude;
          _tmpMomentLongitude = _cursor.getDouble(_cursorIndexOfMomentLongitude);
          final String _tmpMomentPlaceCode;
          _tmpMomentPlaceCode = _cursor.getString(_cursorIndexOfMomentPlaceCode);
          final String _tmpPlaceId;
          _tmpPlaceId = _cursor.getString(_cursorIndexOfPlaceId);
          final String _tmpPlaceName;
          _tmpPlaceName = _cursor.getString(_cursorIndexOfPlaceName);
          final String _tmpPlaceLatitude;
          // The place coordinates stay text, exactly as stored by bindString, and are passed to
          // the entity without parsing.
          _tmpPlaceLatitude = _cursor.getString(_cursorIndexOfPlaceLatitude);
          final String _tmpPlaceLongitude;
          _tmpPlaceLongitude = _cursor.getString(_cursorIndexOfPlaceLongitude);
          final String _tmpPlaceCode;
          _tmpPlaceCode = _cursor.getString(_cursorIndexOfPlaceCode);
          final String _tmpClubName;
          _tmpClubName = _cursor.getString(_cursorIndexOfClubName);
          final int _tmpShowOnFeed;
          // show_on_feed comes back as the stored int, so a value other than 0 or 1 survives the
          // round trip unchanged.
          _tmpShowOnFeed = _cursor.getInt(_cursorIndexOfShowOnFeed);
          final String _tmpExternalId;
          _tmpExternalId = _cursor.getString(_cursorIndexOfExternalId);
          // The 32 constructor arguments follow the column order of the insert SQL. Adding or
          // moving a post column means changing this call in every read method of the class
          // together.
          _tmpPost = new PostEntity(_tmpPostId,_tmpOwnerId,_tmpDescription,_tmpReactionCount,_tmpLink,_tmpPostClubId,_tmpMediaUrl,_tmpMediaType,_tmpMediaThumbUrl,_tmpMediaDimensions,_tmpQuickReaction,_tmpQuickReactCount,_tmpIsReadOnly,_tmpSeenStatus,_tmpSharedInClub,_tmpPost_timestamp,_tmpMomentDate,_tmpMomentTitle,_tmpMomentDescription,_tmpMomentIcon,_tmpMomentLocationName,_tmpMomentLatitude,_tmpMomentLongitude,_tmpMomentPlaceCode,_tmpPlaceId,_tmpPlaceName,_tmpPlaceLatitude,_tmpPlaceLongitude,_tmpPlaceCode,_tmpClubName,_tmpShowOnFeed,_tmpExternalId);
        }
        final PersonEntity _tmpPerson;
        // The person half becomes null only when all 27 person columns are NULL. With this inner
        // join a matched person row always exists, so in practice the check sees at least its
        // account_id.
        if (((_cursor.isNull(_cursorIndexOfAccountId) && _cursor.isNull(_cursorIndexOfFullName) && _cursor.isNull(_cursorIndexOfProfilePhotoUrl) && _cursor.isNull(_cursorIndexOfColor) && _cursor.isNull(_cursorIndexOfType) && _cursor.isNull(_cursorIndexOfAboutMe) && _cursor.isNull(_cursorIndexOfPriority) && _cursor.isNull(_cursorIndexOfTimestamp) && _cursor.isNull(_cursorIndexOfFirstName) && _cursor.isNull(_cursorIndexOfLastName) && _cursor.isNull(_cursorIndexOfCountryCode) && _cursor.isNull(_cursorIndexOfMobileNumber) && _cursor.isNull(_cursorIndexOfEmailAddress) && _cursor.isNull(_cursorIndexOfUserName) && _cursor.isNull(_cursorIndexOfFollowersCount) && _cursor.isNull(_cursorIndexOfFollowingCount) && _cursor.isNull(_cursorIndexOfPostCount) && _cursor.isNull(_cursorIndexOfStoriesCount) && _cursor.isNull(_cursorIndexOfRecentMediaUrl) && _cursor.isNull(_cursorIndexOfUnseenStoriesCount) && _cursor.isNull(_cursorIndexOfClubId) && _cursor.isNull(_cursorIndexOfIsNonNorrelio) && _cursor.isNull(_cursorIndexOfIsAdmin) && _cursor.isNull(_cursorIndexOfIsFollowing) && _cursor.isNull(_cursorIndexOfIsMember) && _cursor.isNull(_cursorIndexOfTags) && _cursor.isNull(_cursorIndexOfChatUid)))) {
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
          // person.type is read back as an int; the query has already limited it to the literal in
          // the WHERE clause, so every row in this result carries that value.
          _tmpType = _cursor.getInt(_cursorIndexOfType);
          final String _tmpAboutMe;
          _tmpAboutMe = _cursor.getString(_cursorIndexOfAboutMe);
          final int _tmpPriority;
          _tmpPriority = _cursor.getInt(_cursorIndexOfPriority);
          final long _tmpTimestamp;
          // The person timestamp is a long column separate from post_timestamp; the two are never
          // mixed up because their names differ.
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
          final int _tmp_4;
          _tmp_4 = _cursor.getInt(_cursorIndexOfIsNonNorrelio);
          // is_non_norrelio is the only person flag turned into a boolean, again by testing for
          // non-zero. is_admin, is_following and is_member stay plain ints as stored.
          _tmpIsNonNorrelio = _tmp_4 != 0;
          final int _tmpIsAdmin;
          _tmpIsAdmin = _cursor.getInt(_cursorIndexOfIsAdmin);
          final int _tmpIsFollowing;
          _tmpIsFollowing = _cursor.getInt(_cursorIndexOfIsFollowing);
          final int _tmpIsMember;
          _tmpIsMember = _cursor.getInt(_cursorIndexOfIsMember);
          final List<TagsDetail> _tmpTags;
          final String _tmp_5;
          _tmp_5 = _cursor.getString(_cursorIndexOfTags);
          // The tags column is read back through the tag converter's toTagDetails, which
          // yields a List<TagsDetail>. A NULL column is passed to it unchanged.
          _tmpTags = __tagDetailsConverter.toTagDetails(_tmp_5);
          final String _tmpChatUid;
          _tmpChatUid = _cursor.getString(_cursorIndexOfChatUid);
          // The 27 arguments follow the person column order of the lookups above; a person column
          // added in the schema needs a lookup here and a constructor argument in the same
          // position.
          _tmpPerson = new PersonEntity(_tmpAccountId,_tmpFullName,_tmpProfilePhotoUrl,_tmpColor,_tmpType,_tmpAboutMe,_tmpPriority,_tmpTimestamp,_tmpFirstName,_tmpLastName,_tmpCountryCode,_tmpMobileNumber,_tmpEmailAddress,_tmpUserName,_tmpFollowersCount,_tmpFollowingCount,_tmpPostCount,_tmpStoriesCount,_tmpRecentMediaUrl,_tmpUnseenStoriesCount,_tmpClubId,_tmpIsNonNorrelio,_tmpIsAdmin,_tmpIsFollowing,_tmpIsMember,_tmpTags,_tmpChatUid);
        }
        // Each row produces a new pair holding the post and the person; either half may be null
        // per the all-NULL checks above.
        _item = new JoinPostPerson();
        _item.setPost(_tmpPost);
        _item.setPerson(_tmpPerson);
        _result.add(_item);
      }
      // Rows come back in whatever order SQLite produces, since this query has no ORDER BY.
      return _result;
    } finally {
      // Closing the cursor before releasing the query frees the database resources first. Both sit
      // in finally, so an exception while mapping a row still frees them.
      _cursor.close();
      _statement.release();
    }
  }

  // Returns every post of one club without joining person and without filtering on show_on_feed,
  // in the order SQLite yields them.
  @Override
  public List<PostEntity> getAllPostsOfClubId(final String clubId) {
    // Only the club id filters; a null argument matches no row and yields an empty list.
    final String _sql = "SELECT * FROM post WHERE post_club_id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (clubId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, clubId);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false);
    try {
      final int _cursorIndexOfPostId = CursorUtil.getColumnIndexOrThrow(_cursor, "post_id");
      final int _cursorIndexOfOwnerId = CursorUtil.getColumnIndexOrThrow(_cursor, "owner_id");
      final int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
      final int _cursorIndexOfReactionCount = CursorUtil.getColumnIndexOrThrow(_cursor, "reaction_count");
      final int _cursorIndexOfLink = CursorUtil.getColumnIndexOrThrow(_cursor, "link");
      final int _cursorIndexOfPostClubId = CursorUtil.getColumnIndexOrThrow(_cursor, "post_club_id");
      final int _cursorIndexOfMediaUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "media_url");
      final int _cursorIndexOfMediaType = CursorUtil.getColumnIndexOrThrow(_cursor, "media_type");
      final int _cursorIndexOfMediaThumbUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "media_thumb_url");
      final int _cursorIndexOfMediaDimensions = CursorUtil.getColumnIndexOrThrow(_cursor, "media_dimensions");
      final int _cursorIndexOfQuickReaction = CursorUtil.getColumnIndexOrThrow(_cursor, "quick_reaction");
      final int _cursorIndexOfQuickReactCount = CursorUtil.getColumnIndexOrThrow(_cursor, "quick_react_count");
      final int _cursorIndexOfIsReadOnly = CursorUtil.getColumnIndexOrThrow(_cursor, "is_read_only");
      final int _cursorIndexOfSeenStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "seen_status");
      final int _cursorIndexOfSharedInClub = CursorUtil.getColumnIndexOrThrow(_cursor, "shared_in_club");
      final int _cursorIndexOfPostTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "post_timestamp");
      final int _cursorIndexOfMomentDate = CursorUtil.getColumnIndexOrThrow(_cursor, "moment_date");
      final int _cursorIndexOfMomentTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "moment_title");
      final int _cursorIndexOfMomentDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "moment_description");
      final int _cursorIndexOfMomentIcon = CursorUtil.getColumnIndexOrThrow(_cursor, "moment_icon");
      final int _cursorIndexOfMomentLocationName = CursorUtil.getColumnIndexOrThrow(_cursor, "moment_location_name");
      final int _cursorIndexOfMomentLatitude = CursorUtil.getColumnIndexOrThrow(_cursor, "moment_latitude");
      final int _cursorIndexOfMomentLongitude = CursorUtil.getColumnIndexOrThrow(_cursor, "moment_longitude");
      final int _cursorIndexOfMomentPlaceCode = CursorUtil.getColumnIndexOrThrow(_cursor, "moment_place_code");
      final int _cursorIndexOfPlaceId = CursorUtil.getColumnIndexOrThrow(_cursor, "place_id");
      final int _cursorIndexOfPlaceName = CursorUtil.getColumnIndexOrThrow(_cursor, "place_name");
      final int _cursorIndexOfPlaceLatitude = CursorUtil.getColumnIndexOrThrow(_cursor, "place_latitude");
      final int _cursorIndexOfPlaceLongitude = CursorUtil.getColumnIndexOrThrow(_cursor, "place_longitude");
      final int _cursorIndexOfPlaceCode = CursorUtil.getColumnIndexOrThrow(_cursor, "place_code");
      final int _cursorIndexOfClubName = CursorUtil.getColumnIndexOrThrow(_cursor, "club_name");
      final int _cursorIndexOfShowOnFeed = CursorUtil.getColumnIndexOrThrow(_cursor, "show_on_feed");
      final int _cursorIndexOfExternalId = CursorUtil.getColumnIndexOrThrow(_cursor, "external_id");
      // One PostEntity is added per row, with no all-NULL check, because without a join every row
      // comes from a stored post.
      final List<PostEntity> _result = new ArrayList<PostEntity>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final PostEntity _item;
        final String _tmpPostId;
        _tmpPostId = _cursor.getString(_cursorIndexOfPostId);
        final String _tmpOwnerId;
        _tmpOwnerId = _cursor.getString(_cursorIndexOfOwnerId);
        final String _tmpDescription;
        _tmpDescription = _cursor.getString(_cursorIndexOfDescription);
        final int _tmpReactionCount;
        _tmpReactionCount = _cursor.getInt(_cursorIndexOfReactionCount);
        final String _tmpLink;
        _tmpLink = _cursor.getString(_cursorIndexOfLink);
        final String _tmpPostClubId;
        _tmpPostClubId = _cursor.getString(_cursorIndexOfPostClubId);
        final String _tmpMediaUrl;
        _tmpMediaUrl = _cursor.getString(_cursorIndexOfMediaUrl);
        final int _tmpMediaType;
        _tmpMediaType = _cursor.getInt(_cursorIndexOfMediaType);
        final String _tmpMediaThumbUrl;
        _tmpMediaThumbUrl = _cursor.getString(_cursorIndexOfMediaThumbUrl);
        final MediaDimension _tmpMediaDimensions;
        final String _tmp;
        _tmp = _cursor.getString(_cursorIndexOfMediaDimensions);
        // The same converter round trip as in the join queries; a NULL dimensions column reaches
        // toMediaDimension as null.
        _tmpMediaDimensions = __mediaDimensionConverter.toMediaDimension(_tmp);
        final int _tmpQuickReaction;
        _tmpQuickReaction = _cursor.getInt(_cursorIndexOfQuickReaction);
        final int _tmpQuickReactCount;
        _tmpQuickReactCount = _cursor.getInt(_cursorIndexOfQuickReactCount);
        final boolean _tmpIsReadOnly;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfIsReadOnly);
        _tmpIsReadOnly = _tmp_1 != 0;
        final boolean _tmpSeenStatus;
        final int _tmp_2;
        _tmp_2 = _cursor.getInt(_cursorIndexOfSeenStatus);
        _tmpSeenStatus = _tmp_2 != 0;
        final SharedWith _tmpSharedInClub;
        final String _tmp_3;
        _tmp_3 = _cursor.getString(_cursorIndexOfSharedInClub);
        _tmpSharedInClub = __sharedWithConverter.toSharedWith(_tmp_3);
        final long _tmpPost_timestamp;
        _tmpPost_timestamp = _cursor.getLong(_cursorIndexOfPostTimestamp);
        final long _tmpMomentDate;
        _tmpMomentDate = _cursor.getLong(_cursorIndexOfMomentDate);
        final String _tmpMomentTitle;
        _tmpMomentTitle = _cursor.getString(_cursorIndexOfMomentTitle);
        final String _tmpMomentDescription;
        _tmpMomentDescription = _cursor.getString(_cursorIndexOfMomentDescription);
        final int _tmpMomentIcon;
        _tmpMomentIcon = _cursor.getInt(_cursorIndexOfMomentIcon);
        final String _tmpMomentLocationName;
        _tmpMomentLocationName = _cursor.getString(_cursorIndexOfMomentLocationName);
        final double _tmpMomentLatitude;
        _tmpMomentLatitude = _cursor.getDouble(_cursorIndexOfMomentLatitude);
        final double _tmpMomentLongitude;
        _tmpMomentLongitude = _cursor.getDouble(_cursorIndexOfMomentLongitude);
        final String _tmpMomentPlaceCode;
        _tmpMomentPlaceCode = _cursor.getString(_cursorIndexOfMomentPlaceCode);
        final String _tmpPlaceId;
        _tmpPlaceId = _cursor.getString(_cursorIndexOfPlaceId);
        final String _tmpPlaceName;
        _tmpPlaceName = _cursor.getString(_cursorIndexOfPlaceName);
        final String _tmpPlaceLatitude;
        _tmpPlaceLatitude = _cursor.getString(_cursorIndexOfPlaceLatitude);
        final String _tmpPlaceLongitude;
        _tmpPlaceLongitude = _cursor.getString(_cursorIndexOfPlaceLongitude);
        final String _tmpPlaceCode;
        _tmpPlaceCode = _cursor.getString(_cursorIndexOfPlaceCode);
        final String _tmpClubName;
        _tmpClubName = _cursor.getString(_cursorIndexOfClubName);
        final int _tmpShowOnFeed;
        _tmpShowOnFeed = _cursor.getInt(_cursorIndexOfShowOnFeed);
        final String _tmpExternalId;
        _tmpExternalId = _cursor.getString(_cursorIndexOfExternalId);
        // The constructor call mirrors the one in the join query, so both must change together
        // when post columns change.
        _item = new PostEntity(_tmpPostId,_tmpOwnerId,_tmpDescription,_tmpReactionCount,_tmpLink,_tmpPostClubId,_tmpMediaUrl,_tmpMediaType,_tmpMediaThumbUrl,_tmpMediaDimensions,_tmpQuickReaction,_tmpQuickReactCount,_tmpIsReadOnly,_tmpSeenStatus,_tmpSharedInClub,_tmpPost_timestamp,_tmpMomentDate,_tmpMomentTitle,_tmpMomentDescription,_tmpMomentIcon,_tmpMomentLocationName,_tmpMomentLatitude,_tmpMomentLongitude,_tmpMomentPlaceCode,_tmpPlaceId,_tmpPlaceName,_tmpPlaceLatitude,_tmpPlaceLongitude,_tmpPlaceCode,_tmpClubName,_tmpShowOnFeed,_tmpExternalId);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Looks up one post by id and returns it, or null when none is stored; a null id also yields
  // null, because NULL never equals post_id.
  @Override
  public PostEntity findPostById(final String id) {
    // LIMIT 1 stops SQLite after the first match, so at most one row ever comes back.
    final String _sql = "SELECT * FROM post WHERE post_id = ? LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (id == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, id);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false);
    try {
      final int _cursorIndexOfPostId = CursorUtil.getColumnIndexOrThrow(_cursor, "post_id");
      final int _cursorIndexOfOwnerId = CursorUtil.getColumnIndexOrThrow(_cursor, "owner_id");
      final int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
      final int _cursorIndexOfReactionCount = CursorUtil.getColumnIndexOrThrow(_cursor, "reaction_count");
      final int _cursorIndexOfLink = CursorUtil.getColumnIndexOrThrow(_cursor, "link");
      final int _cursorIndexOfPostClubId = CursorUtil.getColumnIndexOrThrow(_cursor, "post_club_id");
      final int _cursorIndexOfMediaUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "media_url");
      final int _cursorIndexOfMediaType = CursorUtil.getColumnIndexOrThrow(_cursor, "media_type");
      final int _cursorIndexOfMediaThumbUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "media_thumb_url");
      final int _cursorIndexOfMediaDimensions = CursorUtil.getColumnIndexOrThrow(_cursor, "media_dimensions");
      final int _cursorIndexOfQuickReaction = CursorUtil.getColumnIndexOrThrow(_cursor, "quick_reaction");
      final int _cursorIndexOfQuickReactCount = CursorUtil.getColumnIndexOrThrow(_cursor, "quick_react_count");
      final int _cursorIndexOfIsReadOnly = CursorUtil.getColumnIndexOrThrow(_cursor, "is_read_only");
      final int _cursorIndexOfSeenStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "seen_status");
      final int _cursorIndexOfSharedInClub = CursorUtil.getColumnIndexOrThrow(_cursor, "shared_in_club");
      final int _cursorIndexOfPostTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "post_timestamp");
      final int _cursorIndexOfMomentDate = CursorUtil.getColumnIndexOrThrow(_cursor, "moment_date");
      final int _cursorIndexOfMomentTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "moment_title");
      final int _cursorIndexOfMomentDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "moment_description");
      final int _cursorIndexOfMomentIcon = CursorUtil.getColumnIndexOrThrow(_cursor, "moment_icon");
      final int _cursorIndexOfMomentLocationName = CursorUtil.getColumnIndexOrThrow(_cursor, "moment_location_name");
      final int _cursorIndexOfMomentLatitude = CursorUtil.getColumnIndexOrThrow(_cursor, "moment_latitude");
      final int _cursorIndexOfMomentLongitude = CursorUtil.getColumnIndexOrThrow(_cursor, "moment_longitude");
      final int _cursorIndexOfMomentPlaceCode = CursorUtil.getColumnIndexOrThrow(_cursor, "moment_place_code");
      final int _cursorIndexOfPlaceId = CursorUtil.getColumnIndexOrThrow(_cursor, "place_id");
      final int _cursorIndexOfPlaceName = CursorUtil.getColumnIndexOrThrow(_cursor, "place_name");
      final int _cursorIndexOfPlaceLatitude = CursorUtil.getColumnIndexOrThrow(_cursor, "place_latitude");
      final int _cursorIndexOfPlaceLongitude = CursorUtil.getColumnIndexOrThrow(_cursor, "place_longitude");
      final int _cursorIndexOfPlaceCode = CursorUtil.getColumnIndexOrThrow(_cursor, "place_code");
      final int _cursorIndexOfClubName = CursorUtil.getColumnIndexOrThrow(_cursor, "club_name");
      final int _cursorIndexOfShowOnFeed = CursorUtil.getColumnIndexOrThrow(_cursor, "show_on_feed");
      final int _cursorIndexOfExternalId = CursorUtil.getColumnIndexOrThrow(_cursor, "external_id");
      final PostEntity _result;
      // moveToFirst returns false on an empty result, which sends control to the null branch
      // instead of reading columns.
      if(_cursor.moveToFirst()) {
        final String _tmpPostId;
        _tmpPostId = _cursor.getString(_cursorIndexOfPostId);
        final String _tmpOwnerId;
        _tmpOwnerId = _cursor.getString(_cursorIndexOfOwnerId);
        final String _tmpDescription;
        _tmpDescription = _cursor.getString(_cursorIndexOfDescription);
        final int _tmpReactionCount;
        _tmpReactionCount = _cursor.getInt(_cursorIndexOfReactionCount);
        final String _tmpLink;
        _tmpLink = _cursor.getString(_cursorIndexOfLink);
        final String _tmpPostClubId;
        _tmpPostClubId = _cursor.getString(_cursorIndexOfPostClubId);
        final String _tmpMediaUrl;
        _tmpMediaUrl = _cursor.getString(_cursorIndexOfMediaUrl);
        final int _tmpMediaType;
        _tmpMediaType = _cursor.getInt(_cursorIndexOfMediaType);
        final String _tmpMediaThumbUrl;
        _tmpMediaThumbUrl = _cursor.getString(_cursorIndexOfMediaThumbUrl);
        final MediaDimension _tmpMediaDimensions;
        final String _tmp;
        _tmp = _cursor.getString(_cursorIndexOfMediaDimensions);
        _tmpMediaDimensions = __mediaDimensionConverter.toMediaDimension(_tmp);
        final int _tmpQuickReaction;
        _tmpQuickReaction = _cursor.getInt(_cursorIndexOfQuickReaction);
        final int _tmpQuickReactCount;
        _tmpQuickReactCount = _cursor.getInt(_cursorIndexOfQuickReactCount);
        final boolean _tmpIsReadOnly;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfIsReadOnly);
        _tmpIsReadOnly = _tmp_1 != 0;
        final boolean _tmpSeenStatus;
        final int _tmp_2;
        _tmp_2 = _cursor.getInt(_cursorIndexOfSeenStatus);
        _tmpSeenStatus = _tmp_2 != 0;
        final SharedWith _tmpSharedInClub;
        final String _tmp_3;
        _tmp_3 = _cursor.getString(_cursorIndexOfSharedInClub);
        _tmpSharedInClub = __sharedWithConverter.toSharedWith(_tmp_3);
        final long _tmpPost_timestamp;
        _tmpPost_timestamp = _cursor.getLong(_cursorIndexOfPostTimestamp);
        final long _tmpMomentDate;
        _tmpMomentDate = _cursor.getLong(_cursorIndexOfMomentDate);
        final String _tmpMomentTitle;
        _tmpMomentTitle = _cursor.getString(_cursorIndexOfMomentTitle);
        final String _tmpMomentDescription;
        _tmpMomentDescription = _cursor.getString(_cursorIndexOfMomentDescription);
        final int _tmpMomentIcon;
        _tmpMomentIcon = _cursor.getInt(_cursorIndexOfMomentIcon);
        final String _tmpMomentLocationName;
        _tmpMomentLocationName = _cursor.getString(_cursorIndexOfMomentLocationName);
        final double _tmpMomentLatitude;
        _tmpMomentLatitude = _cursor.getDouble(_cursorIndexOfMomentLatitude);
        final double _tmpMomentLongitude;
        _tmpMomentLongitude = _cursor.getDouble(_cursorIndexOfMomentLongitude);
        final String _tmpMomentPlaceCode;
        _tmpMomentPlaceCode = _cursor.getString(_cursorIndexOfMomentPlaceCode);
        final String _tmpPlaceId;
        _tmpPlaceId = _cursor.getString(_cursorIndexOfPlaceId);
        final String _tmpPlaceName;
        _tmpPlaceName = _cursor.getString(_cursorIndexOfPlaceName);
        final String _tmpPlaceLatitude;
        _tmpPlaceLatitude = _cursor.getString(_cursorIndexOfPlaceLatitude);
        final String _tmpPlaceLongitude;
        _tmpPlaceLongitude = _cursor.getString(_cursorIndexOfPlaceLongitude);
        final String _tmpPlaceCode;
        _tmpPlaceCode = _cursor.getString(_cursorIndexOfPlaceCode);
        final String _tmpClubName;
        _tmpClubName = _cursor.getString(_cursorIndexOfClubName);
        final int _tmpShowOnFeed;
        _tmpShowOnFeed = _cursor.getInt(_cursorIndexOfShowOnFeed);
        final String _tmpExternalId;
        _tmpExternalId = _cursor.getString(_cursorIndexOfExternalId);
        _result = new PostEntity(_tmpPostId,_tmpOwnerId,_tmpDescription,_tmpReactionCount,_tmpLink,_tmpPostClubId,_tmpMediaUrl,_tmpMediaType,_tmpMediaThumbUrl,_tmpMediaDimensions,_tmpQuickReaction,_tmpQuickReactCount,_tmpIsReadOnly,_tmpSeenStatus,_tmpSharedInClub,_tmpPost_timestamp,_tmpMomentDate,_tmpMomentTitle,_tmpMomentDescription,_tmpMomentIcon,_tmpMomentLocationName,_tmpMomentLatitude,_tmpMomentLongitude,_tmpMomentPlaceCode,_tmpPlaceId,_tmpPlaceName,_tmpPlaceLatitude,_tmpPlaceLongitude,_tmpPlaceCode,_tmpClubName,_tmpShowOnFeed,_tmpExternalId);
      } else {
        // No row matched, so the caller receives null rather than an exception and must check for
        // it.
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Returns the posts of one owner under the club id 2 created after lastModified, each joined to
  // that owner's person rows whose type equals the type argument, whose club_id is '2' and whose
  // timestamp is below the timestamp argument.
  @Override
  public List<JoinPostPerson> getAllPostsOfPerson(final String userId, final long lastModified,
      final long timestamp, final int type) {
    // timestamp without a table prefix can only name the person column, since the post columns use
    // post_timestamp. Both comparisons are strict: lastModified=100 excludes a post stamped 100
    // and includes one stamped 101.
    final String _sql = "SELECT * FROM post JOIN person ON post.owner_id = person.account_id WHERE post_club_id = 2 AND post.owner_id = ? AND post.post_timestamp > ?  AND timestamp < ? AND person.type = ? AND person.club_id = '2'";
    // Four placeholders, bound in SQL order: owner id, lastModified, timestamp, then type.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 4);
    int _argIndex = 1;
    if (userId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, userId);
    }
    // The indexes are set by hand to match placeholder order, so reordering the WHERE clause means
    // renumbering these binds.
    _argIndex = 2;
    // lastModified is the lower bound for post.post_timestamp; a post exactly at that value is
    // left out.
    _statement.bindLong(_argIndex, lastModified);
    _argIndex = 3;
    // timestamp is the upper bound for the person's timestamp column; a person row exactly at that
    // value is left out.
    _statement.bindLong(_argIndex, timestamp);
    _argIndex = 4;
    // The type int is bound as a long and compared with person.type, so type 0 matches only person
    // rows whose type is 0.
    _statement.bindLong(_argIndex, type);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false);
    try {
      final int _cursorIndexOfPostId = CursorUtil.getColumnIndexOrThrow(_cursor, "post_id");
      final int _cursorIndexOfOwnerId = CursorUtil.getColumnIndexOrThrow(_cursor, "owner_id");
      final int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
      final int _cursorIndexOfReactionCount = CursorUtil.getColumnIndexOrThrow(_cursor, "reaction_count");
      final int _cursorIndexOfLink = CursorUtil.getColumnIndexOrThrow(_cursor, "link");
      final int _cursorIndexOfPostClubId = CursorUtil.getColumnIndexOrThrow(_cursor, "post_club_id");
      final int _cursorIndexOfMediaUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "media_url");
      final int _cursorIndexOfMediaType = CursorUtil.getColumnIndexOrThrow(_cursor, "media_type");
      final int _cursorIndexOfMediaThumbUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "media_thumb_url");
      final int _cursorIndexOfMediaDimensions = CursorUtil.getColumnIndexOrThrow(_cursor, "media_dimensions");
      final int _cursorIndexOfQuickReaction = CursorUtil.getColumnIndexOrThrow(_cursor, "quick_reaction");
      final int _cursorIndexOfQuickReactCount = CursorUtil.getColumnIndexOrThrow(_cursor, "quick_react_count");
      final int _cursorIndexOfIsReadOnly = CursorUtil.getColumnIndexOrThrow(_cursor, "is_read_only");
      final int _cursorIndexOfSeenStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "seen_status");
      final int _cursorIndexOfSharedInClub = CursorUtil.getColumnIndexOrThrow(_cursor, "shared_in_club");
      final int _cursorIndexOfPostTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "post_timestamp");
      final int _cursorIndexOfMomentDate = CursorUtil.getColumnIndexOrThrow(_cursor, "moment_date");
      final int _cursorIndexOfMomentTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "moment_title");
      final int _cursorIndexOfMomentDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "moment_description");
      final int _cursorIndexOfMomentIcon = CursorUtil.getColumnIndexOrThrow(_cursor, "moment_icon");
      final int _cursorIndexOfMomentLocationName = CursorUtil.getColumnIndexOrThrow(_cursor, "moment_location_name");
      final int _cursorIndexOfMomentLatitude = CursorUtil.getColumnIndexOrThrow(_cursor, "moment_latitude");
      final int _cursorIndexOfMomentLongitude = CursorUtil.getColumnIndexOrThrow(_cursor, "moment_longitude");
      final int _cursorIndexOfMomentPlaceCode = CursorUtil.getColumnIndexOrThrow(_cursor, "moment_place_code");
      final int _cursorIndexOfPlaceId = CursorUtil.getColumnIndexOrThrow(_cursor, "place_id");
      final int _cursorIndexOfPlaceName = CursorUtil.getColumnIndexOrThrow(_cursor, "place_name");
      final int _cursorIndexOfPlaceLatitude = CursorUtil.getColumnIndexOrThrow(_cursor, "place_latitude");
      final int _cursorIndexOfPlaceLongitude = CursorUtil.getColumnIndexOrThrow(_cursor, "place_longitude");
      final int _cursorIndexOfPlaceCode = CursorUtil.getColumnIndexOrThrow(_cursor, "place_code");
      final int _cursorIndexOfClubName = CursorUtil.getColumnIndexOrThrow(_cursor, "club_name");
      final int _cursorIndexOfShowOnFeed = CursorUtil.getColumnIndexOrThrow(_cursor, "show_on_feed");
      final int _cursorIndexOfExternalId = CursorUtil.getColumnIndexOrThrow(_cursor, "external_id");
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
      // The list capacity equals the number of joined rows. A post matched by two person rows is
      // counted and added twice.
      final List<JoinPostPerson> _result = new ArrayList<JoinPostPerson>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final JoinPostPerson _item;
        final PostEntity _tmpPost;
        // As in the other joins, the PostEntity is built unless every post column in the row is
        // NULL.
        if (((_cursor.isNull(_cursorIndexOfPostId) && _cursor.isNull(_cursorIndexOfOwnerId) && _cursor.isNull(_cursorIndexOfDescription) && _cursor.isNull(_cursorIndexOfReactionCount) && _cursor.isNull(_cursorIndexOfLink) && _cursor.isNull(_cursorIndexOfPostClubId) && _cursor.isNull(_cursorIndexOfMediaUrl) && _cursor.isNull(_cursorIndexOfMediaType) && _cursor.isNull(_cursorIndexOfMediaThumbUrl) && _cursor.isNull(_cursorIndexOfMediaDimensions) && _cursor.isNull(_cursorIndexOfQuickReaction) && _cursor.isNull(_cursorIndexOfQuickReactCount) && _cursor.isNull(_cursorIndexOfIsReadOnly) && _cursor.isNull(_cursorIndexOfSeenStatus) && _cursor.isNull(_cursorIndexOfSharedInClub) && _cursor.isNull(_cursorIndexOfPostTimestamp) && _cursor.isNull(_cursorIndexOfMomentDate) && _cursor.isNull(_cursorIndexOfMomentTitle) && _cursor.isNull(_cursorIndexOfMomentDescription) && _cursor.isNull(_cursorIndexOfMomentIcon) && _cursor.isNull(_cursorIndexOfMomentLocationName) && _cursor.isNull(_cursorIndexOfMomentLatitude) && _cursor.isNull(_cursorIndexOfMomentLongitude) && _cursor.isNull(_cursorIndexOfMomentPlaceCode) && _cursor.isNull(_cursorIndexOfPlaceId) && _cursor.isNull(_cursorIndexOfPlaceName) && _cursor.isNull(_cursorIndexOfPlaceLatitude) && _cursor.isNull(_cursorIndexOfPlaceLongitude) && _cursor.isNull(_cursorIndexOfPlaceCode) && _cursor.isNull(_cursorIndexOfClubName) && _cursor.isNull(_cursorIndexOfShowOnFeed) && _cursor.isNull(_cursorIndexOfExternalId)))) {
          _tmpPost = null;
        } else {
          final String _tmpPostId;
          _tmpPostId = _cursor.getString(_cursorIndexOfPostId);
          final String _tmpOwnerId;
          _tmpOwnerId = _cursor.getString(_cursorIndexOfOwnerId);
          final String _tmpDescription;
          _tmpDescription = _cursor.getString(_cursorIndexOfDescription);
          final int _tmpReactionCount;
          _tmpReactionCount = _cursor.getInt(_cursorIndexOfReactionCount);
          final String _tmpLink;
          _tmpLink = _cursor.getString(_cursorIndexOfLink);
          final String _tmpPostClubId;
          _tmpPostClubId = _cursor.getString(_cursorIndexOfPostClubId);
          final String _tmpMediaUrl;
          _tmpMediaUrl = _cursor.getString(_cursorIndexOfMediaUrl);
          final int _tmpMediaType;
          _tmpMediaType = _cursor.getInt(_cursorIndexOfMediaType);
          final String _tmpMediaThumbUrl;
          _tmpMediaThumbUrl = _cursor.getString(_cursorIndexOfMediaThumbUrl);
          final MediaDimension _tmpMediaDimensions;
          final String _tmp;
          _tmp = _cursor.getString(_cursorIndexOfMediaDimensions);
          _tmpMediaDimensions = __mediaDimensionConverter.toMediaDimension(_tmp);
          final int _tmpQuickReaction;
          _tmpQuickReaction = _cursor.getInt(_cursorIndexOfQuickReaction);
          final int _tmpQuickReactCount;
          _tmpQuickReactCount = _cursor.getInt(_cursorIndexOfQuickReactCount);
          final boolean _tmpIsReadOnly;
          final int _tmp_1;
          _tmp_1 = _cursor.getInt(_cursorIndexOfIsReadOnly);
          _tmpIsReadOnly = _tmp_1 != 0;
          final boolean _tmpSeenStatus;
          final int _tmp_2;
          _tmp_2 = _cursor.getInt(_cursorIndexOfSeenStatus);
          _tmpSeenStatus = _tmp_2 != 0;
          final SharedWith _tmpSharedInClub;
          final String _tmp_3;
          _tmp_3 = _cursor.getString(_cursorIndexOfSharedInClub);
          _tmpSharedInClub = __sharedWithConverter.toSharedWith(_tmp_3);
          final long _tmpPost_timestamp;
          _tmpPost_timestamp = _cursor.getLong(_cursorIndexOfPostTimestamp);
          final long _tmpMomentDate;
          _tmpMomentDate = _cursor.getLong(_cursorIndexOfMomentDate);
          final String _tmpMomentTitle;
          _tmpMomentTitle = _cursor.getString(_cursorIndexOfMomentTitle);
          final String _tmpMomentDescription;
          _tmpMomentDescription = _cursor.getString(_cursorIndexOfMomentDescription);
          final int _tmpMomentIcon;
          _tmpMomentIcon = _cursor.getInt(_cursorIndexOfMomentIcon);
          final String _tmpMomentLocationName;
          _tmpMomentLocationName = _cursor.getString(_cursorIndexOfMomentLocationName);
          final double _tmpMomentLatitude;
          _tmpMomentLatitude = _cursor.getDouble(_cursorIndexOfMomentLatitude);
          final double _tmpMomentLongitude;
          _tmpMomentLongitude = _cursor.getDouble(_cursorIndexOfMomentLongitude);
          final String _tmpMomentPlaceCode;
          _tmpMomentPlaceCode = _cursor.getString(_cursorIndexOfMomentPlaceCode);
          final String _tmpPlaceId;
          _tmpPlaceId = _cursor.getString(_cursorIndexOfPlaceId);
          final String _tmpPlaceName;
          _tmpPlaceName = _cursor.getString(_cursorIndexOfPlaceName);
          final String _tmpPlaceLatitude;
          _tmpPlaceLatitude = _cursor.getString(_cursorIndexOfPlaceLatitude);
          final String _tmpPlaceLongitude;
          _tmpPlaceLongitude = _cursor.getString(_cursorIndexOfPlaceLongitude);
          final String _tmpPlaceCode;
          _tmpPlaceCode = _cursor.getString(_cursorIndexOfPlaceCode);
          final String _tmpClubName;
          _tmpClubName = _cursor.getString(_cursorIndexOfClubName);
          final int _tmpShowOnFeed;
          _tmpShowOnFeed = _cursor.getInt(_cursorIndexOfShowOnFeed);
          final String _tmpExternalId;
          _tmpExternalId = _cursor.getString(_cursorIndexOfExternalId);
          _tmpPost = new PostEntity(_tmpPostId,_tmpOwnerId,_tmpDescription,_tmpReactionCount,_tmpLink,_tmpPostClubId,_tmpMediaUrl,_tmpMediaType,_tmpMediaThumbUrl,_tmpMediaDimensions,_tmpQuickReaction,_tmpQuickReactCount,_tmpIsReadOnly,_tmpSeenStatus,_tmpSharedInClub,_tmpPost_timestamp,_tmpMomentDate,_tmpMomentTitle,_tmpMomentDescription,_tmpMomentIcon,_tmpMomentLocationName,_tmpMomentLatitude,_tmpMomentLongitude,_tmpMomentPlaceCode,_tmpPlaceId,_tmpPlaceName,_tmpPlaceLatitude,_tmpPlaceLongitude,_tmpPlaceCode,_tmpClubName,_tmpShowOnFeed,_tmpExternalId);
        }
        final PersonEntity _tmpPerson;
        // The person half follows the same all-NULL rule, over the same 27 columns in the same
        // order as the other joins.
        if (((_cursor.isNull(_cursorIndexOfAccountId) && _cursor.isNull(_cursorIndexOfFullName) && _cursor.isNull(_cursorIndexOfProfilePhotoUrl) && _cursor.isNull(_cursorIndexOfColor) && _cursor.isNull(_cursorIndexOfType) && _cursor.isNull(_cursorIndexOfAboutMe) && _cursor.isNull(_cursorIndexOfPriority) && _cursor.isNull(_cursorIndexOfTimestamp) && _cursor.isNull(_cursorIndexOfFirstName) && _cursor.isNull(_cursorIndexOfLastName) && _cursor.isNull(_cursorIndexOfCountryCode) && _cursor.isNull(_cursorIndexOfMobileNumber) && _cursor.isNull(_cursorIndexOfEmailAddress) && _cursor.isNull(_cursorIndexOfUserName) && _cursor.isNull(_cursorIndexOfFollowersCount) && _cursor.isNull(_cursorIndexOfFollowingCount) && _cursor.isNull(_cursorIndexOfPostCount) && _cursor.isNull(_cursorIndexOfStoriesCount) && _cursor.isNull(_cursorIndexOfRecentMediaUrl) && _cursor.isNull(_cursorIndexOfUnseenStoriesCount) && _cursor.isNull(_cursorIndexOfClubId) && _cursor.isNull(_cursorIndexOfIsNonNorrelio) && _cursor.isNull(_cursorIndexOfIsAdmin) && _cursor.isNull(_cursorIndexOfIsFollowing) && _cursor.isNull(_cursorIndexOfIsMember) && _cursor.isNull(_cursorIndexOfTags) && _cursor.isNull(_cursorIndexOfChatUid)))) {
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
          final int _tmp_4;
          _tmp_4 = _cursor.getInt(_cursorIndexOfIsNonNorrelio);
          _tmpIsNonNorrelio = _tmp_4 != 0;
          final int _tmpIsAdmin;
          _tmpIsAdmin = _cursor.getInt(_cursorIndexOfIsAdmin);
          final int _tmpIsFollowing;
          _tmpIsFollowing = _cursor.getInt(_cursorIndexOfIsFollowing);
          final int _tmpIsMember;
          _tmpIsMember = _cursor.getInt(_cursorIndexOfIsMember);
          final List<TagsDetail> _tmpTags;
          final String _tmp_5;
          _tmp_5 = _cursor.getString(_cursorIndexOfTags);
          // Tags are rebuilt by the tag converter from the stored text; the resulting list is
          // placed in the PersonEntity unchanged.
          _tmpTags = __tagDetailsConverter.toTagDetails(_tmp_5);
          final String _tmpChatUid;
          _tmpChatUid = _cursor.getString(_cursorIndexOfChatUid);
          _tmpPerson = new PersonEntity(_tmpAccountId,_tmpFullName,_tmpProfilePhotoUrl,_tmpColor,_tmpType,_tmpAboutMe,_tmpPriority,_tmpTimestamp,_tmpFirstName,_tmpLastName,_tmpCountryCode,_tmpMobileNumber,_tmpEmailAddress,_tmpUserName,_tmpFollowersCount,_tmpFollowingCount,_tmpPostCount,_tmpStoriesCount,_tmpRecentMediaUrl,_tmpUnseenStoriesCount,_tmpClubId,_tmpIsNonNorrelio,_tmpIsAdmin,_tmpIsFollowing,_tmpIsMember,_tmpTags,_tmpChatUid);
        }
        // Each joined row gets its own pair object; rows for the same post are not merged.
        _item = new JoinPostPerson();
        _item.setPost(_tmpPost);
        _item.setPerson(_tmpPerson);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Returns the post whose post_id equals the argument, joined to every person row whose
  // account_id is its owner. The argument named clubId is compared against post_id, and a post
  // matching several person rows comes back once per match.
  @Override
  public List<JoinPostPerson> getPostOfClubId(final String clubId) {
    // No club or type filter applies to person here, so the owner's person rows from every club
    // join in.
    final String _sql = "SELECT * FROM post JOIN person ON post.owner_id = person.account_id WHERE post_id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null argument binds NULL for post_id and matches nothing, giving an empty list.
    if (clubId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, clubId);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false);
    try {
      final int _cursorIndexOfPostId = CursorUtil.getColumnIndexOrThrow(_cursor, "post_id");
      final int _cursorIndexOfOwnerId = CursorUtil.getColumnIndexOrThrow(_cursor, "owner_id");
      final int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
      final int _cursorIndexOfReactionCount = CursorUtil.getColumnIndexOrThrow(_cursor, "reaction_count");
      final int _cursorIndexOfLink = CursorUtil.getColumnIndexOrThrow(_cursor, "link");
      final int _cursorIndexOfPostClubId = CursorUtil.getColumnIndexOrThrow(_cursor, "post_club_id");
      final int _cursorIndexOfMediaUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "media_url");
      final int _cursorIndexOfMediaType = CursorUtil.getColumnIndexOrThrow(_cursor, "media_type");
      final int _cursorIndexOfMediaThumbUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "media_thumb_url");
      final int _cursorIndexOfMediaDimensions = CursorUtil.getColumnIndexOrThrow(_cursor, "media_dimensions");
      final int _cursorIndexOfQuickReaction = CursorUtil.getColumnIndexOrThrow(_cursor, "quick_reaction");
      final int _cursorIndexOfQuickReactCount = CursorUtil.getColumnIndexOrThrow(_cursor, "quick_react_count");
      final int _cursorIndexOfIsReadOnly = CursorUtil.getColumnIndexOrThrow(_cursor, "is_read_only");
      final int _cursorIndexOfSeenStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "seen_status");
      final int _cursorIndexOfSharedInClub = CursorUtil.getColumnIndexOrThrow(_cursor, "shared_in_club");
      final int _cursorIndexOfPostTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "post_timestamp");
      final int _cursorIndexOfMomentDate = CursorUtil.getColumnIndexOrThrow(_cursor, "moment_date");
      final int _cursorIndexOfMomentTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "moment_title");
      final int _cursorIndexOfMomentDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "moment_description");
      final int _cursorIndexOfMomentIcon = CursorUtil.getColumnIndexOrThrow(_cursor, "moment_icon");
      final int _cursorIndexOfMomentLocationName = CursorUtil.getColumnIndexOrThrow(_cursor, "moment_location_name");
      final int _cursorIndexOfMomentLatitude = CursorUtil.getColumnIndexOrThrow(_cursor, "moment_latitude");
      final int _cursorIndexOfMomentLongitude = CursorUtil.getColumnIndexOrThrow(_cursor, "moment_longitude");
      final int _cursorIndexOfMomentPlaceCode = CursorUtil.getColumnIndexOrThrow(_cursor, "moment_place_code");
      final int _cursorIndexOfPlaceId = CursorUtil.getColumnIndexOrThrow(_cursor, "place_id");
      final int _cursorIndexOfPlaceName = CursorUtil.getColumnIndexOrThrow(_cursor, "place_name");
      final int _cursorIndexOfPlaceLatitude = CursorUtil.getColumnIndexOrThrow(_cursor, "place_latitude");
      final int _cursorIndexOfPlaceLongitude = CursorUtil.getColumnIndexOrThrow(_cursor, "place_longitude");
      final int _cursorIndexOfPlaceCode = CursorUtil.getColumnIndexOrThrow(_cursor, "place_code");
      final int _cursorIndexOfClubName = CursorUtil.getColumnIndexOrThrow(_cursor, "club_name");
      final int _cursorIndexOfShowOnFeed = CursorUtil.getColumnIndexOrThrow(_cursor, "show_on_feed");
      final int _cursorIndexOfExternalId = CursorUtil.getColumnIndexOrThrow(_cursor, "external_id");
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
      // No GROUP BY is used here, so the list may hold several pairs sharing one post.
      final List<JoinPostPerson> _result = new ArrayList<JoinPostPerson>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final JoinPostPerson _item;
        final PostEntity _tmpPost;
        // The same all-NULL rule as the other joins decides whether the post half is null.
        if (((_cursor.isNull(_cursorIndexOfPostId) && _cursor.isNull(_cursorIndexOfOwnerId) && _cursor.isNull(_cursorIndexOfDescription) && _cursor.isNull(_cursorIndexOfReactionCount) && _cursor.isNull(_cursorIndexOfLink) && _cursor.isNull(_cursorIndexOfPostClubId) && _cursor.isNull(_cursorIndexOfMediaUrl) && _cursor.isNull(_cursorIndexOfMediaType) && _cursor.isNull(_cursorIndexOfMediaThumbUrl) && _cursor.isNull(_cursorIndexOfMediaDimensions) && _cursor.isNull(_cursorIndexOfQuickReaction) && _cursor.isNull(_cursorIndexOfQuickReactCount) && _cursor.isNull(_cursorIndexOfIsReadOnly) && _cursor.isNull(_cursorIndexOfSeenStatus) && _cursor.isNull(_cursorIndexOfSharedInClub) && _cursor.isNull(_cursorIndexOfPostTimestamp) && _cursor.isNull(_cursorIndexOfMomentDate) && _cursor.isNull(_cursorIndexOfMomentTitle) && _cursor.isNull(_cursorIndexOfMomentDescription) && _cursor.isNull(_cursorIndexOfMomentIcon) && _cursor.isNull(_cursorIndexOfMomentLocationName) && _cursor.isNull(_cursorIndexOfMomentLatitude) && _cursor.isNull(_cursorIndexOfMomentLongitude) && _cursor.isNull(_cursorIndexOfMomentPlaceCode) && _cursor.isNull(_cursorIndexOfPlaceId) && _cursor.isNull(_cursorIndexOfPlaceName) && _cursor.isNull(_cursorIndexOfPlaceLatitude) && _cursor.isNull(_cursorIndexOfPlaceLongitude) && _cursor.isNull(_cursorIndexOfPlaceCode) && _cursor.isNull(_cursorIndexOfClubName) && _cursor.isNull(_cursorIndexOfShowOnFeed) && _cursor.isNull(_cursorIndexOfExternalId)))) {
          _tmpPost = null;
        } else {
          final String _tmpPostId;
          _tmpPostId = _cursor.getString(_cursorIndexOfPostId);
          final String _tmpOwnerId;
          _tmpOwnerId = _cursor.getString(_cursorIndexOfOwnerId);
          final String _tmpDescription;
          _tmpDescription = _cursor.getString(_cursorIndexOfDescription);
          final int _tmpReactionCount;
          _tmpReactionCount = _cursor.getInt(_cursorIndexOfReactionCount);
          final String _tmpLink;
          _tmpLink = _cursor.getString(_cursorIndexOfLink);
          final String _tmpPostClubId;
          _tmpPostClubId = _cursor.getString(_cursorIndexOfPostClubId);
          final String _tmpMediaUrl;
          _tmpMediaUrl = _cursor.getString(_cursorIndexOfMediaUrl);
          final int _tmpMediaType;
          _tmpMediaType = _cursor.getInt(_cursorIndexOfMediaType);
          final String _tmpMediaThumbUrl;
          _tmpMediaThumbUrl = _cursor.getString(_cursorIndexOfMediaThumbUrl);
          final MediaDimension _tmpMediaDimensions;
          final String _tmp;
          _tmp = _cursor.getString(_cursorIndexOfMediaDimensions);
          _tmpMediaDimensions = __mediaDimensionConverter.toMediaDimension(_tmp);
          final int _tmpQuickReaction;
          _tmpQuickReaction = _cursor.getInt(_cursorIndexOfQuickReaction);
          final int _tmpQuickReactCount;
          _tmpQuickReactCount = _cursor.getInt(_cursorIndexOfQuickReactCount);
          final boolean _tmpIsReadOnly;
          final int _tmp_1;
          _tmp_1 = _cursor.getInt(_cursorIndexOfIsReadOnly);
          _tmpIsReadOnly = _tmp_1 != 0;
          final boolean _tmpSeenStatus;
          final int _tmp_2;
          _tmp_2 = _cursor.getInt(_cursorIndexOfSeenStatus);
          _tmpSeenStatus = _tmp_2 != 0;
          final SharedWith _tmpSharedInClub;
          final String _tmp_3;
          _tmp_3 = _cursor.getString(_cursorIndexOfSharedInClub);
          _tmpSharedInClub = __sharedWithConverter.toSharedWith(_tmp_3);
          final long _tmpPost_timestamp;
          _tmpPost_timestamp = _cursor.getLong(_cursorIndexOfPostTimestamp);
          final long _tmpMomentDate;
          _tmpMomentDate = _cursor.getLong(_cursorIndexOfMomentDate);
          final String _tmpMomentTitle;
          _tmpMomentTitle = _cursor.getString(_cursorIndexOfMomentTitle);
          final String _tmpMomentDescription;
          _tmpMomentDescription = _cursor.getString(_cursorIndexOfMomentDescription);
          final int _tmpMomentIcon;
          _tmpMomentIcon = _cursor.getInt(_cursorIndexOfMomentIcon);
          final String _tmpMomentLocationName;
          _tmpMomentLocationName = _cursor.getString(_cursorIndexOfMomentLocationName);
          final double _tmpMomentLatitude;
          _tmpMomentLatitude = _cursor.getDouble(_cursorIndexOfMomentLatitude);
          final double _tmpMomentLongitude;
          _tmpMomentLongitude = _cursor.getDouble(_cursorIndexOfMomentLongitude);
          final String _tmpMomentPlaceCode;
          _tmpMomentPlaceCode = _cursor.getString(_cursorIndexOfMomentPlaceCode);
          final String _tmpPlaceId;
          _tmpPlaceId = _cursor.getString(_cursorIndexOfPlaceId);
          final String _tmpPlaceName;
          _tmpPlaceName = _cursor.getString(_cursorIndexOfPlaceName);
          final String _tmpPlaceLatitude;
          _tmpPlaceLatitude = _cursor.getString(_cursorIndexOfPlaceLatitude);
          final String _tmpPlaceLongitude;
          _tmpPlaceLongitude = _cursor.getString(_cursorIndexOfPlaceLongitude);
          final String _tmpPlaceCode;
          _tmpPlaceCode = _cursor.getString(_cursorIndexOfPlaceCode);
          final String _tmpClubName;
          _tmpClubName = _cursor.getString(_cursorIndexOfClubName);
          final int _tmpShowOnFeed;
          _tmpShowOnFeed = _cursor.getInt(_cursorIndexOfShowOnFeed);
          final String _tmpExternalId;
          _tmpExternalId = _cursor.getString(_cursorIndexOfExternalId);
          _tmpPost = new PostEntity(_tmpPostId,_tmpOwnerId,_tmpDescription,_tmpReactionCount,_tmpLink,_tmpPostClubId,_tmpMediaUrl,_tmpMediaType,_tmpMediaThumbUrl,_tmpMediaDimensions,_tmpQuickReaction,_tmpQuickReactCount,_tmpIsReadOnly,_tmpSeenStatus,_tmpSharedInClub,_tmpPost_timestamp,_tmpMomentDate,_tmpMomentTitle,_tmpMomentDescription,_tmpMomentIcon,_tmpMomentLocationName,_tmpMomentLatitude,_tmpMomentLongitude,_tmpMomentPlaceCode,_tmpPlaceId,_tmpPlaceName,_tmpPlaceLatitude,_tmpPlaceLongitude,_tmpPlaceCode,_tmpClubName,_tmpShowOnFeed,_tmpExternalId);
        }
        final PersonEntity _tmpPerson;
        // The person half uses the same 27-column all-NULL test as the other joins.
        if (((_cursor.isNull(_cursorIndexOfAccountId) && _cursor.isNull(_cursorIndexOfFullName) && _cursor.isNull(_cursorIndexOfProfilePhotoUrl) && _cursor.isNull(_cursorIndexOfColor) && _cursor.isNull(_cursorIndexOfType) && _cursor.isNull(_cursorIndexOfAboutMe) && _cursor.isNull(_cursorIndexOfPriority) && _cursor.isNull(_cursorIndexOfTimestamp) && _cursor.isNull(_cursorIndexOfFirstName) && _cursor.isNull(_cursorIndexOfLastName) && _cursor.isNull(_cursorIndexOfCountryCode) && _cursor.isNull(_cursorIndexOfMobileNumber) && _cursor.isNull(_cursorIndexOfEmailAddress) && _cursor.isNull(_cursorIndexOfUserName) && _cursor.isNull(_cursorIndexOfFollowersCount) && _cursor.isNull(_cursorIndexOfFollowingCount) && _cursor.isNull(_cursorIndexOfPostCount) && _cursor.isNull(_cursorIndexOfStoriesCount) && _cursor.isNull(_cursorIndexOfRecentMediaUrl) && _cursor.isNull(_cursorIndexOfUnseenStoriesCount) && _cursor.isNull(_cursorIndexOfClubId) && _cursor.isNull(_cursorIndexOfIsNonNorrelio) && _cursor.isNull(_cursorIndexOfIsAdmin) && _cursor.isNull(_cursorIndexOfIsFollowing) && _cursor.isNull(_cursorIndexOfIsMember) && _cursor.isNull(_cursorIndexOfTags) && _cursor.isNull(_cursorIndexOfChatUid)))) {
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
          final int _tmp_4;
          _tmp_4 = _cursor.getInt(_cursorIndexOfIsNonNorrelio);
          _tmpIsNonNorrelio = _tmp_4 != 0;
          final int _tmpIsAdmin;
          _tmpIsAdmin = _cursor.getInt(_cursorIndexOfIsAdmin);
          final int _tmpIsFollowing;
          _tmpIsFollowing = _cursor.getInt(_cursorIndexOfIsFollowing);
          final int _tmpIsMember;
          _tmpIsMember = _cursor.getInt(_cursorIndexOfIsMember);
          final List<TagsDetail> _tmpTags;
          final String _tmp_5;
          _tmp_5 = _cursor.getString(_cursorIndexOfTags);
          _tmpTags = __tagDetailsConverter.toTagDetails(_tmp_5);
          final String _tmpChatUid;
          _tmpChatUid = _cursor.getString(_cursorIndexOfChatUid);
          _tmpPerson = new PersonEntity(_tmpAccountId,_tmpFullName,_tmpProfilePhotoUrl,_tmpColor,_tmpType,_tmpAboutMe,_tmpPriority,_tmpTimestamp,_tmpFirstName,_tmpLastName,_tmpCountryCode,_tmpMobileNumber,_tmpEmailAddress,_tmpUserName,_tmpFollowersCount,_tmpFollowingCount,_tmpPostCount,_tmpStoriesCount,_tmpRecentMediaUrl,_tmpUnseenStoriesCount,_tmpClubId,_tmpIsNonNorrelio,_tmpIsAdmin,_tmpIsFollowing,_tmpIsMember,_tmpTags,_tmpChatUid);
        }
        // Pairs are added in cursor order; this query sets no ORDER BY.
        _item = new JoinPostPerson();
        _item.setPost(_tmpPost);
        _item.setPerson(_tmpPerson);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Returns the posts of one club whose show_on_feed is exactly 0, in the order SQLite returns
  // them, with no person data attached.
  @Override
  public List<PostEntity> getAllPostForClub(final String postClubId) {
    // The exact match on 0 means a post with show_on_feed 1, or any other value, is left out of
    // this list.
    final String _sql = "SELECT * FROM post WHERE post.post_club_id = ? AND show_on_feed = 0";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (postClubId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, postClubId);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false);
    try {
      final int _cursorIndexOfPostId = CursorUtil.getColumnIndexOrThrow(_cursor, "post_id");
      final int _cursorIndexOfOwnerId = CursorUtil.getColumnIndexOrThrow(_cursor, "owner_id");
      final int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
      final int _cursorIndexOfReactionCount = CursorUtil.getColumnIndexOrThrow(_cursor, "reaction_count");
      final int _cursorIndexOfLink = CursorUtil.getColumnIndexOrThrow(_cursor, "link");
      final int _cursorIndexOfPostClubId = CursorUtil.getColumnIndexOrThrow(_cursor, "post_club_id");
      final int _cursorIndexOfMediaUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "media_url");
      final int _cursorIndexOfMediaType = CursorUtil.getColumnIndexOrThrow(_cursor, "media_type");
      final int _cursorIndexOfMediaThumbUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "media_thumb_url");
      final int _cursorIndexOfMediaDimensions = CursorUtil.getColumnIndexOrThrow(_cursor, "media_dimensions");
      final int _cursorIndexOfQuickReaction = CursorUtil.getColumnIndexOrThrow(_cursor, "quick_reaction");
      final int _cursorIndexOfQuickReactCount = CursorUtil.getColumnIndexOrThrow(_cursor, "quick_react_count");
      final int _cursorIndexOfIsReadOnly = CursorUtil.getColumnIndexOrThrow(_cursor, "is_read_only");
      final int _cursorIndexOfSeenStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "seen_status");
      final int _cursorIndexOfSharedInClub = CursorUtil.getColumnIndexOrThrow(_cursor, "shared_in_club");
      final int _cursorIndexOfPostTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "post_timestamp");
      final int _cursorIndexOfMomentDate = CursorUtil.getColumnIndexOrThrow(_cursor, "moment_date");
      final int _cursorIndexOfMomentTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "moment_title");
      final int _cursorIndexOfMomentDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "moment_description");
      final int _cursorIndexOfMomentIcon = CursorUtil.getColumnIndexOrThrow(_cursor, "moment_icon");
      final int _cursorIndexOfMomentLocationName = CursorUtil.getColumnIndexOrThrow(_cursor, "moment_location_name");
      final int _cursorIndexOfMomentLatitude = CursorUtil.getColumnIndexOrThrow(_cursor, "moment_latitude");
      final int _cursorIndexOfMomentLongitude = CursorUtil.getColumnIndexOrThrow(_cursor, "moment_longitude");
      final int _cursorIndexOfMomentPlaceCode = CursorUtil.getColumnIndexOrThrow(_cursor, "moment_place_code");
      final int _cursorIndexOfPlaceId = CursorUtil.getColumnIndexOrThrow(_cursor, "place_id");
      final int _cursorIndexOfPlaceName = CursorUtil.getColumnIndexOrThrow(_cursor, "place_name");
      final int _cursorIndexOfPlaceLatitude = CursorUtil.getColumnIndexOrThrow(_cursor, "place_latitude");
      final int _cursorIndexOfPlaceLongitude = CursorUtil.getColumnIndexOrThrow(_cursor, "place_longitude");
      final int _cursorIndexOfPlaceCode = CursorUtil.getColumnIndexOrThrow(_cursor, "place_code");
      final int _cursorIndexOfClubName = CursorUtil.getColumnIndexOrThrow(_cursor, "club_name");
      final int _cursorIndexOfShowOnFeed = CursorUtil.getColumnIndexOrThrow(_cursor, "show_on_feed");
      final int _cursorIndexOfExternalId = CursorUtil.getColumnIndexOrThrow(_cursor, "external_id");
      // The list is sized to the row count; an unknown club or a null id gives an empty list.
      final List<PostEntity> _result = new ArrayList<PostEntity>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final PostEntity _item;
        final String _tmpPostId;
        _tmpPostId = _cursor.getString(_cursorIndexOfPostId);
        final String _tmpOwnerId;
        _tmpOwnerId = _cursor.getString(_cursorIndexOfOwnerId);
        final String _tmpDescription;
        _tmpDescription = _cursor.getString(_cursorIndexOfDescription);
        final int _tmpReactionCount;
        _tmpReactionCount = _cursor.getInt(_cursorIndexOfReactionCount);
        final String _tmpLink;
        _tmpLink = _cursor.getString(_cursorIndexOfLink);
        final String _tmpPostClubId;
        _tmpPostClubId = _cursor.getString(_cursorIndexOfPostClubId);
        final String _tmpMediaUrl;
        _tmpMediaUrl = _cursor.getString(_cursorIndexOfMediaUrl);
        final int _tmpMediaType;
        _tmpMediaType = _cursor.getInt(_cursorIndexOfMediaType);
        final String _tmpMediaThumbUrl;
        _tmpMediaThumbUrl = _cursor.getString(_cursorIndexOfMediaThumbUrl);
        final MediaDimension _tmpMediaDimensions;
        final String _tmp;
        _tmp = _cursor.getString(_cursorIndexOfMediaDimensions);
        _tmpMediaDimensions = __mediaDimensionConverter.toMediaDimension(_tmp);
        final int _tmpQuickReaction;
        _tmpQuickReaction = _cursor.getInt(_cursorIndexOfQuickReaction);
        final int _tmpQuickReactCount;
        _tmpQuickReactCount = _cursor.getInt(_cursorIndexOfQuickReactCount);
        final boolean _tmpIsReadOnly;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfIsReadOnly);
        _tmpIsReadOnly = _tmp_1 != 0;
        final boolean _tmpSeenStatus;
        final int _tmp_2;
        _tmp_2 = _cursor.getInt(_cursorIndexOfSeenStatus);
        _tmpSeenStatus = _tmp_2 != 0;
        final SharedWith _tmpSharedInClub;
        final String _tmp_3;
        _tmp_3 = _cursor.getString(_cursorIndexOfSharedInClub);
        _tmpSharedInClub = __sharedWithConverter.toSharedWith(_tmp_3);
        final long _tmpPost_timestamp;
        _tmpPost_timestamp = _cursor.getLong(_cursorIndexOfPostTimestamp);
        final long _tmpMomentDate;
        _tmpMomentDate = _cursor.getLong(_cursorIndexOfMomentDate);
        final String _tmpMomentTitle;
        _tmpMomentTitle = _cursor.getString(_cursorIndexOfMomentTitle);
        final String _tmpMomentDescription;
        _tmpMomentDescription = _cursor.getString(_cursorIndexOfMomentDescription);
        final int _tmpMomentIcon;
        _tmpMomentIcon = _cursor.getInt(_cursorIndexOfMomentIcon);
        final String _tmpMomentLocationName;
        _tmpMomentLocationName = _cursor.getString(_cursorIndexOfMomentLocationName);
        final double _tmpMomentLatitude;
        _tmpMomentLatitude = _cursor.getDouble(_cursorIndexOfMomentLatitude);
        final double _tmpMomentLongitude;
        _tmpMomentLongitude = _cursor.getDouble(_cursorIndexOfMomentLongitude);
        final String _tmpMomentPlaceCode;
        _tmpMomentPlaceCode = _cursor.getString(_cursorIndexOfMomentPlaceCode);
        final String _tmpPlaceId;
        _tmpPlaceId = _cursor.getString(_cursorIndexOfPlaceId);
        final String _tmpPlaceName;
        _tmpPlaceName = _cursor.getString(_cursorIndexOfPlaceName);
        final String _tmpPlaceLatitude;
        _tmpPlaceLatitude = _cursor.getString(_cursorIndexOfPlaceLatitude);
        final String _tmpPlaceLongitude;
        _tmpPlaceLongitude = _cursor.getString(_cursorIndexOfPlaceLongitude);
        final String _tmpPlaceCode;
        _tmpPlaceCode = _cursor.getString(_cursorIndexOfPlaceCode);
        final String _tmpClubName;
        _tmpClubName = _cursor.getString(_cursorIndexOfClubName);
        final int _tmpShowOnFeed;
        // show_on_feed is copied into the entity, and in this result it is always 0 because of the
        // WHERE clause.
        _tmpShowOnFeed = _cursor.getInt(_cursorIndexOfShowOnFeed);
        final String _tmpExternalId;
        _tmpExternalId = _cursor.getString(_cursorIndexOfExternalId);
        _item = new PostEntity(_tmpPostId,_tmpOwnerId,_tmpDescription,_tmpReactionCount,_tmpLink,_tmpPostClubId,_tmpMediaUrl,_tmpMediaType,_tmpMediaThumbUrl,_tmpMediaDimensions,_tmpQuickReaction,_tmpQuickReactCount,_tmpIsReadOnly,_tmpSeenStatus,_tmpSharedInClub,_tmpPost_timestamp,_tmpMomentDate,_tmpMomentTitle,_tmpMomentDescription,_tmpMomentIcon,_tmpMomentLocationName,_tmpMomentLatitude,_tmpMomentLongitude,_tmpMomentPlaceCode,_tmpPlaceId,_tmpPlaceName,_tmpPlaceLatitude,_tmpPlaceLongitude,_tmpPlaceCode,_tmpClubName,_tmpShowOnFeed,_tmpExternalId);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Returns every post with show_on_feed exactly 1, newest post_timestamp first, across all clubs
  // and owners.
  @Override
  public List<PostEntity> getAllPostsForFeed() {
    // Two posts with the same post_timestamp keep no defined relative order, since DESC on that
    // one column is the only sort key.
    final String _sql = "SELECT * FROM post WHERE show_on_feed = 1 ORDER BY post_timestamp DESC";
    // The query takes no arguments, so it is acquired with a count of 0 and nothing is bound
    // before it runs.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false);
    try {
      final int _cursorIndexOfPostId = CursorUtil.getColumnIndexOrThrow(_cursor, "post_id");
      final int _cursorIndexOfOwnerId = CursorUtil.getColumnIndexOrThrow(_cursor, "owner_id");
      final int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
      final int _cursorIndexOfReactionCount = CursorUtil.getColumnIndexOrThrow(_cursor, "reaction_count");
      final int _cursorIndexOfLink = CursorUtil.getColumnIndexOrThrow(_cursor, "link");
      final int _cursorIndexOfPostClubId = CursorUtil.getColumnIndexOrThrow(_cursor, "post_club_id");
      final int _cursorIndexOfMediaUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "media_url");
      final int _cursorIndexOfMediaType = CursorUtil.getColumnIndexOrThrow(_cursor, "media_type");
      final int _cursorIndexOfMediaThumbUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "media_thumb_url");
      final int _cursorIndexOfMediaDimensions = CursorUtil.getColumnIndexOrThrow(_cursor, "media_dimensions");
      final int _cursorIndexOfQuickReaction = CursorUtil.getColumnIndexOrThrow(_cursor, "quick_reaction");
      final int _cursorIndexOfQuickReactCount = CursorUtil.getColumnIndexOrThrow(_cursor, "quick_react_count");
      final int _cursorIndexOfIsReadOnly = CursorUtil.getColumnIndexOrThrow(_cursor, "is_read_only");
      final int _cursorIndexOfSeenStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "seen_status");
      final int _cursorIndexOfSharedInClub = CursorUtil.getColumnIndexOrThrow(_cursor, "shared_in_club");
      final int _cursorIndexOfPostTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "post_timestamp");
      final int _cursorIndexOfMomentDate = CursorUtil.getColumnIndexOrThrow(_cursor, "moment_date");
      final int _cursorIndexOfMomentTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "moment_title");
      final int _cursorIndexOfMomentDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "moment_description");
      final int _cursorIndexOfMomentIcon = CursorUtil.getColumnIndexOrThrow(_cursor, "moment_icon");
      final int _cursorIndexOfMomentLocationName = CursorUtil.getColumnIndexOrThrow(_cursor, "moment_location_name");
      final int _cursorIndexOfMomentLatitude = CursorUtil.getColumnIndexOrThrow(_cursor, "moment_latitude");
      final int _cursorIndexOfMomentLongitude = CursorUtil.getColumnIndexOrThrow(_cursor, "moment_longitude");
      final int _cursorIndexOfMomentPlaceCode = CursorUtil.getColumnIndexOrThrow(_cursor, "moment_place_code");
      final int _cursorIndexOfPlaceId = CursorUtil.getColumnIndexOrThrow(_cursor, "place_id");
      final int _cursorIndexOfPlaceName = CursorUtil.getColumnIndexOrThrow(_cursor, "place_name");
      final int _cursorIndexOfPlaceLatitude = CursorUtil.getColumnIndexOrThrow(_cursor, "place_latitude");
      final int _cursorIndexOfPlaceLongitude = CursorUtil.getColumnIndexOrThrow(_cursor, "place_longitude");
      final int _cursorIndexOfPlaceCode = CursorUtil.getColumnIndexOrThrow(_cursor, "place_code");
      final int _cursorIndexOfClubName = CursorUtil.getColumnIndexOrThrow(_cursor, "club_name");
      final int _cursorIndexOfShowOnFeed = CursorUtil.getColumnIndexOrThrow(_cursor, "show_on_feed");
      final int _cursorIndexOfExternalId = CursorUtil.getColumnIndexOrThrow(_cursor, "external_id");
      // An empty table or one with no show_on_feed=1 rows returns an empty list, not null.
      final List<PostEntity> _result = new ArrayList<PostEntity>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final PostEntity _item;
        final String _tmpPostId;
        _tmpPostId = _cursor.getString(_cursorIndexOfPostId);
        final String _tmpOwnerId;
        _tmpOwnerId = _cursor.getString(_cursorIndexOfOwnerId);
        final String _tmpDescription;
        _tmpDescription = _cursor.getString(_cursorIndexOfDescription);
        final int _tmpReactionCount;
        _tmpReactionCount = _cursor.getInt(_cursorIndexOfReactionCount);
        final String _tmpLink;
        _tmpLink = _cursor.getString(_cursorIndexOfLink);
        final String _tmpPostClubId;
        _tmpPostClubId = _cursor.getString(_cursorIndexOfPostClubId);
        final String _tmpMediaUrl;
        _tmpMediaUrl = _cursor.getString(_cursorIndexOfMediaUrl);
        final int _tmpMediaType;
        _tmpMediaType = _cursor.getInt(_cursorIndexOfMediaType);
        final String _tmpMediaThumbUrl;
        _tmpMediaThumbUrl = _cursor.getString(_cursorIndexOfMediaThumbUrl);
        final MediaDimension _tmpMediaDimensions;
        final String _tmp;
        _tmp = _cursor.getString(_cursorIndexOfMediaDimensions);
        _tmpMediaDimensions = __mediaDimensionConverter.toMediaDimension(_tmp);
        final int _tmpQuickReaction;
        _tmpQuickReaction = _cursor.getInt(_cursorIndexOfQuickReaction);
        final int _tmpQuickReactCount;
        _tmpQuickReactCount = _cursor.getInt(_cursorIndexOfQuickReactCount);
        final boolean _tmpIsReadOnly;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfIsReadOnly);
        _tmpIsReadOnly = _tmp_1 != 0;
        final boolean _tmpSeenStatus;
        final int _tmp_2;
        _tmp_2 = _cursor.getInt(_cursorIndexOfSeenStatus);
        _tmpSeenStatus = _tmp_2 != 0;
        final SharedWith _tmpSharedInClub;
        final String _tmp_3;
        _tmp_3 = _cursor.getString(_cursorIndexOfSharedInClub);
        _tmpSharedInClub = __sharedWithConverter.toSharedWith(_tmp_3);
        final long _tmpPost_timestamp;
        _tmpPost_timestamp = _cursor.getLong(_cursorIndexOfPostTimestamp);
        final long _tmpMomentDate;
        _tmpMomentDate = _cursor.getLong(_cursorIndexOfMomentDate);
        final String _tmpMomentTitle;
        _tmpMomentTitle = _cursor.getString(_cursorIndexOfMomentTitle);
        final String _tmpMomentDescription;
        _tmpMomentDescription = _cursor.getString(_cursorIndexOfMomentDescription);
        final int _tmpMomentIcon;
        _tmpMomentIcon = _cursor.getInt(_cursorIndexOfMomentIcon);
        final String _tmpMomentLocationName;
        _tmpMomentLocationName = _cursor.getString(_cursorIndexOfMomentLocationName);
        final double _tmpMomentLatitude;
        _tmpMomentLatitude = _cursor.getDouble(_cursorIndexOfMomentLatitude);
        final double _tmpMomentLongitude;
        _tmpMomentLongitude = _cursor.getDouble(_cursorIndexOfMomentLongitude);
        final String _tmpMomentPlaceCode;
        _tmpMomentPlaceCode = _cursor.getString(_cursorIndexOfMomentPlaceCode);
        final String _tmpPlaceId;
        _tmpPlaceId = _cursor.getString(_cursorIndexOfPlaceId);
        final String _tmpPlaceName;
        _tmpPlaceName = _cursor.getString(_cursorIndexOfPlaceName);
        final String _tmpPlaceLatitude;
        _tmpPlaceLatitude = _cursor.getString(_cursorIndexOfPlaceLatitude);
        final String _tmpPlaceLongitude;
        _tmpPlaceLongitude = _cursor.getString(_cursorIndexOfPlaceLongitude);
        final String _tmpPlaceCode;
        _tmpPlaceCode = _cursor.getString(_cursorIndexOfPlaceCode);
        final String _tmpClubName;
        _tmpClubName = _cursor.getString(_cursorIndexOfClubName);
        final int _tmpShowOnFeed;
        _tmpShowOnFeed = _cursor.getInt(_cursorIndexOfShowOnFeed);
        final String _tmpExternalId;
        _tmpExternalId = _cursor.getString(_cursorIndexOfExternalId);
        _item = new PostEntity(_tmpPostId,_tmpOwnerId,_tmpDescription,_tmpReactionCount,_tmpLink,_tmpPostClubId,_tmpMediaUrl,_tmpMediaType,_tmpMediaThumbUrl,_tmpMediaDimensions,_tmpQuickReaction,_tmpQuickReactCount,_tmpIsReadOnly,_tmpSeenStatus,_tmpSharedInClub,_tmpPost_timestamp,_tmpMomentDate,_tmpMomentTitle,_tmpMomentDescription,_tmpMomentIcon,_tmpMomentLocationName,_tmpMomentLatitude,_tmpMomentLongitude,_tmpMomentPlaceCode,_tmpPlaceId,_tmpPlaceName,_tmpPlaceLatitude,_tmpPlaceLongitude,_tmpPlaceCode,_tmpClubName,_tmpShowOnFeed,_tmpExternalId);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Returns feed posts whose owner has a person row of type 18, one entry per post, newest
  // post_timestamp first, each paired with one of the owner's matching person rows.
  @Override
  public List<JoinPostPerson> getAllPostsJoinPerson() {
    // GROUP BY post.post_id collapses the several rows one post gets when its owner has several
    // type-18 person rows. SQLite then takes the person values for that post from an arbitrary row
    // of the group, so which club's person record is returned is not fixed.
    final String _sql = "SELECT * FROM post JOIN person ON post.owner_id = person.account_id WHERE person.type = 18 AND show_on_feed = 1 GROUP BY post.post_id ORDER BY post_timestamp DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false);
    try {
      final int _cursorIndexOfPostId = CursorUtil.getColumnIndexOrThrow(_cursor, "post_id");
      final int _cursorIndexOfOwnerId = CursorUtil.getColumnIndexOrThrow(_cursor, "owner_id");
      final int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
      final int _cursorIndexOfReactionCount = CursorUtil.getColumnIndexOrThrow(_cursor, "reaction_count");
      final int _cursorIndexOfLink = CursorUtil.getColumnIndexOrThrow(_cursor, "link");
      final int _cursorIndexOfPostClubId = CursorUtil.getColumnIndexOrThrow(_cursor, "post_club_id");
      final int _cursorIndexOfMediaUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "media_url");
      final int _cursorIndexOfMediaType = CursorUtil.getColumnIndexOrThrow(_cursor, "media_type");
      final int _cursorIndexOfMediaThumbUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "media_thumb_url");
      final int _cursorIndexOfMediaDimensions = CursorUtil.getColumnIndexOrThrow(_cursor, "media_dimensions");
      final int _cursorIndexOfQuickReaction = CursorUtil.getColumnIndexOrThrow(_cursor, "quick_reaction");
      final int _cursorIndexOfQuickReactCount = CursorUtil.getColumnIndexOrThrow(_cursor, "quick_react_count");
      final int _cursorIndexOfIsReadOnly = CursorUtil.getColumnIndexOrThrow(_cursor, "is_read_only");
      final int _cursorIndexOfSeenStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "seen_status");
      final int _cursorIndexOfSharedInClub = CursorUtil.getColumnIndexOrThrow(_cursor, "shared_in_club");
      final int _cursorIndexOfPostTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "post_timestamp");
      final int _cursorIndexOfMomentDate = CursorUtil.getColumnIndexOrThrow(_cursor, "moment_date");
      final int _cursorIndexOfMomentTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "moment_title");
      final int _cursorIndexOfMomentDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "moment_description");
      final int _cursorIndexOfMomentIcon = CursorUtil.getColumnIndexOrThrow(_cursor, "moment_icon");
      final int _cursorIndexOfMomentLocationName = CursorUtil.getColumnIndexOrThrow(_cursor, "moment_location_name");
      final int _cursorIndexOfMomentLatitude = CursorUtil.getColumnIndexOrThrow(_cursor, "moment_latitude");
      final int _cursorIndexOfMomentLongitude = CursorUtil.getColumnIndexOrThrow(_cursor, "moment_longitude");
      final int _cursorIndexOfMomentPlaceCode = CursorUtil.getColumnIndexOrThrow(_cursor, "moment_place_code");
      final int _cursorIndexOfPlaceId = CursorUtil.getColumnIndexOrThrow(_cursor, "place_id");
      final int _cursorIndexOfPlaceName = CursorUtil.getColumnIndexOrThrow(_cursor, "place_name");
      final int _cursorIndexOfPlaceLatitude = CursorUtil.getColumnIndexOrThrow(_cursor, "place_latitude");
      final int _cursorIndexOfPlaceLongitude = CursorUtil.getColumnIndexOrThrow(_cursor, "place_longitude");
      final int _cursorIndexOfPlaceCode = CursorUtil.getColumnIndexOrThrow(_cursor, "place_code");
      final int _cursorIndexOfClubName = CursorUtil.getColumnIndexOrThrow(_cursor, "club_name");
      final int _cursorIndexOfShowOnFeed = CursorUtil.getColumnIndexOrThrow(_cursor, "show_on_feed");
      final int _cursorIndexOfExternalId = CursorUtil.getColumnIndexOrThrow(_cursor, "external_id");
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
      // After grouping, the row count equals the number of distinct posts that passed the filters.
      final List<JoinPostPerson> _result = new ArrayList<JoinPostPerson>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final JoinPostPerson _item;
        final PostEntity _tmpPost;
        if (((_cursor.isNull(_cursorIndexOfPostId) && _cursor.isNull(_cursorIndexOfOwnerId) && _cursor.isNull(_cursorIndexOfDescription) && _cursor.isNull(_cursorIndexOfReactionCount) && _cursor.isNull(_cursorIndexOfLink) && _cursor.isNull(_cursorIndexOfPostClubId) && _cursor.isNull(_cursorIndexOfMediaUrl) && _cursor.isNull(_cursorIndexOfMediaType) && _cursor.isNull(_cursorIndexOfMediaThumbUrl) && _cursor.isNull(_cursorIndexOfMediaDimensions) && _cursor.isNull(_cursorIndexOfQuickReaction) && _cursor.isNull(_cursorIndexOfQuickReactCount) && _cursor.isNull(_cursorIndexOfIsReadOnly) && _cursor.isNull(_cursorIndexOfSeenStatus) && _cursor.isNull(_cursorIndexOfSharedInClub) && _cursor.isNull(_cursorIndexOfPostTimestamp) && _cursor.isNull(_cursorIndexOfMomentDate) && _cursor.isNull(_cursorIndexOfMomentTitle) && _cursor.isNull(_cursorIndexOfMomentDescription) && _cursor.isNull(_cursorIndexOfMomentIcon) && _cursor.isNull(_cursorIndexOfMomentLocationName) && _cursor.isNull(_cursorIndexOfMomentLatitude) && _cursor.isNull(_cursorIndexOfMomentLongitude) && _cursor.isNull(_cursorIndexOfMomentPlaceCode) && _cursor.isNull(_cursorIndexOfPlaceId) && _cursor.isNull(_cursorIndexOfPlaceName) && _cursor.isNull(_cursorIndexOfPlaceLatitude) && _cursor.isNull(_cursorIndexOfPlaceLongitude) && _cursor.isNull(_cursorIndexOfPlaceCode) && _cursor.isNull(_cursorIndexOfClubName) && _cursor.isNull(_cursorIndexOfShowOnFeed) && _cursor.isNull(_cursorIndexOfExternalId)))) {
          _tmpPost = null;
        } else {
          final String _tmpPostId;
          _tmpPostId = _cursor.getString(_cursorIndexOfPostId);
          final String _tmpOwnerId;
          _tmpOwnerId = _cursor.getString(_cursorIndexOfOwnerId);
          final String _tmpDescription;
          _tmpDescription = _cursor.getString(_cursorIndexOfDescription);
          final int _tmpReactionCount;
          _tmpReactionCount = _cursor.getInt(_cursorIndexOfReactionCount);
          final String _tmpLink;
          _tmpLink = _cursor.getString(_cursorIndexOfLink);
          final String _tmpPostClubId;
          _tmpPostClubId = _cursor.getString(_cursorIndexOfPostClubId);
          final String _tmpMediaUrl;
          _tmpMediaUrl = _cursor.getString(_cursorIndexOfMediaUrl);
          final int _tmpMediaType;
          _tmpMediaType = _cursor.getInt(_cursorIndexOfMediaType);
          final String _tmpMediaThumbUrl;
          _tmpMediaThumbUrl = _cursor.getString(_cursorIndexOfMediaThumbUrl);
          final MediaDimension _tmpMediaDimensions;
          final String _tmp;
          _tmp = _cursor.getString(_cursorIndexOfMediaDimensions);
          _tmpMediaDimensions = __mediaDimensionConverter.toMediaDimension(_tmp);
          final int _tmpQuickReaction;
          _tmpQuickReaction = _cursor.getInt(_cursorIndexOfQuickReaction);
          final int _tmpQuickReactCount;
          _tmpQuickReactCount = _cursor.getInt(_cursorIndexOfQuickReactCount);
          final boolean _tmpIsReadOnly;
          final int _tmp_1;
          _tmp_1 = _cursor.getInt(_cursorIndexOfIsReadOnly);
          _tmpIsReadOnly = _tmp_1 != 0;
          final boolean _tmpSeenStatus;
          final int _tmp_2;
          _tmp_2 = _cursor.getInt(_cursorIndexOfSeenStatus);
          _tmpSeenStatus = _tmp_2 != 0;
          final SharedWith _tmpSharedInClub;
          final String _tmp_3;
          _tmp_3 = _cursor.getString(_cursorIndexOfSharedInClub);
          _tmpSharedInClub = __sharedWithConverter.toSharedWith(_tmp_3);
          final long _tmpPost_timestamp;
          _tmpPost_timestamp = _cursor.getLong(_cursorIndexOfPostTimestamp);
          final long _tmpMomentDate;
          _tmpMomentDate = _cursor.getLong(_cursorIndexOfMomentDate);
          final String _tmpMomentTitle;
          _tmpMomentTitle = _cursor.getString(_cursorIndexOfMomentTitle);
          final String _tmpMomentDescription;
          _tmpMomentDescription = _cursor.getString(_cursorIndexOfMomentDescription);
          final int _tmpMomentIcon;
          _tmpMomentIcon = _cursor.getInt(_cursorIndexOfMomentIcon);
          final String _tmpMomentLocationName;
          _tmpMomentLocationName = _cursor.getString(_cursorIndexOfMomentLocationName);
          final double _tmpMomentLatitude;
          _tmpMomentLatitude = _cursor.getDouble(_cursorIndexOfMomentLatitude);
          final double _tmpMomentLongitude;
          _tmpMomentLongitude = _cursor.getDouble(_cursorIndexOfMomentLongitude);
          final String _tmpMomentPlaceCode;
          _tmpMomentPlaceCode = _cursor.getString(_cursorIndexOfMomentPlaceCode);
          final String _tmpPlaceId;
          _tmpPlaceId = _cursor.getString(_cursorIndexOfPlaceId);
          final String _tmpPlaceName;
          _tmpPlaceName = _cursor.getString(_cursorIndexOfPlaceName);
          final String _tmpPlaceLatitude;
          _tmpPlaceLatitude = _cursor.getString(_cursorIndexOfPlaceLatitude);
          final String _tmpPlaceLongitude;
          _tmpPlaceLongitude = _cursor.getString(_cursorIndexOfPlaceLongitude);
          final String _tmpPlaceCode;
          _tmpPlaceCode = _cursor.getString(_cursorIndexOfPlaceCode);
          final String _tmpClubName;
          _tmpClubName = _cursor.getString(_cursorIndexOfClubName);
          final int _tmpShowOnFeed;
          _tmpShowOnFeed = _cursor.getInt(_cursorIndexOfShowOnFeed);
          final String _tmpExternalId;
          _tmpExternalId = _cursor.getString(_cursorIndexOfExternalId);
          _tmpPost = new PostEntity(_tmpPostId,_tmpOwnerId,_tmpDescription,_tmpReactionCount,_tmpLink,_tmpPostClubId,_tmpMediaUrl,_tmpMediaType,_tmpMediaThumbUrl,_tmpMediaDimensions,_tmpQuickReaction,_tmpQuickReactCount,_tmpIsReadOnly,_tmpSeenStatus,_tmpSharedInClub,_tmpPost_timestamp,_tmpMomentDate,_tmpMomentTitle,_tmpMomentDescription,_tmpMomentIcon,_tmpMomentLocationName,_tmpMomentLatitude,_tmpMomentLongitude,_tmpMomentPlaceCode,_tmpPlaceId,_tmpPlaceName,_tmpPlaceLatitude,_tmpPlaceLongitude,_tmpPlaceCode,_tmpClubName,_tmpShowOnFeed,_tmpExternalId);
        }
        final PersonEntity _tmpPerson;
        // The same all-NULL test decides whether the person half is built; matched rows from the
        // inner join always carry person data.
        if (((_cursor.isNull(_cursorIndexOfAccountId) && _cursor.isNull(_cursorIndexOfFullName) && _cursor.isNull(_cursorIndexOfProfilePhotoUrl) && _cursor.isNull(_cursorIndexOfColor) && _cursor.isNull(_cursorIndexOfType) && _cursor.isNull(_cursorIndexOfAboutMe) && _cursor.isNull(_cursorIndexOfPriority) && _cursor.isNull(_cursorIndexOfTimestamp) && _cursor.isNull(_cursorIndexOfFirstName) && _cursor.isNull(_cursorIndexOfLastName) && _cursor.isNull(_cursorIndexOfCountryCode) && _cursor.isNull(_cursorIndexOfMobileNumber) && _cursor.isNull(_cursorIndexOfEmailAddress) && _cursor.isNull(_cursorIndexOfUserName) && _cursor.isNull(_cursorIndexOfFollowersCount) && _cursor.isNull(_cursorIndexOfFollowingCount) && _cursor.isNull(_cursorIndexOfPostCount) && _cursor.isNull(_cursorIndexOfStoriesCount) && _cursor.isNull(_cursorIndexOfRecentMediaUrl) && _cursor.isNull(_cursorIndexOfUnseenStoriesCount) && _cursor.isNull(_cursorIndexOfClubId) && _cursor.isNull(_cursorIndexOfIsNonNorrelio) && _cursor.isNull(_cursorIndexOfIsAdmin) && _cursor.isNull(_cursorIndexOfIsFollowing) && _cursor.isNull(_cursorIndexOfIsMember) && _cursor.isNull(_cursorIndexOfTags) && _cursor.isNull(_cursorIndexOfChatUid)))) {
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
          final int _tmp_4;
          _tmp_4 = _cursor.getInt(_cursorIndexOfIsNonNorrelio);
          _tmpIsNonNorrelio = _tmp_4 != 0;
          final int _tmpIsAdmin;
          _tmpIsAdmin = _cursor.getInt(_cursorIndexOfIsAdmin);
          final int _tmpIsFollowing;
          _tmpIsFollowing = _cursor.getInt(_cursorIndexOfIsFollowing);
          final int _tmpIsMember;
          _tmpIsMember = _cursor.getInt(_cursorIndexOfIsMember);
          final List<TagsDetail> _tmpTags;
          final String _tmp_5;
          _tmp_5 = _cursor.getString(_cursorIndexOfTags);
          _tmpTags = __tagDetailsConverter.toTagDetails(_tmp_5);
          final String _tmpChatUid;
          _tmpChatUid = _cursor.getString(_cursorIndexOfChatUid);
          _tmpPerson = new PersonEntity(_tmpAccountId,_tmpFullName,_tmpProfilePhotoUrl,_tmpColor,_tmpType,_tmpAboutMe,_tmpPriority,_tmpTimestamp,_tmpFirstName,_tmpLastName,_tmpCountryCode,_tmpMobileNumber,_tmpEmailAddress,_tmpUserName,_tmpFollowersCount,_tmpFollowingCount,_tmpPostCount,_tmpStoriesCount,_tmpRecentMediaUrl,_tmpUnseenStoriesCount,_tmpClubId,_tmpIsNonNorrelio,_tmpIsAdmin,_tmpIsFollowing,_tmpIsMember,_tmpTags,_tmpChatUid);
        }
        // One pair per grouped post, already in descending post_timestamp order from the SQL.
        _item = new JoinPostPerson();
        _item.setPost(_tmpPost);
        _item.setPerson(_tmpPerson);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Returns the post with the given id only if it also belongs to the given club, otherwise null;
  // a null for either argument matches nothing.
  @Override
  public PostEntity getPostOfFeed(final String postId, final String clubId) {
    // Both conditions must hold, so a post stored under another club id is treated as missing here
    // even though getPost would find it.
    final String _sql = "SELECT * FROM post WHERE post.post_id = ? AND post.post_club_id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    if (postId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, postId);
    }
    // The club id takes the second placeholder; nulls are bound as NULL and make the whole WHERE
    // false.
    _argIndex = 2;
    if (clubId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, clubId);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false);
    try {
      final int _cursorIndexOfPostId = CursorUtil.getColumnIndexOrThrow(_cursor, "post_id");
      final int _cursorIndexOfOwnerId = CursorUtil.getColumnIndexOrThrow(_cursor, "owner_id");
      final int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
      final int _cursorIndexOfReactionCount = CursorUtil.getColumnIndexOrThrow(_cursor, "reaction_count");
      final int _cursorIndexOfLink = CursorUtil.getColumnIndexOrThrow(_cursor, "link");
      final int _cursorIndexOfPostClubId = CursorUtil.getColumnIndexOrThrow(_cursor, "post_club_id");
      final int _cursorIndexOfMediaUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "media_url");
      final int _cursorIndexOfMediaType = CursorUtil.getColumnIndexOrThrow(_cursor, "media_type");
      final int _cursorIndexOfMediaThumbUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "media_thumb_url");
      final int _cursorIndexOfMediaDimensions = CursorUtil.getColumnIndexOrThrow(_cursor, "media_dimensions");
      final int _cursorIndexOfQuickReaction = CursorUtil.getColumnIndexOrThrow(_cursor, "quick_reaction");
      final int _cursorIndexOfQuickReactCount = CursorUtil.getColumnIndexOrThrow(_cursor, "quick_react_count");
      final int _cursorIndexOfIsReadOnly = CursorUtil.getColumnIndexOrThrow(_cursor, "is_read_only");
      final int _cursorIndexOfSeenStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "seen_status");
      final int _cursorIndexOfSharedInClub = CursorUtil.getColumnIndexOrThrow(_cursor, "shared_in_club");
      final int _cursorIndexOfPostTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "post_timestamp");
      final int _cursorIndexOfMomentDate = CursorUtil.getColumnIndexOrThrow(_cursor, "moment_date");
      final int _cursorIndexOfMomentTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "moment_title");
      final int _cursorIndexOfMomentDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "moment_description");
      final int _cursorIndexOfMomentIcon = CursorUtil.getColumnIndexOrThrow(_cursor, "moment_icon");
      final int _cursorIndexOfMomentLocationName = CursorUtil.getColumnIndexOrThrow(_cursor, "moment_location_name");
      final int _cursorIndexOfMomentLatitude = CursorUtil.getColumnIndexOrThrow(_cursor, "moment_latitude");
      final int _cursorIndexOfMomentLongitude = CursorUtil.getColumnIndexOrThrow(_cursor, "moment_longitude");
      final int _cursorIndexOfMomentPlaceCode = CursorUtil.getColumnIndexOrThrow(_cursor, "moment_place_code");
      final int _cursorIndexOfPlaceId = CursorUtil.getColumnIndexOrThrow(_cursor, "place_id");
      final int _cursorIndexOfPlaceName = CursorUtil.getColumnIndexOrThrow(_cursor, "place_name");
      final int _cursorIndexOfPlaceLatitude = CursorUtil.getColumnIndexOrThrow(_cursor, "place_latitude");
      final int _cursorIndexOfPlaceLongitude = CursorUtil.getColumnIndexOrThrow(_cursor, "place_longitude");
      final int _cursorIndexOfPlaceCode = CursorUtil.getColumnIndexOrThrow(_cursor, "place_code");
      final int _cursorIndexOfClubName = CursorUtil.getColumnIndexOrThrow(_cursor, "club_name");
      final int _cursorIndexOfShowOnFeed = CursorUtil.getColumnIndexOrThrow(_cursor, "show_on_feed");
      final int _cursorIndexOfExternalId = CursorUtil.getColumnIndexOrThrow(_cursor, "external_id");
      final PostEntity _result;
      // Only the first row is read; any further rows in the result are ignored.
      if(_cursor.moveToFirst()) {
        final String _tmpPostId;
        _tmpPostId = _cursor.getString(_cursorIndexOfPostId);
        final String _tmpOwnerId;
        _tmpOwnerId = _cursor.getString(_cursorIndexOfOwnerId);
        final String _tmpDescription;
        _tmpDescription = _cursor.getString(_cursorIndexOfDescription);
        final int _tmpReactionCount;
        _tmpReactionCount = _cursor.getInt(_cursorIndexOfReactionCount);
        final String _tmpLink;
        _tmpLink = _cursor.getString(_cursorIndexOfLink);
        final String _tmpPostClubId;
        _tmpPostClubId = _cursor.getString(_cursorIndexOfPostClubId);
        final String _tmpMediaUrl;
        _tmpMediaUrl = _cursor.getString(_cursorIndexOfMediaUrl);
        final int _tmpMediaType;
        _tmpMediaType = _cursor.getInt(_cursorIndexOfMediaType);
        final String _tmpMediaThumbUrl;
        _tmpMediaThumbUrl = _cursor.getString(_cursorIndexOfMediaThumbUrl);
        final MediaDimension _tmpMediaDimensions;
        final String _tmp;
        _tmp = _cursor.getString(_cursorIndexOfMediaDimensions);
        _tmpMediaDimensions = __mediaDimensionConverter.toMediaDimension(_tmp);
        final int _tmpQuickReaction;
        _tmpQuickReaction = _cursor.getInt(_cursorIndexOfQuickReaction);
        final int _tmpQuickReactCount;
        _tmpQuickReactCount = _cursor.getInt(_cursorIndexOfQuickReactCount);
        final boolean _tmpIsReadOnly;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfIsReadOnly);
        _tmpIsReadOnly = _tmp_1 != 0;
        final boolean _tmpSeenStatus;
        final int _tmp_2;
        _tmp_2 = _cursor.getInt(_cursorIndexOfSeenStatus);
        _tmpSeenStatus = _tmp_2 != 0;
        final SharedWith _tmpSharedInClub;
        final String _tmp_3;
        _tmp_3 = _cursor.getString(_cursorIndexOfSharedInClub);
        _tmpSharedInClub = __sharedWithConverter.toSharedWith(_tmp_3);
        final long _tmpPost_timestamp;
        _tmpPost_timestamp = _cursor.getLong(_cursorIndexOfPostTimestamp);
        final long _tmpMomentDate;
        _tmpMomentDate = _cursor.getLong(_cursorIndexOfMomentDate);
        final String _tmpMomentTitle;
        _tmpMomentTitle = _cursor.getString(_cursorIndexOfMomentTitle);
        final String _tmpMomentDescription;
        _tmpMomentDescription = _cursor.getString(_cursorIndexOfMomentDescription);
        final int _tmpMomentIcon;
        _tmpMomentIcon = _cursor.getInt(_cursorIndexOfMomentIcon);
        final String _tmpMomentLocationName;
        _tmpMomentLocationName = _cursor.getString(_cursorIndexOfMomentLocationName);
        final double _tmpMomentLatitude;
        _tmpMomentLatitude = _cursor.getDouble(_cursorIndexOfMomentLatitude);
        final double _tmpMomentLongitude;
        _tmpMomentLongitude = _cursor.getDouble(_cursorIndexOfMomentLongitude);
        final String _tmpMomentPlaceCode;
        _tmpMomentPlaceCode = _cursor.getString(_cursorIndexOfMomentPlaceCode);
        final String _tmpPlaceId;
        _tmpPlaceId = _cursor.getString(_cursorIndexOfPlaceId);
        final String _tmpPlaceName;
        _tmpPlaceName = _cursor.getString(_cursorIndexOfPlaceName);
        final String _tmpPlaceLatitude;
        _tmpPlaceLatitude = _cursor.getString(_cursorIndexOfPlaceLatitude);
        final String _tmpPlaceLongitude;
        _tmpPlaceLongitude = _cursor.getString(_cursorIndexOfPlaceLongitude);
        final String _tmpPlaceCode;
        _tmpPlaceCode = _cursor.getString(_cursorIndexOfPlaceCode);
        final String _tmpClubName;
        _tmpClubName = _cursor.getString(_cursorIndexOfClubName);
        final int _tmpShowOnFeed;
        _tmpShowOnFeed = _cursor.getInt(_cursorIndexOfShowOnFeed);
        final String _tmpExternalId;
        _tmpExternalId = _cursor.getString(_cursorIndexOfExternalId);
        _result = new PostEntity(_tmpPostId,_tmpOwnerId,_tmpDescription,_tmpReactionCount,_tmpLink,_tmpPostClubId,_tmpMediaUrl,_tmpMediaType,_tmpMediaThumbUrl,_tmpMediaDimensions,_tmpQuickReaction,_tmpQuickReactCount,_tmpIsReadOnly,_tmpSeenStatus,_tmpSharedInClub,_tmpPost_timestamp,_tmpMomentDate,_tmpMomentTitle,_tmpMomentDescription,_tmpMomentIcon,_tmpMomentLocationName,_tmpMomentLatitude,_tmpMomentLongitude,_tmpMomentPlaceCode,_tmpPlaceId,_tmpPlaceName,_tmpPlaceLatitude,_tmpPlaceLongitude,_tmpPlaceCode,_tmpClubName,_tmpShowOnFeed,_tmpExternalId);
      } else {
        // Returned when the id and club pair has no stored row; the caller must handle null.
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Returns the post with the given id or null. Unlike findPostById there is no LIMIT, but only
  // the first row is read either way, so both give the same entity.
  @Override
  public PostEntity getPost(final String postId) {
    // Without LIMIT, SQLite may keep scanning after the first match, though the cursor is left
    // after reading that one row.
    final String _sql = "SELECT * FROM post WHERE post.post_id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (postId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, postId);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false);
    try {
      final int _cursorIndexOfPostId = CursorUtil.getColumnIndexOrThrow(_cursor, "post_id");
      final int _cursorIndexOfOwnerId = CursorUtil.getColumnIndexOrThrow(_cursor, "owner_id");
      final int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
      final int _cursorIndexOfReactionCount = CursorUtil.getColumnIndexOrThrow(_cursor, "reaction_count");
      final int _cursorIndexOfLink = CursorUtil.getColumnIndexOrThrow(_cursor, "link");
      final int _cursorIndexOfPostClubId = CursorUtil.getColumnIndexOrThrow(_cursor, "post_club_id");
      final int _cursorIndexOfMediaUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "media_url");
      final int _cursorIndexOfMediaType = CursorUtil.getColumnIndexOrThrow(_cursor, "media_type");
      final int _cursorIndexOfMediaThumbUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "media_thumb_url");
      final int _cursorIndexOfMediaDimensions = CursorUtil.getColumnIndexOrThrow(_cursor, "media_dimensions");
      final int _cursorIndexOfQuickReaction = CursorUtil.getColumnIndexOrThrow(_cursor, "quick_reaction");
      final int _cursorIndexOfQuickReactCount = CursorUtil.getColumnIndexOrThrow(_cursor, "quick_react_count");
      final int _cursorIndexOfIsReadOnly = CursorUtil.getColumnIndexOrThrow(_cursor, "is_read_only");
      final int _cursorIndexOfSeenStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "seen_status");
      final int _cursorIndexOfSharedInClub = CursorUtil.getColumnIndexOrThrow(_cursor, "shared_in_club");
      final int _cursorIndexOfPostTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "post_timestamp");
      final int _cursorIndexOfMomentDate = CursorUtil.getColumnIndexOrThrow(_cursor, "moment_date");
      final int _cursorIndexOfMomentTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "moment_title");
      final int _cursorIndexOfMomentDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "moment_description");
      final int _cursorIndexOfMomentIcon = CursorUtil.getColumnIndexOrThrow(_cursor, "moment_icon");
      final int _cursorIndexOfMomentLocationName = CursorUtil.getColumnIndexOrThrow(_cursor, "moment_location_name");
      final int _cursorIndexOfMomentLatitude = CursorUtil.getColumnIndexOrThrow(_cursor, "moment_latitude");
      final int _cursorIndexOfMomentLongitude = CursorUtil.getColumnIndexOrThrow(_cursor, "moment_longitude");
      final int _cursorIndexOfMomentPlaceCode = CursorUtil.getColumnIndexOrThrow(_cursor, "moment_place_code");
      final int _cursorIndexOfPlaceId = CursorUtil.getColumnIndexOrThrow(_cursor, "place_id");
      final int _cursorIndexOfPlaceName = CursorUtil.getColumnIndexOrThrow(_cursor, "place_name");
      final int _cursorIndexOfPlaceLatitude = CursorUtil.getColumnIndexOrThrow(_cursor, "place_latitude");
      final int _cursorIndexOfPlaceLongitude = CursorUtil.getColumnIndexOrThrow(_cursor, "place_longitude");
      final int _cursorIndexOfPlaceCode = CursorUtil.getColumnIndexOrThrow(_cursor, "place_code");
      final int _cursorIndexOfClubName = CursorUtil.getColumnIndexOrThrow(_cursor, "club_name");
      final int _cursorIndexOfShowOnFeed = CursorUtil.getColumnIndexOrThrow(_cursor, "show_on_feed");
      final int _cursorIndexOfExternalId = CursorUtil.getColumnIndexOrThrow(_cursor, "external_id");
      final PostEntity _result;
      // On an empty result the column reads below are skipped and null is returned instead.
      if(_cursor.moveToFirst()) {
        final String _tmpPostId;
        _tmpPostId = _cursor.getString(_cursorIndexOfPostId);
        final String _tmpOwnerId;
        _tmpOwnerId = _cursor.getString(_cursorIndexOfOwnerId);
        final String _tmpDescription;
        _tmpDescription = _cursor.getString(_cursorIndexOfDescription);
        final int _tmpReactionCount;
        _tmpReactionCount = _cursor.getInt(_cursorIndexOfReactionCount);
        final String _tmpLink;
        _tmpLink = _cursor.getString(_cursorIndexOfLink);
        final String _tmpPostClubId;
        _tmpPostClubId = _cursor.getString(_cursorIndexOfPostClubId);
        final String _tmpMediaUrl;
        _tmpMediaUrl = _cursor.getString(_cursorIndexOfMediaUrl);
        final int _tmpMediaType;
        _tmpMediaType = _cursor.getInt(_cursorIndexOfMediaType);
        final String _tmpMediaThumbUrl;
        _tmpMediaThumbUrl = _cursor.getString(_cursorIndexOfMediaThumbUrl);
        final MediaDimension _tmpMediaDimensions;
        final String _tmp;
        _tmp = _cursor.getString(_cursorIndexOfMediaDimensions);
        _tmpMediaDimensions = __mediaDimensionConverter.toMediaDimension(_tmp);
        final int _tmpQuickReaction;
        _tmpQuickReaction = _cursor.getInt(_cursorIndexOfQuickReaction);
        final int _tmpQuickReactCount;
        _tmpQuickReactCount = _cursor.getInt(_cursorIndexOfQuickReactCount);
        final boolean _tmpIsReadOnly;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfIsReadOnly);
        _tmpIsReadOnly = _tmp_1 != 0;
        final boolean _tmpSeenStatus;
        final int _tmp_2;
        _tmp_2 = _cursor.getInt(_cursorIndexOfSeenStatus);
        _tmpSeenStatus = _tmp_2 != 0;
        final SharedWith _tmpSharedInClub;
        final String _tmp_3;
        _tmp_3 = _cursor.getString(_cursorIndexOfSharedInClub);
        _tmpSharedInClub = __sharedWithConverter.toSharedWith(_tmp_3);
        final long _tmpPost_timestamp;
        _tmpPost_timestamp = _cursor.getLong(_cursorIndexOfPostTimestamp);
        final long _tmpMomentDate;
        _tmpMomentDate = _cursor.getLong(_cursorIndexOfMomentDate);
        final String _tmpMomentTitle;
        _tmpMomentTitle = _cursor.getString(_cursorIndexOfMomentTitle);
        final String _tmpMomentDescription;
        _tmpMomentDescription = _cursor.getString(_cursorIndexOfMomentDescription);
        final int _tmpMomentIcon;
        _tmpMomentIcon = _cursor.getInt(_cursorIndexOfMomentIcon);
        final String _tmpMomentLocationName;
        _tmpMomentLocationName = _cursor.getString(_cursorIndexOfMomentLocationName);
        final double _tmpMomentLatitude;
        _tmpMomentLatitude = _cursor.getDouble(_cursorIndexOfMomentLatitude);
        final double _tmpMomentLongitude;
        _tmpMomentLongitude = _cursor.getDouble(_cursorIndexOfMomentLongitude);
        final String _tmpMomentPlaceCode;
        _tmpMomentPlaceCode = _cursor.getString(_cursorIndexOfMomentPlaceCode);
        final String _tmpPlaceId;
        _tmpPlaceId = _cursor.getString(_cursorIndexOfPlaceId);
        final String _tmpPlaceName;
        _tmpPlaceName = _cursor.getString(_cursorIndexOfPlaceName);
        final String _tmpPlaceLatitude;
        _tmpPlaceLatitude = _cursor.getString(_cursorIndexOfPlaceLatitude);
        final String _tmpPlaceLongitude;
        _tmpPlaceLongitude = _cursor.getString(_cursorIndexOfPlaceLongitude);
        final String _tmpPlaceCode;
        _tmpPlaceCode = _cursor.getString(_cursorIndexOfPlaceCode);
        final String _tmpClubName;
        _tmpClubName = _cursor.getString(_cursorIndexOfClubName);
        final int _tmpShowOnFeed;
        _tmpShowOnFeed = _cursor.getInt(_cursorIndexOfShowOnFeed);
        final String _tmpExternalId;
        _tmpExternalId = _cursor.getString(_cursorIndexOfExternalId);
        _result = new PostEntity(_tmpPostId,_tmpOwnerId,_tmpDescription,_tmpReactionCount,_tmpLink,_tmpPostClubId,_tmpMediaUrl,_tmpMediaType,_tmpMediaThumbUrl,_tmpMediaDimensions,_tmpQuickReaction,_tmpQuickReactCount,_tmpIsReadOnly,_tmpSeenStatus,_tmpSharedInClub,_tmpPost_timestamp,_tmpMomentDate,_tmpMomentTitle,_tmpMomentDescription,_tmpMomentIcon,_tmpMomentLocationName,_tmpMomentLatitude,_tmpMomentLongitude,_tmpMomentPlaceCode,_tmpPlaceId,_tmpPlaceName,_tmpPlaceLatitude,_tmpPlaceLongitude,_tmpPlaceCode,_tmpClubName,_tmpShowOnFeed,_tmpExternalId);
      } else {
        // A missing id, or a null argument, ends here with a null result.
        _result = null;
      }
      return _result;
    } finally {
      // The cursor is closed and the pooled query released whether the read succeeded or threw;
      // the query must not be used again after release.
      _cursor.close();
      _statement.release();
    }
  }
}
