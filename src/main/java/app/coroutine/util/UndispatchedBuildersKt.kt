/*
 * Start suspend blocks immediately in the calling thread, with no dispatch for the first step. The
 * two start functions install the completion's thread-context elements only around that first run
 * and restore them in finally, before the completion is resumed. A block that returns without
 * suspending resumes the completion at once with its value, and one that throws resumes it with
 * the failure. A block that suspends resumes the completion itself later.
 * undispatchedResultWithReceiver instead hands the outcome back to its caller.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.coroutine.util

import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import kotlin.coroutines.intrinsics.startCoroutineUninterceptedOrReturn
import kotlin.coroutines.jvm.internal.probeCoroutineCreated
import kotlinx.coroutines.COMPLETING_WAITING_CHILDREN
import kotlinx.coroutines.CompletedExceptionally
import kotlinx.coroutines.internal.ScopeCoroutine
import kotlinx.coroutines.internal.restoreThreadContext
import kotlinx.coroutines.internal.updateThreadContext
import kotlinx.coroutines.unboxState

// Runs the block right away in the calling thread, with the completion's context installed.
fun <T> startUndispatched(block: suspend () -> T, completion: Continuation<T>) {
    // Every resume goes through this probed continuation, which debug probes may wrap.
    val probeCompletion: Continuation<T> = probeCoroutineCreated(completion)
    val token: Any? = try {
        val context = completion.context
        val oldValue: Any? = updateThreadContext(context, null)
        try {
            block.startCoroutineUninterceptedOrReturn(probeCompletion)
        } finally {
            restoreThreadContext(context, oldValue)
        }
    } catch (e: Throwable) {
        probeCompletion.resumeWith(
            Result.failure(
                e
            )
        )

        // Returns here so that a failure is not followed by a success resume.
        return
    }
    // On COROUTINE_SUSPENDED, the block resumes the completion itself when it finishes.
    if (token !== COROUTINE_SUSPENDED) {
        @Suppress("UNCHECKED_CAST")
        probeCompletion.resumeWith(
            Result.success(
                token as T
            )
        )
    }
}

// Same as startUndispatched, for a block with a receiver.
fun <R, T> startUndispatchedWithReceiver(block: suspend R.() -> T, receiver: R, completion: Continuation<T>) {
    val probeCompletion: Continuation<T> = probeCoroutineCreated(completion)
    val token: Any? = try {
        val context = completion.context
        val oldValue: Any? = updateThreadContext(context, null)
        try {
            block.startCoroutineUninterceptedOrReturn(receiver, probeCompletion)
        } finally {
            restoreThreadContext(context, oldValue)
        }
    } catch (e: Throwable) {
        probeCompletion.resumeWith(
            Result.failure(
                e
            )
        )

        return
    }
    if (token !== COROUTINE_SUSPENDED) {
        @Suppress("UNCHECKED_CAST")
        probeCompletion.resumeWith(
            Result.success(
                token as T
            )
        )
    }
}

// Runs the block in this scope without dispatching; returns COROUTINE_SUSPENDED while
// the scope is still waiting, rethrows its failure, or returns the unboxed result.
internal fun <T, R> ScopeCoroutine<T>.undispatchedResultWithReceiver(receiver: R, block: suspend R.() -> T): Any? {
    val result: Any? = try {
        block.startCoroutineUninterceptedOrReturn(receiver, this)
    } catch (e: Throwable) {
        // A thrown exception becomes a CompletedExceptionally state, so it completes the scope
        // like any other failure.
        CompletedExceptionally(e)
    }
    if (result === COROUTINE_SUSPENDED) return COROUTINE_SUSPENDED
    val state = makeCompletingOnce(result)
    // Children are still running, so the scope completes later and the caller suspends.
    if (state === COMPLETING_WAITING_CHILDREN) return COROUTINE_SUSPENDED
    // The scope ended in failure, so its cause is rethrown to the caller.
    if (state is CompletedExceptionally) throw state.cause
    return state.unboxState()
}
