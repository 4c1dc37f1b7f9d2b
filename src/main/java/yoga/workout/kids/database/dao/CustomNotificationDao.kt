/*
 * Declares Room data access for the CustomNotificationDay table: insert, update and delete of
 * single rows, plus lookups by order number or id.
 */
package yoga.workout.kids.database.dao

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update
import yoga.workout.kids.database.model.CustomNotificationDay

/**
 * CustomNotificationDay Dao
 */
@Dao
interface CustomNotificationDao {
    /**
     * REPLACE means inserting a row whose id already exists overwrites that row instead of
     * failing.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(customNotificationDay: CustomNotificationDay)

    @Update
    fun update(customNotificationDay: CustomNotificationDay)

    @Delete
    fun delete(customNotificationDay: CustomNotificationDay)

    /**
     * Rows come back in ascending orderNumber; the single-row lookups below return null when
     * nothing matches.
     */
    @Query("SELECT * FROM CustomNotificationDay ORDER BY orderNumber")
    fun selectAll(): List<CustomNotificationDay>?

    @Query("SELECT * FROM CustomNotificationDay WHERE orderNumber IS :orderNumber")
    fun getByOrderNumber(orderNumber: Int): CustomNotificationDay?

    @Query("SELECT * FROM CustomNotificationDay WHERE id IS :id")
    fun getById(id: Int): CustomNotificationDay?
}
