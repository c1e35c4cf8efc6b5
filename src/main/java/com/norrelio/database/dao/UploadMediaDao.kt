/*
 * Room DAO for the f_upload_files table of media awaiting upload, keyed by a Long f_upload_id.
 */
package com.norrelio.database.dao

import androidx.room.Dao
import androidx.room.Query
import androidx.room.Transaction
import com.norrelio.database.entity.UploadMediaEntity
import com.norrelio.model.MediaUploadProgressModel.MediaUploadModel

@Dao

interface UploadMediaDao : BaseDao<UploadMediaEntity?> {
    @Query("SELECT * FROM f_upload_files")
    fun getAllMediaToBeUploaded(): List<UploadMediaEntity>

    /**
     * Overloads BaseDao.delete: this one deletes by id and returns the number of rows removed,
     * while the inherited one takes an entity.
     */
    @Query("DELETE FROM f_upload_files where f_upload_id = :uuid")
    fun delete(uuid: Long): Int

    /**
     * Returns a row only when f_exception_found is 1; get returns the row with that id regardless
     * of the flag.
     */
    @Query("SELECT * FROM f_upload_files where f_exception_found = 1 and f_upload_id = :uuid")
    fun findMediaToBeUploadedById(uuid: Long): UploadMediaEntity?

    @Query("UPDATE f_upload_files SET f_upload_file_model =:model , f_file = :file , f_thumb_file = :thumb where f_upload_id = :id")
    fun updateFileDetails(id: Long, model: MediaUploadModel, file: String?, thumb: String?): Int

    @Query("SELECT * FROM f_upload_files WHERE f_upload_id = :id")
    fun get(id: Long): UploadMediaEntity?

    @Transaction
    @Query("SELECT COUNT(*) FROM f_upload_files")
    fun count(): Int

    @Query("DELETE from f_upload_files")
    fun clearAllData()
}
