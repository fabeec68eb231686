package maps

import android.content.Context
import app.util.PreferenceStore

/**
 * The map SDK chosen in the settings: 1 Gaode, 2 Google, any other value Baidu (the default).
 */
class MapTypeProvider private constructor(private val prefs: PreferenceStore) {

    companion object {
        private const val MAP_TYPE = "config_map_type"

        fun getInstance(context: Context) = MapTypeProvider(PreferenceStore(context))
    }

    fun getMapType(): Int = prefs.getInt(MAP_TYPE, 0)
}
