package yoga.workout.kids.database.model

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * CustomNotificationDay model
 */
@Entity
data class CustomNotificationDay(
    @PrimaryKey(autoGenerate = true) var id: Int? = null,
    @ColumnInfo(name = "orderNumber") var orderNumber: Int? = null,
    @ColumnInfo(name = "isChecked") var isChecked: Boolean? = null

    )
