/*
 * Holds the app's single Room database, built from the application context under a fixed name on
 * first access to this object.
 */
package com.norrelio.manager

import androidx.room.Room
import com.norrelio.app.NorrelioApplication
import com.norrelio.database.NorrelioAppDatabase
import com.norrelio.database.migration.Migration_v1_2
import com.norrelio.database.migration.Migration_v1_3
import com.norrelio.database.migration.Migration_v2_3

object NorrelioAppDatabaseManager {
    private const val DATABASE_NAME = "norrelio_app_db"

    const val DATABASE_VERSION = 3

    /**
     * The three migrations are registered side by side. Where none covers an upgrade,
     * fallbackToDestructiveMigration makes Room drop and recreate the tables, which loses stored
     * data.
     */
    val db: NorrelioAppDatabase = Room.databaseBuilder(
        NorrelioApplication.getAppContext(),
        NorrelioAppDatabase::class.java,
        DATABASE_NAME
    )
        .addMigrations(Migration_v1_2())
        .addMigrations(Migration_v2_3())
        .addMigrations(Migration_v1_3())
        .fallbackToDestructiveMigration()
        .build()

    /** The same database for the Kotlin callers that ask for it in its Java form, getDb(). */
    @JvmName("getDatabase")
    fun getDb(): NorrelioAppDatabase = db
}
