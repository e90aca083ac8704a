/*
 * Four alignment values, Center, Free, LEFT and RIGHT, carrying no data.
 */
package unnamed

enum class TextAlignment { Center, Free, LEFT, RIGHT }
