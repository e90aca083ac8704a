/*
 * Holds one text element's position, color and string, all fixed at construction.
 */
package unnamed

class TextFeature(val x: Float, val y: Float, val color: Int, val text: String) : ElementFeature()
