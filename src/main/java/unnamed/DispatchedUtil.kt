package unnamed

import kotlin.coroutines.Continuation
import kotlin.jvm.JvmField

internal val UNDEFINED = Symbol("UNDEFINED")

@JvmField
internal val REUSABLE_CLAIMED = Symbol("REUSABLE_CLAIMED")

/**
 * Resumes the continuation, dispatching it if the dispatcher requires that. Otherwise it runs on
 * the current thread inside the thread-local event loop.
 */
fun <T> Continuation<T>.resumeCancellableWith(
    result: Result<T>,
    onCancellation: ((cause: Throwable) -> Unit)? = null
) {
    if (this is DispatchedContinuation) {
        val state = result.toState(onCancellation)
        if (dispatcher.isDispatchNeeded(context)) {
            _state = state
            // The state and mode are stored before dispatch, because the dispatched run reads
            // them.
            resumeMode = 1
            dispatcher.dispatch(context, this)
        } else {
            val eventLoop = ThreadLocalEventLoop.eventLoop
            if (eventLoop.isUnconfinedLoopActive) {
                // an unconfined loop is already running, so the resume is queued on it
                _state = state
                resumeMode = 1
                eventLoop.dispatchUnconfined(this)
            } else {
                // Marks the loop as busy with unconfined work, so nested resumes are queued
                // instead of recursing.
                eventLoop.incrementUseCount(true)
                try {
                    val job = context[Job]
                    // An inactive job means the continuation is resumed with the cancellation
                    // cause instead of the result.
                    val cancelled = if (job != null && !job.isActive) {
                        val cause = job.getCancellationException()
                        cancelCompletedResult(state, cause)
                        resumeWith(Result.failure(cause))
                        true
                    } else {
                        false
                    }
                    if (!cancelled) {
                        val continuationContext = continuation.context
                        // Thread context elements are installed for the resume and restored
                        // afterwards, unless an undispatched completion still holds them.
                        val oldValue = updateThreadContext(continuationContext, countOrElement)
                        val undispatchedCompletion = if (oldValue !== NO_THREAD_ELEMENTS) {
                            continuation.updateUndispatchedCompletion(continuationContext, oldValue)
                        } else {
                            null
                        }
                        try {
                            continuation.resumeWith(result)
                        } finally {
                            if (undispatchedCompletion == null || undispatchedCompletion.clearThreadContext()) {
                                restoreThreadContext(continuationContext, oldValue)
                            }
                        }
                    }
                    // Drains the resumes that nested calls queued before returning.
                    while (eventLoop.processUnconfinedEvent()) { }
                } catch (e: Throwable) {
                    handleFatalException(e, null)
                } finally {
                    eventLoop.decrementUseCount(true)
                }
            }
        }
    } else {
        resumeWith(result)
    }
}
