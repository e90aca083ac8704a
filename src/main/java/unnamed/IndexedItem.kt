/*
 * Exposes a settable reference to a coroutine ThreadSafeHeap and a settable integer index.
 */
package unnamed

import kotlinx.coroutines.InternalCoroutinesApi
import kotlinx.coroutines.internal.ThreadSafeHeap

/**
 * An item with index.
 */
@OptIn(InternalCoroutinesApi::class)
public interface IndexedItem {
    public var item: ThreadSafeHeap<*>?

    public var index: Int
}
