/*
 * Room DAO for the f_reaction table that reads reactions per post and edits or removes single
 * reactions. It also writes the reaction count onto the matching f_post row.
 */
package com.norrelio.database.dao

import androidx.room.Dao
import androidx.room.Query
import androidx.room.Transaction
import com.norrelio.database.entity.ReactionEntity
import com.norrelio.database.util.JoinReactionPerson

@Dao
interface ReactionDao :BaseDao<ReactionEntity>{

    @Transaction
    @Query("SELECT * FROM f_reaction WHERE f_post_id = :postId")
    fun getAllReactionOfPostId(postId : String): List<JoinReactionPerson>

    @Transaction
    @Query("UPDATE f_reaction SET f_reaction_description = :description where f_reaction_id = :reactionId")
    fun updateReactionDescription(description : String, reactionId : String) : Int

    @Query("delete from f_reaction where f_reaction_id = :reactionId")
    fun deleteReaction(reactionId: String) : Int

    /**
     * Writes to f_post, not f_reaction, so the stored count changes only when this is called.
     */
    @Query("UPDATE f_post SET f_react_count = :reactCount where f_post_id = :postId")
    fun updateReactionCount(reactCount: Int, postId : String) : Int

    @Query("DELETE from f_reaction")
    fun clearAllData()

    /**
     * Returns reactions created at or before timestamp, inclusive.
     */
    @Query("SELECT * FROM f_reaction WHERE f_post_id = :postId AND f_reaction_created_at_ms <= :timestamp")
    fun getReactionAtTime(postId: String, timestamp: Long): List<JoinReactionPerson>

    /**
     * Removes all reactions of the post, unlike deleteReaction, which removes one by id.
     */
    @Query("DELETE FROM f_reaction WHERE f_post_id=:postId")
    fun deleteReactions(postId: String)
}
