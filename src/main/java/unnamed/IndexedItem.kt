package unnamed

/**
 * An item with index.
 */
public interface IndexedItem {
    /**
     * Both fields are mutable, and item may be null.
     */
    public var item: ItemRef<*>?

    public var index: Int
}
