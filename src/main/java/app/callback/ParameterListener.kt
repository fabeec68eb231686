/*
 * Five abstract callbacks for status, height, focus, lock and bitrate changes.
 */
package app.callback

interface ParameterListener {
    fun onStatusChanged(status: Int)
    fun onHeightChanged(height: Int)
    fun onFocusChanged(focused: Boolean)
    fun onLockChanged(locked: Boolean)
    fun onBitrateChanged(bitrate: Int)
}
