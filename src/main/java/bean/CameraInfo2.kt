package bean

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * One camera stream URL of the URL history: a remark name, the URL (stored as column `value`, the
 * primary key) and the time it was added, in milliseconds as text.
 */
@Entity(tableName = "camera_urls")
data class CameraInfo2(
    @ColumnInfo(name = "name") val name: String,
    @PrimaryKey @ColumnInfo(name = "value") val url: String,
    @ColumnInfo(name = "date") val date: String
)
