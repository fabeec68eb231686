/*
 * Reports recording on or off and an integer status code, both abstract.
 */
package app.callback

interface StateFlagListener {
    fun onRecordingChanged(isRecording: Boolean)
    fun onStateCodeChanged(statusCode: Int)
}
