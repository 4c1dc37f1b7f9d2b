/*
 * Declares Room data access for the TrainingSession table, with the same operations as the
 * notification DAO but looked up by date text.
 */
package yoga.workout.kids.database.dao

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update
import yoga.workout.kids.database.model.TrainingSession

/**
 * TrainingSession Dao
 */
@Dao
interface TrainingSessionDao {
    /**
     * A session whose id already exists replaces the stored row.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(trainingSession: TrainingSession)

    @Update
    fun update(trainingSession: TrainingSession)

    @Delete
    fun delete(trainingSession: TrainingSession)

    /**
     * date is stored as text, so DESC sorts by string comparison, and getByDate needs an exact
     * string match.
     */
    @Query("SELECT * FROM TrainingSession ORDER BY date DESC")
    fun selectAll(): List<TrainingSession>?

    @Query("SELECT * FROM TrainingSession WHERE date IS :date")
    fun getByDate(date: String): TrainingSession?

    @Query("SELECT * FROM TrainingSession WHERE id IS :id")
    fun getById(id: Int): TrainingSession?
}
