/*
 * Callbacks for visibility, a request, and recording or file changes given by relative path.
 */
package app.callback

interface SessionListener {
    fun onVisibleChanged(visible: Boolean)
    fun onRequested()
    fun onRecordChanged(relativePath: String, isRecording: Boolean)
    fun onFileChanged(relativePath: String, isRefresh: Boolean)
}
