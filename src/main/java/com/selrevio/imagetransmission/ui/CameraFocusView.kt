/*
 * Turns a press on this image view into a focus session that polls a FocusListener. Touching down
 * starts message 100 on FocusHandler, which asks the listener whether focusing is complete and
 * schedules itself again until the answer is true. Lifting or cancelling the touch stops the
 * polling and reports the end through onFocusEnd. A listener must be set with setFocusListener
 * before the view is touched, because every callback dereferences it with !!.
 */
package com.selrevio.imagetransmission.ui

import android.annotation.SuppressLint
import android.content.Context
import android.os.Handler
import android.view.MotionEvent
import android.view.View
import com.selrevio.imagetransmission.log.Logcat
import java.lang.ref.WeakReference

@SuppressLint("ClickableViewAccessibility")
class CameraFocusView : androidx.appcompat.widget.AppCompatImageView {
    /**
     * Created with the view, so the no-argument Handler binds to the looper of the thread that
     * builds the view; the view is handed over through a WeakReference.
     */
    private val focusHandler = FocusHandler(WeakReference(this@CameraFocusView))

    // While pressed, asks the listener every 300 ms until it reports focusing as complete
    private class FocusHandler(reference: WeakReference<CameraFocusView>) : Handler() {
        private val view: CameraFocusView? = reference.get()

        override fun handleMessage(msg: android.os.Message) {
            super.handleMessage(msg)
            when (msg.what) {
                100 -> {
                    // Only a false answer reschedules, so a true answer ends the loop. Example:
                    // polls run at touch-down, then at 300 ms, then at 600 ms, until one returns
                    // true. Removing first keeps at most one poll pending.
                    if (!view!!.focusListener!!.isFocusComplete(view)) {
                        removeMessages(100)
                        sendEmptyMessageDelayed(100, 300)
                    }
                }

                101 -> {
                    // Reports the end straight to the listener, without a touch event.
                    view!!.focusListener!!.onFocusEnd(view)
                }
            }
        }
    }

    constructor(context: Context, attrs: android.util.AttributeSet?) : super(
        context,
        attrs
    ) {
        setOnTouchListener { v, event ->
            Logcat.d("CameraFocusView","action: ${event.action}")
            when (event.action) {
                MotionEvent.ACTION_DOWN -> {
                    // isPressed drives the pressed drawable state, and the first poll runs as soon
                    // as the handler takes message 100.
                    isPressed = true
                    focusHandler.sendEmptyMessage(100)
                }

                MotionEvent.ACTION_UP,
                MotionEvent.ACTION_CANCEL -> {
                    isPressed = false
                    // Pending polls are dropped before the end is reported, so isFocusComplete is
                    // not asked after the press ends; onFocusEnd fires on every up or cancel,
                    // whether or not focusing completed.
                    focusHandler.removeMessages(100)
                    focusListener!!.onFocusEnd(v)
                }

                // Moves are consumed but do nothing, so the gesture stays with this view.
                MotionEvent.ACTION_MOVE -> {

                }

                else -> {
                    // Other actions are left unconsumed.
                    return@setOnTouchListener false
                }
            }
            return@setOnTouchListener true
        }
    }

    interface FocusListener {
        fun onFocusEnd(v: View)
        fun isFocusComplete(v: View): Boolean
    }

    /**
     * Null until setFocusListener is called; a touch before that throws on the !! dereference.
     */
    private var focusListener: FocusListener? = null

    fun setFocusListener(listener: FocusListener) {
        focusListener = listener
    }
}
