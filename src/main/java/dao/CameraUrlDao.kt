package dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import bean.CameraInfo2

@Dao
interface CameraUrlDao {

    /** A URL already stored is replaced, so it takes the new name and date. */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(info: CameraInfo2)

    /** The newest [count] URLs, newest first. */
    @Query("SELECT * FROM camera_urls ORDER BY date DESC LIMIT :count")
    fun queryCameraInfos(count: Int): List<CameraInfo2>
}
