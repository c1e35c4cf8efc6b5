/*
 * Room DAO for the f_club table that picks club lists by the f_club_is_member and
 * f_club_is_following flags, privacy, name or featured tag, most ordered newest f_updated_at_ms
 * first. Updates patch single columns or groups of columns by club id. Bulk deletes clear clubs by
 * category name.
 */
package com.norrelio.database.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.norrelio.database.entity.SubClubEntity

@Dao
interface SubClubDao : BaseDao<SubClubEntity?> {

    //get my follow club
    @Query("SELECT * FROM f_club WHERE f_club_is_member = :isMyClubs AND f_club_is_following = 0 ORDER BY f_updated_at_ms DESC")
    fun getAllMyClubs(isMyClubs: Int): List<SubClubEntity>

    //get my going/attended clubs
    @Query("SELECT * FROM f_club WHERE f_club_is_member = 1 AND f_club_is_following = 1 ORDER BY f_updated_at_ms DESC")
    fun getAllMyClubs(): List<SubClubEntity>?

    //get club searching
    @Query("SELECT * FROM f_club WHERE f_is_private = 0 AND f_club_is_following = 0 AND f_club_name LIKE :searchText")
    fun getMyPrivateClubs(searchText: String?): List<SubClubEntity>

    //get unfollowed clubs
    @get:Query("SELECT * FROM f_club WHERE f_club_is_following = 0 AND f_club_is_member = 0 ORDER BY f_updated_at_ms DESC")
    val allSubClubs: List<SubClubEntity>

    /**
     * Room expands clubIds into a comma list for IN. SQLite accepts an empty list, so an empty
     * array excludes nothing and returns every club with f_club_is_following 0.
     */
    @Query("SELECT * FROM f_club WHERE f_club_id NOT IN (:clubIds) AND f_club_is_following = 0 ORDER BY f_updated_at_ms DESC")
    fun getAllClubs(clubIds: IntArray): List<SubClubEntity>

    //get trending stories
    @Query("select * from f_club where f_club_is_member = 1 and f_club_action_enums ='vebble2' order by f_total_followers desc, f_updated_at_ms desc")
    fun getAllFeaturedStoryClubs(): List<SubClubEntity>

    //get trending featured clubs
    @Query("select * from f_club where f_club_is_member = 1 AND f_club_action_enums ='vebble3' order by f_updated_at_ms desc")
    fun getAllFeaturedEventClubs(): List<SubClubEntity>

    /**
     * LIKE makes the id match case-insensitive and wildcard-aware; when nothing matches, the
     * result is null.
     */
    @Query("SELECT * FROM f_club WHERE f_club_id LIKE :clubId")
    fun getSubClubById(clubId: String?): SubClubEntity?

    @Query("SELECT f_club_name FROM f_club WHERE f_club_id LIKE :clubId")
    fun getSubClubNameById(clubId: String?): String?

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertAll(list: List<SubClubEntity?>)

    /**
     * With an Int clubId, LIKE compares text forms, so 42 matches only the id stored as 42, since
     * digits hold no wildcards.
     */
    @Query("UPDATE f_club SET f_club_image =:imageUrl , f_club_desc = :desc , f_club_handle = :club_handle , f_club_name = :club_name , f_qr_code_url =:qrCodeUrl WHERE f_club_id LIKE :clubId")
    fun updateClubInfoFromStream(imageUrl: String?, desc: String?, club_handle: String?, club_name: String?, clubId: Int, qrCodeUrl: String?): Int

    /**
     * Sets the image and QR code URL together and returns the number of rows changed, which is 0
     * if the id is unknown.
     */
    @Query("UPDATE f_club SET f_club_image =:imageUrl , f_qr_code_url = :qrCodeUrl WHERE f_club_id LIKE :clubId")
    fun updateClubImage(imageUrl: String?, qrCodeUrl: String?, clubId: Int): Int

    /**
     * Sets the same columns as updateClubInfoFromStream except f_qr_code_url, which is left
     * unchanged.
     */
    @Query("UPDATE f_club SET f_club_image =:imageUrl , f_club_desc = :desc , f_club_handle = :club_handle , f_club_name = :club_name WHERE f_club_id LIKE :clubId")
    fun updateClub(imageUrl: String?, desc: String?, club_handle: String?, club_name: String?, clubId: Int): Int

    @Query("UPDATE f_club SET f_club_name = :club_name WHERE f_club_id LIKE :clubId")
    fun updateClubName(club_name: String?, clubId: Int): Int

    @Query("UPDATE f_club SET f_club_desc = :club_Desc WHERE f_club_id LIKE :clubId")
    fun updateClubDesc(club_Desc: String?, clubId: Int): Int

    /**
     * Uses = with a String clubId, unlike the LIKE updates above, which take an Int.
     */
    @Query("UPDATE f_club SET f_club_members_count = :membersCount WHERE f_club_id = :clubId")
    fun updateMembersCount(membersCount: Int, clubId: String?): Int

    /**
     * The value passed as followerCount is written into the f_club_is_following flag, which the
     * list queries above filter on.
     */
    @Query("UPDATE f_club SET f_club_is_following = :followerCount WHERE f_club_id = :clubId")
    fun updateSubscribeValue(followerCount: Int, clubId: String?): Int

    /**
     * Arguments bind by name: subCategoryName goes to f_club_action_enums, the column the featured
     * queries test, and categoryName goes to f_club_vevvible_categories.
     */
    @Query("UPDATE f_club SET f_club_action_enums = :subCategoryName, f_club_vevvible_categories = :categoryName WHERE f_club_id = :clubId")
    fun updateClubCategory(categoryName: String?, subCategoryName: String?, clubId: String?): Int

    /**
     * deleteFeaturedClubs also removes recommendedStories, so either call clears those rows.
     */
    @Query("DELETE FROM f_club WHERE f_club_category_name = 'mySubscriptions' OR f_club_category_name = 'subscribedStories'  OR f_club_category_name = 'recommendedStories'")
    fun deleteSubClubs(): Int

    @Query("DELETE FROM f_club WHERE f_club_category_name = 'recommendedEvents' OR f_club_category_name = 'recommendedStories'")
    fun deleteFeaturedClubs(): Int

    @Query("DELETE FROM f_club WHERE f_club_id = :clubId")
    fun deleteClub(clubId: String?): Int

    /**
     * Sets the unseen post count for one club and returns the number of rows changed.
     */
    @Query("UPDATE f_club SET f_unseen_post = :postUnseenCount WHERE f_club_id = :clubId")
    fun updatePostUnseenCount(postUnseenCount: Int, clubId: String?): Int

    @Query("DELETE from f_club")
    fun clearAllData()
}
