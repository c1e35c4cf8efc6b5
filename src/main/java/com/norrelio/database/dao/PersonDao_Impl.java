/*
 * Maps PersonEntity objects to and from the single SQLite table `person` through Room's low-level
 * API. Writes go through one insertion adapter, one deletion adapter, one update adapter and a set
 * of reusable UPDATE and DELETE statements. Each write runs inside a begin, mark-successful, end
 * transaction, so a thrown exception rolls the change back. Reads acquire a pooled
 * RoomSQLiteQuery, bind arguments, look up column indexes by name, and turn each cursor row into a
 * PersonEntity through its 27-argument constructor. One shared TagDetailsConverter encodes and
 * decodes the tags column, and is_non_norrelio is the one field stored as 0 or 1.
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

import com.norrelio.database.converter.TagDetailsConverter;
import com.norrelio.database.entity.PersonEntity;
import com.norrelio.model.getfollowers.TagsDetail;

import java.util.ArrayList;
import java.util.List;

/**
 * The adapter fields are declared with raw types, so calls such as insertAndReturnId(person) on
 * them are unchecked conversions. The annotation only silences those warnings and has no effect at
 * run time.
 */
@SuppressWarnings("unchecked")
public final class PersonDao_Impl implements PersonDao {

    /**
     * Every method uses this database, and so does every adapter and shared statement built in the
     * constructor. Write methods open and end transactions on it, and read methods pass it to
     * DBUtil.query together with their pooled query.
     */
    private final RoomDatabase __db;
    /**
     * Backs insert and insertAll. Its SQL is INSERT OR REPLACE, so an entity that collides with an
     * existing row on a uniqueness constraint replaces that row instead of making the insert
     * throw.
     */
    private final EntityInsertionAdapter __insertionAdapterOfPersonEntity;
    /**
     * The tags column is written through fromTagDetails and read back through toTagDetails
     * on this same instance. The two must stay inverse of each other, or stored tags will not
     * round-trip.
     */
    private final TagDetailsConverter __tagDetailsConverter = new TagDetailsConverter();
    /**
     * Backs delete. It finds rows by account_id, type and club_id together, so deleting one entity
     * leaves the same account stored under another type or another club in place.
     */
    private final EntityDeletionOrUpdateAdapter __deletionAdapterOfPersonEntity;
    /**
     * Backs update. It rewrites all 27 columns of the row whose account_id, type and club_id equal
     * the entity's. It uses the same key triple as the deletion adapter, so the two always agree
     * on which row an entity stands for.
     */
    private final EntityDeletionOrUpdateAdapter __updateAdapterOfPersonEntity;
    /**
     * Each SharedSQLiteStatement field below holds one fixed UPDATE or DELETE whose SQL is set in
     * the constructor. A method acquires it, binds its own arguments, executes it and releases it,
     * so one compiled statement can be reused across calls. If another caller already holds it,
     * acquire hands out a freshly compiled one instead of blocking.
     */
    private final SharedSQLiteStatement __preparedStmtOfUpdateFollowValue;
    private final SharedSQLiteStatement __preparedStmtOfUpdateUnseenStoriesCount;
    private final SharedSQLiteStatement __preparedStmtOfUpdateStoriesCount;
    private final SharedSQLiteStatement __preparedStmtOfUpdateFirstNameLastName;
    private final SharedSQLiteStatement __preparedStmtOfUpdateUserName;
    private final SharedSQLiteStatement __preparedStmtOfUpdateProfilePhoto;
    private final SharedSQLiteStatement __preparedStmtOfUpdateAboutMe;
    private final SharedSQLiteStatement __preparedStmtOfDeleteBlockUser;
    private final SharedSQLiteStatement __preparedStmtOfClearAllData;
    private final SharedSQLiteStatement __preparedStmtOfDeletePersonFromPost;
    private final SharedSQLiteStatement __preparedStmtOfDeletePersonForStory;
    private final SharedSQLiteStatement __preparedStmtOfDeletePersonForRecentStory;
    private final SharedSQLiteStatement __preparedStmtOfDeletePersonFromClub;
    private final SharedSQLiteStatement __preparedStmtOfDeletePersonsForFeed;
    private final SharedSQLiteStatement __preparedStmtOfDeletePersonForFeed;

    /**
     * Only connects each adapter and shared statement to __db and gives it its SQL text. No
     * statement is executed here, so building this object does not read or change the table.
     */
    public PersonDao_Impl(RoomDatabase __db) {
        this.__db = __db;
        // This anonymous subclass supplies the SQL text and the binder. The adapter calls bind
        // once for each entity given to insertAndReturnId or insertAndReturnIdsArrayBox, then
        // executes the insert for that entity.
        this.__insertionAdapterOfPersonEntity = new EntityInsertionAdapter<PersonEntity>(__db) {
            @Override
            public final String createQuery() {
                // The 27 column names and the 27 placeholders must stay in the same order as the
                // bind indexes below: position 1 is account_id, 5 is type, 21 is club_id, 26 is
                // tags and 27 is chat_uid. Adding a column means adding a name, a placeholder and
                // a bind call at the matching index. The update adapter's SET list follows the
                // same order and needs the same change.
                return "INSERT OR REPLACE INTO `person`(`account_id`,`full_name`,`profile_photo_url`,`color`,`type`,`about_me`,`priority`,`timestamp`,`first_name`,`last_name`,`country_code`,`mobile_number`,`email_address`,`user_name`,`followers_count`,`following_count`,`post_count`,`stories_count`,`recent_media_url`,`unseen_stories_count`,`club_id`,`is_non_norrelio`,`is_admin`,`is_following`,`is_member`,`tags`,`chat_uid`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            }

            @Override
            public final void bind(SupportSQLiteStatement stmt, PersonEntity value) {
                // account_id is one of the three key columns that delete, update and most queries
                // match with `=`. A row stored with NULL here can't be found by those filters,
                // because NULL never compares equal in SQL.
                if (value.getAccountId() == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, value.getAccountId());
                }
                if (value.getFullName() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.getFullName());
                }
                if (value.getProfilePhotoUrl() == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.getProfilePhotoUrl());
                }
                if (value.getColor() == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, value.getColor());
                }
                // type is bound as a plain number. Queries and deletes in this class select on
                // specific values of it, such as 3, 16 or 18, and it is the middle part of the key
                // that delete and update match.
                stmt.bindLong(5, (long) value.getType());
                if (value.getAboutMe() == null) {
                    stmt.bindNull(6);
                } else {
                    stmt.bindString(6, value.getAboutMe());
                }
                // priority is written here and read back into the entity, but no SQL in this class
                // filters or sorts on the priority column.
                stmt.bindLong(7, (long) value.getPriority());
                // timestamp is already a long, so no cast is needed. getAllRecentStory and
                // getPersonRecentStory compare it against exclusive lower and upper bounds.
                stmt.bindLong(8, value.getTimestamp());
                if (value.getFirstName() == null) {
                    stmt.bindNull(9);
                } else {
                    stmt.bindString(9, value.getFirstName());
                }
                if (value.getLastName() == null) {
                    stmt.bindNull(10);
                } else {
                    stmt.bindString(10, value.getLastName());
                }
                if (value.getCountryCode() == null) {
                    stmt.bindNull(11);
                } else {
                    stmt.bindString(11, value.getCountryCode());
                }
                if (value.getMobileNumber() == null) {
                    stmt.bindNull(12);
                } else {
                    stmt.bindString(12, value.getMobileNumber());
                }
                if (value.getEmailAddress() == null) {
                    stmt.bindNull(13);
                } else {
                    stmt.bindString(13, value.getEmailAddress());
                }
                if (value.getUserName() == null) {
                    stmt.bindNull(14);
                } else {
                    stmt.bindString(14, value.getUserName());
                }
                // The four counts are ints stored unchanged. stories_count is the value the
                // recent-story queries require to be above 0, and updateStoriesCount and
                // updateUnseenStoriesCount can change the two story counts later without rewriting
                // the rest of the row.
                stmt.bindLong(15, (long) value.getFollowersCount());
                stmt.bindLong(16, (long) value.getFollowingCount());
                stmt.bindLong(17, (long) value.getPostCount());
                stmt.bindLong(18, (long) value.getStoriesCount());
                if (value.getRecentMediaUrl() == null) {
                    stmt.bindNull(19);
                } else {
                    stmt.bindString(19, value.getRecentMediaUrl());
                }
                stmt.bindLong(20, (long) value.getUnseenStoriesCount());
                // club_id is the third key column. It may be stored as NULL, but delete, update
                // and every club filter compare it with `=`, and that comparison is never true
                // against NULL.
                if (value.getClubId() == null) {
                    stmt.bindNull(21);
                } else {
                    stmt.bindString(21, value.getClubId());
                }
                // The boolean is stored as 1 for true and 0 for false. The read side turns any
                // nonzero value back into true.
                stmt.bindLong(22, (long) (value.isNonNorrelio() ? 1 : 0));
                // isAdmin, isFollowing and isMember are ints, not booleans, and are stored
                // unchanged. A value such as 2 is written as 2 and read back as 2, unlike
                // is_non_norrelio on the line above.
                stmt.bindLong(23, (long) value.isAdmin());
                stmt.bindLong(24, (long) value.isFollowing());

                stmt.bindLong(25, (long) value.isMember());
                // A null result from the converter is stored as NULL, and the read side passes
                // that NULL straight back into toTagDetails.
                String _tmp = __tagDetailsConverter.fromTagDetails(value.getTag());
                if (_tmp == null) {
                    stmt.bindNull(26);
                } else {
                    stmt.bindString(26, _tmp);
                }
                // chat_uid takes position 27, the last one, matching the last name in the column
                // list of the INSERT.
                if (value.getChatId() == null) {
                    stmt.bindNull(27);
                } else {
                    stmt.bindString(27, value.getChatId());
                }

            }
        };
        // handle(entity) binds the three key fields below into this DELETE, runs it and returns
        // how many rows it removed.
        this.__deletionAdapterOfPersonEntity = new EntityDeletionOrUpdateAdapter<PersonEntity>(__db) {
            @Override
            public final String createQuery() {
                // All three columns are matched by equality. A null account id or club id binds
                // NULL, and `= NULL` is never true in SQL, so such an entity deletes nothing and
                // delete returns 0.
                return "DELETE FROM `person` WHERE `account_id` = ? AND `type` = ? AND `club_id` = ?";
            }

            @Override
            public final void bind(SupportSQLiteStatement stmt, PersonEntity value) {
                if (value.getAccountId() == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, value.getAccountId());
                }
                // The middle placeholder is type, so it is bound as a long between the two string
                // keys. Reordering the WHERE clause would require moving these three binds to
                // match.
                stmt.bindLong(2, (long) value.getType());
                if (value.getClubId() == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.getClubId());
                }

            }
        };
        // handle(entity) binds 30 positions, the 27 new column values followed by the 3 key
        // values, runs the UPDATE and returns the number of rows it changed.
        this.__updateAdapterOfPersonEntity = new EntityDeletionOrUpdateAdapter<PersonEntity>(__db) {
            @Override
            public final String createQuery() {
                // The SET list uses the same column order as the insert, and the WHERE key is read
                // from the same entity. If a caller changes an entity's account_id, type or
                // club_id, the UPDATE looks for a row with the new key values, and it changes
                // nothing when no such row exists. OR ABORT makes a constraint violation throw;
                // update's transaction is then never marked successful and rolls back.
                return "UPDATE OR ABORT `person` SET `account_id` = ?,`full_name` = ?,`profile_photo_url` = ?,`color` = ?,`type` = ?,`about_me` = ?,`priority` = ?,`timestamp` = ?,`first_name` = ?,`last_name` = ?,`country_code` = ?,`mobile_number` = ?,`email_address` = ?,`user_name` = ?,`followers_count` = ?,`following_count` = ?,`post_count` = ?,`stories_count` = ?,`recent_media_url` = ?,`unseen_stories_count` = ?,`club_id` = ?,`is_non_norrelio` = ?,`is_admin` = ?,`is_following` = ?,`is_member` = ?,`tags` = ?,`chat_uid` = ? WHERE `account_id` = ? AND `type` = ? AND `club_id` = ?";
            }

            @Override
            public final void bind(SupportSQLiteStatement stmt, PersonEntity value) {
                // Positions 1 to 27 repeat the insertion binder step for step. A change to one
                // binder has to be made in the other as well, or inserted and updated rows will
                // store that field differently.
                if (value.getAccountId() == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, value.getAccountId());
                }
                if (value.getFullName() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.getFullName());
                }
                if (value.getProfilePhotoUrl() == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.getProfilePhotoUrl());
                }
                if (value.getColor() == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, value.getColor());
                }
                // type is written into the SET list here and again into the WHERE key at position
                // 29, from the same getter, so within one call the two values are equal.
                stmt.bindLong(5, (long) value.getType());
                if (value.getAboutMe() == null) {
                    stmt.bindNull(6);
                } else {
                    stmt.bindString(6, value.getAboutMe());
                }
                stmt.bindLong(7, (long) value.getPriority());
                stmt.bindLong(8, value.getTimestamp());
                if (value.getFirstName() == null) {
                    stmt.bindNull(9);
                } else {
                    stmt.bindString(9, value.getFirstName());
                }
                if (value.getLastName() == null) {
                    stmt.bindNull(10);
                } else {
                    stmt.bindString(10, value.getLastName());
                }
                if (value.getCountryCode() == null) {
                    stmt.bindNull(11);
                } else {
                    stmt.bindString(11, value.getCountryCode());
                }
                if (value.getMobileNumber() == null) {
                    stmt.bindNull(12);
                } else {
                    stmt.bindString(12, value.getMobileNumber());
                }
                if (value.getEmailAddress() == null) {
                    stmt.bindNull(13);
                } else {
                    stmt.bindString(13, value.getEmailAddress());
                }
                if (value.getUserName() == null) {
                    stmt.bindNull(14);
                } else {
                    stmt.bindString(14, value.getUserName());
                }
                stmt.bindLong(15, (long) value.getFollowersCount());
                stmt.bindLong(16, (long) value.getFollowingCount());
                stmt.bindLong(17, (long) value.getPostCount());
                stmt.bindLong(18, (long) value.getStoriesCount());
                if (value.getRecentMediaUrl() == null) {
                    stmt.bindNull(19);
                } else {
                    stmt.bindString(19, value.getRecentMediaUrl());
                }
                stmt.bindLong(20, (long) value.getUnseenStoriesCount());
                if (value.getClubId() == null) {
                    stmt.bindNull(21);
                } else {
                    stmt.bindString(21, value.getClubId());
                }
                // Stored with the same 1/0 mapping as the insert. Readers treat any nonzero value
                // as true, so both write paths give the same result on read.
                stmt.bindLong(22, (long) (value.isNonNorrelio() ? 1 : 0));
                stmt.bindLong(23, (long) value.isAdmin());
                stmt.bindLong(24, (long) value.isFollowing());
                stmt.bindLong(25, (long) value.isMember());
                // Tags go through the same converter instance as the insertion binder, so an
                // inserted row and an updated row hold the same text form for equal tag lists.
                String _tmp = __tagDetailsConverter.fromTagDetails(value.getTag());
                if (_tmp == null) {
                    stmt.bindNull(26);
                } else {
                    stmt.bindString(26, _tmp);
                }
                if (value.getChatId() == null) {
                    stmt.bindNull(27);
                } else {
                    stmt.bindString(27, value.getChatId());
                }
                // Positions 28 to 30 bind account_id, type and club_id again, this time for the
                // WHERE clause, in the order the SQL names them.
                if (value.getAccountId() == null) {
                    stmt.bindNull(28);
                } else {
                    stmt.bindString(28, value.getAccountId());
                }
                stmt.bindLong(29, (long) value.getType());
                if (value.getClubId() == null) {
                    stmt.bindNull(30);
                } else {
                    stmt.bindString(30, value.getClubId());
                }
            }
        };
        // Used by updateFollowValue. It is the one UPDATE here keyed on club_id alone, so it sets
        // is_following on every row of that club, whatever the account or type.
        this.__preparedStmtOfUpdateFollowValue = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                return "UPDATE person SET is_following = ? WHERE club_id = ?";
            }
        };
        // Used by updateUnseenStoriesCount. There is no club filter, so an account that has rows
        // of this type in two clubs gets both rows changed.
        this.__preparedStmtOfUpdateUnseenStoriesCount = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                return "UPDATE person SET unseen_stories_count = ? WHERE account_id = ? AND type = ?";
            }
        };
        // Used by updateStoriesCount. club_id is fixed to the literal '2' in the SQL, so only the
        // row in that club changes. A row with the same account and type under another club keeps
        // its old stories_count.
        this.__preparedStmtOfUpdateStoriesCount = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                return "UPDATE person SET stories_count = ? WHERE account_id = ? AND type = ? AND club_id = '2'";
            }
        };
        // Used by updateFirstNameLastName. full_name is set from its own argument in the same
        // statement; nothing here builds it from first_name and last_name.
        this.__preparedStmtOfUpdateFirstNameLastName = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                return "UPDATE person SET full_name=?, first_name = ?, last_name=? WHERE account_id = ? AND type = ?";
            }
        };
        // This statement and the two that follow share one shape: the new value at position 1,
        // then account_id and type at 2 and 3. Like the unseen-count update, none of them filters
        // on club_id, so they reach the account's rows of that type in every club.
        this.__preparedStmtOfUpdateUserName = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                return "UPDATE person SET user_name = ? WHERE account_id = ? AND type = ?";
            }
        };
        this.__preparedStmtOfUpdateProfilePhoto = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                return "UPDATE person SET profile_photo_url = ? WHERE account_id = ? AND type = ?";
            }
        };
        this.__preparedStmtOfUpdateAboutMe = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                return "UPDATE person SET about_me = ? WHERE account_id = ?  AND type = ?";
            }
        };
        // Used by deleteBlockUser. It removes the account's rows of the given type in every club
        // and leaves its rows of other types.
        this.__preparedStmtOfDeleteBlockUser = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                return "DELETE FROM person WHERE account_id=? AND type=?";
            }
        };
        // Used by clearAllData. With no WHERE clause it empties the table, whatever each row's
        // type or club.
        this.__preparedStmtOfClearAllData = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                return "DELETE FROM person";
            }
        };
        // Used by deletePersonFromPost. It removes the type 16 rows of one club for all accounts
        // at once.
        this.__preparedStmtOfDeletePersonFromPost = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                return "DELETE FROM person WHERE person.club_id = ? AND type=16";
            }
        };
        // Used by deletePersonForStory. It uses the same type 16 as the statement above, but is
        // pinned to club '2' and narrowed to one account.
        this.__preparedStmtOfDeletePersonForStory = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                return "DELETE FROM person WHERE person.club_id = '2' AND type = 16 AND account_id = ?";

            }
        };
        // Used by deletePersonForRecentStory. It removes every type 3 row in club '2' for all
        // accounts. These are the rows getAllRecentStory and getPersonRecentStory read from before
        // their count and time filters apply.
        this.__preparedStmtOfDeletePersonForRecentStory = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                return "DELETE FROM person WHERE person.club_id = '2' AND type = 3";
            }
        };
        // Used by deletePersonFromClub. The placeholders run club_id then account_id, the reverse
        // of that method's parameter order, which is why the method binds clubId first.
        this.__preparedStmtOfDeletePersonFromClub = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                return "DELETE FROM person WHERE person.club_id = ? AND person.account_id=? AND type = 8";
            }
        };
        // Used by deletePersonsForFeed. It removes every type 18 row, whatever the account or
        // club.
        this.__preparedStmtOfDeletePersonsForFeed = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                return "DELETE FROM person WHERE person.type = 18";
            }
        };
        // Used by deletePersonForFeed. Called with club id '2', it removes the same rows
        // deletePersonForStory removes for that account, since both then mean type 16, club '2'
        // and that account_id.
        this.__preparedStmtOfDeletePersonForFeed = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                return "DELETE FROM person WHERE person.type = 16 AND account_id= ? AND club_id = ?";
            }
        };
    }

    @Override
    public long insert(PersonEntity person) {
        // Room's guard: it throws IllegalStateException when this blocking method is called from a
        // coroutine context inherited from a suspending Room transaction, instead of running
        // outside that transaction. Each method in this class starts with the same check.
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            long _result = __insertionAdapterOfPersonEntity.insertAndReturnId(person);
            // Marking the transaction successful is what lets endTransaction commit. If
            // insertAndReturnId throws, this step is skipped and endTransaction in the finally
            // block rolls the insert back.
            __db.setTransactionSuccessful();
            return _result;
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public Long[] insertAll(List<PersonEntity> users) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            Long[] _result = __insertionAdapterOfPersonEntity.insertAndReturnIdsArrayBox(users);
            __db.setTransactionSuccessful();
            return _result;
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public int delete(PersonEntity users) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            int _total = 0;
            _total += __deletionAdapterOfPersonEntity.handle(users);
            __db.setTransactionSuccessful();
            return _total;
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public int update(PersonEntity users) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            int _total = 0;
            _total += __updateAdapterOfPersonEntity.handle(users);
            __db.setTransactionSuccessful();
            return _total;
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public int updateFollowValue(int newValue, String clubId) {
        __db.assertNotSuspendingTransaction();
        // acquire returns the shared compiled statement, or a new one when another caller holds
        // it. It must be handed back with release, which the finally block below does.
        SupportSQLiteStatement _stmt = __preparedStmtOfUpdateFollowValue.acquire();
        int _argIndex = 1;
        _stmt.bindLong(_argIndex, (long) newValue);
        _argIndex = 2;
        if (clubId == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, clubId);
        }
        // Arguments are bound before the transaction opens, and the statement runs inside it. If
        // executeUpdateDelete throws, setTransactionSuccessful is skipped and the change rolls
        // back.
        __db.beginTransaction();
        try {
            int _result = _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
            return _result;
        } finally {
            __db.endTransaction();
            // Released after endTransaction and inside finally, so the shared statement is
            // returned even when the update throws. A statement that is never released stays
            // marked in use, and every later acquire would compile a new one.
            __preparedStmtOfUpdateFollowValue.release(_stmt);
        }
    }

    @Override
    public int updateUnseenStoriesCount(String accountId, int type, int count) {
        __db.assertNotSuspendingTransaction();
        SupportSQLiteStatement _stmt = __preparedStmtOfUpdateUnseenStoriesCount.acquire();
        int _argIndex = 1;
        _stmt.bindLong(_argIndex, (long) count);
        _argIndex = 2;
        if (accountId == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, accountId);
        }
        _argIndex = 3;
        _stmt.bindLong(_argIndex, (long) type);
        __db.beginTransaction();
        try {
            int _result = _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
            return _result;
        } finally {
            __db.endTransaction();
            __preparedStmtOfUpdateUnseenStoriesCount.release(_stmt);
        }
    }

    @Override
    public int updateStoriesCount(String accountId, int type, int count) {
        __db.assertNotSuspendingTransaction();
        SupportSQLiteStatement _stmt = __preparedStmtOfUpdateStoriesCount.acquire();
        int _argIndex = 1;
        _stmt.bindLong(_argIndex, (long) count);
        _argIndex = 2;
        if (accountId == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, accountId);
        }
        _argIndex = 3;
        _stmt.bindLong(_argIndex, (long) type);
        __db.beginTransaction();
        try {
            int _result = _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
            return _result;
        } finally {
            __db.endTransaction();
            __preparedStmtOfUpdateStoriesCount.release(_stmt);
        }
    }

    @Override
    public int updateFirstNameLastName(String fullName, String first, String second, String id, int type) {
        __db.assertNotSuspendingTransaction();
        SupportSQLiteStatement _stmt = __preparedStmtOfUpdateFirstNameLastName.acquire();
        int _argIndex = 1;
        if (fullName == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, fullName);
        }
        _argIndex = 2;
        if (first == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, first);
        }
        _argIndex = 3;
        if (second == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, second);
        }
        _argIndex = 4;
        if (id == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, id);
        }
        _argIndex = 5;
        _stmt.bindLong(_argIndex, (long) type);
        __db.beginTransaction();
        try {
            int _result = _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
            return _result;
        } finally {
            __db.endTransaction();
            __preparedStmtOfUpdateFirstNameLastName.release(_stmt);
        }
    }

    @Override
    public int updateUserName(String userName, String id, int type) {
        __db.assertNotSuspendingTransaction();
        SupportSQLiteStatement _stmt = __preparedStmtOfUpdateUserName.acquire();
        int _argIndex = 1;
        if (userName == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, userName);
        }
        _argIndex = 2;
        if (id == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, id);
        }
        _argIndex = 3;
        _stmt.bindLong(_argIndex, (long) type);
        __db.beginTransaction();
        try {
            int _result = _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
            return _result;
        } finally {
            __db.endTransaction();
            __preparedStmtOfUpdateUserName.release(_stmt);
        }
    }

    @Override
    public int updateProfilePhoto(String photoUrl, String id, int type) {
        __db.assertNotSuspendingTransaction();
        SupportSQLiteStatement _stmt = __preparedStmtOfUpdateProfilePhoto.acquire();
        int _argIndex = 1;
        if (photoUrl == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, photoUrl);
        }
        _argIndex = 2;
        if (id == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, id);
        }
        _argIndex = 3;
        _stmt.bindLong(_argIndex, (long) type);
        __db.beginTransaction();
        try {
            int _result = _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
            return _result;
        } finally {
            __db.endTransaction();
            __preparedStmtOfUpdateProfilePhoto.release(_stmt);
        }
    }

    @Override
    public int updateAboutMe(String aboutMe, String id, int type) {
        __db.assertNotSuspendingTransaction();
        SupportSQLiteStatement _stmt = __preparedStmtOfUpdateAboutMe.acquire();
        int _argIndex = 1;
        if (aboutMe == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, aboutMe);
        }
        _argIndex = 2;
        if (id == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, id);
        }
        _argIndex = 3;
        _stmt.bindLong(_argIndex, (long) type);
        __db.beginTransaction();
        try {
            int _result = _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
            return _result;
        } finally {
            __db.endTransaction();
            __preparedStmtOfUpdateAboutMe.release(_stmt);
        }
    }

    @Override
    public int deleteBlockUser(String accountId, int type) {
        __db.assertNotSuspendingTransaction();
        SupportSQLiteStatement _stmt = __preparedStmtOfDeleteBlockUser.acquire();
        int _argIndex = 1;
        if (accountId == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, accountId);
        }
        _argIndex = 2;
        _stmt.bindLong(_argIndex, (long) type);
        __db.beginTransaction();
        try {
            int _result = _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
            return _result;
        } finally {
            __db.endTransaction();
            __preparedStmtOfDeleteBlockUser.release(_stmt);
        }
    }

    @Override
    public void clearAllData() {
        __db.assertNotSuspendingTransaction();
        SupportSQLiteStatement _stmt = __preparedStmtOfClearAllData.acquire();
        __db.beginTransaction();
        try {
            // The row count from executeUpdateDelete is dropped, which is why this method returns
            // void.
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
            __preparedStmtOfClearAllData.release(_stmt);
        }
    }

    @Override
    public int deletePersonFromPost(String clubId) {
        __db.assertNotSuspendingTransaction();
        SupportSQLiteStatement _stmt = __preparedStmtOfDeletePersonFromPost.acquire();
        int _argIndex = 1;
        if (clubId == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, clubId);
        }
        __db.beginTransaction();
        try {
            int _result = _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
            return _result;
        } finally {
            __db.endTransaction();
            __preparedStmtOfDeletePersonFromPost.release(_stmt);
        }
    }

    @Override
    public int deletePersonForStory(String accountId) {
        __db.assertNotSuspendingTransaction();
        SupportSQLiteStatement _stmt = __preparedStmtOfDeletePersonForStory.acquire();
        int _argIndex = 1;
        if (accountId == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, accountId);
        }
        __db.beginTransaction();
        try {
            int _result = _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
            return _result;
        } finally {
            __db.endTransaction();
            __preparedStmtOfDeletePersonForStory.release(_stmt);
        }
    }

    @Override
    public int deletePersonForRecentStory() {
        __db.assertNotSuspendingTransaction();
        SupportSQLiteStatement _stmt = __preparedStmtOfDeletePersonForRecentStory.acquire();
        __db.beginTransaction();
        try {
            int _result = _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
            return _result;
        } finally {
            __db.endTransaction();
            __preparedStmtOfDeletePersonForRecentStory.release(_stmt);
        }
    }

    @Override
    public int deletePersonFromClub(String accountId, String clubId) {
        __db.assertNotSuspendingTransaction();
        SupportSQLiteStatement _stmt = __preparedStmtOfDeletePersonFromClub.acquire();
        int _argIndex = 1;
        // clubId is bound first even though it is the second parameter, because club_id is the
        // first placeholder in the SQL. Swapping these two binds would make the delete compare
        // account_id with the club id.
        if (clubId == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, clubId);
        }
        _argIndex = 2;
        if (accountId == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, accountId);
        }
        __db.beginTransaction();
        try {
            int _result = _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
            return _result;
        } finally {
            __db.endTransaction();
            __preparedStmtOfDeletePersonFromClub.release(_stmt);
        }
    }

    @Override
    public int deletePersonsForFeed() {
        __db.assertNotSuspendingTransaction();
        SupportSQLiteStatement _stmt = __preparedStmtOfDeletePersonsForFeed.acquire();
        __db.beginTransaction();
        try {
            int _result = _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
            return _result;
        } finally {
            __db.endTransaction();
            __preparedStmtOfDeletePersonsForFeed.release(_stmt);
        }
    }

    @Override
    public int deletePersonForFeed(String accountId, String clubId) {
        __db.assertNotSuspendingTransaction();
        SupportSQLiteStatement _stmt = __preparedStmtOfDeletePersonForFeed.acquire();
        int _argIndex = 1;
        if (accountId == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, accountId);
        }
        _argIndex = 2;
        if (clubId == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, clubId);
        }
        __db.beginTransaction();
        try {
            int _result = _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
            return _result;
        } finally {
            __db.endTransaction();
            __preparedStmtOfDeletePersonForFeed.release(_stmt);

        }
    }

    @Override
    public List<PersonEntity> getAll() {
        final String _sql = "SELECT * FROM person";
        // Takes a pooled query object with zero bind slots. The finally block releases it back to
        // the pool after the cursor is closed.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false);
        try {
            // Column indexes are resolved once by name before the loop, so the reads don't depend
            // on the physical column order of the table. getColumnIndexOrThrow throws
            // IllegalArgumentException if a name is missing from the result.
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "account_id");
            // Go by the string argument, not the variable name. This index is for full_name, the
            // next three are for profile_photo_url, color and type, and the pattern continues down
            // to chat_uid. Each read in the loop uses the index of the same column, so the pairing
            // holds even though the names differ.
            final int _cursorIndexOfFirstName = CursorUtil.getColumnIndexOrThrow(_cursor, "full_name");
            final int _cursorIndexOfLastName = CursorUtil.getColumnIndexOrThrow(_cursor, "profile_photo_url");
            final int _cursorIndexOfEmailAddress = CursorUtil.getColumnIndexOrThrow(_cursor, "color");
            final int _cursorIndexOfUserName = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
            final int _cursorIndexOfNickName = CursorUtil.getColumnIndexOrThrow(_cursor, "about_me");
            final int _cursorIndexOfFavouriteBand = CursorUtil.getColumnIndexOrThrow(_cursor, "priority");
            final int _cursorIndexOfLovedSong = CursorUtil.getColumnIndexOrThrow(_cursor, "timestamp");
            final int _cursorIndexOfTVSeries = CursorUtil.getColumnIndexOrThrow(_cursor, "first_name");
            final int _cursorIndexOfMobileNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "last_name");
            final int _cursorIndexOfPassword = CursorUtil.getColumnIndexOrThrow(_cursor, "country_code");
            final int _cursorIndexOfDob = CursorUtil.getColumnIndexOrThrow(_cursor, "mobile_number");
            final int _cursorIndexOfTopLoveStory = CursorUtil.getColumnIndexOrThrow(_cursor, "email_address");
            final int _cursorIndexOfFavouriteColor = CursorUtil.getColumnIndexOrThrow(_cursor, "user_name");
            final int _cursorIndexOfFavouriteMovies = CursorUtil.getColumnIndexOrThrow(_cursor, "followers_count");
            final int _cursorIndexOfFavouriteFood = CursorUtil.getColumnIndexOrThrow(_cursor, "following_count");
            final int _cursorIndexOfVKAppId = CursorUtil.getColumnIndexOrThrow(_cursor, "post_count");
            final int _cursorIndexOfEmailVerified = CursorUtil.getColumnIndexOrThrow(_cursor, "stories_count");
            final int _cursorIndexOfSocialId = CursorUtil.getColumnIndexOrThrow(_cursor, "recent_media_url");
            final int _cursorIndexOfFrom = CursorUtil.getColumnIndexOrThrow(_cursor, "unseen_stories_count");
            final int _cursorIndexOfLoginStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "club_id");
            final int _cursorIndexOfAuthToken = CursorUtil.getColumnIndexOrThrow(_cursor, "is_non_norrelio");
            final int _cursorIndexOfPushToken = CursorUtil.getColumnIndexOrThrow(_cursor, "is_admin");

            final int _cursorIndexOfIsActivePush = CursorUtil.getColumnIndexOrThrow(_cursor, "is_following");
            final int _cursorIndexOfIsActivePushRequest = CursorUtil.getColumnIndexOrThrow(_cursor, "is_member");
            // tags is fetched as raw text and handed to the converter inside the loop; the cursor
            // does not decode it.
            final int tagDetailColumnIndex = CursorUtil.getColumnIndexOrThrow(_cursor, "tags");
            final int _cursorIndexOfChatId = CursorUtil.getColumnIndexOrThrow(_cursor, "chat_uid");

            // Presized from getCount, so adding the rows never has to grow the list.
            final List<PersonEntity> _result = new ArrayList<PersonEntity>(_cursor.getCount());
            // On a fresh cursor, moveToNext moves to the first row, so the loop visits each row
            // once. On an empty result it exits at once, and the method returns an empty list
            // rather than null.
            while (_cursor.moveToNext()) {
                final PersonEntity _item;
                final String _tmpId;
                // getString returns null for a NULL column, so a row stored with a null key or
                // name comes back with null in that field.
                _tmpId = _cursor.getString(_cursorIndexOfId);
                final String _tmpFirstName;
                _tmpFirstName = _cursor.getString(_cursorIndexOfFirstName);
                final String _tmpLastName;
                _tmpLastName = _cursor.getString(_cursorIndexOfLastName);
                final String _tmpEmailAddress;
                _tmpEmailAddress = _cursor.getString(_cursorIndexOfEmailAddress);
                final int _tmpUserName;
                // The type column is read as an int into _tmpUserName. It becomes the fifth
                // constructor argument, matching type's fifth place in the insert.
                _tmpUserName = _cursor.getInt(_cursorIndexOfUserName);
                final String _tmpNickName;
                _tmpNickName = _cursor.getString(_cursorIndexOfNickName);
                final int _tmpFavouriteBand;
                _tmpFavouriteBand = _cursor.getInt(_cursorIndexOfFavouriteBand);
                final long _tmpLovedSong;
                // timestamp is read with getLong so the full 64-bit value written by bindLong
                // comes back intact.
                _tmpLovedSong = _cursor.getLong(_cursorIndexOfLovedSong);
                final String _tmpTVSeries;
                _tmpTVSeries = _cursor.getString(_cursorIndexOfTVSeries);
                final String _tmpMobileNumber;
                _tmpMobileNumber = _cursor.getString(_cursorIndexOfMobileNumber);
                final String _tmpPassword;
                _tmpPassword = _cursor.getString(_cursorIndexOfPassword);
                final String _tmpDob;
                _tmpDob = _cursor.getString(_cursorIndexOfDob);
                final String _tmpTopLoveStory;
                _tmpTopLoveStory = _cursor.getString(_cursorIndexOfTopLoveStory);
                final String _tmpFavouriteColor;
                _tmpFavouriteColor = _cursor.getString(_cursorIndexOfFavouriteColor);
                final int _tmpFavouriteMovies;
                // The count columns are read with getInt. On Android's SQLite cursors, a NULL
                // column read this way gives 0, so a missing count arrives as 0 rather than
                // failing.
                _tmpFavouriteMovies = _cursor.getInt(_cursorIndexOfFavouriteMovies);
                final int _tmpFavouriteFood;
                _tmpFavouriteFood = _cursor.getInt(_cursorIndexOfFavouriteFood);
                final int _tmpVKAppId;
                _tmpVKAppId = _cursor.getInt(_cursorIndexOfVKAppId);
                final int _tmpEmailVerified;
                _tmpEmailVerified = _cursor.getInt(_cursorIndexOfEmailVerified);
                final String _tmpSocialId;
                _tmpSocialId = _cursor.getString(_cursorIndexOfSocialId);
                final int _tmpFrom;

                _tmpFrom = _cursor.getInt(_cursorIndexOfFrom);


                final String _tmpLoginStatus;
                // club_id stays a String and may be null.
                _tmpLoginStatus = _cursor.getString(_cursorIndexOfLoginStatus);


                final boolean _tmpAuthToken;
                final int _tmp;
                _tmp = _cursor.getInt(_cursorIndexOfAuthToken);
                // is_non_norrelio is the only column turned into a boolean. Any nonzero value
                // becomes true.
                _tmpAuthToken = _tmp != 0;
                final int _tmpPushToken;
                _tmpPushToken = _cursor.getInt(_cursorIndexOfPushToken);
                final int _tmpIsActivePush;
                _tmpIsActivePush = _cursor.getInt(_cursorIndexOfIsActivePush);

                final int _tmpIsActivePushRequest;
                _tmpIsActivePushRequest = _cursor.getInt(_cursorIndexOfIsActivePushRequest);
                final String _tmpString = _cursor.getString(tagDetailColumnIndex);
                // The converter runs once per row. Whatever it returns is passed to the entity as
                // it is.
                final List<TagsDetail> swipeToRefreshTagsDetailList = __tagDetailsConverter.toTagDetails(_tmpString);
                final String _tmpChatId;
                _tmpChatId = _cursor.getString(_cursorIndexOfChatId);

                // Arguments follow the insert's column order: account_id, full_name,
                // profile_photo_url, color, type, about_me, priority, timestamp, and on to tags
                // and chat_uid. Adding a column means adding a local and a constructor argument at
                // the matching position here and in each other method below that builds a
                // PersonEntity.
                _item = new PersonEntity(_tmpId, _tmpFirstName, _tmpLastName, _tmpEmailAddress, _tmpUserName, _tmpNickName, _tmpFavouriteBand, _tmpLovedSong, _tmpTVSeries, _tmpMobileNumber, _tmpPassword, _tmpDob, _tmpTopLoveStory, _tmpFavouriteColor, _tmpFavouriteMovies, _tmpFavouriteFood, _tmpVKAppId, _tmpEmailVerified, _tmpSocialId, _tmpFrom, _tmpLoginStatus, _tmpAuthToken, _tmpPushToken, _tmpIsActivePush, _tmpIsActivePushRequest, swipeToRefreshTagsDetailList, _tmpChatId);
                _result.add(_item);
            }
            return _result;
        } finally {
            // The cursor is closed before the query is released. Both happen in finally, so an
            // exception while reading a row still closes the cursor and returns the query to the
            // pool.
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public List<PersonEntity> getAllPerson() {
        final String _sql = "SELECT * FROM person GROUP BY account_id";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false);
        try {
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "account_id");
            final int _cursorIndexOfFirstName = CursorUtil.getColumnIndexOrThrow(_cursor, "full_name");
            final int _cursorIndexOfLastName = CursorUtil.getColumnIndexOrThrow(_cursor, "profile_photo_url");
            final int _cursorIndexOfEmailAddress = CursorUtil.getColumnIndexOrThrow(_cursor, "color");
            final int _cursorIndexOfUserName = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
            final int _cursorIndexOfNickName = CursorUtil.getColumnIndexOrThrow(_cursor, "about_me");
            final int _cursorIndexOfFavouriteBand = CursorUtil.getColumnIndexOrThrow(_cursor, "priority");
            final int _cursorIndexOfLovedSong = CursorUtil.getColumnIndexOrThrow(_cursor, "timestamp");
            final int _cursorIndexOfTVSeries = CursorUtil.getColumnIndexOrThrow(_cursor, "first_name");
            final int _cursorIndexOfMobileNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "last_name");
            final int _cursorIndexOfPassword = CursorUtil.getColumnIndexOrThrow(_cursor, "country_code");
            final int _cursorIndexOfDob = CursorUtil.getColumnIndexOrThrow(_cursor, "mobile_number");
            final int _cursorIndexOfTopLoveStory = CursorUtil.getColumnIndexOrThrow(_cursor, "email_address");
            final int _cursorIndexOfFavouriteColor = CursorUtil.getColumnIndexOrThrow(_cursor, "user_name");
            final int _cursorIndexOfFavouriteMovies = CursorUtil.getColumnIndexOrThrow(_cursor, "followers_count");
            final int _cursorIndexOfFavouriteFood = CursorUtil.getColumnIndexOrThrow(_cursor, "following_count");
            final int _cursorIndexOfVKAppId = CursorUtil.getColumnIndexOrThrow(_cursor, "post_count");
            final int _cursorIndexOfEmailVerified = CursorUtil.getColumnIndexOrThrow(_cursor, "stories_count");
            final int _cursorIndexOfSocialId = CursorUtil.getColumnIndexOrThrow(_cursor, "recent_media_url");
            final int _cursorIndexOfFrom = CursorUtil.getColumnIndexOrThrow(_cursor, "unseen_stories_count");
            final int _cursorIndexOfLoginStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "club_id");
            final int _cursorIndexOfAuthToken = CursorUtil.getColumnIndexOrThrow(_cursor, "is_non_norrelio");
            final int _cursorIndexOfPushToken = CursorUtil.getColumnIndexOrThrow(_cursor, "is_admin");

            final int _cursorIndexOfIsActivePush = CursorUtil.getColumnIndexOrThrow(_cursor, "is_following");
            final int _cursorIndexOfIsActivePushRequest = CursorUtil.getColumnIndexOrThrow(_cursor, "is_member");

            final int tagDetailColumnIndex = CursorUtil.getColumnIndexOrThrow(_cursor, "tags");
            final int _cursorIndexOfChatId = CursorUtil.getColumnIndexOrThrow(_cursor, "chat_uid");
            // The list is sized to the grouped row count, which can be smaller than the table's
            // row count when accounts repeat.
            final List<PersonEntity> _result = new ArrayList<PersonEntity>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final PersonEntity _item;
                final String _tmpId;
                _tmpId = _cursor.getString(_cursorIndexOfId);
                final String _tmpFirstName;
                _tmpFirstName = _cursor.getString(_cursorIndexOfFirstName);
                final String _tmpLastName;
                _tmpLastName = _cursor.getString(_cursorIndexOfLastName);
                final String _tmpEmailAddress;
                _tmpEmailAddress = _cursor.getString(_cursorIndexOfEmailAddress);
                final int _tmpUserName;
                _tmpUserName = _cursor.getInt(_cursorIndexOfUserName);
                final String _tmpNickName;
                _tmpNickName = _cursor.getString(_cursorIndexOfNickName);
                final int _tmpFavouriteBand;
                _tmpFavouriteBand = _cursor.getInt(_cursorIndexOfFavouriteBand);
                final long _tmpLovedSong;
                _tmpLovedSong = _cursor.getLong(_cursorIndexOfLovedSong);
                final String _tmpTVSeries;
                _tmpTVSeries = _cursor.getString(_cursorIndexOfTVSeries);
                final String _tmpMobileNumber;
                _tmpMobileNumber = _cursor.getString(_cursorIndexOfMobileNumber);
                final String _tmpPassword;
                _tmpPassword = _cursor.getString(_cursorIndexOfPassword);
                final String _tmpDob;
                _tmpDob = _cursor.getString(_cursorIndexOfDob);
                final String _tmpTopLoveStory;
                _tmpTopLoveStory = _cursor.getString(_cursorIndexOfTopLoveStory);
                final String _tmpFavouriteColor;
                _tmpFavouriteColor = _cursor.getString(_cursorIndexOfFavouriteColor);
                final int _tmpFavouriteMovies;
                _tmpFavouriteMovies = _cursor.getInt(_cursorIndexOfFavouriteMovies);
                final int _tmpFavouriteFood;
                _tmpFavouriteFood = _cursor.getInt(_cursorIndexOfFavouriteFood);
                final int _tmpVKAppId;
                _tmpVKAppId = _cursor.getInt(_cursorIndexOfVKAppId);
                final int _tmpEmailVerified;
                _tmpEmailVerified = _cursor.getInt(_cursorIndexOfEmailVerified);
                final String _tmpSocialId;
                _tmpSocialId = _cursor.getString(_cursorIndexOfSocialId);
                final int _tmpFrom;

                _tmpFrom = _cursor.getInt(_cursorIndexOfFrom);


                final String _tmpLoginStatus;
                _tmpLoginStatus = _cursor.getString(_cursorIndexOfLoginStatus);


                final boolean _tmpAuthToken;
                final int _tmp;
                _tmp = _cursor.getInt(_cursorIndexOfAuthToken);
                _tmpAuthToken = _tmp != 0;
                final int _tmpPushToken;
                _tmpPushToken = _cursor.getInt(_cursorIndexOfPushToken);
                final int _tmpIsActivePush;
                _tmpIsActivePush = _cursor.getInt(_cursorIndexOfIsActivePush);

                final int _tmpIsActivePushRequest;
                _tmpIsActivePushRequest = _cursor.getInt(_cursorIndexOfIsActivePushRequest);
                final String _tmpString = _cursor.getString(tagDetailColumnIndex);
                final List<TagsDetail> swipeToRefreshTagsDetailList = __tagDetailsConverter.toTagDetails(_tmpString);
                final String _tmpChatId;
                _tmpChatId = _cursor.getString(_cursorIndexOfChatId);
                _item = new PersonEntity(_tmpId, _tmpFirstName, _tmpLastName, _tmpEmailAddress, _tmpUserName, _tmpNickName, _tmpFavouriteBand, _tmpLovedSong, _tmpTVSeries, _tmpMobileNumber, _tmpPassword, _tmpDob, _tmpTopLoveStory, _tmpFavouriteColor, _tmpFavouriteMovies, _tmpFavouriteFood, _tmpVKAppId, _tmpEmailVerified, _tmpSocialId, _tmpFrom, _tmpLoginStatus, _tmpAuthToken, _tmpPushToken, _tmpIsActivePush, _tmpIsActivePushRequest, swipeToRefreshTagsDetailList, _tmpChatId);
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public PersonEntity findPersonByAccountId(String accountId) {
        final String _sql = "SELECT * FROM person WHERE account_id = ? LIMIT 1";
        // One bind slot for the single placeholder. The slot count passed to acquire must match
        // the placeholders in _sql.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        if (accountId == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, accountId);
        }
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false);
        try {
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "account_id");
            final int _cursorIndexOfFirstName = CursorUtil.getColumnIndexOrThrow(_cursor, "full_name");
            final int _cursorIndexOfLastName = CursorUtil.getColumnIndexOrThrow(_cursor, "profile_photo_url");
            final int _cursorIndexOfEmailAddress = CursorUtil.getColumnIndexOrThrow(_cursor, "color");
            final int _cursorIndexOfUserName = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
            final int _cursorIndexOfNickName = CursorUtil.getColumnIndexOrThrow(_cursor, "about_me");
            final int _cursorIndexOfFavouriteBand = CursorUtil.getColumnIndexOrThrow(_cursor, "priority");
            final int _cursorIndexOfLovedSong = CursorUtil.getColumnIndexOrThrow(_cursor, "timestamp");
            final int _cursorIndexOfTVSeries = CursorUtil.getColumnIndexOrThrow(_cursor, "first_name");
            final int _cursorIndexOfMobileNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "last_name");
            final int _cursorIndexOfPassword = CursorUtil.getColumnIndexOrThrow(_cursor, "country_code");
            final int _cursorIndexOfDob = CursorUtil.getColumnIndexOrThrow(_cursor, "mobile_number");
            final int _cursorIndexOfTopLoveStory = CursorUtil.getColumnIndexOrThrow(_cursor, "email_address");
            final int _cursorIndexOfFavouriteColor = CursorUtil.getColumnIndexOrThrow(_cursor, "user_name");
            final int _cursorIndexOfFavouriteMovies = CursorUtil.getColumnIndexOrThrow(_cursor, "followers_count");
            final int _cursorIndexOfFavouriteFood = CursorUtil.getColumnIndexOrThrow(_cursor, "following_count");
            final int _cursorIndexOfVKAppId = CursorUtil.getColumnIndexOrThrow(_cursor, "post_count");
            final int _cursorIndexOfEmailVerified = CursorUtil.getColumnIndexOrThrow(_cursor, "stories_count");
            final int _cursorIndexOfSocialId = CursorUtil.getColumnIndexOrThrow(_cursor, "recent_media_url");
            final int _cursorIndexOfFrom = CursorUtil.getColumnIndexOrThrow(_cursor, "unseen_stories_count");
            final int _cursorIndexOfLoginStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "club_id");
            final int _cursorIndexOfAuthToken = CursorUtil.getColumnIndexOrThrow(_cursor, "is_non_norrelio");
            final int _cursorIndexOfPushToken = CursorUtil.getColumnIndexOrThrow(_cursor, "is_admin");

            final int _cursorIndexOfIsActivePush = CursorUtil.getColumnIndexOrThrow(_cursor, "is_following");
            final int _cursorIndexOfIsActivePushRequest = CursorUtil.getColumnIndexOrThrow(_cursor, "is_member");

            final int tagDetailColumnIndex = CursorUtil.getColumnIndexOrThrow(_cursor, "tags");
            final int _cursorIndexOfChatId = CursorUtil.getColumnIndexOrThrow(_cursor, "chat_uid");

            final PersonEntity _result;
            // moveToFirst is false on an empty result. That takes the else branch and returns
            // null, which callers must handle.
            if (_cursor.moveToFirst()) {
                final String _tmpId;
                _tmpId = _cursor.getString(_cursorIndexOfId);
                final String _tmpFirstName;
                _tmpFirstName = _cursor.getString(_cursorIndexOfFirstName);
                final String _tmpLastName;
                _tmpLastName = _cursor.getString(_cursorIndexOfLastName);
                final String _tmpEmailAddress;
                _tmpEmailAddress = _cursor.getString(_cursorIndexOfEmailAddress);
                final int _tmpUserName;
                _tmpUserName = _cursor.getInt(_cursorIndexOfUserName);
                final String _tmpNickName;
                _tmpNickName = _cursor.getString(_cursorIndexOfNickName);
                final int _tmpFavouriteBand;
                _tmpFavouriteBand = _cursor.getInt(_cursorIndexOfFavouriteBand);
                final long _tmpLovedSong;
                _tmpLovedSong = _cursor.getLong(_cursorIndexOfLovedSong);
                final String _tmpTVSeries;
                _tmpTVSeries = _cursor.getString(_cursorIndexOfTVSeries);
                final String _tmpMobileNumber;
                _tmpMobileNumber = _cursor.getString(_cursorIndexOfMobileNumber);
                final String _tmpPassword;
                _tmpPassword = _cursor.getString(_cursorIndexOfPassword);
                final String _tmpDob;
                _tmpDob = _cursor.getString(_cursorIndexOfDob);
                final String _tmpTopLoveStory;
                _tmpTopLoveStory = _cursor.getString(_cursorIndexOfTopLoveStory);
                final String _tmpFavouriteColor;
                _tmpFavouriteColor = _cursor.getString(_cursorIndexOfFavouriteColor);
                final int _tmpFavouriteMovies;
                _tmpFavouriteMovies = _cursor.getInt(_cursorIndexOfFavouriteMovies);
                final int _tmpFavouriteFood;
                _tmpFavouriteFood = _cursor.getInt(_cursorIndexOfFavouriteFood);
                final int _tmpVKAppId;
                _tmpVKAppId = _cursor.getInt(_cursorIndexOfVKAppId);
                final int _tmpEmailVerified;
                _tmpEmailVerified = _cursor.getInt(_cursorIndexOfEmailVerified);
                final String _tmpSocialId;
                _tmpSocialId = _cursor.getString(_cursorIndexOfSocialId);
                final int _tmpFrom;
                _tmpFrom = _cursor.getInt(_cursorIndexOfFrom);
                final String _tmpLoginStatus;
                _tmpLoginStatus = _cursor.getString(_cursorIndexOfLoginStatus);
                final boolean _tmpAuthToken;
                final int _tmp;
                _tmp = _cursor.getInt(_cursorIndexOfAuthToken);
                _tmpAuthToken = _tmp != 0;
                final int _tmpPushToken;
                _tmpPushToken = _cursor.getInt(_cursorIndexOfPushToken);
                final int _tmpIsActivePush;
                _tmpIsActivePush = _cursor.getInt(_cursorIndexOfIsActivePush);

                final int _tmpIsActivePushRequest;
                _tmpIsActivePushRequest = _cursor.getInt(_cursorIndexOfIsActivePushRequest);

                final String _tmpString = _cursor.getString(tagDetailColumnIndex);
                final List<TagsDetail> swipeToRefreshTagsDetailList = __tagDetailsConverter.toTagDetails(_tmpString);
                final String _tmpChatId;
                _tmpChatId = _cursor.getString(_cursorIndexOfChatId);

                _result = new PersonEntity(_tmpId, _tmpFirstName, _tmpLastName, _tmpEmailAddress, _tmpUserName, _tmpNickName, _tmpFavouriteBand, _tmpLovedSong, _tmpTVSeries, _tmpMobileNumber, _tmpPassword, _tmpDob, _tmpTopLoveStory, _tmpFavouriteColor, _tmpFavouriteMovies, _tmpFavouriteFood, _tmpVKAppId, _tmpEmailVerified, _tmpSocialId, _tmpFrom, _tmpLoginStatus, _tmpAuthToken, _tmpPushToken, _tmpIsActivePush, _tmpIsActivePushRequest, swipeToRefreshTagsDetailList, _tmpChatId);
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
    public PersonEntity findStoryByAccountId(String accountId, int type) {
        final String _sql = "SELECT * FROM person WHERE account_id = ? AND club_id = '2' AND type = ? LIMIT 1";
        // Two slots: account_id at 1 and type at 2, bound in that order just below.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
        int _argIndex = 1;
        if (accountId == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, accountId);
        }
        _argIndex = 2;
        // type is a primitive, so it is bound with bindLong and is never NULL. Only accountId can
        // make this lookup match nothing by being null.
        _statement.bindLong(_argIndex, (long) type);
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false);
        try {
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "account_id");
            final int _cursorIndexOfFirstName = CursorUtil.getColumnIndexOrThrow(_cursor, "full_name");
            final int _cursorIndexOfLastName = CursorUtil.getColumnIndexOrThrow(_cursor, "profile_photo_url");
            final int _cursorIndexOfEmailAddress = CursorUtil.getColumnIndexOrThrow(_cursor, "color");
            final int _cursorIndexOfUserName = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
            final int _cursorIndexOfNickName = CursorUtil.getColumnIndexOrThrow(_cursor, "about_me");
            final int _cursorIndexOfFavouriteBand = CursorUtil.getColumnIndexOrThrow(_cursor, "priority");
            final int _cursorIndexOfLovedSong = CursorUtil.getColumnIndexOrThrow(_cursor, "timestamp");
            final int _cursorIndexOfTVSeries = CursorUtil.getColumnIndexOrThrow(_cursor, "first_name");
            final int _cursorIndexOfMobileNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "last_name");
            final int _cursorIndexOfPassword = CursorUtil.getColumnIndexOrThrow(_cursor, "country_code");
            final int _cursorIndexOfDob = CursorUtil.getColumnIndexOrThrow(_cursor, "mobile_number");
            final int _cursorIndexOfTopLoveStory = CursorUtil.getColumnIndexOrThrow(_cursor, "email_address");
            final int _cursorIndexOfFavouriteColor = CursorUtil.getColumnIndexOrThrow(_cursor, "user_name");
            final int _cursorIndexOfFavouriteMovies = CursorUtil.getColumnIndexOrThrow(_cursor, "followers_count");
            final int _cursorIndexOfFavouriteFood = CursorUtil.getColumnIndexOrThrow(_cursor, "following_count");
            final int _cursorIndexOfVKAppId = CursorUtil.getColumnIndexOrThrow(_cursor, "post_count");
            final int _cursorIndexOfEmailVerified = CursorUtil.getColumnIndexOrThrow(_cursor, "stories_count");
            final int _cursorIndexOfSocialId = CursorUtil.getColumnIndexOrThrow(_cursor, "recent_media_url");
            final int _cursorIndexOfFrom = CursorUtil.getColumnIndexOrThrow(_cursor, "unseen_stories_count");
            final int _cursorIndexOfLoginStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "club_id");
            final int _cursorIndexOfAuthToken = CursorUtil.getColumnIndexOrThrow(_cursor, "is_non_norrelio");
            final int _cursorIndexOfPushToken = CursorUtil.getColumnIndexOrThrow(_cursor, "is_admin");

            final int _cursorIndexOfIsActivePush = CursorUtil.getColumnIndexOrThrow(_cursor, "is_following");
            final int _cursorIndexOfIsActivePushRequest = CursorUtil.getColumnIndexOrThrow(_cursor, "is_member");

            final int tagDetailColumnIndex = CursorUtil.getColumnIndexOrThrow(_cursor, "tags");
            final int _cursorIndexOfChatId = CursorUtil.getColumnIndexOrThrow(_cursor, "chat_uid");

            final PersonEntity _result;
            if (_cursor.moveToFirst()) {
                final String _tmpId;
                _tmpId = _cursor.getString(_cursorIndexOfId);
                final String _tmpFirstName;
                _tmpFirstName = _cursor.getString(_cursorIndexOfFirstName);
                final String _tmpLastName;
                _tmpLastName = _cursor.getString(_cursorIndexOfLastName);
                final String _tmpEmailAddress;
                _tmpEmailAddress = _cursor.getString(_cursorIndexOfEmailAddress);
                final int _tmpUserName;
                _tmpUserName = _cursor.getInt(_cursorIndexOfUserName);
                final String _tmpNickName;
                _tmpNickName = _cursor.getString(_cursorIndexOfNickName);
                final int _tmpFavouriteBand;
                _tmpFavouriteBand = _cursor.getInt(_cursorIndexOfFavouriteBand);
                final long _tmpLovedSong;
                _tmpLovedSong = _cursor.getLong(_cursorIndexOfLovedSong);
                final String _tmpTVSeries;
                _tmpTVSeries = _cursor.getString(_cursorIndexOfTVSeries);
                final String _tmpMobileNumber;
                _tmpMobileNumber = _cursor.getString(_cursorIndexOfMobileNumber);
                final String _tmpPassword;
                _tmpPassword = _cursor.getString(_cursorIndexOfPassword);
                final String _tmpDob;
                _tmpDob = _cursor.getString(_cursorIndexOfDob);
                final String _tmpTopLoveStory;
                _tmpTopLoveStory = _cursor.getString(_cursorIndexOfTopLoveStory);
                final String _tmpFavouriteColor;
                _tmpFavouriteColor = _cursor.getString(_cursorIndexOfFavouriteColor);
                final int _tmpFavouriteMovies;
                _tmpFavouriteMovies = _cursor.getInt(_cursorIndexOfFavouriteMovies);
                final int _tmpFavouriteFood;
                _tmpFavouriteFood = _cursor.getInt(_cursorIndexOfFavouriteFood);
                final int _tmpVKAppId;
                _tmpVKAppId = _cursor.getInt(_cursorIndexOfVKAppId);
                final int _tmpEmailVerified;
                _tmpEmailVerified = _cursor.getInt(_cursorIndexOfEmailVerified);
                final String _tmpSocialId;
                _tmpSocialId = _cursor.getString(_cursorIndexOfSocialId);
                final int _tmpFrom;
                _tmpFrom = _cursor.getInt(_cursorIndexOfFrom);
                final String _tmpLoginStatus;
                _tmpLoginStatus = _cursor.getString(_cursorIndexOfLoginStatus);
                final boolean _tmpAuthToken;
                final int _tmp;
                _tmp = _cursor.getInt(_cursorIndexOfAuthToken);
                _tmpAuthToken = _tmp != 0;
                final int _tmpPushToken;
                _tmpPushToken = _cursor.getInt(_cursorIndexOfPushToken);
                final int _tmpIsActivePush;
                _tmpIsActivePush = _cursor.getInt(_cursorIndexOfIsActivePush);

                final int _tmpIsActivePushRequest;
                _tmpIsActivePushRequest = _cursor.getInt(_cursorIndexOfIsActivePushRequest);

                final String _tmpString = _cursor.getString(tagDetailColumnIndex);
                final List<TagsDetail> swipeToRefreshTagsDetailList = __tagDetailsConverter.toTagDetails(_tmpString);

                final String _tmpChatId;
                _tmpChatId = _cursor.getString(_cursorIndexOfChatId);

                _result = new PersonEntity(_tmpId, _tmpFirstName, _tmpLastName, _tmpEmailAddress, _tmpUserName, _tmpNickName, _tmpFavouriteBand, _tmpLovedSong, _tmpTVSeries, _tmpMobileNumber, _tmpPassword, _tmpDob, _tmpTopLoveStory, _tmpFavouriteColor, _tmpFavouriteMovies, _tmpFavouriteFood, _tmpVKAppId, _tmpEmailVerified, _tmpSocialId, _tmpFrom, _tmpLoginStatus, _tmpAuthToken, _tmpPushToken, _tmpIsActivePush, _tmpIsActivePushRequest, swipeToRefreshTagsDetailList, _tmpChatId);
            } else {
                // Reached when the account has no row of this type in club '2'.
                _result = null;
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public List<PersonEntity> getPersonsByType(int type, int priority) {
        final String _sql = "SELECT * FROM person WHERE club_id = ? AND type=?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
        int _argIndex = 1;
        _statement.bindLong(_argIndex, (long) type);
        _argIndex = 2;
        _statement.bindLong(_argIndex, (long) priority);
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false);
        try {
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "account_id");
            final int _cursorIndexOfFirstName = CursorUtil.getColumnIndexOrThrow(_cursor, "full_name");
            final int _cursorIndexOfLastName = CursorUtil.getColumnIndexOrThrow(_cursor, "profile_photo_url");
            final int _cursorIndexOfEmailAddress = CursorUtil.getColumnIndexOrThrow(_cursor, "color");
            final int _cursorIndexOfUserName = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
            final int _cursorIndexOfNickName = CursorUtil.getColumnIndexOrThrow(_cursor, "about_me");
            final int _cursorIndexOfFavouriteBand = CursorUtil.getColumnIndexOrThrow(_cursor, "priority");
            final int _cursorIndexOfLovedSong = CursorUtil.getColumnIndexOrThrow(_cursor, "timestamp");
            final int _cursorIndexOfTVSeries = CursorUtil.getColumnIndexOrThrow(_cursor, "first_name");
            final int _cursorIndexOfMobileNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "last_name");
            final int _cursorIndexOfPassword = CursorUtil.getColumnIndexOrThrow(_cursor, "country_code");
            final int _cursorIndexOfDob = CursorUtil.getColumnIndexOrThrow(_cursor, "mobile_number");
            final int _cursorIndexOfTopLoveStory = CursorUtil.getColumnIndexOrThrow(_cursor, "email_address");
            final int _cursorIndexOfFavouriteColor = CursorUtil.getColumnIndexOrThrow(_cursor, "user_name");
            final int _cursorIndexOfFavouriteMovies = CursorUtil.getColumnIndexOrThrow(_cursor, "followers_count");
            final int _cursorIndexOfFavouriteFood = CursorUtil.getColumnIndexOrThrow(_cursor, "following_count");
            final int _cursorIndexOfVKAppId = CursorUtil.getColumnIndexOrThrow(_cursor, "post_count");
            final int _cursorIndexOfEmailVerified = CursorUtil.getColumnIndexOrThrow(_cursor, "stories_count");
            final int _cursorIndexOfSocialId = CursorUtil.getColumnIndexOrThrow(_cursor, "recent_media_url");
            final int _cursorIndexOfFrom = CursorUtil.getColumnIndexOrThrow(_cursor, "unseen_stories_count");
            final int _cursorIndexOfLoginStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "club_id");
            final int _cursorIndexOfAuthToken = CursorUtil.getColumnIndexOrThrow(_cursor, "is_non_norrelio");
            final int _cursorIndexOfPushToken = CursorUtil.getColumnIndexOrThrow(_cursor, "is_admin");

            final int _cursorIndexOfIsActivePush = CursorUtil.getColumnIndexOrThrow(_cursor, "is_following");
            final int _cursorIndexOfIsActivePushRequest = CursorUtil.getColumnIndexOrThrow(_cursor, "is_member");

            final int tagDetailColumnIndex = CursorUtil.getColumnIndexOrThrow(_cursor, "tags");

            final int _cursorIndexOfChatId = CursorUtil.getColumnIndexOrThrow(_cursor, "chat_uid");
            // Presized from getCount. When no row matches both filters, the loop doesn't run and
            // an empty list is returned.
            final List<PersonEntity> _result = new ArrayList<PersonEntity>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final PersonEntity _item;
                final String _tmpId;
                _tmpId = _cursor.getString(_cursorIndexOfId);
                final String _tmpFirstName;
                _tmpFirstName = _cursor.getString(_cursorIndexOfFirstName);
                final String _tmpLastName;
                _tmpLastName = _cursor.getString(_cursorIndexOfLastName);
                final String _tmpEmailAddress;
                _tmpEmailAddress = _cursor.getString(_cursorIndexOfEmailAddress);
                final int _tmpUserName;
                _tmpUserName = _cursor.getInt(_cursorIndexOfUserName);
                final String _tmpNickName;
                _tmpNickName = _cursor.getString(_cursorIndexOfNickName);
                final int _tmpFavouriteBand;
                _tmpFavouriteBand = _cursor.getInt(_cursorIndexOfFavouriteBand);
                final long _tmpLovedSong;
                _tmpLovedSong = _cursor.getLong(_cursorIndexOfLovedSong);
                final String _tmpTVSeries;
                _tmpTVSeries = _cursor.getString(_cursorIndexOfTVSeries);
                final String _tmpMobileNumber;
                _tmpMobileNumber = _cursor.getString(_cursorIndexOfMobileNumber);
                final String _tmpPassword;
                _tmpPassword = _cursor.getString(_cursorIndexOfPassword);
                final String _tmpDob;
                _tmpDob = _cursor.getString(_cursorIndexOfDob);
                final String _tmpTopLoveStory;
                _tmpTopLoveStory = _cursor.getString(_cursorIndexOfTopLoveStory);
                final String _tmpFavouriteColor;
                _tmpFavouriteColor = _cursor.getString(_cursorIndexOfFavouriteColor);
                final int _tmpFavouriteMovies;
                _tmpFavouriteMovies = _cursor.getInt(_cursorIndexOfFavouriteMovies);
                final int _tmpFavouriteFood;
                _tmpFavouriteFood = _cursor.getInt(_cursorIndexOfFavouriteFood);
                final int _tmpVKAppId;
                _tmpVKAppId = _cursor.getInt(_cursorIndexOfVKAppId);
                final int _tmpEmailVerified;
                _tmpEmailVerified = _cursor.getInt(_cursorIndexOfEmailVerified);
                final String _tmpSocialId;
                _tmpSocialId = _cursor.getString(_cursorIndexOfSocialId);
                final int _tmpFrom;
                _tmpFrom = _cursor.getInt(_cursorIndexOfFrom);
                final String _tmpLoginStatus;
                _tmpLoginStatus = _cursor.getString(_cursorIndexOfLoginStatus);
                final boolean _tmpAuthToken;
                final int _tmp;
                _tmp = _cursor.getInt(_cursorIndexOfAuthToken);
                _tmpAuthToken = _tmp != 0;
                final int _tmpPushToken;
                _tmpPushToken = _cursor.getInt(_cursorIndexOfPushToken);
                final int _tmpIsActivePush;
                _tmpIsActivePush = _cursor.getInt(_cursorIndexOfIsActivePush);

                final int _tmpIsActivePushRequest;
                _tmpIsActivePushRequest = _cursor.getInt(_cursorIndexOfIsActivePushRequest);

                final String _tmpString = _cursor.getString(tagDetailColumnIndex);
                final List<TagsDetail> swipeToRefreshTagsDetailList = __tagDetailsConverter.toTagDetails(_tmpString);
                final String _tmpChatId;
                _tmpChatId = _cursor.getString(_cursorIndexOfChatId);
                _item = new PersonEntity(_tmpId, _tmpFirstName, _tmpLastName, _tmpEmailAddress, _tmpUserName, _tmpNickName, _tmpFavouriteBand, _tmpLovedSong, _tmpTVSeries, _tmpMobileNumber, _tmpPassword, _tmpDob, _tmpTopLoveStory, _tmpFavouriteColor, _tmpFavouriteMovies, _tmpFavouriteFood, _tmpVKAppId, _tmpEmailVerified, _tmpSocialId, _tmpFrom, _tmpLoginStatus, _tmpAuthToken, _tmpPushToken, _tmpIsActivePush, _tmpIsActivePushRequest, swipeToRefreshTagsDetailList, _tmpChatId);
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public List<PersonEntity> getAllRecentStory(long startTime, long endTime) {
        final String _sql = "SELECT * FROM person WHERE stories_count > 0 AND type = 3 AND club_id = '2' AND timestamp>?  AND timestamp<?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
        int _argIndex = 1;
        // startTime fills the first timestamp placeholder, the lower bound, and endTime fills the
        // second. The cast to long has no effect because both are already long.
        _statement.bindLong(_argIndex, (long) startTime);
        _argIndex = 2;
        _statement.bindLong(_argIndex, (long) endTime);
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false);
        try {
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "account_id");
            final int _cursorIndexOfFirstName = CursorUtil.getColumnIndexOrThrow(_cursor, "full_name");
            final int _cursorIndexOfLastName = CursorUtil.getColumnIndexOrThrow(_cursor, "profile_photo_url");
            final int _cursorIndexOfEmailAddress = CursorUtil.getColumnIndexOrThrow(_cursor, "color");
            final int _cursorIndexOfUserName = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
            final int _cursorIndexOfNickName = CursorUtil.getColumnIndexOrThrow(_cursor, "about_me");
            final int _cursorIndexOfFavouriteBand = CursorUtil.getColumnIndexOrThrow(_cursor, "priority");
            final int _cursorIndexOfLovedSong = CursorUtil.getColumnIndexOrThrow(_cursor, "timestamp");
            final int _cursorIndexOfTVSeries = CursorUtil.getColumnIndexOrThrow(_cursor, "first_name");
            final int _cursorIndexOfMobileNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "last_name");
            final int _cursorIndexOfPassword = CursorUtil.getColumnIndexOrThrow(_cursor, "country_code");
            final int _cursorIndexOfDob = CursorUtil.getColumnIndexOrThrow(_cursor, "mobile_number");
            final int _cursorIndexOfTopLoveStory = CursorUtil.getColumnIndexOrThrow(_cursor, "email_address");
            final int _cursorIndexOfFavouriteColor = CursorUtil.getColumnIndexOrThrow(_cursor, "user_name");
            final int _cursorIndexOfFavouriteMovies = CursorUtil.getColumnIndexOrThrow(_cursor, "followers_count");
            final int _cursorIndexOfFavouriteFood = CursorUtil.getColumnIndexOrThrow(_cursor, "following_count");
            final int _cursorIndexOfVKAppId = CursorUtil.getColumnIndexOrThrow(_cursor, "post_count");
            final int _cursorIndexOfEmailVerified = CursorUtil.getColumnIndexOrThrow(_cursor, "stories_count");
            final int _cursorIndexOfSocialId = CursorUtil.getColumnIndexOrThrow(_cursor, "recent_media_url");
            final int _cursorIndexOfFrom = CursorUtil.getColumnIndexOrThrow(_cursor, "unseen_stories_count");
            final int _cursorIndexOfLoginStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "club_id");
            final int _cursorIndexOfAuthToken = CursorUtil.getColumnIndexOrThrow(_cursor, "is_non_norrelio");
            final int _cursorIndexOfPushToken = CursorUtil.getColumnIndexOrThrow(_cursor, "is_admin");

            final int _cursorIndexOfIsActivePush = CursorUtil.getColumnIndexOrThrow(_cursor, "is_following");
            final int _cursorIndexOfIsActivePushRequest = CursorUtil.getColumnIndexOrThrow(_cursor, "is_member");

            final int tagDetailColumnIndex = CursorUtil.getColumnIndexOrThrow(_cursor, "tags");
            final int _cursorIndexOfChatId = CursorUtil.getColumnIndexOrThrow(_cursor, "chat_uid");
            // An empty time window, or one with no qualifying rows, leaves this list empty rather
            // than null.
            final List<PersonEntity> _result = new ArrayList<PersonEntity>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final PersonEntity _item;
                final String _tmpId;
                _tmpId = _cursor.getString(_cursorIndexOfId);
                final String _tmpFirstName;
                _tmpFirstName = _cursor.getString(_cursorIndexOfFirstName);
                final String _tmpLastName;
                _tmpLastName = _cursor.getString(_cursorIndexOfLastName);
                final String _tmpEmailAddress;
                _tmpEmailAddress = _cursor.getString(_cursorIndexOfEmailAddress);
                final int _tmpUserName;
                _tmpUserName = _cursor.getInt(_cursorIndexOfUserName);
                final String _tmpNickName;
                _tmpNickName = _cursor.getString(_cursorIndexOfNickName);
                final int _tmpFavouriteBand;
                _tmpFavouriteBand = _cursor.getInt(_cursorIndexOfFavouriteBand);
                final long _tmpLovedSong;
                _tmpLovedSong = _cursor.getLong(_cursorIndexOfLovedSong);
                final String _tmpTVSeries;
                _tmpTVSeries = _cursor.getString(_cursorIndexOfTVSeries);
                final String _tmpMobileNumber;
                _tmpMobileNumber = _cursor.getString(_cursorIndexOfMobileNumber);
                final String _tmpPassword;
                _tmpPassword = _cursor.getString(_cursorIndexOfPassword);
                final String _tmpDob;
                _tmpDob = _cursor.getString(_cursorIndexOfDob);
                final String _tmpTopLoveStory;
                _tmpTopLoveStory = _cursor.getString(_cursorIndexOfTopLoveStory);
                final String _tmpFavouriteColor;
                _tmpFavouriteColor = _cursor.getString(_cursorIndexOfFavouriteColor);
                final int _tmpFavouriteMovies;
                _tmpFavouriteMovies = _cursor.getInt(_cursorIndexOfFavouriteMovies);
                final int _tmpFavouriteFood;
                _tmpFavouriteFood = _cursor.getInt(_cursorIndexOfFavouriteFood);
                final int _tmpVKAppId;
                _tmpVKAppId = _cursor.getInt(_cursorIndexOfVKAppId);
                final int _tmpEmailVerified;
                _tmpEmailVerified = _cursor.getInt(_cursorIndexOfEmailVerified);
                final String _tmpSocialId;
                _tmpSocialId = _cursor.getString(_cursorIndexOfSocialId);
                final int _tmpFrom;
                _tmpFrom = _cursor.getInt(_cursorIndexOfFrom);
                final String _tmpLoginStatus;
                _tmpLoginStatus = _cursor.getString(_cursorIndexOfLoginStatus);
                final boolean _tmpAuthToken;
                final int _tmp;
                _tmp = _cursor.getInt(_cursorIndexOfAuthToken);
                _tmpAuthToken = _tmp != 0;
                final int _tmpPushToken;
                _tmpPushToken = _cursor.getInt(_cursorIndexOfPushToken);
                final int _tmpIsActivePush;
                _tmpIsActivePush = _cursor.getInt(_cursorIndexOfIsActivePush);

                final int _tmpIsActivePushRequest;
                _tmpIsActivePushRequest = _cursor.getInt(_cursorIndexOfIsActivePushRequest);

                final String _tmpString = _cursor.getString(tagDetailColumnIndex);
                final List<TagsDetail> swipeToRefreshTagsDetailList;
                swipeToRefreshTagsDetailList = __tagDetailsConverter.toTagDetails(_tmpString);
                final String _tmpChatId;
                _tmpChatId = _cursor.getString(_cursorIndexOfChatId);

                _item = new PersonEntity(_tmpId, _tmpFirstName, _tmpLastName, _tmpEmailAddress, _tmpUserName, _tmpNickName, _tmpFavouriteBand, _tmpLovedSong, _tmpTVSeries, _tmpMobileNumber, _tmpPassword, _tmpDob, _tmpTopLoveStory, _tmpFavouriteColor, _tmpFavouriteMovies, _tmpFavouriteFood, _tmpVKAppId, _tmpEmailVerified, _tmpSocialId, _tmpFrom, _tmpLoginStatus, _tmpAuthToken, _tmpPushToken, _tmpIsActivePush, _tmpIsActivePushRequest, swipeToRefreshTagsDetailList, _tmpChatId);
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public PersonEntity getPersonRecentStory(String accountId, long startTime, long endTime) {
        final String _sql = "SELECT * FROM person WHERE account_id = ? AND stories_count > 0 AND type = 3 AND club_id = '2' AND timestamp>?  AND timestamp<?";
        // Three slots: the account id, then the lower and upper timestamp bounds.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
        int _argIndex = 1;
        if (accountId == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, accountId);
        }
        _argIndex = 2;
        _statement.bindLong(_argIndex, (long) startTime);
        _argIndex = 3;
        _statement.bindLong(_argIndex, (long) endTime);
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false);
        try {
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "account_id");
            final int _cursorIndexOfFirstName = CursorUtil.getColumnIndexOrThrow(_cursor, "full_name");
            final int _cursorIndexOfLastName = CursorUtil.getColumnIndexOrThrow(_cursor, "profile_photo_url");
            final int _cursorIndexOfEmailAddress = CursorUtil.getColumnIndexOrThrow(_cursor, "color");
            final int _cursorIndexOfUserName = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
            final int _cursorIndexOfNickName = CursorUtil.getColumnIndexOrThrow(_cursor, "about_me");
            final int _cursorIndexOfFavouriteBand = CursorUtil.getColumnIndexOrThrow(_cursor, "priority");
            final int _cursorIndexOfLovedSong = CursorUtil.getColumnIndexOrThrow(_cursor, "timestamp");
            final int _cursorIndexOfTVSeries = CursorUtil.getColumnIndexOrThrow(_cursor, "first_name");
            final int _cursorIndexOfMobileNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "last_name");
            final int _cursorIndexOfPassword = CursorUtil.getColumnIndexOrThrow(_cursor, "country_code");
            final int _cursorIndexOfDob = CursorUtil.getColumnIndexOrThrow(_cursor, "mobile_number");
            final int _cursorIndexOfTopLoveStory = CursorUtil.getColumnIndexOrThrow(_cursor, "email_address");
            final int _cursorIndexOfFavouriteColor = CursorUtil.getColumnIndexOrThrow(_cursor, "user_name");
            final int _cursorIndexOfFavouriteMovies = CursorUtil.getColumnIndexOrThrow(_cursor, "followers_count");
            final int _cursorIndexOfFavouriteFood = CursorUtil.getColumnIndexOrThrow(_cursor, "following_count");
            final int _cursorIndexOfVKAppId = CursorUtil.getColumnIndexOrThrow(_cursor, "post_count");
            final int _cursorIndexOfEmailVerified = CursorUtil.getColumnIndexOrThrow(_cursor, "stories_count");
            final int _cursorIndexOfSocialId = CursorUtil.getColumnIndexOrThrow(_cursor, "recent_media_url");
            final int _cursorIndexOfFrom = CursorUtil.getColumnIndexOrThrow(_cursor, "unseen_stories_count");
            final int _cursorIndexOfLoginStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "club_id");
            final int _cursorIndexOfAuthToken = CursorUtil.getColumnIndexOrThrow(_cursor, "is_non_norrelio");
            final int _cursorIndexOfPushToken = CursorUtil.getColumnIndexOrThrow(_cursor, "is_admin");

            final int _cursorIndexOfIsActivePush = CursorUtil.getColumnIndexOrThrow(_cursor, "is_following");
            final int _cursorIndexOfIsActivePushRequest = CursorUtil.getColumnIndexOrThrow(_cursor, "is_member");

            final int tagDetailColumnIndex = CursorUtil.getColumnIndexOrThrow(_cursor, "tags");
            final int _cursorIndexOfChatId = CursorUtil.getColumnIndexOrThrow(_cursor, "chat_uid");

            final PersonEntity _result;
            if (_cursor.moveToFirst()) {
                final String _tmpId;
                _tmpId = _cursor.getString(_cursorIndexOfId);
                final String _tmpFirstName;
                _tmpFirstName = _cursor.getString(_cursorIndexOfFirstName);
                final String _tmpLastName;
                _tmpLastName = _cursor.getString(_cursorIndexOfLastName);
                final String _tmpEmailAddress;
                _tmpEmailAddress = _cursor.getString(_cursorIndexOfEmailAddress);
                final int _tmpUserName;
                _tmpUserName = _cursor.getInt(_cursorIndexOfUserName);
                final String _tmpNickName;
                _tmpNickName = _cursor.getString(_cursorIndexOfNickName);
                final int _tmpFavouriteBand;
                _tmpFavouriteBand = _cursor.getInt(_cursorIndexOfFavouriteBand);
                final long _tmpLovedSong;
                _tmpLovedSong = _cursor.getLong(_cursorIndexOfLovedSong);
                final String _tmpTVSeries;
                _tmpTVSeries = _cursor.getString(_cursorIndexOfTVSeries);
                final String _tmpMobileNumber;
                _tmpMobileNumber = _cursor.getString(_cursorIndexOfMobileNumber);
                final String _tmpPassword;
                _tmpPassword = _cursor.getString(_cursorIndexOfPassword);
                final String _tmpDob;
                _tmpDob = _cursor.getString(_cursorIndexOfDob);
                final String _tmpTopLoveStory;
                _tmpTopLoveStory = _cursor.getString(_cursorIndexOfTopLoveStory);
                final String _tmpFavouriteColor;
                _tmpFavouriteColor = _cursor.getString(_cursorIndexOfFavouriteColor);
                final int _tmpFavouriteMovies;
                _tmpFavouriteMovies = _cursor.getInt(_cursorIndexOfFavouriteMovies);
                final int _tmpFavouriteFood;
                _tmpFavouriteFood = _cursor.getInt(_cursorIndexOfFavouriteFood);
                final int _tmpVKAppId;
                _tmpVKAppId = _cursor.getInt(_cursorIndexOfVKAppId);
                final int _tmpEmailVerified;
                _tmpEmailVerified = _cursor.getInt(_cursorIndexOfEmailVerified);
                final String _tmpSocialId;
                _tmpSocialId = _cursor.getString(_cursorIndexOfSocialId);
                final int _tmpFrom;
                _tmpFrom = _cursor.getInt(_cursorIndexOfFrom);
                final String _tmpLoginStatus;
                _tmpLoginStatus = _cursor.getString(_cursorIndexOfLoginStatus);
                final boolean _tmpAuthToken;
                final int _tmp;
                _tmp = _cursor.getInt(_cursorIndexOfAuthToken);
                _tmpAuthToken = _tmp != 0;
                final int _tmpPushToken;
                _tmpPushToken = _cursor.getInt(_cursorIndexOfPushToken);
                final int _tmpIsActivePush;
                _tmpIsActivePush = _cursor.getInt(_cursorIndexOfIsActivePush);

                final int _tmpIsActivePushRequest;
                _tmpIsActivePushRequest = _cursor.getInt(_cursorIndexOfIsActivePushRequest);

                final String _tmpString = _cursor.getString(tagDetailColumnIndex);
                final List<TagsDetail> swipeToRefreshTagsDetailList = __tagDetailsConverter.toTagDetails(_tmpString);
                final String _tmpChatId;
                _tmpChatId = _cursor.getString(_cursorIndexOfChatId);
                _result = new PersonEntity(_tmpId, _tmpFirstName, _tmpLastName, _tmpEmailAddress, _tmpUserName, _tmpNickName, _tmpFavouriteBand, _tmpLovedSong, _tmpTVSeries, _tmpMobileNumber, _tmpPassword, _tmpDob, _tmpTopLoveStory, _tmpFavouriteColor, _tmpFavouriteMovies, _tmpFavouriteFood, _tmpVKAppId, _tmpEmailVerified, _tmpSocialId, _tmpFrom, _tmpLoginStatus, _tmpAuthToken, _tmpPushToken, _tmpIsActivePush, _tmpIsActivePushRequest, swipeToRefreshTagsDetailList, _tmpChatId);
            } else {
                // Also reached when the account has a type 3 row in club '2' with stories_count 0,
                // or one stamped outside the window.
                _result = null;
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }


    @Override
    public List<PersonEntity> getAllSuggestedPeople() {
        // The three type tests are joined with OR, with no other condition, so club_id and
        // account_id don't limit the result.
        final String _sql = "SELECT * FROM person WHERE type = 1 OR type = 4 OR type = 5";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false);
        try {
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "account_id");
            final int _cursorIndexOfFirstName = CursorUtil.getColumnIndexOrThrow(_cursor, "full_name");
            final int _cursorIndexOfLastName = CursorUtil.getColumnIndexOrThrow(_cursor, "profile_photo_url");
            final int _cursorIndexOfEmailAddress = CursorUtil.getColumnIndexOrThrow(_cursor, "color");
            final int _cursorIndexOfUserName = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
            final int _cursorIndexOfNickName = CursorUtil.getColumnIndexOrThrow(_cursor, "about_me");
            final int _cursorIndexOfFavouriteBand = CursorUtil.getColumnIndexOrThrow(_cursor, "priority");
            final int _cursorIndexOfLovedSong = CursorUtil.getColumnIndexOrThrow(_cursor, "timestamp");
            final int _cursorIndexOfTVSeries = CursorUtil.getColumnIndexOrThrow(_cursor, "first_name");
            final int _cursorIndexOfMobileNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "last_name");
            final int _cursorIndexOfPassword = CursorUtil.getColumnIndexOrThrow(_cursor, "country_code");
            final int _cursorIndexOfDob = CursorUtil.getColumnIndexOrThrow(_cursor, "mobile_number");
            final int _cursorIndexOfTopLoveStory = CursorUtil.getColumnIndexOrThrow(_cursor, "email_address");
            final int _cursorIndexOfFavouriteColor = CursorUtil.getColumnIndexOrThrow(_cursor, "user_name");
            final int _cursorIndexOfFavouriteMovies = CursorUtil.getColumnIndexOrThrow(_cursor, "followers_count");
            final int _cursorIndexOfFavouriteFood = CursorUtil.getColumnIndexOrThrow(_cursor, "following_count");
            final int _cursorIndexOfVKAppId = CursorUtil.getColumnIndexOrThrow(_cursor, "post_count");
            final int _cursorIndexOfEmailVerified = CursorUtil.getColumnIndexOrThrow(_cursor, "stories_count");
            final int _cursorIndexOfSocialId = CursorUtil.getColumnIndexOrThrow(_cursor, "recent_media_url");
            final int _cursorIndexOfFrom = CursorUtil.getColumnIndexOrThrow(_cursor, "unseen_stories_count");
            final int _cursorIndexOfLoginStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "club_id");
            final int _cursorIndexOfAuthToken = CursorUtil.getColumnIndexOrThrow(_cursor, "is_non_norrelio");
            final int _cursorIndexOfPushToken = CursorUtil.getColumnIndexOrThrow(_cursor, "is_admin");

            final int _cursorIndexOfIsActivePush = CursorUtil.getColumnIndexOrThrow(_cursor, "is_following");
            final int _cursorIndexOfIsActivePushRequest = CursorUtil.getColumnIndexOrThrow(_cursor, "is_member");

            final int tagDetailColumnIndex = CursorUtil.getColumnIndexOrThrow(_cursor, "tags");
            final int _cursorIndexOfChatId = CursorUtil.getColumnIndexOrThrow(_cursor, "chat_uid");
            // Presized from getCount. With no rows of those three types, an empty list comes back.
            final List<PersonEntity> _result = new ArrayList<PersonEntity>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final PersonEntity _item;
                final String _tmpId;
                _tmpId = _cursor.getString(_cursorIndexOfId);
                final String _tmpFirstName;
                _tmpFirstName = _cursor.getString(_cursorIndexOfFirstName);
                final String _tmpLastName;
                _tmpLastName = _cursor.getString(_cursorIndexOfLastName);
                final String _tmpEmailAddress;
                _tmpEmailAddress = _cursor.getString(_cursorIndexOfEmailAddress);
                final int _tmpUserName;
                _tmpUserName = _cursor.getInt(_cursorIndexOfUserName);
                final String _tmpNickName;
                _tmpNickName = _cursor.getString(_cursorIndexOfNickName);
                final int _tmpFavouriteBand;
                _tmpFavouriteBand = _cursor.getInt(_cursorIndexOfFavouriteBand);
                final long _tmpLovedSong;
                _tmpLovedSong = _cursor.getLong(_cursorIndexOfLovedSong);
                final String _tmpTVSeries;
                _tmpTVSeries = _cursor.getString(_cursorIndexOfTVSeries);
                final String _tmpMobileNumber;
                _tmpMobileNumber = _cursor.getString(_cursorIndexOfMobileNumber);
                final String _tmpPassword;
                _tmpPassword = _cursor.getString(_cursorIndexOfPassword);
                final String _tmpDob;
                _tmpDob = _cursor.getString(_cursorIndexOfDob);
                final String _tmpTopLoveStory;
                _tmpTopLoveStory = _cursor.getString(_cursorIndexOfTopLoveStory);
                final String _tmpFavouriteColor;
                _tmpFavouriteColor = _cursor.getString(_cursorIndexOfFavouriteColor);
                final int _tmpFavouriteMovies;
                _tmpFavouriteMovies = _cursor.getInt(_cursorIndexOfFavouriteMovies);
                final int _tmpFavouriteFood;
                _tmpFavouriteFood = _cursor.getInt(_cursorIndexOfFavouriteFood);
                final int _tmpVKAppId;
                _tmpVKAppId = _cursor.getInt(_cursorIndexOfVKAppId);
                final int _tmpEmailVerified;
                _tmpEmailVerified = _cursor.getInt(_cursorIndexOfEmailVerified);
                final String _tmpSocialId;
                _tmpSocialId = _cursor.getString(_cursorIndexOfSocialId);
                final int _tmpFrom;
                _tmpFrom = _cursor.getInt(_cursorIndexOfFrom);
                final String _tmpLoginStatus;
                _tmpLoginStatus = _cursor.getString(_cursorIndexOfLoginStatus);
                final boolean _tmpAuthToken;
                final int _tmp;
                _tmp = _cursor.getInt(_cursorIndexOfAuthToken);
                _tmpAuthToken = _tmp != 0;
                final int _tmpPushToken;
                _tmpPushToken = _cursor.getInt(_cursorIndexOfPushToken);
                final int _tmpIsActivePush;
                _tmpIsActivePush = _cursor.getInt(_cursorIndexOfIsActivePush);

                final int _tmpIsActivePushRequest;
                _tmpIsActivePushRequest = _cursor.getInt(_cursorIndexOfIsActivePushRequest);

                final String _tmpString = _cursor.getString(tagDetailColumnIndex);
                final List<TagsDetail> swipeToRefreshTagsDetailList = __tagDetailsConverter.toTagDetails(_tmpString);
                final String _tmpChatId;
                _tmpChatId = _cursor.getString(_cursorIndexOfChatId);

                _item = new PersonEntity(_tmpId, _tmpFirstName, _tmpLastName, _tmpEmailAddress, _tmpUserName, _tmpNickName, _tmpFavouriteBand, _tmpLovedSong, _tmpTVSeries, _tmpMobileNumber, _tmpPassword, _tmpDob, _tmpTopLoveStory, _tmpFavouriteColor, _tmpFavouriteMovies, _tmpFavouriteFood, _tmpVKAppId, _tmpEmailVerified, _tmpSocialId, _tmpFrom, _tmpLoginStatus, _tmpAuthToken, _tmpPushToken, _tmpIsActivePush, _tmpIsActivePushRequest, swipeToRefreshTagsDetailList, _tmpChatId);

                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public int getSubscribeValue(String clubId) {
        final String _sql = "SELECT person.is_following FROM person WHERE club_id = ?";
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
            final int _result;
            if (_cursor.moveToFirst()) {
                // The SELECT lists a single column, so index 0 is is_following. A NULL stored
                // there reads as 0.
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
    public PersonEntity getClubRelation(String accountId, String clubId) {
        // The SQL has no LIMIT. If the account has rows of several types in this club, moveToFirst
        // below takes the first one and the rest are ignored.
        final String _sql = "SELECT * FROM person WHERE account_id=?  AND club_id=?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
        int _argIndex = 1;
        if (accountId == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, accountId);
        }
        _argIndex = 2;
        if (clubId == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, clubId);
        }
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false);
        try {
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "account_id");
            final int _cursorIndexOfFirstName = CursorUtil.getColumnIndexOrThrow(_cursor, "full_name");
            final int _cursorIndexOfLastName = CursorUtil.getColumnIndexOrThrow(_cursor, "profile_photo_url");
            final int _cursorIndexOfEmailAddress = CursorUtil.getColumnIndexOrThrow(_cursor, "color");
            final int _cursorIndexOfUserName = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
            final int _cursorIndexOfNickName = CursorUtil.getColumnIndexOrThrow(_cursor, "about_me");
            final int _cursorIndexOfFavouriteBand = CursorUtil.getColumnIndexOrThrow(_cursor, "priority");
            final int _cursorIndexOfLovedSong = CursorUtil.getColumnIndexOrThrow(_cursor, "timestamp");
            final int _cursorIndexOfTVSeries = CursorUtil.getColumnIndexOrThrow(_cursor, "first_name");
            final int _cursorIndexOfMobileNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "last_name");
            final int _cursorIndexOfPassword = CursorUtil.getColumnIndexOrThrow(_cursor, "country_code");
            final int _cursorIndexOfDob = CursorUtil.getColumnIndexOrThrow(_cursor, "mobile_number");
            final int _cursorIndexOfTopLoveStory = CursorUtil.getColumnIndexOrThrow(_cursor, "email_address");
            final int _cursorIndexOfFavouriteColor = CursorUtil.getColumnIndexOrThrow(_cursor, "user_name");
            final int _cursorIndexOfFavouriteMovies = CursorUtil.getColumnIndexOrThrow(_cursor, "followers_count");
            final int _cursorIndexOfFavouriteFood = CursorUtil.getColumnIndexOrThrow(_cursor, "following_count");
            final int _cursorIndexOfVKAppId = CursorUtil.getColumnIndexOrThrow(_cursor, "post_count");
            final int _cursorIndexOfEmailVerified = CursorUtil.getColumnIndexOrThrow(_cursor, "stories_count");
            final int _cursorIndexOfSocialId = CursorUtil.getColumnIndexOrThrow(_cursor, "recent_media_url");
            final int _cursorIndexOfFrom = CursorUtil.getColumnIndexOrThrow(_cursor, "unseen_stories_count");
            final int _cursorIndexOfLoginStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "club_id");
            final int _cursorIndexOfAuthToken = CursorUtil.getColumnIndexOrThrow(_cursor, "is_non_norrelio");
            final int _cursorIndexOfPushToken = CursorUtil.getColumnIndexOrThrow(_cursor, "is_admin");

            final int _cursorIndexOfIsActivePush = CursorUtil.getColumnIndexOrThrow(_cursor, "is_following");
            final int _cursorIndexOfIsActivePushRequest = CursorUtil.getColumnIndexOrThrow(_cursor, "is_member");

            final int tagDetailColumnIndex = CursorUtil.getColumnIndexOrThrow(_cursor, "tags");
            final int _cursorIndexOfChatId = CursorUtil.getColumnIndexOrThrow(_cursor, "chat_uid");

            final PersonEntity _result;
            if (_cursor.moveToFirst()) {
                final String _tmpId;
                _tmpId = _cursor.getString(_cursorIndexOfId);
                final String _tmpFirstName;
                _tmpFirstName = _cursor.getString(_cursorIndexOfFirstName);
                final String _tmpLastName;
                _tmpLastName = _cursor.getString(_cursorIndexOfLastName);
                final String _tmpEmailAddress;
                _tmpEmailAddress = _cursor.getString(_cursorIndexOfEmailAddress);
                final int _tmpUserName;
                _tmpUserName = _cursor.getInt(_cursorIndexOfUserName);
                final String _tmpNickName;
                _tmpNickName = _cursor.getString(_cursorIndexOfNickName);
                final int _tmpFavouriteBand;
                _tmpFavouriteBand = _cursor.getInt(_cursorIndexOfFavouriteBand);
                final long _tmpLovedSong;
                _tmpLovedSong = _cursor.getLong(_cursorIndexOfLovedSong);
                final String _tmpTVSeries;
                _tmpTVSeries = _cursor.getString(_cursorIndexOfTVSeries);
                final String _tmpMobileNumber;
                _tmpMobileNumber = _cursor.getString(_cursorIndexOfMobileNumber);
                final String _tmpPassword;
                _tmpPassword = _cursor.getString(_cursorIndexOfPassword);
                final String _tmpDob;
                _tmpDob = _cursor.getString(_cursorIndexOfDob);
                final String _tmpTopLoveStory;
                _tmpTopLoveStory = _cursor.getString(_cursorIndexOfTopLoveStory);
                final String _tmpFavouriteColor;
                _tmpFavouriteColor = _cursor.getString(_cursorIndexOfFavouriteColor);
                final int _tmpFavouriteMovies;
                _tmpFavouriteMovies = _cursor.getInt(_cursorIndexOfFavouriteMovies);
                final int _tmpFavouriteFood;
                _tmpFavouriteFood = _cursor.getInt(_cursorIndexOfFavouriteFood);
                final int _tmpVKAppId;
                _tmpVKAppId = _cursor.getInt(_cursorIndexOfVKAppId);
                final int _tmpEmailVerified;
                _tmpEmailVerified = _cursor.getInt(_cursorIndexOfEmailVerified);
                final String _tmpSocialId;
                _tmpSocialId = _cursor.getString(_cursorIndexOfSocialId);
                final int _tmpFrom;
                _tmpFrom = _cursor.getInt(_cursorIndexOfFrom);
                final String _tmpLoginStatus;
                _tmpLoginStatus = _cursor.getString(_cursorIndexOfLoginStatus);
                final boolean _tmpAuthToken;
                final int _tmp;
                _tmp = _cursor.getInt(_cursorIndexOfAuthToken);
                _tmpAuthToken = _tmp != 0;
                final int _tmpPushToken;
                _tmpPushToken = _cursor.getInt(_cursorIndexOfPushToken);
                final int _tmpIsActivePush;
                _tmpIsActivePush = _cursor.getInt(_cursorIndexOfIsActivePush);

                final int _tmpIsActivePushRequest;
                _tmpIsActivePushRequest = _cursor.getInt(_cursorIndexOfIsActivePushRequest);

                final String _tmpString = _cursor.getString(tagDetailColumnIndex);
                final List<TagsDetail> swipeToRefreshTagsDetailList = __tagDetailsConverter.toTagDetails(_tmpString);

                final String _tmpChatId;
                _tmpChatId = _cursor.getString(_cursorIndexOfChatId);


                _result = new PersonEntity(_tmpId, _tmpFirstName, _tmpLastName, _tmpEmailAddress, _tmpUserName, _tmpNickName, _tmpFavouriteBand, _tmpLovedSong, _tmpTVSeries, _tmpMobileNumber, _tmpPassword, _tmpDob, _tmpTopLoveStory, _tmpFavouriteColor, _tmpFavouriteMovies, _tmpFavouriteFood, _tmpVKAppId, _tmpEmailVerified, _tmpSocialId, _tmpFrom, _tmpLoginStatus, _tmpAuthToken, _tmpPushToken, _tmpIsActivePush, _tmpIsActivePushRequest, swipeToRefreshTagsDetailList, _tmpChatId);
            } else {
                // Reached when the account has no row in that club.
                _result = null;
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public List<PersonEntity> getBlockedUser(int type) {
        final String _sql = "SELECT * FROM person WHERE  type=?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        _statement.bindLong(_argIndex, (long) type);
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false);
        try {
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "account_id");
            final int _cursorIndexOfFirstName = CursorUtil.getColumnIndexOrThrow(_cursor, "full_name");
            final int _cursorIndexOfLastName = CursorUtil.getColumnIndexOrThrow(_cursor, "profile_photo_url");
            final int _cursorIndexOfEmailAddress = CursorUtil.getColumnIndexOrThrow(_cursor, "color");
            final int _cursorIndexOfUserName = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
            final int _cursorIndexOfNickName = CursorUtil.getColumnIndexOrThrow(_cursor, "about_me");
            final int _cursorIndexOfFavouriteBand = CursorUtil.getColumnIndexOrThrow(_cursor, "priority");
            final int _cursorIndexOfLovedSong = CursorUtil.getColumnIndexOrThrow(_cursor, "timestamp");
            final int _cursorIndexOfTVSeries = CursorUtil.getColumnIndexOrThrow(_cursor, "first_name");
            final int _cursorIndexOfMobileNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "last_name");
            final int _cursorIndexOfPassword = CursorUtil.getColumnIndexOrThrow(_cursor, "country_code");
            final int _cursorIndexOfDob = CursorUtil.getColumnIndexOrThrow(_cursor, "mobile_number");
            final int _cursorIndexOfTopLoveStory = CursorUtil.getColumnIndexOrThrow(_cursor, "email_address");
            final int _cursorIndexOfFavouriteColor = CursorUtil.getColumnIndexOrThrow(_cursor, "user_name");
            final int _cursorIndexOfFavouriteMovies = CursorUtil.getColumnIndexOrThrow(_cursor, "followers_count");
            final int _cursorIndexOfFavouriteFood = CursorUtil.getColumnIndexOrThrow(_cursor, "following_count");
            final int _cursorIndexOfVKAppId = CursorUtil.getColumnIndexOrThrow(_cursor, "post_count");
            final int _cursorIndexOfEmailVerified = CursorUtil.getColumnIndexOrThrow(_cursor, "stories_count");
            final int _cursorIndexOfSocialId = CursorUtil.getColumnIndexOrThrow(_cursor, "recent_media_url");
            final int _cursorIndexOfFrom = CursorUtil.getColumnIndexOrThrow(_cursor, "unseen_stories_count");
            final int _cursorIndexOfLoginStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "club_id");
            final int _cursorIndexOfAuthToken = CursorUtil.getColumnIndexOrThrow(_cursor, "is_non_norrelio");
            final int _cursorIndexOfPushToken = CursorUtil.getColumnIndexOrThrow(_cursor, "is_admin");

            final int _cursorIndexOfIsActivePush = CursorUtil.getColumnIndexOrThrow(_cursor, "is_following");
            final int _cursorIndexOfIsActivePushRequest = CursorUtil.getColumnIndexOrThrow(_cursor, "is_member");

            final int tagDetailColumnIndex = CursorUtil.getColumnIndexOrThrow(_cursor, "tags");
            final int _cursorIndexOfChatId = CursorUtil.getColumnIndexOrThrow(_cursor, "chat_uid");
            // Presized from getCount. When no row has this type, the loop does not run and an
            // empty list is returned.
            final List<PersonEntity> _result = new ArrayList<PersonEntity>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final PersonEntity _item;
                final String _tmpId;
                _tmpId = _cursor.getString(_cursorIndexOfId);
                final String _tmpFirstName;
                _tmpFirstName = _cursor.getString(_cursorIndexOfFirstName);
                final String _tmpLastName;
                _tmpLastName = _cursor.getString(_cursorIndexOfLastName);
                final String _tmpEmailAddress;
                _tmpEmailAddress = _cursor.getString(_cursorIndexOfEmailAddress);
                final int _tmpUserName;
                _tmpUserName = _cursor.getInt(_cursorIndexOfUserName);
                final String _tmpNickName;
                _tmpNickName = _cursor.getString(_cursorIndexOfNickName);
                final int _tmpFavouriteBand;
                _tmpFavouriteBand = _cursor.getInt(_cursorIndexOfFavouriteBand);
                final long _tmpLovedSong;
                _tmpLovedSong = _cursor.getLong(_cursorIndexOfLovedSong);
                final String _tmpTVSeries;
                _tmpTVSeries = _cursor.getString(_cursorIndexOfTVSeries);
                final String _tmpMobileNumber;
                _tmpMobileNumber = _cursor.getString(_cursorIndexOfMobileNumber);
                final String _tmpPassword;
                _tmpPassword = _cursor.getString(_cursorIndexOfPassword);
                final String _tmpDob;
                _tmpDob = _cursor.getString(_cursorIndexOfDob);
                final String _tmpTopLoveStory;
                _tmpTopLoveStory = _cursor.getString(_cursorIndexOfTopLoveStory);
                final String _tmpFavouriteColor;
                _tmpFavouriteColor = _cursor.getString(_cursorIndexOfFavouriteColor);
                final int _tmpFavouriteMovies;
                _tmpFavouriteMovies = _cursor.getInt(_cursorIndexOfFavouriteMovies);
                final int _tmpFavouriteFood;
                _tmpFavouriteFood = _cursor.getInt(_cursorIndexOfFavouriteFood);
                final int _tmpVKAppId;
                _tmpVKAppId = _cursor.getInt(_cursorIndexOfVKAppId);
                final int _tmpEmailVerified;
                _tmpEmailVerified = _cursor.getInt(_cursorIndexOfEmailVerified);
                final String _tmpSocialId;
                _tmpSocialId = _cursor.getString(_cursorIndexOfSocialId);
                final int _tmpFrom;
                _tmpFrom = _cursor.getInt(_cursorIndexOfFrom);
                final String _tmpLoginStatus;
                _tmpLoginStatus = _cursor.getString(_cursorIndexOfLoginStatus);
                final boolean _tmpAuthToken;
                final int _tmp;
                _tmp = _cursor.getInt(_cursorIndexOfAuthToken);
                _tmpAuthToken = _tmp != 0;
                final int _tmpPushToken;
                _tmpPushToken = _cursor.getInt(_cursorIndexOfPushToken);
                final int _tmpIsActivePush;
                _tmpIsActivePush = _cursor.getInt(_cursorIndexOfIsActivePush);
                final int _tmpIsActivePushRequest;
                _tmpIsActivePushRequest = _cursor.getInt(_cursorIndexOfIsActivePushRequest);

                final String _tmpString = _cursor.getString(tagDetailColumnIndex);
                final List<TagsDetail> swipeToRefreshTagsDetailList = __tagDetailsConverter.toTagDetails(_tmpString);
                final String _tmpChatId;
                _tmpChatId = _cursor.getString(_cursorIndexOfChatId);
                _item = new PersonEntity(_tmpId, _tmpFirstName, _tmpLastName, _tmpEmailAddress, _tmpUserName, _tmpNickName, _tmpFavouriteBand, _tmpLovedSong, _tmpTVSeries, _tmpMobileNumber, _tmpPassword, _tmpDob, _tmpTopLoveStory, _tmpFavouriteColor, _tmpFavouriteMovies, _tmpFavouriteFood, _tmpVKAppId, _tmpEmailVerified, _tmpSocialId, _tmpFrom, _tmpLoginStatus, _tmpAuthToken, _tmpPushToken, _tmpIsActivePush, _tmpIsActivePushRequest, swipeToRefreshTagsDetailList, _tmpChatId);
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public PersonEntity findPersonByAccountIdAndType(String accountId, int type) {
        final String _sql = "SELECT * FROM person WHERE account_id = ? AND type=? LIMIT 1";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
        int _argIndex = 1;
        if (accountId == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, accountId);
        }
        _argIndex = 2;
        _statement.bindLong(_argIndex, (long) type);
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false);
        try {
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "account_id");
            final int _cursorIndexOfFirstName = CursorUtil.getColumnIndexOrThrow(_cursor, "full_name");
            final int _cursorIndexOfLastName = CursorUtil.getColumnIndexOrThrow(_cursor, "profile_photo_url");
            final int _cursorIndexOfEmailAddress = CursorUtil.getColumnIndexOrThrow(_cursor, "color");
            final int _cursorIndexOfUserName = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
            final int _cursorIndexOfNickName = CursorUtil.getColumnIndexOrThrow(_cursor, "about_me");
            final int _cursorIndexOfFavouriteBand = CursorUtil.getColumnIndexOrThrow(_cursor, "priority");
            final int _cursorIndexOfLovedSong = CursorUtil.getColumnIndexOrThrow(_cursor, "timestamp");
            final int _cursorIndexOfTVSeries = CursorUtil.getColumnIndexOrThrow(_cursor, "first_name");
            final int _cursorIndexOfMobileNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "last_name");
            final int _cursorIndexOfPassword = CursorUtil.getColumnIndexOrThrow(_cursor, "country_code");
            final int _cursorIndexOfDob = CursorUtil.getColumnIndexOrThrow(_cursor, "mobile_number");
            final int _cursorIndexOfTopLoveStory = CursorUtil.getColumnIndexOrThrow(_cursor, "email_address");
            final int _cursorIndexOfFavouriteColor = CursorUtil.getColumnIndexOrThrow(_cursor, "user_name");
            final int _cursorIndexOfFavouriteMovies = CursorUtil.getColumnIndexOrThrow(_cursor, "followers_count");
            final int _cursorIndexOfFavouriteFood = CursorUtil.getColumnIndexOrThrow(_cursor, "following_count");
            final int _cursorIndexOfVKAppId = CursorUtil.getColumnIndexOrThrow(_cursor, "post_count");
            final int _cursorIndexOfEmailVerified = CursorUtil.getColumnIndexOrThrow(_cursor, "stories_count");
            final int _cursorIndexOfSocialId = CursorUtil.getColumnIndexOrThrow(_cursor, "recent_media_url");
            final int _cursorIndexOfFrom = CursorUtil.getColumnIndexOrThrow(_cursor, "unseen_stories_count");
            final int _cursorIndexOfLoginStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "club_id");
            final int _cursorIndexOfAuthToken = CursorUtil.getColumnIndexOrThrow(_cursor, "is_non_norrelio");
            final int _cursorIndexOfPushToken = CursorUtil.getColumnIndexOrThrow(_cursor, "is_admin");

            final int _cursorIndexOfIsActivePush = CursorUtil.getColumnIndexOrThrow(_cursor, "is_following");
            final int _cursorIndexOfIsActivePushRequest = CursorUtil.getColumnIndexOrThrow(_cursor, "is_member");

            final int tagDetailColumnIndex = CursorUtil.getColumnIndexOrThrow(_cursor, "tags");
            final int _cursorIndexOfChatId = CursorUtil.getColumnIndexOrThrow(_cursor, "chat_uid");

            final PersonEntity _result;
            if (_cursor.moveToFirst()) {
                final String _tmpId;
                _tmpId = _cursor.getString(_cursorIndexOfId);
                final String _tmpFirstName;
                _tmpFirstName = _cursor.getString(_cursorIndexOfFirstName);
                final String _tmpLastName;
                _tmpLastName = _cursor.getString(_cursorIndexOfLastName);
                final String _tmpEmailAddress;
                _tmpEmailAddress = _cursor.getString(_cursorIndexOfEmailAddress);
                final int _tmpUserName;
                _tmpUserName = _cursor.getInt(_cursorIndexOfUserName);
                final String _tmpNickName;
                _tmpNickName = _cursor.getString(_cursorIndexOfNickName);
                final int _tmpFavouriteBand;
                _tmpFavouriteBand = _cursor.getInt(_cursorIndexOfFavouriteBand);
                final long _tmpLovedSong;
                _tmpLovedSong = _cursor.getLong(_cursorIndexOfLovedSong);
                final String _tmpTVSeries;
                _tmpTVSeries = _cursor.getString(_cursorIndexOfTVSeries);
                final String _tmpMobileNumber;
                _tmpMobileNumber = _cursor.getString(_cursorIndexOfMobileNumber);
                final String _tmpPassword;
                _tmpPassword = _cursor.getString(_cursorIndexOfPassword);
                final String _tmpDob;
                _tmpDob = _cursor.getString(_cursorIndexOfDob);
                final String _tmpTopLoveStory;
                _tmpTopLoveStory = _cursor.getString(_cursorIndexOfTopLoveStory);
                final String _tmpFavouriteColor;
                _tmpFavouriteColor = _cursor.getString(_cursorIndexOfFavouriteColor);
                final int _tmpFavouriteMovies;
                _tmpFavouriteMovies = _cursor.getInt(_cursorIndexOfFavouriteMovies);
                final int _tmpFavouriteFood;
                _tmpFavouriteFood = _cursor.getInt(_cursorIndexOfFavouriteFood);
                final int _tmpVKAppId;
                _tmpVKAppId = _cursor.getInt(_cursorIndexOfVKAppId);
                final int _tmpEmailVerified;
                _tmpEmailVerified = _cursor.getInt(_cursorIndexOfEmailVerified);
                final String _tmpSocialId;
                _tmpSocialId = _cursor.getString(_cursorIndexOfSocialId);
                final int _tmpFrom;
                _tmpFrom = _cursor.getInt(_cursorIndexOfFrom);
                final String _tmpLoginStatus;
                _tmpLoginStatus = _cursor.getString(_cursorIndexOfLoginStatus);
                final boolean _tmpAuthToken;
                final int _tmp;
                _tmp = _cursor.getInt(_cursorIndexOfAuthToken);
                _tmpAuthToken = _tmp != 0;
                final int _tmpPushToken;
                _tmpPushToken = _cursor.getInt(_cursorIndexOfPushToken);
                final int _tmpIsActivePush;
                _tmpIsActivePush = _cursor.getInt(_cursorIndexOfIsActivePush);

                final int _tmpIsActivePushRequest;
                _tmpIsActivePushRequest = _cursor.getInt(_cursorIndexOfIsActivePushRequest);

                final String _tmpString = _cursor.getString(tagDetailColumnIndex);
                final List<TagsDetail> swipeToRefreshTagsDetailList = __tagDetailsConverter.toTagDetails(_tmpString);

                final String _tmpChatId;
                _tmpChatId = _cursor.getString(_cursorIndexOfChatId);
                _result = new PersonEntity(_tmpId, _tmpFirstName, _tmpLastName, _tmpEmailAddress, _tmpUserName, _tmpNickName, _tmpFavouriteBand, _tmpLovedSong, _tmpTVSeries, _tmpMobileNumber, _tmpPassword, _tmpDob, _tmpTopLoveStory, _tmpFavouriteColor, _tmpFavouriteMovies, _tmpFavouriteFood, _tmpVKAppId, _tmpEmailVerified, _tmpSocialId, _tmpFrom, _tmpLoginStatus, _tmpAuthToken, _tmpPushToken, _tmpIsActivePush, _tmpIsActivePushRequest, swipeToRefreshTagsDetailList, _tmpChatId);
            } else {
                // Reached when the account has no row of this type in any club, or when accountId
                // is null.
                _result = null;
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public List<PersonEntity> getMutualPerson(int type) {
        final String _sql = "SELECT * FROM person WHERE  type=?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        _statement.bindLong(_argIndex, (long) type);
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false);
        try {
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "account_id");
            final int _cursorIndexOfFirstName = CursorUtil.getColumnIndexOrThrow(_cursor, "full_name");
            final int _cursorIndexOfLastName = CursorUtil.getColumnIndexOrThrow(_cursor, "profile_photo_url");
            final int _cursorIndexOfEmailAddress = CursorUtil.getColumnIndexOrThrow(_cursor, "color");
            final int _cursorIndexOfUserName = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
            final int _cursorIndexOfNickName = CursorUtil.getColumnIndexOrThrow(_cursor, "about_me");
            final int _cursorIndexOfFavouriteBand = CursorUtil.getColumnIndexOrThrow(_cursor, "priority");
            final int _cursorIndexOfLovedSong = CursorUtil.getColumnIndexOrThrow(_cursor, "timestamp");
            final int _cursorIndexOfTVSeries = CursorUtil.getColumnIndexOrThrow(_cursor, "first_name");
            final int _cursorIndexOfMobileNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "last_name");
            final int _cursorIndexOfPassword = CursorUtil.getColumnIndexOrThrow(_cursor, "country_code");
            final int _cursorIndexOfDob = CursorUtil.getColumnIndexOrThrow(_cursor, "mobile_number");
            final int _cursorIndexOfTopLoveStory = CursorUtil.getColumnIndexOrThrow(_cursor, "email_address");
            final int _cursorIndexOfFavouriteColor = CursorUtil.getColumnIndexOrThrow(_cursor, "user_name");
            final int _cursorIndexOfFavouriteMovies = CursorUtil.getColumnIndexOrThrow(_cursor, "followers_count");
            final int _cursorIndexOfFavouriteFood = CursorUtil.getColumnIndexOrThrow(_cursor, "following_count");
            final int _cursorIndexOfVKAppId = CursorUtil.getColumnIndexOrThrow(_cursor, "post_count");
            final int _cursorIndexOfEmailVerified = CursorUtil.getColumnIndexOrThrow(_cursor, "stories_count");
            final int _cursorIndexOfSocialId = CursorUtil.getColumnIndexOrThrow(_cursor, "recent_media_url");
            final int _cursorIndexOfFrom = CursorUtil.getColumnIndexOrThrow(_cursor, "unseen_stories_count");
            final int _cursorIndexOfLoginStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "club_id");
            final int _cursorIndexOfAuthToken = CursorUtil.getColumnIndexOrThrow(_cursor, "is_non_norrelio");
            final int _cursorIndexOfPushToken = CursorUtil.getColumnIndexOrThrow(_cursor, "is_admin");

            final int _cursorIndexOfIsActivePush = CursorUtil.getColumnIndexOrThrow(_cursor, "is_following");
            final int _cursorIndexOfIsActivePushRequest = CursorUtil.getColumnIndexOrThrow(_cursor, "is_member");

            final int tagDetailColumnIndex = CursorUtil.getColumnIndexOrThrow(_cursor, "tags");
            final int _cursorIndexOfChatId = CursorUtil.getColumnIndexOrThrow(_cursor, "chat_uid");
            final List<PersonEntity> _result = new ArrayList<PersonEntity>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final PersonEntity _item;
                final String _tmpId;
                _tmpId = _cursor.getString(_cursorIndexOfId);
                final String _tmpFirstName;
                _tmpFirstName = _cursor.getString(_cursorIndexOfFirstName);
                final String _tmpLastName;
                _tmpLastName = _cursor.getString(_cursorIndexOfLastName);
                final String _tmpEmailAddress;
                _tmpEmailAddress = _cursor.getString(_cursorIndexOfEmailAddress);
                final int _tmpUserName;
                _tmpUserName = _cursor.getInt(_cursorIndexOfUserName);
                final String _tmpNickName;
                _tmpNickName = _cursor.getString(_cursorIndexOfNickName);
                final int _tmpFavouriteBand;
                _tmpFavouriteBand = _cursor.getInt(_cursorIndexOfFavouriteBand);
                final long _tmpLovedSong;
                _tmpLovedSong = _cursor.getLong(_cursorIndexOfLovedSong);
                final String _tmpTVSeries;
                _tmpTVSeries = _cursor.getString(_cursorIndexOfTVSeries);
                final String _tmpMobileNumber;
                _tmpMobileNumber = _cursor.getString(_cursorIndexOfMobileNumber);
                final String _tmpPassword;
                _tmpPassword = _cursor.getString(_cursorIndexOfPassword);
                final String _tmpDob;
                _tmpDob = _cursor.getString(_cursorIndexOfDob);
                final String _tmpTopLoveStory;
                _tmpTopLoveStory = _cursor.getString(_cursorIndexOfTopLoveStory);
                final String _tmpFavouriteColor;
                _tmpFavouriteColor = _cursor.getString(_cursorIndexOfFavouriteColor);
                final int _tmpFavouriteMovies;
                _tmpFavouriteMovies = _cursor.getInt(_cursorIndexOfFavouriteMovies);
                final int _tmpFavouriteFood;
                _tmpFavouriteFood = _cursor.getInt(_cursorIndexOfFavouriteFood);
                final int _tmpVKAppId;
                _tmpVKAppId = _cursor.getInt(_cursorIndexOfVKAppId);
                final int _tmpEmailVerified;
                _tmpEmailVerified = _cursor.getInt(_cursorIndexOfEmailVerified);
                final String _tmpSocialId;
                _tmpSocialId = _cursor.getString(_cursorIndexOfSocialId);
                final int _tmpFrom;
                _tmpFrom = _cursor.getInt(_cursorIndexOfFrom);
                final String _tmpLoginStatus;
                _tmpLoginStatus = _cursor.getString(_cursorIndexOfLoginStatus);
                final boolean _tmpAuthToken;
                final int _tmp;
                _tmp = _cursor.getInt(_cursorIndexOfAuthToken);
                _tmpAuthToken = _tmp != 0;
                final int _tmpPushToken;
                _tmpPushToken = _cursor.getInt(_cursorIndexOfPushToken);
                final int _tmpIsActivePush;
                _tmpIsActivePush = _cursor.getInt(_cursorIndexOfIsActivePush);
                final int _tmpIsActivePushRequest;
                _tmpIsActivePushRequest = _cursor.getInt(_cursorIndexOfIsActivePushRequest);

                final String _tmpString = _cursor.getString(tagDetailColumnIndex);
                final List<TagsDetail> swipeToRefreshTagsDetailList = __tagDetailsConverter.toTagDetails(_tmpString);
                final String _tmpChatId;
                _tmpChatId = _cursor.getString(_cursorIndexOfChatId);
                _item = new PersonEntity(_tmpId, _tmpFirstName, _tmpLastName, _tmpEmailAddress, _tmpUserName, _tmpNickName, _tmpFavouriteBand, _tmpLovedSong, _tmpTVSeries, _tmpMobileNumber, _tmpPassword, _tmpDob, _tmpTopLoveStory, _tmpFavouriteColor, _tmpFavouriteMovies, _tmpFavouriteFood, _tmpVKAppId, _tmpEmailVerified, _tmpSocialId, _tmpFrom, _tmpLoginStatus, _tmpAuthToken, _tmpPushToken, _tmpIsActivePush, _tmpIsActivePushRequest, swipeToRefreshTagsDetailList, _tmpChatId);
                // Rows are added in the order the cursor returns them. The SQL has no ORDER BY, so
                // callers should not rely on that order.
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }


}
