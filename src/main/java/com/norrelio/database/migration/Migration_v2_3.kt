/*
 * Upgrades from version 2 to version 3 by adding the columns and the chat_person_info table that
 * the version 1 to 3 migration also creates.
 */
package com.norrelio.database.migration

import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

class Migration_v2_3 : Migration(2,3){
    override fun migrate(database: SupportSQLiteDatabase) {
        //version 3 changes
        database.execSQL("ALTER TABLE post ADD COLUMN external_id TEXT DEFAULT null")
        database.execSQL("ALTER TABLE person ADD COLUMN chat_uid TEXT DEFAULT null")
        database.execSQL("ALTER TABLE login ADD COLUMN instagram_token TEXT DEFAULT null")
        // Rows that already exist get 0, because the column is NOT NULL.
        database.execSQL("ALTER TABLE login ADD COLUMN isTempPass INTEGER NOT NULL DEFAULT 0")
        database.execSQL("CREATE TABLE IF NOT EXISTS chat_person_info(account_id TEXT PRIMARY KEY NOT NULL, first_name TEXT DEFAULT NULL, last_name TEXT DEFAULT NULL, name TEXT DEFAULT NULL, user_name TEXT DEFAULT NULL, profile_photo_url TEXT DEFAULT NULL, relationship_status TEXT DEFAULT NULL, person_order INTEGER DEFAULT 0 NOT NULL, firebase_user_id TEXT DEFAULT NULL)")
    }
}
