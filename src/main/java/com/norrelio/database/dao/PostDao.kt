/*
 * Room DAO for the f_post table that returns posts either as plain PostEntity rows or as
 * JoinPostPerson results for feeds, clubs and single posts. deletePost, reportPost and
 * deleteStoryPost only set f_post_deleted_reason and keep the row, while deletePostFromClub and
 * clearAllData remove rows.
 */
package com.norrelio.database.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Transaction
import com.norrelio.database.entity.PostEntity
import com.norrelio.database.util.JoinPostPerson

@Dao
interface PostDao : BaseDao<PostEntity?> {
    @get:Query("SELECT * FROM f_post")
    val allPostsForFeed: List<PostEntity>

    /**
     * Transaction makes Room read the posts and anything the JoinPostPerson result loads with them
     * inside one transaction.
     */
    @get:Transaction
    @get:Query("SELECT * FROM f_post")
    val allPostsJoinPerson: List<JoinPostPerson>?

    @Query("select * from f_post where f_post_club_id = :clubId and f_related_id is null")
    fun getAllPostsOfClubId(clubId: String?): List<PostEntity>

    /**
     * Excludes rows with f_related_id set; getAllPostForClub below keeps them.
     */
    @Transaction
    @Query("SELECT * FROM f_post WHERE f_post_club_id = :clubId AND f_related_id is null")
    fun getAllPostOfClubId(clubId: String?): List<JoinPostPerson>

    @Query("SELECT * FROM f_post WHERE f_post_club_id = :clubId")
    fun getAllPostForClub(clubId: String?): List<PostEntity>

    /**
     * Keeps only this account's posts in club 2 whose account also has an f_person row of
     * personType and whose preview upload finished within the inclusive time window. Replaced and
     * deleted posts are left out.
     */
    @Query("SELECT * FROM f_post WHERE f_account_id = :accountId AND f_post_club_id = 2 AND f_account_id IN (SELECT f_person_id FROM f_person WHERE f_person_type = :personType) AND f_media_preview_upload_completed_at_ms BETWEEN :startTime and :endTime and f_replaced_by_post_id is null and f_post_deleted_reason is null")
    fun getAllPostsOfPerson(accountId: String?, startTime: Long, endTime: Long, personType: Int): List<JoinPostPerson>

    @Transaction
    @Query("SELECT * FROM f_post WHERE f_post_id = :postId")
    fun getPostOfClubId(postId: String?): List<JoinPostPerson>

    @Query("UPDATE f_post SET f_post_total_comments = :totalComments WHERE f_post_id = :postId")
    fun updateTotalComments(postId: String?, totalComments: Int): Int

    @Query("UPDATE f_post SET f_post_seen_at_ms = :status WHERE f_post_id = :postId")
    fun updateSeenStatus(status: Int, postId: String?): Int

    /**
     * Changes nothing unless the post's f_post_type equals likeType, and returns the number of
     * rows changed.
     */
    @Query("UPDATE f_post SET f_total_likes = :likeCount where f_post_type = :likeType and f_post_id = :postId")
    fun updateLikeCount(likeCount: Int, likeType: Int, postId: String?): Int

    @Query("UPDATE f_post SET f_post_deleted_reason = 'passedStartTime' where f_post_id = :postId")
    fun deletePost(postId: String?): Int

    @Query("UPDATE f_post SET f_post_deleted_reason = 'reportFromPlatform' where f_post_id = :postId")
    fun reportPost(postId: String?): Int

    /**
     * Marks every post of the account, not just one.
     */
    @Query("UPDATE f_post SET f_post_deleted_reason = 'passedStartTime' where f_account_id = :accountId")
    fun deleteStoryPost(accountId: String?): Int

    /**
     * REPLACE swaps out stored posts that have the same key, so saving fetched posts again does
     * not throw.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertAllPosts(posts: List<PostEntity?>?)

    /**
     * Both filters use LIKE, so matches ignore ASCII case and honour % and _ wildcards.
     */
    @Query("SELECT * FROM f_post WHERE f_post_id LIKE :id AND f_post_club_info_id LIKE :clubId")
    fun getPostOfFeed(id: String?, clubId: String?): PostEntity

    @Query("SELECT * FROM f_post WHERE f_post_id LIKE :id")
    fun getPost(id: String?): PostEntity

    @Query("SELECT * from f_post where f_post_id = :postId")
    fun findPostById(postId: String?): PostEntity

    @Query("DELETE from f_post")
    fun clearAllData()

    /**
     * Hard-deletes rows, matching f_post_category_name against the clubId argument.
     */
    @Query("DELETE from f_post where f_post_category_name = :clubId")
    fun deletePostFromClub(clubId: String?): Int
}
