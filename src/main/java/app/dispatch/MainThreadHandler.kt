/*
 * Builds a Handler on the main Looper and wraps it in a HandlerDispatcher exposed as
 * mainDispatcher. createHandler gets an async handler by reflection, using Handler.createAsync
 * from API 28 and otherwise the three-argument constructor, and falls back to a plain Handler if
 * that constructor is missing.
 */
package app.dispatch

import android.os.Build
import android.os.Handler
import android.os.Looper
import android.view.Choreographer

@Volatile
private var choreographer: Choreographer? = null

/**
 * runCatching turns any failure during construction, reflective ones included, into null, so users
 * must handle a null dispatcher.
 */
@JvmField
val mainDispatcher: MainDispatcherBase? = runCatching {
    HandlerDispatcher(createHandler(Looper.getMainLooper(), true))
}.getOrNull()

// Creates an async handler via the platform API when available, else falls back to a plain one
fun createHandler(looper: Looper, async: Boolean): Handler = if (async) {
    if (Build.VERSION.SDK_INT >= 28) {
        val createAsyncMethod = Handler::class.java.getDeclaredMethod(
            "createAsync",
            Looper::class.java
        )
        createAsyncMethod.invoke(null, looper) as Handler
    } else {
        try {
            val constructor = Handler::class.java.getDeclaredConstructor(
                Looper::class.java,
                Handler.Callback::class.java,
                Boolean::class.javaPrimitiveType
            )
            // The arguments are the looper, no Handler.Callback, and true to mark the handler
            // async.
            constructor.newInstance(looper, null, true)
        } catch (e: NoSuchMethodException) {
            Handler(looper)
        }
    }
} else Handler(looper)
