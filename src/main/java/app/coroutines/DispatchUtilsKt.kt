/*
 * Starts a suspend block, or an already created continuation, through the dispatcher of its
 * context, so its first step runs when that dispatcher schedules it and it can be cancelled. If
 * starting throws, resumeWithException hands the failure to the completion continuation and also
 * rethrows it to the caller.
 */
@file:OptIn(kotlinx.coroutines.InternalCoroutinesApi::class)

package app.coroutines

import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.createCoroutineUnintercepted
import kotlin.coroutines.intrinsics.intercepted
import kotlinx.coroutines.internal.resumeCancellableWith

fun <R, T> (suspend R.() -> T).startCoroutineCancellable(
    receiver: R,
    completion: Continuation<T>,
    onCancellation: ((Throwable) -> Unit)? = null
) {
    try {
        // The coroutine is built without running it, intercepted() wraps it in the context's
        // dispatcher, and resuming with Unit schedules its first step.
        createCoroutineUnintercepted(receiver, completion)
            .intercepted()
            .resumeCancellableWith(Result.success(Unit), onCancellation)
    } catch (e: Throwable) {
        resumeWithException(completion, e)
    }
}

// utils

// Reports the failure to the continuation, then rethrows it.
fun resumeWithException(cont: Continuation<*>, exception: Throwable) {
    cont.resumeWith(Result.failure(exception))
    throw exception
}

fun Continuation<Unit>.startCoroutineCancellable(completion: Continuation<*>) = runSafely(completion) {
    intercepted().resumeCancellableWith(Result.success(Unit))
}

private inline fun runSafely(completion: Continuation<*>, block: () -> Unit) {
    try {
        block()
    } catch (e: Throwable) {
        resumeWithException(completion, e)
    }
}
