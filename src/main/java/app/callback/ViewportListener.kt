/*
 * Four callbacks for viewport enabled state, integer position, float scale and rotation angle.
 */
package app.callback

interface ViewportListener {
    fun onViewportEnabledChanged(enabled: Boolean)
    fun onPositionChanged(x: Int, y: Int)
    fun onScaleChanged(scaleX: Float, scaleY: Float)
    fun onRotationChanged(angle: Float)
}
