/*
 * Room schema of one favourite-words table and its DAO; the DAO calls block, and Room refuses them
 * on the main thread by default.
 */
package com.ixnonor.vocabulary.db

import androidx.room.Dao
import androidx.room.Database
import androidx.room.Insert
import androidx.room.Query
import androidx.room.RoomDatabase
import com.ixnonor.vocabulary.models.VFavs

@Dao
interface VFavsDao {
    @Insert
    fun insertVFavs(vFavs: VFavs)

    /**
     * Word is not unique, so this removes every duplicate row too.
     */
    @Query("DELETE FROM VFavs WHERE word = :word")
    fun deleteVFavsByWord(word: String)

    @Query("SELECT * FROM VFavs WHERE word = :word")
    fun getVFavsByWord(word: String): List<VFavs>
}

@Database(entities = [VFavs::class], version = 1, exportSchema = false)
abstract class AppDatabase : RoomDatabase() {
    abstract fun vFavsDao(): VFavsDao
}
