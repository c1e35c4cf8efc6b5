/*
 * Upgrades a Room database from version 1 straight to version 2 by adding columns to post and
 * person.
 */
package com.norrelio.database.migration

import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

class Migration_v1_2 : Migration(1,2){
    override fun migrate(database: SupportSQLiteDatabase) {
        //version 2 changes
        database.execSQL("ALTER TABLE post ADD COLUMN club_name TEXT DEFAULT null")
        // SQLite requires a default on a NOT NULL added column, and existing rows get 0.
        database.execSQL("ALTER TABLE post ADD COLUMN show_on_feed INTEGER NOT NULL DEFAULT 0")
        database.execSQL("ALTER TABLE person ADD COLUMN tags TEXT DEFAULT null")
    }
}
