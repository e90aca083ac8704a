/*
 * Supplies one shared handle that acts as both a DisposableHandle and a ChildHandle yet does
 * nothing: dispose is ignored, it has no parent, and child cancellation is never handled.
 */
@file:Suppress("DEPRECATION_ERROR")

package unnamed

import kotlinx.coroutines.ChildHandle
import kotlinx.coroutines.DisposableHandle
import kotlinx.coroutines.InternalCoroutinesApi
import kotlinx.coroutines.Job

/**
 * The empty [DisposableHandle] that ignores [dispose] invocations.
 */
@OptIn(InternalCoroutinesApi::class)
public object NonDisposableHandle : DisposableHandle, ChildHandle {
    override fun dispose() {}
    override fun childCancelled(cause: Throwable): Boolean = false
    override val parent: Job? get() = null
    override fun toString(): String = "NonDisposableHandle"
}
