package unnamed

/**
 * The empty [DisposableHandle] that ignores [dispose] invocations.
 */
public object NonDisposableHandle : DisposableHandle, ChildHandle {
    override fun dispose() {}
    /**
     * Never handles a child's cancellation and has no parent.
     */
    override fun childCancelled(cause: Throwable): Boolean = false
    override val parent: Job? get() = null
    override fun toString(): String = "NonDisposableHandle"
}
