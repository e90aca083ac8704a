/*
 * Keeps layers in an ArrayList in adding order, the last one on top.
 */
package unnamed

class ElementList : ElementStore {
    private val elements = ArrayList<Element>()

    /**
     * Returns a copy, so later add or remove calls do not change a list already handed out.
     */
    override fun all(): List<Element> = elements.toList()
    /**
     * Scans from the top, so the newest layer with a key wins.
     */
    override fun find(key: String): Element? = elements.lastOrNull { it.key == key }
    override fun peek(): Element? = elements.lastOrNull()
    override fun remove(element: Element) {
        elements.remove(element)
    }
    override fun add(element: Element) {
        elements.add(element)
    }
    override fun position(): Int = elements.size - 1
    override fun count(): Int = elements.size
}
