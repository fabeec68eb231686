/*
 * Holds one Room database per process, stored in the file "app-db", and exposes CameraUrlDao.
 * getDatabase builds it lazily under double-checked locking, and a create callback logs when the
 * file is first created.
 */
package com.selrevio.imagetransmission.data

import android.content.Context
import com.selrevio.imagetransmission.log.Logcat
import dao.CameraUrlDao
import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.sqlite.db.SupportSQLiteDatabase

abstract class AppDatabase : RoomDatabase() {

    abstract fun getDao(): CameraUrlDao

    companion object {
        /**
         * Volatile makes the instance written inside the lock visible to threads that read it
         * outside the lock.
         */
        @Volatile
        private var INSTANCE: AppDatabase? = null

        fun getDatabase(context: Context): AppDatabase {
            return INSTANCE ?: synchronized(this) {
                // The second check inside the lock stops two threads that both passed the first
                // check from each building a database.
                INSTANCE ?: buildDatabase(context).also { INSTANCE = it }
            }
        }

        private fun buildDatabase(context: Context): AppDatabase {
            return Room.databaseBuilder(
                context,
                AppDatabase::class.java,
                "app-db"
            )
                .addCallback(DatabaseCreateCallback())
                .build()
        }

        class DatabaseCreateCallback : RoomDatabase.Callback() {
            /**
             * Room calls this only when the database file is first created, not on every open.
             */
            override fun onCreate(db: SupportSQLiteDatabase) {
                super.onCreate(db)

                Logcat.d("database created")
            }
        }
    }
}
