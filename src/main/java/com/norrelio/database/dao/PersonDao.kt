/*
 * Room DAO for the f_person table, which holds several kinds of person rows told apart by
 * f_person_type and, for club links, f_club_person_type. Reads filter by person id, type, club,
 * unseen counts or an f_updated_at window. Writes replace rows in bulk, patch single columns, or
 * delete by the same filters, and most of them only touch rows whose id and type both match the
 * arguments.
 */
package com.norrelio.database.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.norrelio.database.entity.PersonEntity

@Dao
interface PersonDao : BaseDao<PersonEntity?> {
    /**
     * LIKE compares case-insensitively for ASCII and treats % and _ in accountId as wildcards.
     * findStoryByAccountId uses = and needs an exact match.
     */
    @Query("SELECT * FROM f_person WHERE f_person_id LIKE :accountId")
    fun findPersonByAccountId(accountId: String?): PersonEntity

    @Query("SELECT * FROM f_person WHERE f_person_id LIKE :accountId AND f_person_type = :type")
    fun findPersonByAccountIdAndType(accountId: String?, type: Int): PersonEntity

    @Query("SELECT * FROM f_person WHERE f_person_id = :accountId AND f_person_type = :type")
    fun findStoryByAccountId(accountId: String?, type: Int): PersonEntity

    @Query("SELECT * FROM f_person")
    fun getAll(): List<PersonEntity>

    @Query("DELETE from f_person")
    fun clearAllData()

    // add specific methods to operate on the Table for Person
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertAll(personEntityList: List<PersonEntity?>?): Array<Long?>?

    @Query("select * from f_person where f_accounts_unseen_count >0 and f_account_id is not null")
    fun getAllSuggestedPeople(): List<PersonEntity>

    @Query("select * from f_person")
    fun getAllPerson(): List<PersonEntity>

    //get recent story person
    @Query("select * from f_person where f_accounts_unseen_count >0 and f_account_id is not null and f_updated_at between :startTime and :endTime order by f_updated_at desc")
    fun getAllRecentStory(startTime: Long, endTime: Long): List<PersonEntity>

    /**
     * Deletes every row with this person id, whatever its type, and returns how many were removed.
     */
    @Query("delete  from f_person where f_person_id = :accountId")
    fun deletePersonForStory(accountId: String?): Int

    /**
     * Removes the rows getAllSuggestedPeople would return, limited to type 2.
     */
    @Query("delete from f_person where f_person_type = 2 and f_accounts_unseen_count >0 and f_account_id is not null")
    fun deletePersonsForFeed(): Int

    /**
     * Sets the count only where id and type both match; a return of 0 means no such row exists.
     */
    @Query("update f_person set f_special_stories_count = :count where f_person_id = :personId and f_person_type = :type")
    fun updateStoriesCount(personId: String?, type: Int, count: Int): Int

    /**
     * Uses the same filter as getAllSuggestedPeople, so it clears exactly that set of rows.
     */
    @Query("delete from f_person where f_accounts_unseen_count >0 and f_account_id is not null")
    fun deletePersonForRecentStory(): Int

    @Query("update f_person set f_special_unseen_stories_count = :count where f_person_id = :personId and f_person_type = :type")
    fun updateUnseenStoriesCount(personId: String?, type: Int, count: Int): Int

    /**
     * BETWEEN is inclusive on both ends, so a row updated exactly at startTime or endTime is
     * returned.
     */
    @Query("SELECT * from f_person where f_person_id = :personId and f_updated_at between :startTime and :endTime")
    fun getPersonRecentStory(personId: String?, startTime: Long, endTime: Long): PersonEntity

    /**
     * Runs the same delete as deletePersonFromClub: person id, club id and type 2 must all match.
     */
    @Query("DELETE FROM f_person WHERE f_person_id = :accountId and f_club_person_type = :clubId and f_person_type = 2")
    fun deletePersonForFeed(accountId: String?, clubId: String?): Int

    @Query("DELETE FROM f_person WHERE f_person_id = :accountId and f_club_person_type = :clubId and f_person_type = 2")
    fun deletePersonFromClub(accountId: String?, clubId: String?): Int

    /**
     * Removes all type 11 rows linked to this club id, whatever their person id.
     */
    @Query("DELETE FROM f_person WHERE f_club_person_type = :clubId and f_person_type = 11")
    fun deletePersonFromPost(clubId: String?): Int

    /**
     * Matches f_person_id against the value passed as clubId and writes isFollowing into
     * f_club_is_following.
     */
    @Query("UPDATE f_person SET f_club_is_following = :isFollowing WHERE f_person_id = :clubId")
    fun updateFollowValue(isFollowing: Int, clubId: String?): Int

    @Query("SELECT f_club_is_following FROM f_person WHERE f_person_id = :clubId")
    fun getSubscribeValue(clubId: String?): Int

    /**
     * Type -5 rows are always included as well; for example, personType 3 yields rows of type 3
     * and -5.
     */
    @Query("SELECT * From f_person WHERE (f_person_type = :personType OR f_person_type = -5)")
    fun getMutualPerson(personType: Int): List<PersonEntity>

    @Query("SELECT * From f_person WHERE f_person_type = :personType ORDER BY f_account_name ASC")
    fun getBlockedUser(personType: Int): List<PersonEntity>

    @Query("UPDATE f_person SET f_club_user_name = :userName WHERE f_person_id = :accountId AND f_person_type = :type")
    fun updateUserName(userName: String?, accountId: String?, type: Int): Int

    @Query("UPDATE f_person SET f_club_profile_photo_url = :profilePhoto WHERE f_person_id = :accountId AND f_person_type = :type")
    fun updateProfilePhoto(profilePhoto: String?, accountId: String?, type: Int): Int

    @Query("UPDATE f_person SET f_account_name = :fullName, f_club_first_name = :firstName, f_club_last_name = :lastName WHERE f_person_id = :accountId AND f_person_type = :type ")
    fun updateFirstNameLastName(fullName: String?, firstName: String?, lastName: String?, accountId: String?, type: Int): Int

    @Query("UPDATE f_person SET f_club_about_me = :aboutMe WHERE f_person_id = :accountId AND f_person_type = :type")
    fun updateAboutMe(aboutMe: String?, accountId: String?, type: Int): Int

    @Query("SELECT * From f_person WHERE f_person_type = :personType and f_club_person_type = :clubId")
    fun getPersonsByType(clubId: Int, personType: Int): List<PersonEntity>

    /**
     * Deletes only this person's row with the given type, leaving rows of other types for the same
     * person.
     */
    @Query("delete  from f_person where f_person_id = :accountId and f_person_type = :personType")
    fun deleteBlockUser(accountId: String?, personType: Int): Int

    /**
     * Looks up the row linking this person to the club, with no type filter.
     */
    @Query("SELECT * FROM f_person WHERE f_person_id = :accountId AND f_club_person_type = :clubId")
    fun getClubRelation(accountId: String?, clubId: String?): PersonEntity
}
