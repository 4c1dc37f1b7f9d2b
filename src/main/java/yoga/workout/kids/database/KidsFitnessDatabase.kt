/*
 * Builds and hands out one shared Room database holding training sessions and custom notification
 * days, exposing a DAO for each; callers get it through getInstance and reach the tables only
 * through those DAOs.
 */
package yoga.workout.kids.database

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import yoga.workout.kids.database.dao.CustomNotificationDao
import yoga.workout.kids.database.dao.TrainingSessionDao
import yoga.workout.kids.database.model.CustomNotificationDay
import yoga.workout.kids.database.model.TrainingSession

/**
 * Database of app
 */
@Database(
    entities =
    [TrainingSession::class, CustomNotificationDay::class],
    version = 3,
    exportSchema = false
)

abstract class KidsFitnessDatabase : RoomDatabase() {
    abstract fun trainingSessionDao(): TrainingSessionDao
    abstract fun customNotificationDao(): CustomNotificationDao

    companion object {
        private const val databaseName = "kids_fitness_database"
        private var kidsFitnessDatabase: KidsFitnessDatabase? = null

        /**
         * Synchronized so concurrent first calls cannot build two databases; the application
         * context is used so the cached instance does not keep the caller's context alive.
         */
        @Synchronized
        fun getInstance(context: Context): KidsFitnessDatabase {
            if (kidsFitnessDatabase == null) {
                // If the stored schema version differs from 3 and no migration is supplied, Room
                // drops and recreates the tables, so saved rows are lost.
                kidsFitnessDatabase = Room.databaseBuilder(
                    context.applicationContext,
                    KidsFitnessDatabase::class.java,
                    databaseName

                )
                    .fallbackToDestructiveMigration()
                    .build()
            }

            return kidsFitnessDatabase as KidsFitnessDatabase
        }

    }
}
