package unnamed

import kotlinx.coroutines.internal.LockFreeLinkedListNode

val CONDITION_FALSE: Any = Symbol("CONDITION_FALSE")

@JvmField
val LIST_EMPTY: Any = Symbol("LIST_EMPTY")

/**
 * Unwraps a Wrapper to its segment; anything else must already be a node.
 */
@PublishedApi
internal fun Any.unwrap(): LockFreeLinkedListNode = (this as? Wrapper)?.segment ?: this as LockFreeLinkedListNode
