package com.selrevio.imagetransmission.camera

import androidx.annotation.Keep

/**
 * Codes are not contiguous (2 and 3 are unused here), so match them by exact value.
 */
interface FeedbackListener {
    object FeedbackType {
        /**
         * take picture is successful
         */
        @Keep
        const val FEEDBACK_TAKE_PICTURE_SUCCESS = 0

        /**
         * failed to take picture due to no sdcard
         */
        @Keep
        const val FEEDBACK_FAILED_TAKE_PICTURE_NO_SDCARD = 1

        /**
         * failed to record due to no sdcard
         */
        @Keep
        const val FEEDBACK_FAILED_RECORD_NO_SDCARD = 4

        /**
         * no sdcard
         */
        @Keep
        const val FEEDBACK_NO_SDCARD = 5
    }

    fun onFeedback(feedback: Int)
}
