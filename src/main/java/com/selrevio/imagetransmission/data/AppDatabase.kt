package com.selrevio.imagetransmission.data

import android.content.Context
import com.selrevio.imagetransmission.log.Logcat
import dao.CameraUrlDao
import h1.s_2
import h1.v_2
import l1.j_2

abstract class AppDatabase : v_2() {

    abstract fun getDao(): CameraUrlDao

    companion object {
        @Volatile
        private var INSTANCE: AppDatabase? = null

        fun getDatabase(context: Context): AppDatabase {
            return INSTANCE ?: synchronized(this) {
                INSTANCE ?: buildDatabase(context).also { INSTANCE = it }
            }
        }

        private fun buildDatabase(context: Context): AppDatabase {
            return s_2.a(
                context,
                AppDatabase::class.java,
                "app-db"
            )
                .a(DatabaseCreateCallback())
                .b()
        }

        /**
         * Logs once, when the database file is first created.
         */
        class DatabaseCreateCallback : v_2.b_2() {
            override fun a(db: j_2) {
                super.a(db)

                Logcat.d("database created")
            }
        }
    }
}
