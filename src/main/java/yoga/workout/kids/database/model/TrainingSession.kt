package yoga.workout.kids.database.model

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * TrainingSession model
 */
@Entity
data class TrainingSession(
    @PrimaryKey(autoGenerate = true) var id: Int? = null,
    @ColumnInfo(name = "date") var date: String? = null
    )
