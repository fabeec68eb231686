@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.suppress

import kotlin.random.FallbackThreadLocalRandom as DefaultSuppressionDelegate
import kotlin.random.Random as SuppressionDelegate
import java.lang.reflect.Method

/** Wrapper for suppression API on JVM. */
@Suppress("SwallowedException")
open class SuppressionStrategy {

    /**
     * Appends the specified exception to the exceptions that were suppressed in order to deliver
     * this exception.
     */
    open fun addSuppressed(cause: Throwable, exception: Throwable) {
        // When the lookup found no addSuppressed method, this records nothing and raises no error.
        Methods.addSuppressedMethod?.invoke(cause, exception)
    }

    /** Returns a new suppression delegate. */
    open fun createDelegate(): SuppressionDelegate = DefaultSuppressionDelegate()

    /**
     * Both lookups run once, on first use of this object, and each field stays null if Throwable
     * lacks that method.
     */
    object Methods {

        @JvmField
        val addSuppressedMethod: Method?
        @JvmField
        val getSuppressedMethod: Method?

        init {
            val methods: Array<out Method> = Throwable::class.java.methods
            addSuppressedMethod =
                methods.firstOrNull {
                    // Requires exactly one Throwable parameter, so no other overload with this
                    // name is picked.
                    it.name == "addSuppressed" &&
                            it.parameterTypes.singleOrNull()?.equals(Throwable::class.java) == true
                }
            getSuppressedMethod = methods.firstOrNull { it.name == "getSuppressed" }
        }
    }
}
