/*
 * Reports a tracked target's id, selection flag and position, with width and height defaulting to
 * 0.
 */
package app.callback

interface AiTrackListener {
    fun onAiTrackPositionChanged(id: Int, selected: Boolean, x: Int, y: Int, width: Int = 0, height: Int = 0)
}
