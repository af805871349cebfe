/*
 * Runs a suspend block at once on the calling thread, without dispatching, up to its first
 * suspension. startCoroutineUndispatched hands the outcome to the completion continuation.
 * startUndispatchedOrReturn runs inside a ScopeCoroutine and either returns the value directly or
 * returns COROUTINE_SUSPENDED, and it throws failures straight to its caller.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.coroutines

import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import kotlin.coroutines.jvm.internal.CoroutineStackFrame
import kotlin.coroutines.jvm.internal.probeCoroutineCreated
import kotlinx.coroutines.COMPLETING_WAITING_CHILDREN
import kotlinx.coroutines.CompletedExceptionally
import kotlinx.coroutines.RECOVER_STACK_TRACES
import kotlinx.coroutines.unboxState
import kotlinx.coroutines.internal.ScopeCoroutine
import kotlinx.coroutines.internal.recoverFromStackFrame
import kotlinx.coroutines.internal.restoreThreadContext
import kotlinx.coroutines.internal.updateThreadContext

fun <R, T> (suspend R.() -> T).startCoroutineUndispatched(receiver: R, completion: Continuation<T>) {
    val actualCompletion: Continuation<T> = probeCoroutineCreated(completion)
    val result = try {
        val context = completion.context
        // The context's thread-local elements are installed for the block's synchronous part, and
        // the finally restores them even when the block throws.
        val oldValue = updateThreadContext(context, null)
        try {
            @Suppress("UNCHECKED_CAST")
            (this as Function2<R, Continuation<T>, Any?>).invoke(receiver, actualCompletion)
        } finally {
            restoreThreadContext(context, oldValue)
        }
    } catch (e: Throwable) {
        actualCompletion.resumeWith(Result.failure(e))
        return
    }
    // COROUTINE_SUSPENDED means the block will resume the completion itself later. Any other value
    // is the finished result and is delivered here.
    if (result !== COROUTINE_SUSPENDED) {
        @Suppress("UNCHECKED_CAST")
        actualCompletion.resumeWith(Result.success(result as T))
    }
}

internal fun <T, R> ScopeCoroutine<T>.startUndispatchedOrReturn(receiver: R, block: Function2<R, Continuation<T>, Any?>): Any? {
    var result: Any?
    try {
        @Suppress("UNCHECKED_CAST")
        result = (block as Function2<R, Continuation<T>, Any?>).invoke(receiver, this)
    } catch (e: Throwable) {
        result = CompletedExceptionally(e) // prepare exceptional result
    }
    return when {
        result === COROUTINE_SUSPENDED -> COROUTINE_SUSPENDED
        else -> {
            // If child coroutines are still running, makeCompletingOnce returns
            // COMPLETING_WAITING_CHILDREN, and the caller sees a suspension until they finish.
            val state = this.makeCompletingOnce(result)
            when {
                state === COMPLETING_WAITING_CHILDREN -> COROUTINE_SUSPENDED
                state is CompletedExceptionally -> {
                    val exceptionValue = state.cause
                    val cont = this.uCont
                    // With stack-trace recovery enabled, the exception is rebuilt with the
                    // caller's frames before it is thrown.
                    throw if (RECOVER_STACK_TRACES && cont is CoroutineStackFrame) recoverFromStackFrame(exceptionValue, cont) else exceptionValue
                }
                else -> state.unboxState()
            }
        }
    }

}
