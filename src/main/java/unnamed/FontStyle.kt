/*
 * Lists the text styles a FontItem can carry in the text dialog.
 */
package unnamed

enum class FontStyle { BOLD, ITALY, UnderlineFont }
