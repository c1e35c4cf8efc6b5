/*
 * Declares the Room database over seven entity tables and exposes seven DAO getters, which Room
 * implements along with this abstract class. Callers obtain a DAO from the built database instance
 * and run all reads and writes through it.
 */
package com.norrelio.database

import androidx.room.Database
import androidx.room.RoomDatabase
import androidx.room.TypeConverters
import com.norrelio.database.converter.MediaDimensionConverter
import com.norrelio.database.converter.MediaUploadModelConverter
import com.norrelio.database.converter.SharedWithConverter
import com.norrelio.database.converter.TagDetailsConverter
import com.norrelio.database.dao.ChatPersonInfoDao
import com.norrelio.database.dao.LoginUserDao
import com.norrelio.database.dao.PersonDao
import com.norrelio.database.dao.PostDao
import com.norrelio.database.dao.ReactionDao
import com.norrelio.database.dao.SubClubDao
import com.norrelio.database.dao.UploadMediaDao
import com.norrelio.database.entity.ChatPersonInfoEntity
import com.norrelio.database.entity.LoginUserEntity
import com.norrelio.database.entity.PersonEntity
import com.norrelio.database.entity.PostEntity
import com.norrelio.database.entity.ReactionEntity
import com.norrelio.database.entity.SubClubEntity
import com.norrelio.database.entity.UploadMediaEntity

/**
 * exportSchema is false, so Room writes no schema file. Any change to these entities needs a
 * higher version plus a migration or destructive fallback, or opening an existing database fails
 * Room's identity check.
 */
@Database(
    entities = [
        LoginUserEntity::class,
        PersonEntity::class,
        SubClubEntity::class,
        ReactionEntity::class,
        PostEntity::class,
        UploadMediaEntity::class,
        ChatPersonInfoEntity::class

    ],
    version = 1,
    exportSchema = false
)
/**
 * These converters are registered at database level, so they apply to every entity and DAO query
 * here, storing the listed model types as JSON text columns.
 */
@TypeConverters(
    MediaDimensionConverter::class,
    SharedWithConverter::class,
    TagDetailsConverter::class,
    MediaUploadModelConverter::class
)

abstract class NorrelioAppDatabase : RoomDatabase() {
    abstract fun loginUserDao(): LoginUserDao
    abstract fun personDao(): PersonDao
    abstract fun subClubDao(): SubClubDao
    abstract fun reactionDao(): ReactionDao
    abstract fun postDao(): PostDao
    abstract fun uploadMediaDao(): UploadMediaDao
    abstract fun chatPersonInfoDao(): ChatPersonInfoDao
}
