/*
 * Single callback reporting a changed level as an Int.
 */
package app.callback

interface LevelListener {
    fun onLevelChanged(level: Int)
}
