/*
 * Room DAO for the f_login_detail table that reads the stored login row and reads or writes its
 * temporary-password flag and access token by account id.
 */
package com.norrelio.database.dao

import androidx.room.Dao
import androidx.room.Query
import com.norrelio.database.entity.LoginUserEntity

@Dao
interface LoginUserDao : BaseDao<LoginUserEntity?> {
    /**
     * A single-object query takes the first row of the table, since no account filter is applied.
     */
    @get:Query("SELECT * FROM f_login_detail")
    val loginUser: LoginUserEntity

    @Query("DELETE from f_login_detail")
    fun clearAllData()

    /**
     * Updates return the number of rows changed, so 0 means no row has that account id.
     */
    @Query("UPDATE f_login_detail SET f_is_temporary_password =:isTemp where f_user_account_id = :accountId")
    fun setIsTemperorayPassword(accountId: String, isTemp: Int):Int

    @Query("SELECT f_is_temporary_password from f_login_detail where f_user_account_id = :accountId")
    fun getIsTemperorayPassword(accountId: String):Int

    @Query("UPDATE f_login_detail SET f_instagram_access_token= :token where f_user_account_id = :accountId")
    fun setInstagramAccessToken(accountId: String, token: String):Int

    @Query("SELECT f_instagram_access_token from f_login_detail where f_user_account_id = :accountId")
    fun getInstagramAccessToken(accountId: String):String?
}
