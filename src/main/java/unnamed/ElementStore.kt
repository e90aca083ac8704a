package unnamed

/** The editor's layers, bottom first. */
interface ElementStore {
    fun all(): List<Element>
    fun find(key: String): Element?
    /** The top layer. */
    fun peek(): Element?
    fun remove(element: Element)
    fun add(element: Element)
    /** Index of the top layer, -1 when empty. */
    fun position(): Int
    fun count(): Int
}
