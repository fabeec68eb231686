/*
 * Start a suspend block, or resume a waiting continuation, through its dispatcher in cancellable
 * mode. Any exception thrown while starting goes to resumeWithException. That function fails the
 * given continuation and then rethrows, so both the continuation and the caller see the error.
 */
@file:OptIn(InternalCoroutinesApi::class)

package app.coroutine.util

import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.createCoroutineUnintercepted
import kotlin.coroutines.intrinsics.intercepted
import kotlinx.coroutines.InternalCoroutinesApi
import kotlinx.coroutines.internal.resumeCancellableWith

fun resumeWithException(continuation: Continuation<*>, exception: Throwable) {
    continuation.resumeWith(
        Result.failure(exception)
    )
    // Rethrown after the failure is delivered, so this function never returns normally.
    throw exception
}

/**
 * Resumes continuation with Unit on its dispatcher. A failure thrown there is delivered to outer,
 * not to continuation.
 */
fun resumeCancellableUnit(continuation: Continuation<Unit>, outer: Continuation<*>) {
    try {
        continuation.intercepted().resumeCancellableWith(
            Result.success(
                Unit
            )
        )
    } catch (e: Throwable) {
        resumeWithException(
            outer,
            e
        )
    }
}
fun <T> startCoroutineCancellable(block: suspend () -> T, completion: Continuation<T>) {
    try {
        // Created without an interceptor and then intercepted, so the first step runs on the
        // completion's dispatcher rather than in the caller's frame.
        val coroutine: Continuation<Unit> = block.createCoroutineUnintercepted(completion)
        val dispatched: Continuation<Unit> = coroutine.intercepted()

        dispatched.resumeCancellableWith(
            Result.success(
                Unit
            )
        )
    } catch (e: Throwable) {
        resumeWithException(
            completion,
            e
        )
    }
}

/**
 * onCancellation is passed with the first resume to resumeCancellableWith.
 */
fun <R, T> startCoroutineCancellableWithReceiver(block: suspend R.() -> T, receiver: R, completion: Continuation<T>, onCancellation: Function1<Throwable, Unit>? = null) {
    try {
        block.createCoroutineUnintercepted(receiver, completion).intercepted().resumeCancellableWith(
            Result.success(
                Unit
            ),
            onCancellation
        )
    } catch (e: Throwable) {
        resumeWithException(
            completion,
            e
        )
    }

}
