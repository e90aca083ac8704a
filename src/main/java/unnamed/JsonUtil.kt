/*
 * Wraps one shared Gson instance that converts objects to and from JSON strings.
 */
package unnamed

import com.google.gson.Gson

object JsonUtil {

    private val gson = Gson()

    @JvmStatic
    fun <T> fromJson(json: String, cls: Class<T>): T? = gson.fromJson(json, cls)

    @JvmStatic
    fun toJson(obj: Any?): String = gson.toJson(obj)
}
