/*
 * Maps SubClubEntity objects to rows of the sub_club table and back, on top of one Room database
 * handle. The constructor builds every reusable statement once: an insert-or-replace adapter,
 * delete and update adapters keyed on club_id, and one shared statement for each targeted UPDATE
 * or DELETE. Each write method binds its arguments and runs inside its own transaction, which
 * commits only if the statement returns normally, then hands the shared statement back. Each read
 * method binds a pooled query and walks the cursor into new SubClubEntity objects, then closes the
 * cursor and releases the query in a finally block. The MediaDimensionConverter instance is the
 * one piece of state that the write and read paths share; it turns the two dimension fields into
 * stored strings and back.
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
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.norrelio.database.converter.MediaDimensionConverter;
import com.norrelio.database.entity.SubClubEntity;
import com.norrelio.model.post.model.MediaDimension;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements SubClubDao by pairing each interface method with a fixed SQL string over sub_club.
 * Every field is final and assigned in the field initialiser or the constructor, so the adapters
 * and statements keep pointing at the same database for as long as this object lives.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class SubClubDao_Impl implements SubClubDao {
  // Database that every adapter and shared statement below is built against. Methods also use it
  // directly to begin, mark and end transactions and to run the read queries, so all work from
  // this class goes through this one handle.
  private final RoomDatabase __db;

  // Single converter used in both directions. fromMediaDimension turns banner and cover dimensions
  // into text when binding an insert or an update, and toMediaDimension turns that text back when
  // a cursor row is rebuilt. If its string format changes, rows already stored in the old format
  // are decoded by the new rules.
  private final MediaDimensionConverter __mediaDimensionConverter = new MediaDimensionConverter();

  // Writes a whole entity with INSERT OR REPLACE, so a row whose key already exists is replaced
  // instead of the insert being rejected. Both insert and insertAll go through this one adapter.
  private final EntityInsertionAdapter<SubClubEntity> __insertionAdapterOfSubClubEntity;

  // Removes the row whose club_id equals the entity's club id. The bind code reads no other field
  // of the entity, so the remaining values in the passed object have no effect on what is deleted.
  private final EntityDeletionOrUpdateAdapter<SubClubEntity> __deletionAdapterOfSubClubEntity;

  // Rewrites every column of the row whose club_id matches the entity's club id. UPDATE OR ABORT
  // makes a constraint violation fail the statement and throw, instead of silently skipping the
  // row.
  private final EntityDeletionOrUpdateAdapter<SubClubEntity> __updateAdapterOfSubClubEntity;

  // From here down, each field holds one shared statement for a single fixed UPDATE or DELETE. A
  // method acquires it, binds its arguments, runs it and releases it, so the same SQL is reused
  // across calls instead of being prepared again each time.
  private final SharedSQLiteStatement __preparedStmtOfUpdateSubscribeValue;

  private final SharedSQLiteStatement __preparedStmtOfUpdateMembersCount;

  // Used by updateClub only; it sets image_url, description, handle and name together in one
  // statement.
  private final SharedSQLiteStatement __preparedStmtOfUpdateClub;

  private final SharedSQLiteStatement __preparedStmtOfUpdateClubName;

  private final SharedSQLiteStatement __preparedStmtOfUpdateClubDesc;

  private final SharedSQLiteStatement __preparedStmtOfUpdateClubImage;

  // Covers the same four text columns as __preparedStmtOfUpdateClub and adds qr_code_url, so the
  // key moves to the sixth placeholder.
  private final SharedSQLiteStatement __preparedStmtOfUpdateClubInfoFromStream;

  private final SharedSQLiteStatement __preparedStmtOfDeleteClub;

  // Deletes by type, with the opposite condition to __preparedStmtOfDeleteFeaturedClubs; between
  // them, the two statements split the rows by type.
  private final SharedSQLiteStatement __preparedStmtOfDeleteSubClubs;

  private final SharedSQLiteStatement __preparedStmtOfDeleteFeaturedClubs;

  // Empties the table whatever the type or flag values of its rows.
  private final SharedSQLiteStatement __preparedStmtOfClearAllData;

  private final SharedSQLiteStatement __preparedStmtOfUpdatePostUnseenCount;

  private final SharedSQLiteStatement __preparedStmtOfUpdateClubCategory;

  // Builds all adapters and shared statements against the given database and keeps it for
  // transactions and queries. Each object pairs a fixed SQL string with binding code, and nothing
  // in the constructor runs a statement.
  public SubClubDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfSubClubEntity = new EntityInsertionAdapter<SubClubEntity>(__db) {
      @Override
      public String createQuery() {
        // Thirty-seven columns and thirty-seven placeholders. The bind method below fills them by
        // position, so any change to the column order in this string has to be matched by the
        // index numbers in bind and in the update adapter.
        return "INSERT OR REPLACE INTO `sub_club`(`club_id`,`name`,`type`,`handle`,`description`,`image_url`,`color`,`members_count`,`post_count`,`view_count`,`total_unseen_count`,`follower_count`,`is_live`,`featured_club_can_post`,`can_add_members`,`checksum`,`api_sent_count`,`qr_code_url`,`share_url`,`banner_url`,`cover_url`,`banner_dimensions`,`cover_dimensions`,`priority`,`font_id`,`category_id`,`category_name`,`sub_category_id`,`sub_category_name`,`tag_id`,`sub_tag_id`,`tag_name`,`sub_tag_name`,`recent_poster_name`,`recent_media_url`,`timestamp`,`is_my_club`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      // Fills placeholders 1 to 37 from the entity's getters, in the column order of the query. A
      // text getter that returns null is bound as SQL NULL, because binding a null Java string
      // directly is rejected. Numeric and boolean getters are bound without a null check.
      @Override
      public void bind(SupportSQLiteStatement stmt, SubClubEntity value) {
        if (value.getClubId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getClubId());
        }
        if (value.getName() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getName());
        }
        // type is bound as a number and never as NULL, so the type filters used by the deletes and
        // reads, such as type!=2 AND type!=3, always compare against a real value for rows written
        // here.
        stmt.bindLong(3, value.getType());
        if (value.getHandle() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getHandle());
        }
        if (value.getDescription() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getDescription());
        }
        if (value.getImageUrl() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getImageUrl());
        }
        if (value.getColor() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getColor());
        }
        // The five count columns are bound as plain integers. A count of zero is stored as 0, and
        // the post_count > 0 filter in getAllSubClubs then leaves that row out.
        stmt.bindLong(8, value.getMembersCount());
        stmt.bindLong(9, value.getPostCount());
        stmt.bindLong(10, value.getViewCount());
        stmt.bindLong(11, value.getTotalUnseenCount());
        stmt.bindLong(12, value.getFollowerCount());
        // Booleans are stored as 1 or 0. The read paths turn any non-zero stored value back into
        // true, so a row written with true reads back as true.
        final int _tmp;
        _tmp = value.isLive() ? 1 : 0;
        stmt.bindLong(13, _tmp);
        final int _tmp_1;
        _tmp_1 = value.getFeaturedClubCanPost() ? 1 : 0;
        stmt.bindLong(14, _tmp_1);
        final int _tmp_2;
        _tmp_2 = value.getCanAddMembers() ? 1 : 0;
        stmt.bindLong(15, _tmp_2);
        // checksum is bound as a long and read back with getLong, so it keeps its full 64-bit
        // range. api_sent_count, the next column, is read back with getInt.
        stmt.bindLong(16, value.getCheckSum());
        stmt.bindLong(17, value.getApiSentCount());
        if (value.getQrCodeUrl() == null) {
          stmt.bindNull(18);
        } else {
          stmt.bindString(18, value.getQrCodeUrl());
        }
        if (value.getShareUrl() == null) {
          stmt.bindNull(19);
        } else {
          stmt.bindString(19, value.getShareUrl());
        }
        if (value.getBannerUrl() == null) {
          stmt.bindNull(20);
        } else {
          stmt.bindString(20, value.getBannerUrl());
        }
        if (value.getCoverUrl() == null) {
          stmt.bindNull(21);
        } else {
          stmt.bindString(21, value.getCoverUrl());
        }
        // Banner dimensions are stored as the text the shared converter produces. If the converter
        // yields null, the column gets NULL, and on read that NULL is handed back to
        // toMediaDimension as a null string.
        final String _tmp_3 = __mediaDimensionConverter.fromMediaDimension(value.getBannerDimensions());
        if (_tmp_3 == null) {
          stmt.bindNull(22);
        } else {
          stmt.bindString(22, _tmp_3);
        }
        final String _tmp_4 = __mediaDimensionConverter.fromMediaDimension(value.getCoverDimensions());
        if (_tmp_4 == null) {
          stmt.bindNull(23);
        } else {
          stmt.bindString(23, _tmp_4);
        }
        // priority, font_id and the category, sub-category, tag and sub-tag ids are bound as
        // integers here and read back with getInt in every read loop.
        stmt.bindLong(24, value.getPriority());
        stmt.bindLong(25, value.getFontId());
        stmt.bindLong(26, value.getCategoryId());
        if (value.getCategoryName() == null) {
          stmt.bindNull(27);
        } else {
          stmt.bindString(27, value.getCategoryName());
        }
        stmt.bindLong(28, value.getSubCategoryId());
        if (value.getSubCategoryName() == null) {
          stmt.bindNull(29);
        } else {
          stmt.bindString(29, value.getSubCategoryName());
        }
        stmt.bindLong(30, value.getTagId());
        stmt.bindLong(31, value.getSubTagId());
        if (value.getTagName() == null) {
          stmt.bindNull(32);
        } else {
          stmt.bindString(32, value.getTagName());
        }
        if (value.getSubTagName() == null) {
          stmt.bindNull(33);
        } else {
          stmt.bindString(33, value.getSubTagName());
        }
        if (value.getRecentPosterName() == null) {
          stmt.bindNull(34);
        } else {
          stmt.bindString(34, value.getRecentPosterName());
        }
        if (value.getRecentMediaUrl() == null) {
          stmt.bindNull(35);
        } else {
          stmt.bindString(35, value.getRecentMediaUrl());
        }
        // timestamp is bound as a long and read back with getLong, so values beyond the int range
        // survive the round trip unchanged.
        stmt.bindLong(36, value.getTimestamp());
        final int _tmp_5;
        _tmp_5 = value.isMyClub() ? 1 : 0;
        stmt.bindLong(37, _tmp_5);
      }
    };
    // The delete adapter needs only the key. Placeholder 1 is the entity's club id, and every
    // other field of the entity is ignored.
    this.__deletionAdapterOfSubClubEntity = new EntityDeletionOrUpdateAdapter<SubClubEntity>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `sub_club` WHERE `club_id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, SubClubEntity value) {
        // A null club id binds NULL, and club_id = NULL is never true in SQL. Deleting such an
        // entity therefore removes no rows, and delete returns 0.
        if (value.getClubId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getClubId());
        }
      }
    };
    // Binds 38 placeholders. Positions 1 to 37 take the new column values in the same order as the
    // insert, and position 38 takes the club id that the WHERE clause uses to find the row.
    this.__updateAdapterOfSubClubEntity = new EntityDeletionOrUpdateAdapter<SubClubEntity>(__db) {
      @Override
      public String createQuery() {
        // club_id appears in the SET list too. It is written with the same value that the WHERE
        // clause matches, so the key itself does not change through update.
        return "UPDATE OR ABORT `sub_club` SET `club_id` = ?,`name` = ?,`type` = ?,`handle` = ?,`description` = ?,`image_url` = ?,`color` = ?,`members_count` = ?,`post_count` = ?,`view_count` = ?,`total_unseen_count` = ?,`follower_count` = ?,`is_live` = ?,`featured_club_can_post` = ?,`can_add_members` = ?,`checksum` = ?,`api_sent_count` = ?,`qr_code_url` = ?,`share_url` = ?,`banner_url` = ?,`cover_url` = ?,`banner_dimensions` = ?,`cover_dimensions` = ?,`priority` = ?,`font_id` = ?,`category_id` = ?,`category_name` = ?,`sub_category_id` = ?,`sub_category_name` = ?,`tag_id` = ?,`sub_tag_id` = ?,`tag_name` = ?,`sub_tag_name` = ?,`recent_poster_name` = ?,`recent_media_url` = ?,`timestamp` = ?,`is_my_club` = ? WHERE `club_id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, SubClubEntity value) {
        if (value.getClubId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getClubId());
        }
        if (value.getName() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getName());
        }
        stmt.bindLong(3, value.getType());
        if (value.getHandle() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getHandle());
        }
        if (value.getDescription() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getDescription());
        }
        if (value.getImageUrl() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getImageUrl());
        }
        if (value.getColor() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getColor());
        }
        stmt.bindLong(8, value.getMembersCount());
        stmt.bindLong(9, value.getPostCount());
        stmt.bindLong(10, value.getViewCount());
        stmt.bindLong(11, value.getTotalUnseenCount());
        stmt.bindLong(12, value.getFollowerCount());
        final int _tmp;
        _tmp = value.isLive() ? 1 : 0;
        stmt.bindLong(13, _tmp);
        final int _tmp_1;
        _tmp_1 = value.getFeaturedClubCanPost() ? 1 : 0;
        stmt.bindLong(14, _tmp_1);
        final int _tmp_2;
        _tmp_2 = value.getCanAddMembers() ? 1 : 0;
        stmt.bindLong(15, _tmp_2);
        stmt.bindLong(16, value.getCheckSum());
        stmt.bindLong(17, value.getApiSentCount());
        if (value.getQrCodeUrl() == null) {
          stmt.bindNull(18);
        } else {
          stmt.bindString(18, value.getQrCodeUrl());
        }
        if (value.getShareUrl() == null) {
          stmt.bindNull(19);
        } else {
          stmt.bindString(19, value.getShareUrl());
        }
        if (value.getBannerUrl() == null) {
          stmt.bindNull(20);
        } else {
          stmt.bindString(20, value.getBannerUrl());
        }
        if (value.getCoverUrl() == null) {
          stmt.bindNull(21);
        } else {
          stmt.bindString(21, value.getCoverUrl());
        }
        final String _tmp_3 = __mediaDimensionConverter.fromMediaDimension(value.getBannerDimensions());
        if (_tmp_3 == null) {
          stmt.bindNull(22);
        } else {
          stmt.bindString(22, _tmp_3);
        }
        final String _tmp_4 = __mediaDimensionConverter.fromMediaDimension(value.getCoverDimensions());
        if (_tmp_4 == null) {
          stmt.bindNull(23);
        } else {
          stmt.bindString(23, _tmp_4);
        }
        stmt.bindLong(24, value.getPriority());
        stmt.bindLong(25, value.getFontId());
        stmt.bindLong(26, value.getCategoryId());
        if (value.getCategoryName() == null) {
          stmt.bindNull(27);
        } else {
          stmt.bindString(27, value.getCategoryName());
        }
        stmt.bindLong(28, value.getSubCategoryId());
        if (value.getSubCategoryName() == null) {
          stmt.bindNull(29);
        } else {
          stmt.bindString(29, value.getSubCategoryName());
        }
        stmt.bindLong(30, value.getTagId());
        stmt.bindLong(31, value.getSubTagId());
        if (value.getTagName() == null) {
          stmt.bindNull(32);
        } else {
          stmt.bindString(32, value.getTagName());
        }
        if (value.getSubTagName() == null) {
          stmt.bindNull(33);
        } else {
          stmt.bindString(33, value.getSubTagName());
        }
        if (value.getRecentPosterName() == null) {
          stmt.bindNull(34);
        } else {
          stmt.bindString(34, value.getRecentPosterName());
        }
        if (value.getRecentMediaUrl() == null) {
          stmt.bindNull(35);
        } else {
          stmt.bindString(35, value.getRecentMediaUrl());
        }
        stmt.bindLong(36, value.getTimestamp());
        final int _tmp_5;
        _tmp_5 = value.isMyClub() ? 1 : 0;
        stmt.bindLong(37, _tmp_5);
        // Placeholder 38 repeats the value bound at position 1. If the club id is null, the WHERE
        // clause matches nothing, so update returns 0 and no row is touched.
        if (value.getClubId() == null) {
          stmt.bindNull(38);
        } else {
          stmt.bindString(38, value.getClubId());
        }
      }
    };
    // Backs updateSubscribeValue, whose integer argument is written into follower_count.
    this.__preparedStmtOfUpdateSubscribeValue = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        return "UPDATE sub_club SET follower_count = ? WHERE club_id = ?";
      }
    };
    // Backs updateMembersCount; the same two-placeholder shape as the follower_count statement,
    // aimed at members_count.
    this.__preparedStmtOfUpdateMembersCount = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        return "UPDATE sub_club SET members_count = ? WHERE club_id = ?";
      }
    };
    // Backs updateClub; the four text columns change together in one statement.
    this.__preparedStmtOfUpdateClub = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Placeholders in order are image_url, description, handle and name, then the key.
        // updateClub binds its int id last, at position 5.
        return "UPDATE sub_club SET  image_url =?, description =?, handle=?,name=? WHERE club_id=?";
      }
    };
    // Backs updateClubName; only name changes and every other column keeps its value.
    this.__preparedStmtOfUpdateClubName = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        return "UPDATE sub_club SET  name=? WHERE club_id=?";
      }
    };
    // Backs updateClubDesc; only description changes.
    this.__preparedStmtOfUpdateClubDesc = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        return "UPDATE sub_club SET  description=? WHERE club_id=?";
      }
    };
    this.__preparedStmtOfUpdateClubImage = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Changes the image URL and the QR code URL in one UPDATE, so both are written in the same
        // step. Every other column stays as it is.
        return "UPDATE sub_club SET  image_url=?,qr_code_url=? WHERE club_id=?";
      }
    };
    this.__preparedStmtOfUpdateClubInfoFromStream = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Same as the updateClub statement with qr_code_url added as the fifth placeholder, which
        // moves the key to position 6.
        return "UPDATE sub_club SET  image_url =?, description =?, handle=?,name=?,qr_code_url=? WHERE club_id=?";
      }
    };
    this.__preparedStmtOfDeleteClub = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Deletes one row by its key string without needing an entity, unlike
        // __deletionAdapterOfSubClubEntity, which reads the key from a SubClubEntity.
        return "DELETE FROM sub_club WHERE club_id = ?";
      }
    };
    this.__preparedStmtOfDeleteSubClubs = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Removes rows whose type is neither 2 nor 3. deleteFeaturedClubs removes exactly types 2
        // and 3, so calling both clears every row that has a non-NULL type.
        return "DELETE FROM sub_club WHERE type!=2 AND type!=3";
      }
    };
    this.__preparedStmtOfDeleteFeaturedClubs = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // The complement of the deleteSubClubs condition for non-NULL types: only rows of type 2
        // or 3 are removed.
        return "DELETE FROM sub_club WHERE type=2 OR type=3";
      }
    };
    this.__preparedStmtOfClearAllData = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // There is no WHERE clause, so every row in sub_club is removed.
        return "DELETE FROM sub_club";
      }
    };
    this.__preparedStmtOfUpdatePostUnseenCount = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Backs updatePostUnseenCount, which writes total_unseen_count. The insert binds that same
        // column at position 11.
        return "UPDATE sub_club SET total_unseen_count = ? WHERE club_id = ?";
      }
    };
    this.__preparedStmtOfUpdateClubCategory = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Sets both category name columns. The numeric category_id and sub_category_id columns
        // keep their values.
        return "UPDATE sub_club SET category_name = ?,sub_category_name=? WHERE club_id = ?";
      }
    };
  }

  // Inserts or replaces one entity and returns the SQLite row id of the written row. The work runs
  // in its own transaction. setTransactionSuccessful is reached only if insertAndReturnId returns,
  // so an exception makes endTransaction roll back and then passes on to the caller.
  @Override
  public long insert(final SubClubEntity subClub) {
    // Room's check that this blocking call is not being made from inside a suspending transaction;
    // it throws if it is. Every method in this class begins with it.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      final long _result = __insertionAdapterOfSubClubEntity.insertAndReturnId(subClub);
      // Marks the transaction to commit. Without this line, endTransaction would roll back even
      // after a successful insert.
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      // Runs on both success and failure, so the transaction begun above is always closed.
      __db.endTransaction();
    }
  }

  // Writes a list of entities with the same INSERT OR REPLACE statement inside one transaction.
  // Either all rows are kept or, if one insert throws, none are. An empty list runs no inserts and
  // commits an empty transaction. Two entries with the same club id leave only the later one,
  // because it replaces the earlier one.
  @Override
  public void insertAll(final List<SubClubEntity> subClubs) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // The adapter inserts the entities in list order using one bound statement, rebinding it for
      // each entity.
      __insertionAdapterOfSubClubEntity.insert(subClubs);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Deletes the row that matches the entity's club id and returns the number of rows removed. The
  // result is 0 when no row has that id or the id is null.
  @Override
  public int delete(final SubClubEntity subClub) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // handle binds the entity's key, runs the DELETE and returns the affected row count.
      final int _total = __deletionAdapterOfSubClubEntity.handle(subClub);
      __db.setTransactionSuccessful();
      return _total;
    } finally {
      __db.endTransaction();
    }
  }

  // Overwrites all columns of the row with the entity's club id and returns the number of rows
  // changed. A result of 0 means no row had that id; unlike insert, nothing is created in that
  // case.
  @Override
  public int update(final SubClubEntity subClub) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // handle binds all 38 placeholders from the entity and returns how many rows the UPDATE
      // changed.
      final int _total = __updateAdapterOfSubClubEntity.handle(subClub);
      __db.setTransactionSuccessful();
      return _total;
    } finally {
      __db.endTransaction();
    }
  }

  // Sets follower_count for one club and returns the number of rows changed. Arguments are bound
  // before the transaction starts, and the statement runs inside it. The shared statement is
  // released after the transaction ends, whether or not the update succeeded.
  @Override
  public int updateSubscribeValue(final int value, final String clubId) {
    __db.assertNotSuspendingTransaction();
    // acquire hands out the shared prepared statement, or a new one if the shared one is already
    // in use. That is why release has to follow in the finally block.
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateSubscribeValue.acquire();
    // Positions are 1-based and follow the placeholder order in the SQL. value fills
    // follower_count at 1, and clubId fills the WHERE clause at 2.
    int _argIndex = 1;
    _stmt.bindLong(_argIndex, value);
    _argIndex = 2;
    // A null clubId binds NULL, so the WHERE clause matches nothing and the method returns 0
    // without changing any row.
    if (clubId == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, clubId);
    }
    __db.beginTransaction();
    try {
      // executeUpdateDelete returns the number of rows the UPDATE changed; for example, 1 when the
      // club exists and 0 when it does not.
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      // Releasing in finally returns the statement even when executeUpdateDelete throws. Otherwise
      // the shared statement would stay marked as in use, and each later acquire would have to
      // prepare a new one.
      __preparedStmtOfUpdateSubscribeValue.release(_stmt);
    }
  }

  // Same flow as updateSubscribeValue, but it writes members_count instead of follower_count.
  // Returns the number of rows changed; a null clubId changes none.
  @Override
  public int updateMembersCount(final int value, final String clubId) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateMembersCount.acquire();
    int _argIndex = 1;
    _stmt.bindLong(_argIndex, value);
    _argIndex = 2;
    if (clubId == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, clubId);
    }
    __db.beginTransaction();
    try {
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdateMembersCount.release(_stmt);
    }
  }

  // Sets image_url, description, handle and name of one club in a single UPDATE and returns the
  // number of rows changed. A null string is written as NULL and clears that column, so a caller
  // who wants to keep a value must pass the current one. The key arrives as an int and is bound
  // with bindLong.
  @Override
  public int updateClub(final String image_url, final String desc, final String handle,
      final String name, final int id) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateClub.acquire();
    int _argIndex = 1;
    if (image_url == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, image_url);
    }
    _argIndex = 2;
    if (desc == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, desc);
    }
    _argIndex = 3;
    if (handle == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, handle);
    }
    _argIndex = 4;
    if (name == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, name);
    }
    // The int id goes last because the WHERE placeholder is the fifth question mark in the SQL.
    _argIndex = 5;
    _stmt.bindLong(_argIndex, id);
    __db.beginTransaction();
    try {
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdateClub.release(_stmt);
    }
  }

  // Changes only name for the club whose key equals id and returns the number of rows changed. A
  // null name clears the column.
  @Override
  public int updateClubName(final String name, final int id) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateClubName.acquire();
    int _argIndex = 1;
    if (name == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, name);
    }
    _argIndex = 2;
    // The key is the int parameter, bound as a number at position 2 after the new name.
    _stmt.bindLong(_argIndex, id);
    __db.beginTransaction();
    try {
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdateClubName.release(_stmt);
    }
  }

  // Same pattern as updateClubName, applied to description: position 1 is the text and position 2
  // is the int key.
  @Override
  public int updateClubDesc(final String desc, final int id) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateClubDesc.acquire();
    int _argIndex = 1;
    if (desc == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, desc);
    }
    _argIndex = 2;
    _stmt.bindLong(_argIndex, id);
    __db.beginTransaction();
    try {
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdateClubDesc.release(_stmt);
    }
  }

  // Writes image_url and qr_code_url in one UPDATE, so the two change in the same step. Either may
  // be null, which clears that column. Returns the number of rows changed.
  @Override
  public int updateClubImage(final String image_url, final String qrCodeUrl, final int id) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateClubImage.acquire();
    int _argIndex = 1;
    if (image_url == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, image_url);
    }
    _argIndex = 2;
    if (qrCodeUrl == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, qrCodeUrl);
    }
    // Position 3 is the WHERE key; the two URLs fill positions 1 and 2 in SQL order.
    _argIndex = 3;
    _stmt.bindLong(_argIndex, id);
    __db.beginTransaction();
    try {
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdateClubImage.release(_stmt);
    }
  }

  // Updates five text columns of one club and returns the number of rows changed. The parameter
  // list puts id before qrCodeUrl, but the SQL puts qr_code_url fifth and the key sixth. The
  // binding below follows the SQL, so qrCodeUrl goes to position 5 and id to position 6.
  @Override
  public int updateClubInfoFromStream(final String image_url, final String desc,
      final String handle, final String name, final int id, final String qrCodeUrl) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateClubInfoFromStream.acquire();
    int _argIndex = 1;
    if (image_url == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, image_url);
    }
    _argIndex = 2;
    if (desc == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, desc);
    }
    _argIndex = 3;
    if (handle == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, handle);
    }
    _argIndex = 4;
    if (name == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, name);
    }
    // Position 5 takes the last parameter, qrCodeUrl, not the fifth one.
    _argIndex = 5;
    if (qrCodeUrl == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, qrCodeUrl);
    }
    // The int id, fifth in the parameter list, fills the sixth placeholder.
    _argIndex = 6;
    _stmt.bindLong(_argIndex, id);
    __db.beginTransaction();
    try {
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdateClubInfoFromStream.release(_stmt);
    }
  }

  // Deletes one club by its key string and returns the number of rows removed. Unlike delete, it
  // needs only the id, not a whole entity.
  @Override
  public int deleteClub(final String clubId) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteClub.acquire();
    int _argIndex = 1;
    // As with the other string-key bindings, a null clubId matches no row, so nothing is deleted
    // and the method returns 0.
    if (clubId == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, clubId);
    }
    __db.beginTransaction();
    try {
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteClub.release(_stmt);
    }
  }

  // Deletes every row whose type is neither 2 nor 3 and returns how many were removed. Rows of
  // type 2 or 3 stay, for deleteFeaturedClubs or the featured reads. No arguments are bound, so
  // the acquired statement runs exactly as prepared.
  @Override
  public int deleteSubClubs() {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteSubClubs.acquire();
    __db.beginTransaction();
    try {
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteSubClubs.release(_stmt);
    }
  }

  // Deletes the type 2 and type 3 rows and returns how many were removed. Called after
  // deleteSubClubs, it leaves no row with a non-NULL type in the table.
  @Override
  public int deleteFeaturedClubs() {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteFeaturedClubs.acquire();
    __db.beginTransaction();
    try {
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteFeaturedClubs.release(_stmt);
    }
  }

  // Deletes all rows in one transaction. This method returns nothing, so the removed-row count
  // from executeUpdateDelete is discarded.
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

  // Writes total_unseen_count for one club and returns the number of rows changed. The binding
  // order and the null-clubId result match updateSubscribeValue.
  @Override
  public int updatePostUnseenCount(final int value, final String clubId) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdatePostUnseenCount.acquire();
    int _argIndex = 1;
    _stmt.bindLong(_argIndex, value);
    _argIndex = 2;
    if (clubId == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, clubId);
    }
    __db.beginTransaction();
    try {
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdatePostUnseenCount.release(_stmt);
    }
  }

  // Sets the two category name columns by string key and returns the number of rows changed.
  // Passing null for either name clears that column.
  @Override
  public int updateClubCategory(final String categoryName, final String subCategoryName,
      final String clubId) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateClubCategory.acquire();
    int _argIndex = 1;
    if (categoryName == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, categoryName);
    }
    _argIndex = 2;
    if (subCategoryName == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, subCategoryName);
    }
    _argIndex = 3;
    // Unlike updateClub and the other name and image updates, the key here is a String bound with
    // bindString, and a null key matches no row.
    if (clubId == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, clubId);
    }
    __db.beginTransaction();
    try {
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdateClubCategory.release(_stmt);
    }
  }

  // Returns, as new entities, the rows whose type is neither 2 nor 3 and whose post_count is above
  // zero. The list is empty, not null, when nothing matches. The SQL has no ORDER BY, so rows come
  // back in whatever order SQLite produces.
  @Override
  public List<SubClubEntity> getAllSubClubs() {
    // For example, a row of type 1 with post_count 4 is returned. The same row with post_count 0
    // is not returned, and neither is any row of type 2 or 3.
    final String _sql = "SELECT * FROM sub_club WHERE type!=2 AND type!=3 AND post_count > 0";
    // Takes a pooled query object sized for zero arguments. release in the finally block gives it
    // back to the pool.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    // The query runs on its own, outside any transaction, since this read method begins none.
    final Cursor _cursor = DBUtil.query(__db, _statement, false);
    try {
      // Column positions are looked up by name once, before the loop. getColumnIndexOrThrow throws
      // if a column is missing, so a table without one of these columns fails here instead of
      // producing partly filled entities.
      final int _cursorIndexOfClubId = CursorUtil.getColumnIndexOrThrow(_cursor, "club_id");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
      final int _cursorIndexOfHandle = CursorUtil.getColumnIndexOrThrow(_cursor, "handle");
      final int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
      final int _cursorIndexOfImageUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "image_url");
      final int _cursorIndexOfColor = CursorUtil.getColumnIndexOrThrow(_cursor, "color");
      final int _cursorIndexOfMembersCount = CursorUtil.getColumnIndexOrThrow(_cursor, "members_count");
      final int _cursorIndexOfPostCount = CursorUtil.getColumnIndexOrThrow(_cursor, "post_count");
      final int _cursorIndexOfViewCount = CursorUtil.getColumnIndexOrThrow(_cursor, "view_count");
      final int _cursorIndexOfTotalUnseenCount = CursorUtil.getColumnIndexOrThrow(_cursor, "total_unseen_count");
      final int _cursorIndexOfFollowerCount = CursorUtil.getColumnIndexOrThrow(_cursor, "follower_count");
      final int _cursorIndexOfIsLive = CursorUtil.getColumnIndexOrThrow(_cursor, "is_live");
      final int _cursorIndexOfFeaturedClubCanPost = CursorUtil.getColumnIndexOrThrow(_cursor, "featured_club_can_post");
      final int _cursorIndexOfCanAddMembers = CursorUtil.getColumnIndexOrThrow(_cursor, "can_add_members");
      final int _cursorIndexOfCheckSum = CursorUtil.getColumnIndexOrThrow(_cursor, "checksum");
      final int _cursorIndexOfApiSentCount = CursorUtil.getColumnIndexOrThrow(_cursor, "api_sent_count");
      final int _cursorIndexOfQrCodeUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "qr_code_url");
      final int _cursorIndexOfShareUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "share_url");
      final int _cursorIndexOfBannerUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "banner_url");
      final int _cursorIndexOfCoverUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "cover_url");
      final int _cursorIndexOfBannerDimensions = CursorUtil.getColumnIndexOrThrow(_cursor, "banner_dimensions");
      final int _cursorIndexOfCoverDimensions = CursorUtil.getColumnIndexOrThrow(_cursor, "cover_dimensions");
      final int _cursorIndexOfPriority = CursorUtil.getColumnIndexOrThrow(_cursor, "priority");
      final int _cursorIndexOfFontId = CursorUtil.getColumnIndexOrThrow(_cursor, "font_id");
      final int _cursorIndexOfCategoryId = CursorUtil.getColumnIndexOrThrow(_cursor, "category_id");
      final int _cursorIndexOfCategoryName = CursorUtil.getColumnIndexOrThrow(_cursor, "category_name");
      final int _cursorIndexOfSubCategoryId = CursorUtil.getColumnIndexOrThrow(_cursor, "sub_category_id");
      final int _cursorIndexOfSubCategoryName = CursorUtil.getColumnIndexOrThrow(_cursor, "sub_category_name");
      final int _cursorIndexOfTagId = CursorUtil.getColumnIndexOrThrow(_cursor, "tag_id");
      final int _cursorIndexOfSubTagId = CursorUtil.getColumnIndexOrThrow(_cursor, "sub_tag_id");
      final int _cursorIndexOfTagName = CursorUtil.getColumnIndexOrThrow(_cursor, "tag_name");
      final int _cursorIndexOfSubTagName = CursorUtil.getColumnIndexOrThrow(_cursor, "sub_tag_name");
      final int _cursorIndexOfRecentPosterName = CursorUtil.getColumnIndexOrThrow(_cursor, "recent_poster_name");
      final int _cursorIndexOfRecentMediaUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "recent_media_url");
      final int _cursorIndexOfTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "timestamp");
      final int _cursorIndexOfIsMyClub = CursorUtil.getColumnIndexOrThrow(_cursor, "is_my_club");
      // getCount sizes the list up front to the number of rows in the result.
      final List<SubClubEntity> _result = new ArrayList<SubClubEntity>(_cursor.getCount());
      // The cursor starts before the first row, so this loop visits each row once and stops after
      // the last.
      while(_cursor.moveToNext()) {
        final SubClubEntity _item;
        final String _tmpClubId;
        // Text columns come back as null when the stored value is NULL, so a nullable field
        // written as null reads back as null.
        _tmpClubId = _cursor.getString(_cursorIndexOfClubId);
        final String _tmpName;
        _tmpName = _cursor.getString(_cursorIndexOfName);
        final int _tmpType;
        // Integer columns are read with getInt; a stored NULL would read as 0.
        _tmpType = _cursor.getInt(_cursorIndexOfType);
        final String _tmpHandle;
        _tmpHandle = _cursor.getString(_cursorIndexOfHandle);
        final String _tmpDescription;
        _tmpDescription = _cursor.getString(_cursorIndexOfDescription);
        final String _tmpImageUrl;
        _tmpImageUrl = _cursor.getString(_cursorIndexOfImageUrl);
        final String _tmpColor;
        _tmpColor = _cursor.getString(_cursorIndexOfColor);
        final int _tmpMembersCount;
        _tmpMembersCount = _cursor.getInt(_cursorIndexOfMembersCount);
        final int _tmpPostCount;
        _tmpPostCount = _cursor.getInt(_cursorIndexOfPostCount);
        final int _tmpViewCount;
        _tmpViewCount = _cursor.getInt(_cursorIndexOfViewCount);
        final int _tmpTotalUnseenCount;
        _tmpTotalUnseenCount = _cursor.getInt(_cursorIndexOfTotalUnseenCount);
        final int _tmpFollowerCount;
        _tmpFollowerCount = _cursor.getInt(_cursorIndexOfFollowerCount);
        final boolean _tmpIsLive;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfIsLive);
        // Any non-zero stored value means true. A stored 1 gives true and 0 gives false, matching
        // the 1 or 0 that the insert binds.
        _tmpIsLive = _tmp != 0;
        final boolean _tmpFeaturedClubCanPost;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfFeaturedClubCanPost);
        _tmpFeaturedClubCanPost = _tmp_1 != 0;
        final boolean _tmpCanAddMembers;
        final int _tmp_2;
        _tmp_2 = _cursor.getInt(_cursorIndexOfCanAddMembers);
        _tmpCanAddMembers = _tmp_2 != 0;
        final long _tmpCheckSum;
        // getLong keeps the checksum's full 64-bit range, matching the bindLong on write.
        _tmpCheckSum = _cursor.getLong(_cursorIndexOfCheckSum);
        final int _tmpApiSentCount;
        _tmpApiSentCount = _cursor.getInt(_cursorIndexOfApiSentCount);
        final String _tmpQrCodeUrl;
        _tmpQrCodeUrl = _cursor.getString(_cursorIndexOfQrCodeUrl);
        final String _tmpShareUrl;
        _tmpShareUrl = _cursor.getString(_cursorIndexOfShareUrl);
        final String _tmpBannerUrl;
        _tmpBannerUrl = _cursor.getString(_cursorIndexOfBannerUrl);
        final String _tmpCoverUrl;
        _tmpCoverUrl = _cursor.getString(_cursorIndexOfCoverUrl);
        final MediaDimension _tmpBannerDimensions;
        final String _tmp_3;
        _tmp_3 = _cursor.getString(_cursorIndexOfBannerDimensions);
        // The stored string goes straight to the converter, including a NULL read as null;
        // MediaDimensionConverter decides what null decodes to.
        _tmpBannerDimensions = __mediaDimensionConverter.toMediaDimension(_tmp_3);
        final MediaDimension _tmpCoverDimensions;
        final String _tmp_4;
        _tmp_4 = _cursor.getString(_cursorIndexOfCoverDimensions);
        _tmpCoverDimensions = __mediaDimensionConverter.toMediaDimension(_tmp_4);
        final int _tmpPriority;
        _tmpPriority = _cursor.getInt(_cursorIndexOfPriority);
        final int _tmpFontId;
        _tmpFontId = _cursor.getInt(_cursorIndexOfFontId);
        final int _tmpCategoryId;
        _tmpCategoryId = _cursor.getInt(_cursorIndexOfCategoryId);
        final String _tmpCategoryName;
        _tmpCategoryName = _cursor.getString(_cursorIndexOfCategoryName);
        final int _tmpSubCategoryId;
        _tmpSubCategoryId = _cursor.getInt(_cursorIndexOfSubCategoryId);
        final String _tmpSubCategoryName;
        _tmpSubCategoryName = _cursor.getString(_cursorIndexOfSubCategoryName);
        final int _tmpTagId;
        _tmpTagId = _cursor.getInt(_cursorIndexOfTagId);
        final int _tmpSubTagId;
        _tmpSubTagId = _cursor.getInt(_cursorIndexOfSubTagId);
        final String _tmpTagName;
        _tmpTagName = _cursor.getString(_cursorIndexOfTagName);
        final String _tmpSubTagName;
        _tmpSubTagName = _cursor.getString(_cursorIndexOfSubTagName);
        final String _tmpRecentPosterName;
        _tmpRecentPosterName = _cursor.getString(_cursorIndexOfRecentPosterName);
        final String _tmpRecentMediaUrl;
        _tmpRecentMediaUrl = _cursor.getString(_cursorIndexOfRecentMediaUrl);
        final long _tmpTimestamp;
        _tmpTimestamp = _cursor.getLong(_cursorIndexOfTimestamp);
        final boolean _tmpIsMyClub;
        final int _tmp_5;
        _tmp_5 = _cursor.getInt(_cursorIndexOfIsMyClub);
        _tmpIsMyClub = _tmp_5 != 0;
        // Values go to the constructor in the same 37-column order as the insert. Adding a column
        // means changing the insert, the update, every read loop and this call together.
        _item = new SubClubEntity(_tmpClubId,_tmpName,_tmpType,_tmpHandle,_tmpDescription,_tmpImageUrl,_tmpColor,_tmpMembersCount,_tmpPostCount,_tmpViewCount,_tmpTotalUnseenCount,_tmpFollowerCount,_tmpIsLive,_tmpFeaturedClubCanPost,_tmpCanAddMembers,_tmpCheckSum,_tmpApiSentCount,_tmpQrCodeUrl,_tmpShareUrl,_tmpBannerUrl,_tmpCoverUrl,_tmpBannerDimensions,_tmpCoverDimensions,_tmpPriority,_tmpFontId,_tmpCategoryId,_tmpCategoryName,_tmpSubCategoryId,_tmpSubCategoryName,_tmpTagId,_tmpSubTagId,_tmpTagName,_tmpSubTagName,_tmpRecentPosterName,_tmpRecentMediaUrl,_tmpTimestamp,_tmpIsMyClub);
        _result.add(_item);
      }
      return _result;
    } finally {
      // Closing the cursor and releasing the query happen even if a column lookup or a conversion
      // throws partway through.
      _cursor.close();
      _statement.release();
    }
  }

  // Returns rows whose type is neither 2 nor 3 and whose is_my_club value equals myClub. The flag
  // is stored as 1 or 0, so passing 1 selects flagged rows, passing 0 selects unflagged ones, and
  // any other number matches nothing.
  @Override
  public List<SubClubEntity> getAllMyClubs(final int myClub) {
    final String _sql = "SELECT * FROM sub_club WHERE type!=2 AND type!=3 AND is_my_club = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // The int is bound as a long and compared with the stored 1 or 0.
    _statement.bindLong(_argIndex, myClub);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false);
    try {
      final int _cursorIndexOfClubId = CursorUtil.getColumnIndexOrThrow(_cursor, "club_id");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
      final int _cursorIndexOfHandle = CursorUtil.getColumnIndexOrThrow(_cursor, "handle");
      final int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
      final int _cursorIndexOfImageUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "image_url");
      final int _cursorIndexOfColor = CursorUtil.getColumnIndexOrThrow(_cursor, "color");
      final int _cursorIndexOfMembersCount = CursorUtil.getColumnIndexOrThrow(_cursor, "members_count");
      final int _cursorIndexOfPostCount = CursorUtil.getColumnIndexOrThrow(_cursor, "post_count");
      final int _cursorIndexOfViewCount = CursorUtil.getColumnIndexOrThrow(_cursor, "view_count");
      final int _cursorIndexOfTotalUnseenCount = CursorUtil.getColumnIndexOrThrow(_cursor, "total_unseen_count");
      final int _cursorIndexOfFollowerCount = CursorUtil.getColumnIndexOrThrow(_cursor, "follower_count");
      final int _cursorIndexOfIsLive = CursorUtil.getColumnIndexOrThrow(_cursor, "is_live");
      final int _cursorIndexOfFeaturedClubCanPost = CursorUtil.getColumnIndexOrThrow(_cursor, "featured_club_can_post");
      final int _cursorIndexOfCanAddMembers = CursorUtil.getColumnIndexOrThrow(_cursor, "can_add_members");
      final int _cursorIndexOfCheckSum = CursorUtil.getColumnIndexOrThrow(_cursor, "checksum");
      final int _cursorIndexOfApiSentCount = CursorUtil.getColumnIndexOrThrow(_cursor, "api_sent_count");
      final int _cursorIndexOfQrCodeUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "qr_code_url");
      final int _cursorIndexOfShareUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "share_url");
      final int _cursorIndexOfBannerUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "banner_url");
      final int _cursorIndexOfCoverUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "cover_url");
      final int _cursorIndexOfBannerDimensions = CursorUtil.getColumnIndexOrThrow(_cursor, "banner_dimensions");
      final int _cursorIndexOfCoverDimensions = CursorUtil.getColumnIndexOrThrow(_cursor, "cover_dimensions");
      final int _cursorIndexOfPriority = CursorUtil.getColumnIndexOrThrow(_cursor, "priority");
      final int _cursorIndexOfFontId = CursorUtil.getColumnIndexOrThrow(_cursor, "font_id");
      final int _cursorIndexOfCategoryId = CursorUtil.getColumnIndexOrThrow(_cursor, "category_id");
      final int _cursorIndexOfCategoryName = CursorUtil.getColumnIndexOrThrow(_cursor, "category_name");
      final int _cursorIndexOfSubCategoryId = CursorUtil.getColumnIndexOrThrow(_cursor, "sub_category_id");
      final int _cursorIndexOfSubCategoryName = CursorUtil.getColumnIndexOrThrow(_cursor, "sub_category_name");
      final int _cursorIndexOfTagId = CursorUtil.getColumnIndexOrThrow(_cursor, "tag_id");
      final int _cursorIndexOfSubTagId = CursorUtil.getColumnIndexOrThrow(_cursor, "sub_tag_id");
      final int _cursorIndexOfTagName = CursorUtil.getColumnIndexOrThrow(_cursor, "tag_name");
      final int _cursorIndexOfSubTagName = CursorUtil.getColumnIndexOrThrow(_cursor, "sub_tag_name");
      final int _cursorIndexOfRecentPosterName = CursorUtil.getColumnIndexOrThrow(_cursor, "recent_poster_name");
      final int _cursorIndexOfRecentMediaUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "recent_media_url");
      final int _cursorIndexOfTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "timestamp");
      final int _cursorIndexOfIsMyClub = CursorUtil.getColumnIndexOrThrow(_cursor, "is_my_club");
      // The list is empty, not null, when no row passes both the type and the flag conditions.
      final List<SubClubEntity> _result = new ArrayList<SubClubEntity>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final SubClubEntity _item;
        final String _tmpClubId;
        _tmpClubId = _cursor.getString(_cursorIndexOfClubId);
        final String _tmpName;
        _tmpName = _cursor.getString(_cursorIndexOfName);
        final int _tmpType;
        _tmpType = _cursor.getInt(_cursorIndexOfType);
        final String _tmpHandle;
        _tmpHandle = _cursor.getString(_cursorIndexOfHandle);
        final String _tmpDescription;
        _tmpDescription = _cursor.getString(_cursorIndexOfDescription);
        final String _tmpImageUrl;
        _tmpImageUrl = _cursor.getString(_cursorIndexOfImageUrl);
        final String _tmpColor;
        _tmpColor = _cursor.getString(_cursorIndexOfColor);
        final int _tmpMembersCount;
        _tmpMembersCount = _cursor.getInt(_cursorIndexOfMembersCount);
        final int _tmpPostCount;
        _tmpPostCount = _cursor.getInt(_cursorIndexOfPostCount);
        final int _tmpViewCount;
        _tmpViewCount = _cursor.getInt(_cursorIndexOfViewCount);
        final int _tmpTotalUnseenCount;
        _tmpTotalUnseenCount = _cursor.getInt(_cursorIndexOfTotalUnseenCount);
        final int _tmpFollowerCount;
        _tmpFollowerCount = _cursor.getInt(_cursorIndexOfFollowerCount);
        final boolean _tmpIsLive;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfIsLive);
        _tmpIsLive = _tmp != 0;
        final boolean _tmpFeaturedClubCanPost;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfFeaturedClubCanPost);
        _tmpFeaturedClubCanPost = _tmp_1 != 0;
        final boolean _tmpCanAddMembers;
        final int _tmp_2;
        _tmp_2 = _cursor.getInt(_cursorIndexOfCanAddMembers);
        _tmpCanAddMembers = _tmp_2 != 0;
        final long _tmpCheckSum;
        _tmpCheckSum = _cursor.getLong(_cursorIndexOfCheckSum);
        final int _tmpApiSentCount;
        _tmpApiSentCount = _cursor.getInt(_cursorIndexOfApiSentCount);
        final String _tmpQrCodeUrl;
        _tmpQrCodeUrl = _cursor.getString(_cursorIndexOfQrCodeUrl);
        final String _tmpShareUrl;
        _tmpShareUrl = _cursor.getString(_cursorIndexOfShareUrl);
        final String _tmpBannerUrl;
        _tmpBannerUrl = _cursor.getString(_cursorIndexOfBannerUrl);
        final String _tmpCoverUrl;
        _tmpCoverUrl = _cursor.getString(_cursorIndexOfCoverUrl);
        final MediaDimension _tmpBannerDimensions;
        final String _tmp_3;
        _tmp_3 = _cursor.getString(_cursorIndexOfBannerDimensions);
        _tmpBannerDimensions = __mediaDimensionConverter.toMediaDimension(_tmp_3);
        final MediaDimension _tmpCoverDimensions;
        final String _tmp_4;
        _tmp_4 = _cursor.getString(_cursorIndexOfCoverDimensions);
        _tmpCoverDimensions = __mediaDimensionConverter.toMediaDimension(_tmp_4);
        final int _tmpPriority;
        _tmpPriority = _cursor.getInt(_cursorIndexOfPriority);
        final int _tmpFontId;
        _tmpFontId = _cursor.getInt(_cursorIndexOfFontId);
        final int _tmpCategoryId;
        _tmpCategoryId = _cursor.getInt(_cursorIndexOfCategoryId);
        final String _tmpCategoryName;
        _tmpCategoryName = _cursor.getString(_cursorIndexOfCategoryName);
        final int _tmpSubCategoryId;
        _tmpSubCategoryId = _cursor.getInt(_cursorIndexOfSubCategoryId);
        final String _tmpSubCategoryName;
        _tmpSubCategoryName = _cursor.getString(_cursorIndexOfSubCategoryName);
        final int _tmpTagId;
        _tmpTagId = _cursor.getInt(_cursorIndexOfTagId);
        final int _tmpSubTagId;
        _tmpSubTagId = _cursor.getInt(_cursorIndexOfSubTagId);
        final String _tmpTagName;
        _tmpTagName = _cursor.getString(_cursorIndexOfTagName);
        final String _tmpSubTagName;
        _tmpSubTagName = _cursor.getString(_cursorIndexOfSubTagName);
        final String _tmpRecentPosterName;
        _tmpRecentPosterName = _cursor.getString(_cursorIndexOfRecentPosterName);
        final String _tmpRecentMediaUrl;
        _tmpRecentMediaUrl = _cursor.getString(_cursorIndexOfRecentMediaUrl);
        final long _tmpTimestamp;
        _tmpTimestamp = _cursor.getLong(_cursorIndexOfTimestamp);
        final boolean _tmpIsMyClub;
        final int _tmp_5;
        _tmp_5 = _cursor.getInt(_cursorIndexOfIsMyClub);
        // For every returned row the stored is_my_club equals myClub, so this flag comes out as
        // myClub != 0.
        _tmpIsMyClub = _tmp_5 != 0;
        _item = new SubClubEntity(_tmpClubId,_tmpName,_tmpType,_tmpHandle,_tmpDescription,_tmpImageUrl,_tmpColor,_tmpMembersCount,_tmpPostCount,_tmpViewCount,_tmpTotalUnseenCount,_tmpFollowerCount,_tmpIsLive,_tmpFeaturedClubCanPost,_tmpCanAddMembers,_tmpCheckSum,_tmpApiSentCount,_tmpQrCodeUrl,_tmpShareUrl,_tmpBannerUrl,_tmpCoverUrl,_tmpBannerDimensions,_tmpCoverDimensions,_tmpPriority,_tmpFontId,_tmpCategoryId,_tmpCategoryName,_tmpSubCategoryId,_tmpSubCategoryName,_tmpTagId,_tmpSubTagId,_tmpTagName,_tmpSubTagName,_tmpRecentPosterName,_tmpRecentMediaUrl,_tmpTimestamp,_tmpIsMyClub);
        _result.add(_item);
      }
      return _result;
    } finally {
      // The cursor is closed and the pooled query released whether the loop finished or threw.
      _cursor.close();
      _statement.release();
    }
  }

  // Returns rows with type 2 and is_live equal to 1. A row written through this class has is_live
  // 1 exactly when isLive() was true, so type 2 rows written with isLive() false are left out.
  @Override
  public List<SubClubEntity> getAllFeaturedStoryClubs() {
    // Both conditions must hold: a type 2 row with is_live 0 is skipped, and so is a type 3 row
    // with is_live 1.
    final String _sql = "SELECT * FROM sub_club WHERE type=2 AND is_live=1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false);
    try {
      final int _cursorIndexOfClubId = CursorUtil.getColumnIndexOrThrow(_cursor, "club_id");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
      final int _cursorIndexOfHandle = CursorUtil.getColumnIndexOrThrow(_cursor, "handle");
      final int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
      final int _cursorIndexOfImageUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "image_url");
      final int _cursorIndexOfColor = CursorUtil.getColumnIndexOrThrow(_cursor, "color");
      final int _cursorIndexOfMembersCount = CursorUtil.getColumnIndexOrThrow(_cursor, "members_count");
      final int _cursorIndexOfPostCount = CursorUtil.getColumnIndexOrThrow(_cursor, "post_count");
      final int _cursorIndexOfViewCount = CursorUtil.getColumnIndexOrThrow(_cursor, "view_count");
      final int _cursorIndexOfTotalUnseenCount = CursorUtil.getColumnIndexOrThrow(_cursor, "total_unseen_count");
      final int _cursorIndexOfFollowerCount = CursorUtil.getColumnIndexOrThrow(_cursor, "follower_count");
      final int _cursorIndexOfIsLive = CursorUtil.getColumnIndexOrThrow(_cursor, "is_live");
      final int _cursorIndexOfFeaturedClubCanPost = CursorUtil.getColumnIndexOrThrow(_cursor, "featured_club_can_post");
      final int _cursorIndexOfCanAddMembers = CursorUtil.getColumnIndexOrThrow(_cursor, "can_add_members");
      final int _cursorIndexOfCheckSum = CursorUtil.getColumnIndexOrThrow(_cursor, "checksum");
      final int _cursorIndexOfApiSentCount = CursorUtil.getColumnIndexOrThrow(_cursor, "api_sent_count");
      final int _cursorIndexOfQrCodeUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "qr_code_url");
      final int _cursorIndexOfShareUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "share_url");
      final int _cursorIndexOfBannerUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "banner_url");
      final int _cursorIndexOfCoverUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "cover_url");
      final int _cursorIndexOfBannerDimensions = CursorUtil.getColumnIndexOrThrow(_cursor, "banner_dimensions");
      final int _cursorIndexOfCoverDimensions = CursorUtil.getColumnIndexOrThrow(_cursor, "cover_dimensions");
      final int _cursorIndexOfPriority = CursorUtil.getColumnIndexOrThrow(_cursor, "priority");
      final int _cursorIndexOfFontId = CursorUtil.getColumnIndexOrThrow(_cursor, "font_id");
      final int _cursorIndexOfCategoryId = CursorUtil.getColumnIndexOrThrow(_cursor, "category_id");
      final int _cursorIndexOfCategoryName = CursorUtil.getColumnIndexOrThrow(_cursor, "category_name");
      final int _cursorIndexOfSubCategoryId = CursorUtil.getColumnIndexOrThrow(_cursor, "sub_category_id");
      final int _cursorIndexOfSubCategoryName = CursorUtil.getColumnIndexOrThrow(_cursor, "sub_category_name");
      final int _cursorIndexOfTagId = CursorUtil.getColumnIndexOrThrow(_cursor, "tag_id");
      final int _cursorIndexOfSubTagId = CursorUtil.getColumnIndexOrThrow(_cursor, "sub_tag_id");
      final int _cursorIndexOfTagName = CursorUtil.getColumnIndexOrThrow(_cursor, "tag_name");
      final int _cursorIndexOfSubTagName = CursorUtil.getColumnIndexOrThrow(_cursor, "sub_tag_name");
      final int _cursorIndexOfRecentPosterName = CursorUtil.getColumnIndexOrThrow(_cursor, "recent_poster_name");
      final int _cursorIndexOfRecentMediaUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "recent_media_url");
      final int _cursorIndexOfTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "timestamp");
      final int _cursorIndexOfIsMyClub = CursorUtil.getColumnIndexOrThrow(_cursor, "is_my_club");
      // The list is empty when there is no live type 2 row.
      final List<SubClubEntity> _result = new ArrayList<SubClubEntity>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final SubClubEntity _item;
        final String _tmpClubId;
        _tmpClubId = _cursor.getString(_cursorIndexOfClubId);
        final String _tmpName;
        _tmpName = _cursor.getString(_cursorIndexOfName);
        final int _tmpType;
        // Always 2 for rows returned here, because of the WHERE clause.
        _tmpType = _cursor.getInt(_cursorIndexOfType);
        final String _tmpHandle;
        _tmpHandle = _cursor.getString(_cursorIndexOfHandle);
        final String _tmpDescription;
        _tmpDescription = _cursor.getString(_cursorIndexOfDescription);
        final String _tmpImageUrl;
        _tmpImageUrl = _cursor.getString(_cursorIndexOfImageUrl);
        final String _tmpColor;
        _tmpColor = _cursor.getString(_cursorIndexOfColor);
        final int _tmpMembersCount;
        _tmpMembersCount = _cursor.getInt(_cursorIndexOfMembersCount);
        final int _tmpPostCount;
        _tmpPostCount = _cursor.getInt(_cursorIndexOfPostCount);
        final int _tmpViewCount;
        _tmpViewCount = _cursor.getInt(_cursorIndexOfViewCount);
        final int _tmpTotalUnseenCount;
        _tmpTotalUnseenCount = _cursor.getInt(_cursorIndexOfTotalUnseenCount);
        final int _tmpFollowerCount;
        _tmpFollowerCount = _cursor.getInt(_cursorIndexOfFollowerCount);
        final boolean _tmpIsLive;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfIsLive);
        // Always true in this list, because only rows with is_live=1 pass the query.
        _tmpIsLive = _tmp != 0;
        final boolean _tmpFeaturedClubCanPost;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfFeaturedClubCanPost);
        _tmpFeaturedClubCanPost = _tmp_1 != 0;
        final boolean _tmpCanAddMembers;
        final int _tmp_2;
        _tmp_2 = _cursor.getInt(_cursorIndexOfCanAddMembers);
        _tmpCanAddMembers = _tmp_2 != 0;
        final long _tmpCheckSum;
        _tmpCheckSum = _cursor.getLong(_cursorIndexOfCheckSum);
        final int _tmpApiSentCount;
        _tmpApiSentCount = _cursor.getInt(_cursorIndexOfApiSentCount);
        final String _tmpQrCodeUrl;
        _tmpQrCodeUrl = _cursor.getString(_cursorIndexOfQrCodeUrl);
        final String _tmpShareUrl;
        _tmpShareUrl = _cursor.getString(_cursorIndexOfShareUrl);
        final String _tmpBannerUrl;
        _tmpBannerUrl = _cursor.getString(_cursorIndexOfBannerUrl);
        final String _tmpCoverUrl;
        _tmpCoverUrl = _cursor.getString(_cursorIndexOfCoverUrl);
        final MediaDimension _tmpBannerDimensions;
        final String _tmp_3;
        _tmp_3 = _cursor.getString(_cursorIndexOfBannerDimensions);
        _tmpBannerDimensions = __mediaDimensionConverter.toMediaDimension(_tmp_3);
        final MediaDimension _tmpCoverDimensions;
        final String _tmp_4;
        _tmp_4 = _cursor.getString(_cursorIndexOfCoverDimensions);
        _tmpCoverDimensions = __mediaDimensionConverter.toMediaDimension(_tmp_4);
        final int _tmpPriority;
        _tmpPriority = _cursor.getInt(_cursorIndexOfPriority);
        final int _tmpFontId;
        _tmpFontId = _cursor.getInt(_cursorIndexOfFontId);
        final int _tmpCategoryId;
        _tmpCategoryId = _cursor.getInt(_cursorIndexOfCategoryId);
        final String _tmpCategoryName;
        _tmpCategoryName = _cursor.getString(_cursorIndexOfCategoryName);
        final int _tmpSubCategoryId;
        _tmpSubCategoryId = _cursor.getInt(_cursorIndexOfSubCategoryId);
        final String _tmpSubCategoryName;
        _tmpSubCategoryName = _cursor.getString(_cursorIndexOfSubCategoryName);
        final int _tmpTagId;
        _tmpTagId = _cursor.getInt(_cursorIndexOfTagId);
        final int _tmpSubTagId;
        _tmpSubTagId = _cursor.getInt(_cursorIndexOfSubTagId);
        final String _tmpTagName;
        _tmpTagName = _cursor.getString(_cursorIndexOfTagName);
        final String _tmpSubTagName;
        _tmpSubTagName = _cursor.getString(_cursorIndexOfSubTagName);
        final String _tmpRecentPosterName;
        _tmpRecentPosterName = _cursor.getString(_cursorIndexOfRecentPosterName);
        final String _tmpRecentMediaUrl;
        _tmpRecentMediaUrl = _cursor.getString(_cursorIndexOfRecentMediaUrl);
        final long _tmpTimestamp;
        _tmpTimestamp = _cursor.getLong(_cursorIndexOfTimestamp);
        final boolean _tmpIsMyClub;
        final int _tmp_5;
        _tmp_5 = _cursor.getInt(_cursorIndexOfIsMyClub);
        _tmpIsMyClub = _tmp_5 != 0;
        _item = new SubClubEntity(_tmpClubId,_tmpName,_tmpType,_tmpHandle,_tmpDescription,_tmpImageUrl,_tmpColor,_tmpMembersCount,_tmpPostCount,_tmpViewCount,_tmpTotalUnseenCount,_tmpFollowerCount,_tmpIsLive,_tmpFeaturedClubCanPost,_tmpCanAddMembers,_tmpCheckSum,_tmpApiSentCount,_tmpQrCodeUrl,_tmpShareUrl,_tmpBannerUrl,_tmpCoverUrl,_tmpBannerDimensions,_tmpCoverDimensions,_tmpPriority,_tmpFontId,_tmpCategoryId,_tmpCategoryName,_tmpSubCategoryId,_tmpSubCategoryName,_tmpTagId,_tmpSubTagId,_tmpTagName,_tmpSubTagName,_tmpRecentPosterName,_tmpRecentMediaUrl,_tmpTimestamp,_tmpIsMyClub);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      // The query object goes back to the pool only after the cursor is closed.
      _statement.release();
    }
  }

  // Same as getAllFeaturedStoryClubs but for type 3. Together, the two methods return the live
  // rows among those that deleteFeaturedClubs would remove.
  @Override
  public List<SubClubEntity> getAllFeaturedEventClubs() {
    // Selects type 3 rows only; rows with is_live 0 are excluded, as in the type 2 query.
    final String _sql = "SELECT * FROM sub_club WHERE type=3 AND is_live=1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false);
    try {
      final int _cursorIndexOfClubId = CursorUtil.getColumnIndexOrThrow(_cursor, "club_id");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
      final int _cursorIndexOfHandle = CursorUtil.getColumnIndexOrThrow(_cursor, "handle");
      final int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
      final int _cursorIndexOfImageUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "image_url");
      final int _cursorIndexOfColor = CursorUtil.getColumnIndexOrThrow(_cursor, "color");
      final int _cursorIndexOfMembersCount = CursorUtil.getColumnIndexOrThrow(_cursor, "members_count");
      final int _cursorIndexOfPostCount = CursorUtil.getColumnIndexOrThrow(_cursor, "post_count");
      final int _cursorIndexOfViewCount = CursorUtil.getColumnIndexOrThrow(_cursor, "view_count");
      final int _cursorIndexOfTotalUnseenCount = CursorUtil.getColumnIndexOrThrow(_cursor, "total_unseen_count");
      final int _cursorIndexOfFollowerCount = CursorUtil.getColumnIndexOrThrow(_cursor, "follower_count");
      final int _cursorIndexOfIsLive = CursorUtil.getColumnIndexOrThrow(_cursor, "is_live");
      final int _cursorIndexOfFeaturedClubCanPost = CursorUtil.getColumnIndexOrThrow(_cursor, "featured_club_can_post");
      final int _cursorIndexOfCanAddMembers = CursorUtil.getColumnIndexOrThrow(_cursor, "can_add_members");
      final int _cursorIndexOfCheckSum = CursorUtil.getColumnIndexOrThrow(_cursor, "checksum");
      final int _cursorIndexOfApiSentCount = CursorUtil.getColumnIndexOrThrow(_cursor, "api_sent_count");
      final int _cursorIndexOfQrCodeUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "qr_code_url");
      final int _cursorIndexOfShareUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "share_url");
      final int _cursorIndexOfBannerUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "banner_url");
      final int _cursorIndexOfCoverUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "cover_url");
      final int _cursorIndexOfBannerDimensions = CursorUtil.getColumnIndexOrThrow(_cursor, "banner_dimensions");
      final int _cursorIndexOfCoverDimensions = CursorUtil.getColumnIndexOrThrow(_cursor, "cover_dimensions");
      final int _cursorIndexOfPriority = CursorUtil.getColumnIndexOrThrow(_cursor, "priority");
      final int _cursorIndexOfFontId = CursorUtil.getColumnIndexOrThrow(_cursor, "font_id");
      final int _cursorIndexOfCategoryId = CursorUtil.getColumnIndexOrThrow(_cursor, "category_id");
      final int _cursorIndexOfCategoryName = CursorUtil.getColumnIndexOrThrow(_cursor, "category_name");
      final int _cursorIndexOfSubCategoryId = CursorUtil.getColumnIndexOrThrow(_cursor, "sub_category_id");
      final int _cursorIndexOfSubCategoryName = CursorUtil.getColumnIndexOrThrow(_cursor, "sub_category_name");
      final int _cursorIndexOfTagId = CursorUtil.getColumnIndexOrThrow(_cursor, "tag_id");
      final int _cursorIndexOfSubTagId = CursorUtil.getColumnIndexOrThrow(_cursor, "sub_tag_id");
      final int _cursorIndexOfTagName = CursorUtil.getColumnIndexOrThrow(_cursor, "tag_name");
      final int _cursorIndexOfSubTagName = CursorUtil.getColumnIndexOrThrow(_cursor, "sub_tag_name");
      final int _cursorIndexOfRecentPosterName = CursorUtil.getColumnIndexOrThrow(_cursor, "recent_poster_name");
      final int _cursorIndexOfRecentMediaUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "recent_media_url");
      final int _cursorIndexOfTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "timestamp");
      final int _cursorIndexOfIsMyClub = CursorUtil.getColumnIndexOrThrow(_cursor, "is_my_club");
      final List<SubClubEntity> _result = new ArrayList<SubClubEntity>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final SubClubEntity _item;
        final String _tmpClubId;
        _tmpClubId = _cursor.getString(_cursorIndexOfClubId);
        final String _tmpName;
        _tmpName = _cursor.getString(_cursorIndexOfName);
        final int _tmpType;
        // Always 3 for rows returned here.
        _tmpType = _cursor.getInt(_cursorIndexOfType);
        final String _tmpHandle;
        _tmpHandle = _cursor.getString(_cursorIndexOfHandle);
        final String _tmpDescription;
        _tmpDescription = _cursor.getString(_cursorIndexOfDescription);
        final String _tmpImageUrl;
        _tmpImageUrl = _cursor.getString(_cursorIndexOfImageUrl);
        final String _tmpColor;
        _tmpColor = _cursor.getString(_cursorIndexOfColor);
        final int _tmpMembersCount;
        _tmpMembersCount = _cursor.getInt(_cursorIndexOfMembersCount);
        final int _tmpPostCount;
        _tmpPostCount = _cursor.getInt(_cursorIndexOfPostCount);
        final int _tmpViewCount;
        _tmpViewCount = _cursor.getInt(_cursorIndexOfViewCount);
        final int _tmpTotalUnseenCount;
        _tmpTotalUnseenCount = _cursor.getInt(_cursorIndexOfTotalUnseenCount);
        final int _tmpFollowerCount;
        _tmpFollowerCount = _cursor.getInt(_cursorIndexOfFollowerCount);
        final boolean _tmpIsLive;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfIsLive);
        // Always true for rows returned here, because of the is_live=1 filter.
        _tmpIsLive = _tmp != 0;
        final boolean _tmpFeaturedClubCanPost;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfFeaturedClubCanPost);
        _tmpFeaturedClubCanPost = _tmp_1 != 0;
        final boolean _tmpCanAddMembers;
        final int _tmp_2;
        _tmp_2 = _cursor.getInt(_cursorIndexOfCanAddMembers);
        _tmpCanAddMembers = _tmp_2 != 0;
        final long _tmpCheckSum;
        _tmpCheckSum = _cursor.getLong(_cursorIndexOfCheckSum);
        final int _tmpApiSentCount;
        _tmpApiSentCount = _cursor.getInt(_cursorIndexOfApiSentCount);
        final String _tmpQrCodeUrl;
        _tmpQrCodeUrl = _cursor.getString(_cursorIndexOfQrCodeUrl);
        final String _tmpShareUrl;
        _tmpShareUrl = _cursor.getString(_cursorIndexOfShareUrl);
        final String _tmpBannerUrl;
        _tmpBannerUrl = _cursor.getString(_cursorIndexOfBannerUrl);
        final String _tmpCoverUrl;
        _tmpCoverUrl = _cursor.getString(_cursorIndexOfCoverUrl);
        final MediaDimension _tmpBannerDimensions;
        final String _tmp_3;
        _tmp_3 = _cursor.getString(_cursorIndexOfBannerDimensions);
        _tmpBannerDimensions = __mediaDimensionConverter.toMediaDimension(_tmp_3);
        final MediaDimension _tmpCoverDimensions;
        final String _tmp_4;
        _tmp_4 = _cursor.getString(_cursorIndexOfCoverDimensions);
        _tmpCoverDimensions = __mediaDimensionConverter.toMediaDimension(_tmp_4);
        final int _tmpPriority;
        _tmpPriority = _cursor.getInt(_cursorIndexOfPriority);
        final int _tmpFontId;
        _tmpFontId = _cursor.getInt(_cursorIndexOfFontId);
        final int _tmpCategoryId;
        _tmpCategoryId = _cursor.getInt(_cursorIndexOfCategoryId);
        final String _tmpCategoryName;
        _tmpCategoryName = _cursor.getString(_cursorIndexOfCategoryName);
        final int _tmpSubCategoryId;
        _tmpSubCategoryId = _cursor.getInt(_cursorIndexOfSubCategoryId);
        final String _tmpSubCategoryName;
        _tmpSubCategoryName = _cursor.getString(_cursorIndexOfSubCategoryName);
        final int _tmpTagId;
        _tmpTagId = _cursor.getInt(_cursorIndexOfTagId);
        final int _tmpSubTagId;
        _tmpSubTagId = _cursor.getInt(_cursorIndexOfSubTagId);
        final String _tmpTagName;
        _tmpTagName = _cursor.getString(_cursorIndexOfTagName);
        final String _tmpSubTagName;
        _tmpSubTagName = _cursor.getString(_cursorIndexOfSubTagName);
        final String _tmpRecentPosterName;
        _tmpRecentPosterName = _cursor.getString(_cursorIndexOfRecentPosterName);
        final String _tmpRecentMediaUrl;
        _tmpRecentMediaUrl = _cursor.getString(_cursorIndexOfRecentMediaUrl);
        final long _tmpTimestamp;
        _tmpTimestamp = _cursor.getLong(_cursorIndexOfTimestamp);
        final boolean _tmpIsMyClub;
        final int _tmp_5;
        _tmp_5 = _cursor.getInt(_cursorIndexOfIsMyClub);
        _tmpIsMyClub = _tmp_5 != 0;
        _item = new SubClubEntity(_tmpClubId,_tmpName,_tmpType,_tmpHandle,_tmpDescription,_tmpImageUrl,_tmpColor,_tmpMembersCount,_tmpPostCount,_tmpViewCount,_tmpTotalUnseenCount,_tmpFollowerCount,_tmpIsLive,_tmpFeaturedClubCanPost,_tmpCanAddMembers,_tmpCheckSum,_tmpApiSentCount,_tmpQrCodeUrl,_tmpShareUrl,_tmpBannerUrl,_tmpCoverUrl,_tmpBannerDimensions,_tmpCoverDimensions,_tmpPriority,_tmpFontId,_tmpCategoryId,_tmpCategoryName,_tmpSubCategoryId,_tmpSubCategoryName,_tmpTagId,_tmpSubTagId,_tmpTagName,_tmpSubTagName,_tmpRecentPosterName,_tmpRecentMediaUrl,_tmpTimestamp,_tmpIsMyClub);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Looks up one club by its string key and returns it. Returns null when no row matches or when
  // clubId is null.
  @Override
  public SubClubEntity getSubClubById(final String clubId) {
    // LIMIT 1 caps the result at one row, so at most one entity is built even if several rows had
    // the same key.
    final String _sql = "SELECT * FROM sub_club WHERE club_id = ? LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // Binding null makes the condition club_id = NULL, which matches nothing, so the method
    // returns null.
    if (clubId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, clubId);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false);
    try {
      final int _cursorIndexOfClubId = CursorUtil.getColumnIndexOrThrow(_cursor, "club_id");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
      final int _cursorIndexOfHandle = CursorUtil.getColumnIndexOrThrow(_cursor, "handle");
      final int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
      final int _cursorIndexOfImageUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "image_url");
      final int _cursorIndexOfColor = CursorUtil.getColumnIndexOrThrow(_cursor, "color");
      final int _cursorIndexOfMembersCount = CursorUtil.getColumnIndexOrThrow(_cursor, "members_count");
      final int _cursorIndexOfPostCount = CursorUtil.getColumnIndexOrThrow(_cursor, "post_count");
      final int _cursorIndexOfViewCount = CursorUtil.getColumnIndexOrThrow(_cursor, "view_count");
      final int _cursorIndexOfTotalUnseenCount = CursorUtil.getColumnIndexOrThrow(_cursor, "total_unseen_count");
      final int _cursorIndexOfFollowerCount = CursorUtil.getColumnIndexOrThrow(_cursor, "follower_count");
      final int _cursorIndexOfIsLive = CursorUtil.getColumnIndexOrThrow(_cursor, "is_live");
      final int _cursorIndexOfFeaturedClubCanPost = CursorUtil.getColumnIndexOrThrow(_cursor, "featured_club_can_post");
      final int _cursorIndexOfCanAddMembers = CursorUtil.getColumnIndexOrThrow(_cursor, "can_add_members");
      final int _cursorIndexOfCheckSum = CursorUtil.getColumnIndexOrThrow(_cursor, "checksum");
      final int _cursorIndexOfApiSentCount = CursorUtil.getColumnIndexOrThrow(_cursor, "api_sent_count");
      final int _cursorIndexOfQrCodeUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "qr_code_url");
      final int _cursorIndexOfShareUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "share_url");
      final int _cursorIndexOfBannerUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "banner_url");
      final int _cursorIndexOfCoverUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "cover_url");
      final int _cursorIndexOfBannerDimensions = CursorUtil.getColumnIndexOrThrow(_cursor, "banner_dimensions");
      final int _cursorIndexOfCoverDimensions = CursorUtil.getColumnIndexOrThrow(_cursor, "cover_dimensions");
      final int _cursorIndexOfPriority = CursorUtil.getColumnIndexOrThrow(_cursor, "priority");
      final int _cursorIndexOfFontId = CursorUtil.getColumnIndexOrThrow(_cursor, "font_id");
      final int _cursorIndexOfCategoryId = CursorUtil.getColumnIndexOrThrow(_cursor, "category_id");
      final int _cursorIndexOfCategoryName = CursorUtil.getColumnIndexOrThrow(_cursor, "category_name");
      final int _cursorIndexOfSubCategoryId = CursorUtil.getColumnIndexOrThrow(_cursor, "sub_category_id");
      final int _cursorIndexOfSubCategoryName = CursorUtil.getColumnIndexOrThrow(_cursor, "sub_category_name");
      final int _cursorIndexOfTagId = CursorUtil.getColumnIndexOrThrow(_cursor, "tag_id");
      final int _cursorIndexOfSubTagId = CursorUtil.getColumnIndexOrThrow(_cursor, "sub_tag_id");
      final int _cursorIndexOfTagName = CursorUtil.getColumnIndexOrThrow(_cursor, "tag_name");
      final int _cursorIndexOfSubTagName = CursorUtil.getColumnIndexOrThrow(_cursor, "sub_tag_name");
      final int _cursorIndexOfRecentPosterName = CursorUtil.getColumnIndexOrThrow(_cursor, "recent_poster_name");
      final int _cursorIndexOfRecentMediaUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "recent_media_url");
      final int _cursorIndexOfTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "timestamp");
      final int _cursorIndexOfIsMyClub = CursorUtil.getColumnIndexOrThrow(_cursor, "is_my_club");
      final SubClubEntity _result;
      // moveToFirst returns false on an empty result, which leads to the null branch instead of
      // reading from a row that is not there.
      if(_cursor.moveToFirst()) {
        final String _tmpClubId;
        _tmpClubId = _cursor.getString(_cursorIndexOfClubId);
        final String _tmpName;
        _tmpName = _cursor.getString(_cursorIndexOfName);
        final int _tmpType;
        _tmpType = _cursor.getInt(_cursorIndexOfType);
        final String _tmpHandle;
        _tmpHandle = _cursor.getString(_cursorIndexOfHandle);
        final String _tmpDescription;
        _tmpDescription = _cursor.getString(_cursorIndexOfDescription);
        final String _tmpImageUrl;
        _tmpImageUrl = _cursor.getString(_cursorIndexOfImageUrl);
        final String _tmpColor;
        _tmpColor = _cursor.getString(_cursorIndexOfColor);
        final int _tmpMembersCount;
        _tmpMembersCount = _cursor.getInt(_cursorIndexOfMembersCount);
        final int _tmpPostCount;
        _tmpPostCount = _cursor.getInt(_cursorIndexOfPostCount);
        final int _tmpViewCount;
        _tmpViewCount = _cursor.getInt(_cursorIndexOfViewCount);
        final int _tmpTotalUnseenCount;
        _tmpTotalUnseenCount = _cursor.getInt(_cursorIndexOfTotalUnseenCount);
        final int _tmpFollowerCount;
        _tmpFollowerCount = _cursor.getInt(_cursorIndexOfFollowerCount);
        final boolean _tmpIsLive;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfIsLive);
        _tmpIsLive = _tmp != 0;
        final boolean _tmpFeaturedClubCanPost;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfFeaturedClubCanPost);
        _tmpFeaturedClubCanPost = _tmp_1 != 0;
        final boolean _tmpCanAddMembers;
        final int _tmp_2;
        _tmp_2 = _cursor.getInt(_cursorIndexOfCanAddMembers);
        _tmpCanAddMembers = _tmp_2 != 0;
        final long _tmpCheckSum;
        _tmpCheckSum = _cursor.getLong(_cursorIndexOfCheckSum);
        final int _tmpApiSentCount;
        _tmpApiSentCount = _cursor.getInt(_cursorIndexOfApiSentCount);
        final String _tmpQrCodeUrl;
        _tmpQrCodeUrl = _cursor.getString(_cursorIndexOfQrCodeUrl);
        final String _tmpShareUrl;
        _tmpShareUrl = _cursor.getString(_cursorIndexOfShareUrl);
        final String _tmpBannerUrl;
        _tmpBannerUrl = _cursor.getString(_cursorIndexOfBannerUrl);
        final String _tmpCoverUrl;
        _tmpCoverUrl = _cursor.getString(_cursorIndexOfCoverUrl);
        final MediaDimension _tmpBannerDimensions;
        final String _tmp_3;
        _tmp_3 = _cursor.getString(_cursorIndexOfBannerDimensions);
        _tmpBannerDimensions = __mediaDimensionConverter.toMediaDimension(_tmp_3);
        final MediaDimension _tmpCoverDimensions;
        final String _tmp_4;
        _tmp_4 = _cursor.getString(_cursorIndexOfCoverDimensions);
        _tmpCoverDimensions = __mediaDimensionConverter.toMediaDimension(_tmp_4);
        final int _tmpPriority;
        _tmpPriority = _cursor.getInt(_cursorIndexOfPriority);
        final int _tmpFontId;
        _tmpFontId = _cursor.getInt(_cursorIndexOfFontId);
        final int _tmpCategoryId;
        _tmpCategoryId = _cursor.getInt(_cursorIndexOfCategoryId);
        final String _tmpCategoryName;
        _tmpCategoryName = _cursor.getString(_cursorIndexOfCategoryName);
        final int _tmpSubCategoryId;
        _tmpSubCategoryId = _cursor.getInt(_cursorIndexOfSubCategoryId);
        final String _tmpSubCategoryName;
        _tmpSubCategoryName = _cursor.getString(_cursorIndexOfSubCategoryName);
        final int _tmpTagId;
        _tmpTagId = _cursor.getInt(_cursorIndexOfTagId);
        final int _tmpSubTagId;
        _tmpSubTagId = _cursor.getInt(_cursorIndexOfSubTagId);
        final String _tmpTagName;
        _tmpTagName = _cursor.getString(_cursorIndexOfTagName);
        final String _tmpSubTagName;
        _tmpSubTagName = _cursor.getString(_cursorIndexOfSubTagName);
        final String _tmpRecentPosterName;
        _tmpRecentPosterName = _cursor.getString(_cursorIndexOfRecentPosterName);
        final String _tmpRecentMediaUrl;
        _tmpRecentMediaUrl = _cursor.getString(_cursorIndexOfRecentMediaUrl);
        final long _tmpTimestamp;
        _tmpTimestamp = _cursor.getLong(_cursorIndexOfTimestamp);
        final boolean _tmpIsMyClub;
        final int _tmp_5;
        _tmp_5 = _cursor.getInt(_cursorIndexOfIsMyClub);
        _tmpIsMyClub = _tmp_5 != 0;
        // Built from the same column reads as the list methods, done once instead of in a loop.
        _result = new SubClubEntity(_tmpClubId,_tmpName,_tmpType,_tmpHandle,_tmpDescription,_tmpImageUrl,_tmpColor,_tmpMembersCount,_tmpPostCount,_tmpViewCount,_tmpTotalUnseenCount,_tmpFollowerCount,_tmpIsLive,_tmpFeaturedClubCanPost,_tmpCanAddMembers,_tmpCheckSum,_tmpApiSentCount,_tmpQrCodeUrl,_tmpShareUrl,_tmpBannerUrl,_tmpCoverUrl,_tmpBannerDimensions,_tmpCoverDimensions,_tmpPriority,_tmpFontId,_tmpCategoryId,_tmpCategoryName,_tmpSubCategoryId,_tmpSubCategoryName,_tmpTagId,_tmpSubTagId,_tmpTagName,_tmpSubTagName,_tmpRecentPosterName,_tmpRecentMediaUrl,_tmpTimestamp,_tmpIsMyClub);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Returns only the name of the club with the given key. A null result means either that no such
  // row exists or that the row's name is NULL; the returned value alone does not tell the two
  // apart.
  @Override
  public String getSubClubNameById(final String clubId) {
    // A single column is selected, so it is read by position 0 instead of through a name lookup.
    final String _sql = "SELECT sub_club.name FROM sub_club WHERE club_id = ? LIMIT 1";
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
      final String _result;
      if(_cursor.moveToFirst()) {
        // getString returns null if the stored name is NULL, the same value returned when no row
        // matches.
        _result = _cursor.getString(0);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Returns the rows whose club_id is one of clubIds. The number of placeholders depends on the
  // array length, so the SQL text is built on each call instead of being held in a shared
  // statement. A null array throws at clubIds.length before any query runs.
  @Override
  public List<SubClubEntity> getAllClubs(final int[] clubIds) {
    // Starts the SQL text; the IN list and its closing parenthesis are appended below.
    StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("SELECT * FROM sub_club WHERE club_id IN (");
    final int _inputSize = clubIds.length;
    // Appends one question mark per id, separated by commas; for three ids the text becomes IN
    // (?,?,?). An empty array appends nothing and gives IN (), which SQLite accepts as a list that
    // matches no rows.
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    // One argument per id and no others, so the pooled query is sized to exactly the number of
    // placeholders.
    final int _argCount = 0 + _inputSize;
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    // Ids are bound as integers in array order to positions 1 through n; for {7, 9}, 7 goes to
    // position 1 and 9 to position 2. A duplicate id binds twice, but each matching row is still
    // returned once.
    for (int _item : clubIds) {
      _statement.bindLong(_argIndex, _item);
      _argIndex++;
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false);
    try {
      final int _cursorIndexOfClubId = CursorUtil.getColumnIndexOrThrow(_cursor, "club_id");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
      final int _cursorIndexOfHandle = CursorUtil.getColumnIndexOrThrow(_cursor, "handle");
      final int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
      final int _cursorIndexOfImageUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "image_url");
      final int _cursorIndexOfColor = CursorUtil.getColumnIndexOrThrow(_cursor, "color");
      final int _cursorIndexOfMembersCount = CursorUtil.getColumnIndexOrThrow(_cursor, "members_count");
      final int _cursorIndexOfPostCount = CursorUtil.getColumnIndexOrThrow(_cursor, "post_count");
      final int _cursorIndexOfViewCount = CursorUtil.getColumnIndexOrThrow(_cursor, "view_count");
      final int _cursorIndexOfTotalUnseenCount = CursorUtil.getColumnIndexOrThrow(_cursor, "total_unseen_count");
      final int _cursorIndexOfFollowerCount = CursorUtil.getColumnIndexOrThrow(_cursor, "follower_count");
      final int _cursorIndexOfIsLive = CursorUtil.getColumnIndexOrThrow(_cursor, "is_live");
      final int _cursorIndexOfFeaturedClubCanPost = CursorUtil.getColumnIndexOrThrow(_cursor, "featured_club_can_post");
      final int _cursorIndexOfCanAddMembers = CursorUtil.getColumnIndexOrThrow(_cursor, "can_add_members");
      final int _cursorIndexOfCheckSum = CursorUtil.getColumnIndexOrThrow(_cursor, "checksum");
      final int _cursorIndexOfApiSentCount = CursorUtil.getColumnIndexOrThrow(_cursor, "api_sent_count");
      final int _cursorIndexOfQrCodeUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "qr_code_url");
      final int _cursorIndexOfShareUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "share_url");
      final int _cursorIndexOfBannerUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "banner_url");
      final int _cursorIndexOfCoverUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "cover_url");
      final int _cursorIndexOfBannerDimensions = CursorUtil.getColumnIndexOrThrow(_cursor, "banner_dimensions");
      final int _cursorIndexOfCoverDimensions = CursorUtil.getColumnIndexOrThrow(_cursor, "cover_dimensions");
      final int _cursorIndexOfPriority = CursorUtil.getColumnIndexOrThrow(_cursor, "priority");
      final int _cursorIndexOfFontId = CursorUtil.getColumnIndexOrThrow(_cursor, "font_id");
      final int _cursorIndexOfCategoryId = CursorUtil.getColumnIndexOrThrow(_cursor, "category_id");
      final int _cursorIndexOfCategoryName = CursorUtil.getColumnIndexOrThrow(_cursor, "category_name");
      final int _cursorIndexOfSubCategoryId = CursorUtil.getColumnIndexOrThrow(_cursor, "sub_category_id");
      final int _cursorIndexOfSubCategoryName = CursorUtil.getColumnIndexOrThrow(_cursor, "sub_category_name");
      final int _cursorIndexOfTagId = CursorUtil.getColumnIndexOrThrow(_cursor, "tag_id");
      final int _cursorIndexOfSubTagId = CursorUtil.getColumnIndexOrThrow(_cursor, "sub_tag_id");
      final int _cursorIndexOfTagName = CursorUtil.getColumnIndexOrThrow(_cursor, "tag_name");
      final int _cursorIndexOfSubTagName = CursorUtil.getColumnIndexOrThrow(_cursor, "sub_tag_name");
      final int _cursorIndexOfRecentPosterName = CursorUtil.getColumnIndexOrThrow(_cursor, "recent_poster_name");
      final int _cursorIndexOfRecentMediaUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "recent_media_url");
      final int _cursorIndexOfTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "timestamp");
      final int _cursorIndexOfIsMyClub = CursorUtil.getColumnIndexOrThrow(_cursor, "is_my_club");
      // The result follows SQLite's row order, not the order of clubIds, and an id with no row is
      // simply missing from the list.
      final List<SubClubEntity> _result = new ArrayList<SubClubEntity>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final SubClubEntity _item_1;
        final String _tmpClubId;
        _tmpClubId = _cursor.getString(_cursorIndexOfClubId);
        final String _tmpName;
        _tmpName = _cursor.getString(_cursorIndexOfName);
        final int _tmpType;
        _tmpType = _cursor.getInt(_cursorIndexOfType);
        final String _tmpHandle;
        _tmpHandle = _cursor.getString(_cursorIndexOfHandle);
        final String _tmpDescription;
        _tmpDescription = _cursor.getString(_cursorIndexOfDescription);
        final String _tmpImageUrl;
        _tmpImageUrl = _cursor.getString(_cursorIndexOfImageUrl);
        final String _tmpColor;
        _tmpColor = _cursor.getString(_cursorIndexOfColor);
        final int _tmpMembersCount;
        _tmpMembersCount = _cursor.getInt(_cursorIndexOfMembersCount);
        final int _tmpPostCount;
        _tmpPostCount = _cursor.getInt(_cursorIndexOfPostCount);
        final int _tmpViewCount;
        _tmpViewCount = _cursor.getInt(_cursorIndexOfViewCount);
        final int _tmpTotalUnseenCount;
        _tmpTotalUnseenCount = _cursor.getInt(_cursorIndexOfTotalUnseenCount);
        final int _tmpFollowerCount;
        _tmpFollowerCount = _cursor.getInt(_cursorIndexOfFollowerCount);
        final boolean _tmpIsLive;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfIsLive);
        _tmpIsLive = _tmp != 0;
        final boolean _tmpFeaturedClubCanPost;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfFeaturedClubCanPost);
        _tmpFeaturedClubCanPost = _tmp_1 != 0;
        final boolean _tmpCanAddMembers;
        final int _tmp_2;
        _tmp_2 = _cursor.getInt(_cursorIndexOfCanAddMembers);
        _tmpCanAddMembers = _tmp_2 != 0;
        final long _tmpCheckSum;
        _tmpCheckSum = _cursor.getLong(_cursorIndexOfCheckSum);
        final int _tmpApiSentCount;
        _tmpApiSentCount = _cursor.getInt(_cursorIndexOfApiSentCount);
        final String _tmpQrCodeUrl;
        _tmpQrCodeUrl = _cursor.getString(_cursorIndexOfQrCodeUrl);
        final String _tmpShareUrl;
        _tmpShareUrl = _cursor.getString(_cursorIndexOfShareUrl);
        final String _tmpBannerUrl;
        _tmpBannerUrl = _cursor.getString(_cursorIndexOfBannerUrl);
        final String _tmpCoverUrl;
        _tmpCoverUrl = _cursor.getString(_cursorIndexOfCoverUrl);
        final MediaDimension _tmpBannerDimensions;
        final String _tmp_3;
        _tmp_3 = _cursor.getString(_cursorIndexOfBannerDimensions);
        _tmpBannerDimensions = __mediaDimensionConverter.toMediaDimension(_tmp_3);
        final MediaDimension _tmpCoverDimensions;
        final String _tmp_4;
        _tmp_4 = _cursor.getString(_cursorIndexOfCoverDimensions);
        _tmpCoverDimensions = __mediaDimensionConverter.toMediaDimension(_tmp_4);
        final int _tmpPriority;
        _tmpPriority = _cursor.getInt(_cursorIndexOfPriority);
        final int _tmpFontId;
        _tmpFontId = _cursor.getInt(_cursorIndexOfFontId);
        final int _tmpCategoryId;
        _tmpCategoryId = _cursor.getInt(_cursorIndexOfCategoryId);
        final String _tmpCategoryName;
        _tmpCategoryName = _cursor.getString(_cursorIndexOfCategoryName);
        final int _tmpSubCategoryId;
        _tmpSubCategoryId = _cursor.getInt(_cursorIndexOfSubCategoryId);
        final String _tmpSubCategoryName;
        _tmpSubCategoryName = _cursor.getString(_cursorIndexOfSubCategoryName);
        final int _tmpTagId;
        _tmpTagId = _cursor.getInt(_cursorIndexOfTagId);
        final int _tmpSubTagId;
        _tmpSubTagId = _cursor.getInt(_cursorIndexOfSubTagId);
        final String _tmpTagName;
        _tmpTagName = _cursor.getString(_cursorIndexOfTagName);
        final String _tmpSubTagName;
        _tmpSubTagName = _cursor.getString(_cursorIndexOfSubTagName);
        final String _tmpRecentPosterName;
        _tmpRecentPosterName = _cursor.getString(_cursorIndexOfRecentPosterName);
        final String _tmpRecentMediaUrl;
        _tmpRecentMediaUrl = _cursor.getString(_cursorIndexOfRecentMediaUrl);
        final long _tmpTimestamp;
        _tmpTimestamp = _cursor.getLong(_cursorIndexOfTimestamp);
        final boolean _tmpIsMyClub;
        final int _tmp_5;
        _tmp_5 = _cursor.getInt(_cursorIndexOfIsMyClub);
        _tmpIsMyClub = _tmp_5 != 0;
        _item_1 = new SubClubEntity(_tmpClubId,_tmpName,_tmpType,_tmpHandle,_tmpDescription,_tmpImageUrl,_tmpColor,_tmpMembersCount,_tmpPostCount,_tmpViewCount,_tmpTotalUnseenCount,_tmpFollowerCount,_tmpIsLive,_tmpFeaturedClubCanPost,_tmpCanAddMembers,_tmpCheckSum,_tmpApiSentCount,_tmpQrCodeUrl,_tmpShareUrl,_tmpBannerUrl,_tmpCoverUrl,_tmpBannerDimensions,_tmpCoverDimensions,_tmpPriority,_tmpFontId,_tmpCategoryId,_tmpCategoryName,_tmpSubCategoryId,_tmpSubCategoryName,_tmpTagId,_tmpSubTagId,_tmpTagName,_tmpSubTagName,_tmpRecentPosterName,_tmpRecentMediaUrl,_tmpTimestamp,_tmpIsMyClub);
        _result.add(_item_1);
      }
      return _result;
    } finally {
      _cursor.close();
      // The pooled query is released after the cursor is closed, whatever the number of bound
      // arguments was.
      _statement.release();
    }
  }

  // This overload has no WHERE clause. It returns every row of any type and with either value of
  // is_my_club, whereas getAllMyClubs(int) filters on both.
  @Override
  public List<SubClubEntity> getAllMyClubs() {
    // The whole table is read into memory, one entity per row.
    final String _sql = "SELECT * FROM sub_club";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false);
    try {
      final int _cursorIndexOfClubId = CursorUtil.getColumnIndexOrThrow(_cursor, "club_id");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
      final int _cursorIndexOfHandle = CursorUtil.getColumnIndexOrThrow(_cursor, "handle");
      final int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
      final int _cursorIndexOfImageUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "image_url");
      final int _cursorIndexOfColor = CursorUtil.getColumnIndexOrThrow(_cursor, "color");
      final int _cursorIndexOfMembersCount = CursorUtil.getColumnIndexOrThrow(_cursor, "members_count");
      final int _cursorIndexOfPostCount = CursorUtil.getColumnIndexOrThrow(_cursor, "post_count");
      final int _cursorIndexOfViewCount = CursorUtil.getColumnIndexOrThrow(_cursor, "view_count");
      final int _cursorIndexOfTotalUnseenCount = CursorUtil.getColumnIndexOrThrow(_cursor, "total_unseen_count");
      final int _cursorIndexOfFollowerCount = CursorUtil.getColumnIndexOrThrow(_cursor, "follower_count");
      final int _cursorIndexOfIsLive = CursorUtil.getColumnIndexOrThrow(_cursor, "is_live");
      final int _cursorIndexOfFeaturedClubCanPost = CursorUtil.getColumnIndexOrThrow(_cursor, "featured_club_can_post");
      final int _cursorIndexOfCanAddMembers = CursorUtil.getColumnIndexOrThrow(_cursor, "can_add_members");
      final int _cursorIndexOfCheckSum = CursorUtil.getColumnIndexOrThrow(_cursor, "checksum");
      final int _cursorIndexOfApiSentCount = CursorUtil.getColumnIndexOrThrow(_cursor, "api_sent_count");
      final int _cursorIndexOfQrCodeUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "qr_code_url");
      final int _cursorIndexOfShareUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "share_url");
      final int _cursorIndexOfBannerUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "banner_url");
      final int _cursorIndexOfCoverUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "cover_url");
      final int _cursorIndexOfBannerDimensions = CursorUtil.getColumnIndexOrThrow(_cursor, "banner_dimensions");
      final int _cursorIndexOfCoverDimensions = CursorUtil.getColumnIndexOrThrow(_cursor, "cover_dimensions");
      final int _cursorIndexOfPriority = CursorUtil.getColumnIndexOrThrow(_cursor, "priority");
      final int _cursorIndexOfFontId = CursorUtil.getColumnIndexOrThrow(_cursor, "font_id");
      final int _cursorIndexOfCategoryId = CursorUtil.getColumnIndexOrThrow(_cursor, "category_id");
      final int _cursorIndexOfCategoryName = CursorUtil.getColumnIndexOrThrow(_cursor, "category_name");
      final int _cursorIndexOfSubCategoryId = CursorUtil.getColumnIndexOrThrow(_cursor, "sub_category_id");
      final int _cursorIndexOfSubCategoryName = CursorUtil.getColumnIndexOrThrow(_cursor, "sub_category_name");
      final int _cursorIndexOfTagId = CursorUtil.getColumnIndexOrThrow(_cursor, "tag_id");
      final int _cursorIndexOfSubTagId = CursorUtil.getColumnIndexOrThrow(_cursor, "sub_tag_id");
      final int _cursorIndexOfTagName = CursorUtil.getColumnIndexOrThrow(_cursor, "tag_name");
      final int _cursorIndexOfSubTagName = CursorUtil.getColumnIndexOrThrow(_cursor, "sub_tag_name");
      final int _cursorIndexOfRecentPosterName = CursorUtil.getColumnIndexOrThrow(_cursor, "recent_poster_name");
      final int _cursorIndexOfRecentMediaUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "recent_media_url");
      final int _cursorIndexOfTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "timestamp");
      final int _cursorIndexOfIsMyClub = CursorUtil.getColumnIndexOrThrow(_cursor, "is_my_club");
      // The list size equals the row count of the table at the time of the query.
      final List<SubClubEntity> _result = new ArrayList<SubClubEntity>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final SubClubEntity _item;
        final String _tmpClubId;
        _tmpClubId = _cursor.getString(_cursorIndexOfClubId);
        final String _tmpName;
        _tmpName = _cursor.getString(_cursorIndexOfName);
        final int _tmpType;
        _tmpType = _cursor.getInt(_cursorIndexOfType);
        final String _tmpHandle;
        _tmpHandle = _cursor.getString(_cursorIndexOfHandle);
        final String _tmpDescription;
        _tmpDescription = _cursor.getString(_cursorIndexOfDescription);
        final String _tmpImageUrl;
        _tmpImageUrl = _cursor.getString(_cursorIndexOfImageUrl);
        final String _tmpColor;
        _tmpColor = _cursor.getString(_cursorIndexOfColor);
        final int _tmpMembersCount;
        _tmpMembersCount = _cursor.getInt(_cursorIndexOfMembersCount);
        final int _tmpPostCount;
        _tmpPostCount = _cursor.getInt(_cursorIndexOfPostCount);
        final int _tmpViewCount;
        _tmpViewCount = _cursor.getInt(_cursorIndexOfViewCount);
        final int _tmpTotalUnseenCount;
        _tmpTotalUnseenCount = _cursor.getInt(_cursorIndexOfTotalUnseenCount);
        final int _tmpFollowerCount;
        _tmpFollowerCount = _cursor.getInt(_cursorIndexOfFollowerCount);
        final boolean _tmpIsLive;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfIsLive);
        _tmpIsLive = _tmp != 0;
        final boolean _tmpFeaturedClubCanPost;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfFeaturedClubCanPost);
        _tmpFeaturedClubCanPost = _tmp_1 != 0;
        final boolean _tmpCanAddMembers;
        final int _tmp_2;
        _tmp_2 = _cursor.getInt(_cursorIndexOfCanAddMembers);
        _tmpCanAddMembers = _tmp_2 != 0;
        final long _tmpCheckSum;
        _tmpCheckSum = _cursor.getLong(_cursorIndexOfCheckSum);
        final int _tmpApiSentCount;
        _tmpApiSentCount = _cursor.getInt(_cursorIndexOfApiSentCount);
        final String _tmpQrCodeUrl;
        _tmpQrCodeUrl = _cursor.getString(_cursorIndexOfQrCodeUrl);
        final String _tmpShareUrl;
        _tmpShareUrl = _cursor.getString(_cursorIndexOfShareUrl);
        final String _tmpBannerUrl;
        _tmpBannerUrl = _cursor.getString(_cursorIndexOfBannerUrl);
        final String _tmpCoverUrl;
        _tmpCoverUrl = _cursor.getString(_cursorIndexOfCoverUrl);
        final MediaDimension _tmpBannerDimensions;
        final String _tmp_3;
        _tmp_3 = _cursor.getString(_cursorIndexOfBannerDimensions);
        _tmpBannerDimensions = __mediaDimensionConverter.toMediaDimension(_tmp_3);
        final MediaDimension _tmpCoverDimensions;
        final String _tmp_4;
        _tmp_4 = _cursor.getString(_cursorIndexOfCoverDimensions);
        _tmpCoverDimensions = __mediaDimensionConverter.toMediaDimension(_tmp_4);
        final int _tmpPriority;
        _tmpPriority = _cursor.getInt(_cursorIndexOfPriority);
        final int _tmpFontId;
        _tmpFontId = _cursor.getInt(_cursorIndexOfFontId);
        final int _tmpCategoryId;
        _tmpCategoryId = _cursor.getInt(_cursorIndexOfCategoryId);
        final String _tmpCategoryName;
        _tmpCategoryName = _cursor.getString(_cursorIndexOfCategoryName);
        final int _tmpSubCategoryId;
        _tmpSubCategoryId = _cursor.getInt(_cursorIndexOfSubCategoryId);
        final String _tmpSubCategoryName;
        _tmpSubCategoryName = _cursor.getString(_cursorIndexOfSubCategoryName);
        final int _tmpTagId;
        _tmpTagId = _cursor.getInt(_cursorIndexOfTagId);
        final int _tmpSubTagId;
        _tmpSubTagId = _cursor.getInt(_cursorIndexOfSubTagId);
        final String _tmpTagName;
        _tmpTagName = _cursor.getString(_cursorIndexOfTagName);
        final String _tmpSubTagName;
        _tmpSubTagName = _cursor.getString(_cursorIndexOfSubTagName);
        final String _tmpRecentPosterName;
        _tmpRecentPosterName = _cursor.getString(_cursorIndexOfRecentPosterName);
        final String _tmpRecentMediaUrl;
        _tmpRecentMediaUrl = _cursor.getString(_cursorIndexOfRecentMediaUrl);
        final long _tmpTimestamp;
        _tmpTimestamp = _cursor.getLong(_cursorIndexOfTimestamp);
        final boolean _tmpIsMyClub;
        final int _tmp_5;
        _tmp_5 = _cursor.getInt(_cursorIndexOfIsMyClub);
        // Read for each row; unlike in the filtered overload, it may be true or false here.
        _tmpIsMyClub = _tmp_5 != 0;
        _item = new SubClubEntity(_tmpClubId,_tmpName,_tmpType,_tmpHandle,_tmpDescription,_tmpImageUrl,_tmpColor,_tmpMembersCount,_tmpPostCount,_tmpViewCount,_tmpTotalUnseenCount,_tmpFollowerCount,_tmpIsLive,_tmpFeaturedClubCanPost,_tmpCanAddMembers,_tmpCheckSum,_tmpApiSentCount,_tmpQrCodeUrl,_tmpShareUrl,_tmpBannerUrl,_tmpCoverUrl,_tmpBannerDimensions,_tmpCoverDimensions,_tmpPriority,_tmpFontId,_tmpCategoryId,_tmpCategoryName,_tmpSubCategoryId,_tmpSubCategoryName,_tmpTagId,_tmpSubTagId,_tmpTagName,_tmpSubTagName,_tmpRecentPosterName,_tmpRecentMediaUrl,_tmpTimestamp,_tmpIsMyClub);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Returns rows of type 1 whose name matches searchStr under SQL LIKE. The string is bound as the
  // whole pattern, so a substring search needs % added around it by the caller; for example art
  // matches only a name equal to art, while %art% also matches Smart Club. SQLite's LIKE ignores
  // ASCII case by default. A null searchStr matches nothing.
  @Override
  public List<SubClubEntity> getMyPrivateClubs(final String searchStr) {
    // Only type 1 rows are kept, so rows of type 2 or 3 and every other type are excluded by this
    // single condition.
    final String _sql = "SELECT * FROM sub_club WHERE type=1 AND name LIKE ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null pattern makes name LIKE NULL, which is never true, so the result is an empty list.
    if (searchStr == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, searchStr);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false);
    try {
      final int _cursorIndexOfClubId = CursorUtil.getColumnIndexOrThrow(_cursor, "club_id");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
      final int _cursorIndexOfHandle = CursorUtil.getColumnIndexOrThrow(_cursor, "handle");
      final int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
      final int _cursorIndexOfImageUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "image_url");
      final int _cursorIndexOfColor = CursorUtil.getColumnIndexOrThrow(_cursor, "color");
      final int _cursorIndexOfMembersCount = CursorUtil.getColumnIndexOrThrow(_cursor, "members_count");
      final int _cursorIndexOfPostCount = CursorUtil.getColumnIndexOrThrow(_cursor, "post_count");
      final int _cursorIndexOfViewCount = CursorUtil.getColumnIndexOrThrow(_cursor, "view_count");
      final int _cursorIndexOfTotalUnseenCount = CursorUtil.getColumnIndexOrThrow(_cursor, "total_unseen_count");
      final int _cursorIndexOfFollowerCount = CursorUtil.getColumnIndexOrThrow(_cursor, "follower_count");
      final int _cursorIndexOfIsLive = CursorUtil.getColumnIndexOrThrow(_cursor, "is_live");
      final int _cursorIndexOfFeaturedClubCanPost = CursorUtil.getColumnIndexOrThrow(_cursor, "featured_club_can_post");
      final int _cursorIndexOfCanAddMembers = CursorUtil.getColumnIndexOrThrow(_cursor, "can_add_members");
      final int _cursorIndexOfCheckSum = CursorUtil.getColumnIndexOrThrow(_cursor, "checksum");
      final int _cursorIndexOfApiSentCount = CursorUtil.getColumnIndexOrThrow(_cursor, "api_sent_count");
      final int _cursorIndexOfQrCodeUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "qr_code_url");
      final int _cursorIndexOfShareUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "share_url");
      final int _cursorIndexOfBannerUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "banner_url");
      final int _cursorIndexOfCoverUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "cover_url");
      final int _cursorIndexOfBannerDimensions = CursorUtil.getColumnIndexOrThrow(_cursor, "banner_dimensions");
      final int _cursorIndexOfCoverDimensions = CursorUtil.getColumnIndexOrThrow(_cursor, "cover_dimensions");
      final int _cursorIndexOfPriority = CursorUtil.getColumnIndexOrThrow(_cursor, "priority");
      final int _cursorIndexOfFontId = CursorUtil.getColumnIndexOrThrow(_cursor, "font_id");
      final int _cursorIndexOfCategoryId = CursorUtil.getColumnIndexOrThrow(_cursor, "category_id");
      final int _cursorIndexOfCategoryName = CursorUtil.getColumnIndexOrThrow(_cursor, "category_name");
      final int _cursorIndexOfSubCategoryId = CursorUtil.getColumnIndexOrThrow(_cursor, "sub_category_id");
      final int _cursorIndexOfSubCategoryName = CursorUtil.getColumnIndexOrThrow(_cursor, "sub_category_name");
      final int _cursorIndexOfTagId = CursorUtil.getColumnIndexOrThrow(_cursor, "tag_id");
      final int _cursorIndexOfSubTagId = CursorUtil.getColumnIndexOrThrow(_cursor, "sub_tag_id");
      final int _cursorIndexOfTagName = CursorUtil.getColumnIndexOrThrow(_cursor, "tag_name");
      final int _cursorIndexOfSubTagName = CursorUtil.getColumnIndexOrThrow(_cursor, "sub_tag_name");
      final int _cursorIndexOfRecentPosterName = CursorUtil.getColumnIndexOrThrow(_cursor, "recent_poster_name");
      final int _cursorIndexOfRecentMediaUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "recent_media_url");
      final int _cursorIndexOfTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "timestamp");
      final int _cursorIndexOfIsMyClub = CursorUtil.getColumnIndexOrThrow(_cursor, "is_my_club");
      // The list is empty, not null, when the pattern matches no type 1 name.
      final List<SubClubEntity> _result = new ArrayList<SubClubEntity>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final SubClubEntity _item;
        final String _tmpClubId;
        _tmpClubId = _cursor.getString(_cursorIndexOfClubId);
        final String _tmpName;
        _tmpName = _cursor.getString(_cursorIndexOfName);
        final int _tmpType;
        // Always 1 for rows returned here, because of the WHERE clause.
        _tmpType = _cursor.getInt(_cursorIndexOfType);
        final String _tmpHandle;
        _tmpHandle = _cursor.getString(_cursorIndexOfHandle);
        final String _tmpDescription;
        _tmpDescription = _cursor.getString(_cursorIndexOfDescription);
        final String _tmpImageUrl;
        _tmpImageUrl = _cursor.getString(_cursorIndexOfImageUrl);
        final String _tmpColor;
        _tmpColor = _cursor.getString(_cursorIndexOfColor);
        final int _tmpMembersCount;
        _tmpMembersCount = _cursor.getInt(_cursorIndexOfMembersCount);
        final int _tmpPostCount;
        _tmpPostCount = _cursor.getInt(_cursorIndexOfPostCount);
        final int _tmpViewCount;
        _tmpViewCount = _cursor.getInt(_cursorIndexOfViewCount);
        final int _tmpTotalUnseenCount;
        _tmpTotalUnseenCount = _cursor.getInt(_cursorIndexOfTotalUnseenCount);
        final int _tmpFollowerCount;
        _tmpFollowerCount = _cursor.getInt(_cursorIndexOfFollowerCount);
        final boolean _tmpIsLive;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfIsLive);
        _tmpIsLive = _tmp != 0;
        final boolean _tmpFeaturedClubCanPost;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfFeaturedClubCanPost);
        _tmpFeaturedClubCanPost = _tmp_1 != 0;
        final boolean _tmpCanAddMembers;
        final int _tmp_2;
        _tmp_2 = _cursor.getInt(_cursorIndexOfCanAddMembers);
        _tmpCanAddMembers = _tmp_2 != 0;
        final long _tmpCheckSum;
        _tmpCheckSum = _cursor.getLong(_cursorIndexOfCheckSum);
        final int _tmpApiSentCount;
        _tmpApiSentCount = _cursor.getInt(_cursorIndexOfApiSentCount);
        final String _tmpQrCodeUrl;
        _tmpQrCodeUrl = _cursor.getString(_cursorIndexOfQrCodeUrl);
        final String _tmpShareUrl;
        _tmpShareUrl = _cursor.getString(_cursorIndexOfShareUrl);
        final String _tmpBannerUrl;
        _tmpBannerUrl = _cursor.getString(_cursorIndexOfBannerUrl);
        final String _tmpCoverUrl;
        _tmpCoverUrl = _cursor.getString(_cursorIndexOfCoverUrl);
        final MediaDimension _tmpBannerDimensions;
        final String _tmp_3;
        _tmp_3 = _cursor.getString(_cursorIndexOfBannerDimensions);
        _tmpBannerDimensions = __mediaDimensionConverter.toMediaDimension(_tmp_3);
        final MediaDimension _tmpCoverDimensions;
        final String _tmp_4;
        _tmp_4 = _cursor.getString(_cursorIndexOfCoverDimensions);
        _tmpCoverDimensions = __mediaDimensionConverter.toMediaDimension(_tmp_4);
        final int _tmpPriority;
        _tmpPriority = _cursor.getInt(_cursorIndexOfPriority);
        final int _tmpFontId;
        _tmpFontId = _cursor.getInt(_cursorIndexOfFontId);
        final int _tmpCategoryId;
        _tmpCategoryId = _cursor.getInt(_cursorIndexOfCategoryId);
        final String _tmpCategoryName;
        _tmpCategoryName = _cursor.getString(_cursorIndexOfCategoryName);
        final int _tmpSubCategoryId;
        _tmpSubCategoryId = _cursor.getInt(_cursorIndexOfSubCategoryId);
        final String _tmpSubCategoryName;
        _tmpSubCategoryName = _cursor.getString(_cursorIndexOfSubCategoryName);
        final int _tmpTagId;
        _tmpTagId = _cursor.getInt(_cursorIndexOfTagId);
        final int _tmpSubTagId;
        _tmpSubTagId = _cursor.getInt(_cursorIndexOfSubTagId);
        final String _tmpTagName;
        _tmpTagName = _cursor.getString(_cursorIndexOfTagName);
        final String _tmpSubTagName;
        _tmpSubTagName = _cursor.getString(_cursorIndexOfSubTagName);
        final String _tmpRecentPosterName;
        _tmpRecentPosterName = _cursor.getString(_cursorIndexOfRecentPosterName);
        final String _tmpRecentMediaUrl;
        _tmpRecentMediaUrl = _cursor.getString(_cursorIndexOfRecentMediaUrl);
        final long _tmpTimestamp;
        _tmpTimestamp = _cursor.getLong(_cursorIndexOfTimestamp);
        final boolean _tmpIsMyClub;
        final int _tmp_5;
        _tmp_5 = _cursor.getInt(_cursorIndexOfIsMyClub);
        _tmpIsMyClub = _tmp_5 != 0;
        _item = new SubClubEntity(_tmpClubId,_tmpName,_tmpType,_tmpHandle,_tmpDescription,_tmpImageUrl,_tmpColor,_tmpMembersCount,_tmpPostCount,_tmpViewCount,_tmpTotalUnseenCount,_tmpFollowerCount,_tmpIsLive,_tmpFeaturedClubCanPost,_tmpCanAddMembers,_tmpCheckSum,_tmpApiSentCount,_tmpQrCodeUrl,_tmpShareUrl,_tmpBannerUrl,_tmpCoverUrl,_tmpBannerDimensions,_tmpCoverDimensions,_tmpPriority,_tmpFontId,_tmpCategoryId,_tmpCategoryName,_tmpSubCategoryId,_tmpSubCategoryName,_tmpTagId,_tmpSubTagId,_tmpTagName,_tmpSubTagName,_tmpRecentPosterName,_tmpRecentMediaUrl,_tmpTimestamp,_tmpIsMyClub);
        _result.add(_item);
      }
      return _result;
    } finally {
      // The cursor is closed and the query released even if building an entity throws.
      _cursor.close();
      _statement.release();
    }
  }
}
