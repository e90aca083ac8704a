package unnamed

import kotlinx.coroutines.InternalCoroutinesApi
import kotlinx.coroutines.internal.ThreadSafeHeap as ItemRef

/**
 * An item with index.
 */
@OptIn(InternalCoroutinesApi::class)
public interface IndexedItem {
    /**
     * Both fields are mutable, and item may be null.
     */
    public var item: ItemRef<*>?

    public var index: Int
}
