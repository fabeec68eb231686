/*
 * Single callback reporting a changed zoom value as a Float.
 */
package app.callback

interface ZoomListener {
    fun onZoomChanged(zoom: Float)
}
