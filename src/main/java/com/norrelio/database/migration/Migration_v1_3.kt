/*
 * Upgrades a Room database from version 1 straight to version 3 in one step. It applies the
 * version 2 column additions, the external_id column, the version 3 login and person columns and
 * the chat_person_info table.
 */
package com.norrelio.database.migration

import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

class Migration_v1_3 : Migration(1,3){
    override fun migrate(database: SupportSQLiteDatabase) {
        // Each ALTER TABLE adds a column, and it fails if that column already exists, so this step
        // expects an untouched version 1 schema.
        database.execSQL("ALTER TABLE post ADD COLUMN club_name TEXT DEFAULT null")
        database.execSQL("ALTER TABLE post ADD COLUMN show_on_feed INTEGER NOT NULL DEFAULT 0")
        database.execSQL("ALTER TABLE post ADD COLUMN external_id TEXT DEFAULT null")
        database.execSQL("ALTER TABLE person ADD COLUMN tags TEXT DEFAULT null")

        //version 3 changes
        database.execSQL("ALTER TABLE person ADD COLUMN chat_uid TEXT DEFAULT null")
        database.execSQL("ALTER TABLE login ADD COLUMN instagram_token TEXT DEFAULT null")
        database.execSQL("ALTER TABLE login ADD COLUMN isTempPass INTEGER NOT NULL DEFAULT 0")
        // IF NOT EXISTS lets this statement pass when the table is already there; its column list
        // matches the one in Migration_v2_3.
        database.execSQL("CREATE TABLE IF NOT EXISTS chat_person_info(account_id TEXT PRIMARY KEY NOT NULL, first_name TEXT DEFAULT NULL, last_name TEXT DEFAULT NULL, name TEXT DEFAULT NULL, user_name TEXT DEFAULT NULL, profile_photo_url TEXT DEFAULT NULL, relationship_status TEXT DEFAULT NULL, person_order INTEGER DEFAULT 0 NOT NULL, firebase_user_id TEXT DEFAULT NULL)")
    }
}
