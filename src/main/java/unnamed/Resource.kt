/*
 * Lists the states a data flow emits: progress, final success, or failure with its error.
 */
package unnamed

sealed class Resource<out T> {
    class Progress<out T>(val data: T?) : Resource<T>()
    class Success<out T>(val data: T?) : Resource<T>()
    class Failure<out T>(val error: Throwable) : Resource<T>()
}
