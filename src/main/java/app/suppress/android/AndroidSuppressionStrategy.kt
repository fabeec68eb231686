package app.suppress.android

import android.annotation.SuppressLint
import android.os.Build
import app.suppress.SuppressionStrategy

/** Android implementation of suppression API. */
open class AndroidSuppressionStrategy : SuppressionStrategy() {
    /**
     * Appends the specified exception to the exceptions that were suppressed in order to deliver
     * this exception.
     */
    override  fun addSuppressed(cause: Throwable, exception: Throwable) {
        // From KitKat on the method is called directly. Older releases use the reflective lookup,
        // which does nothing if the method is absent.
        if (isSdkAtLeast(Build.VERSION_CODES.KITKAT)) {
            cause.addSuppressed(exception)
        } else {
            super.addSuppressed(cause, exception)
        }
    }

    /** Checks if SDK version is at least [sdkInt]. */
    @SuppressLint("AnnotateVersionCheck")
    fun isSdkAtLeast(sdkInt: Int): Boolean = (SdkVersion.sdkInt == null || SdkVersion.sdkInt >= sdkInt)

    /**
     * Any failure reading the field gives null instead of throwing. A null value, including any
     * reading of zero or below, makes isSdkAtLeast return true.
     */
    object SdkVersion {
        @SuppressLint("PrivateApi")
        @JvmField
        val sdkInt =
            try {
                val versionClass = Class.forName("android.os.Build\$VERSION")
                val sdkField = versionClass.getField("SDK_INT")
                sdkField.get(null) as? Int
            } catch (_: Throwable) {
                null
            }.let {
                if (it == null || it <= 0) {
                    null
                } else {
                    it
                }
            }
    }
}
