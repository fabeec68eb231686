package download

/**
 * Reports one download of a camera media file: progress in percent, then either the finished file
 * (its camera url and where it was saved) or an error message.
 */
interface DownloadCallback {
    fun onProgress(progress: Int)

    fun onComplete(url: String, savePath: String)

    fun onError(message: String)
}
