/*
 * Declares Room access to stored auth rows: insert-or-replace, a Flow of every row, a row count,
 * and delete by id or delete all. The suspend calls run once, while the Flow emits again after the
 * table changes.
 */
package com.syvodex.syvodex.data.local.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.syvodex.syvodex.data.local.entity.AuthEntity
import kotlinx.coroutines.flow.Flow

@Dao
interface AuthDao {

    /**
     * REPLACE removes any row with the same id before inserting, and the returned Long is the new
     * rowid.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertAuthEntity(authEntity: AuthEntity): Long

    @Query("SELECT * FROM AuthEntity")
    fun getAllAuthEntities(): Flow<List<AuthEntity>>

    @Query("SELECT COUNT(*) FROM AuthEntity")
    suspend fun getCount(): Int

    @Query("DELETE FROM AuthEntity WHERE id = :id")
    suspend fun deleteAuthEntityById(id: Int)

    @Query("DELETE FROM AuthEntity")
    suspend fun deleteAll()
}
