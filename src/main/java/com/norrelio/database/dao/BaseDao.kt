/*
 * Generic insert, update and delete shared by every DAO here. Insert uses the default strategy,
 * which aborts on a key conflict.
 */
package com.norrelio.database.dao

import androidx.room.Delete
import androidx.room.Insert
import androidx.room.Update

interface BaseDao<T> {

    @Insert
    fun insert(entity: T): Long

    @Update
    fun update(entity: T): Int

    @Delete
    fun delete(entity: T): Int
}
