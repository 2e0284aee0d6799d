/*
 * Room DAO for the games table: reads all games or one by id, inserts with replace on conflict,
 * and sets the rewarded flag.
 */
package com.pribevel.db.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.pribevel.db.models.GameModel

@Dao
interface GameDao {
    @Query("SELECT * FROM games")
    suspend fun getAllGames(): List<GameModel>

    /**
     * Returns null when no row has this id; getGame runs the same query.
     */
    @Query("SELECT * FROM games WHERE id = :id")
    suspend fun getGameById(id: String): GameModel?

    @Query("SELECT * FROM games WHERE id = :id")
    suspend fun getGame(id: String): GameModel?

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertGame(game: GameModel)

    @Query("UPDATE games SET isRewarded = 1 WHERE id = :id")
    suspend fun setGameRewarded(id: String)

    @Query("UPDATE games SET isRewarded = 1 WHERE id = :id")
    suspend fun markRewarded(id: String)
}
