/*
 * Room DAO for the f_chat_user_detail table: bulk replace, wipe, and single lookups by account id
 * or firebase user id.
 */
package com.norrelio.database.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.norrelio.database.entity.ChatPersonInfoEntity

@Dao
interface ChatPersonInfoDao : BaseDao<ChatPersonInfoEntity> {

    @Query("SELECT * FROM f_chat_user_detail")
    fun getAll(): List<ChatPersonInfoEntity>

    /**
     * REPLACE removes any row with a conflicting key before inserting, so storing the same
     * contacts again overwrites them. The result holds the new row ids.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertAll(chatUserDetailEntity: List<ChatPersonInfoEntity>): Array<Long>

    @Query("DELETE from f_chat_user_detail")
    fun clearAllData()

    /**
     * LIKE without wildcards matches the whole id, ignoring ASCII case. When no row matches, the
     * result is null.
     */
    @Query("SELECT * FROM f_chat_user_detail WHERE f_account_id LIKE :account_id")
    fun findPersonByAccountId(account_id : String) : ChatPersonInfoEntity?

    @Query("SELECT * FROM f_chat_user_detail WHERE f_firebase_user_id LIKE :firebase_user_id")
    fun findPersonByFirebaseUId(firebase_user_id : String): ChatPersonInfoEntity?
}
