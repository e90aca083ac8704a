/*
 * Holds one download percentage, carried by DataRepository's Progress and Success values.
 */
package unnamed

data class DownloadProgress(val progress: Int)
