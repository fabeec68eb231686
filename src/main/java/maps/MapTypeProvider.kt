package maps

import android.content.Context
import app.util.PreferenceStore

/**
 * The map SDK chosen in the settings: 1 Gaode, 2 Google, any other value Baidu (the default).
 */
class MapTypeProvider private constructor(context: Context) {

    companion object {
        private const val MAP_TYPE = "config_map_type"

        @Volatile
        private var instance: MapTypeProvider? = null

        fun getInstance(context: Context): MapTypeProvider =
            instance ?: synchronized(this) {
                instance ?: MapTypeProvider(context.applicationContext).also { instance = it }
            }
    }

    private val prefs = PreferenceStore(context)

    fun getMapType(): Int = prefs.getInt(MAP_TYPE, 0)
}
