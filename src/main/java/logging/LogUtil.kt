package logging

/**
 * The camera's log text: written to SLog/camera/camera.log while the camera's log switch is on.
 */
object LogUtil {
    private val writer by lazy { LogWriter("camera", "camera") }

    @Volatile
    private var enabled = false

    @JvmStatic
    fun setEnabled(enabled: Boolean) {
        this.enabled = enabled
    }

    @JvmStatic
    fun d(enabled: Boolean) {
        setEnabled(enabled)
    }

    @JvmStatic
    fun write(msg: String?) {
        if (enabled && msg != null) {
            writer.write(3, "camera", msg)
        }
    }
}
