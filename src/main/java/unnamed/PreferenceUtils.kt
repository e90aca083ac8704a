/*
 * Reads and writes typed values in the private "workcard" SharedPreferences of the application
 * context. Each call looks the preferences up again, and every write is committed with apply.
 */
package unnamed

import android.content.Context
import android.content.SharedPreferences
import miriren.ext.base.BaseApplication

/** The app's settings. */
object PreferenceUtils {

    private val prefs: SharedPreferences
        get() = BaseApplication.getAppContext().getSharedPreferences("workcard", Context.MODE_PRIVATE)

    @JvmStatic
    fun getString(key: String, def: String? = null): String? = prefs.getString(key, def)

    /**
     * Passing null removes the key. apply writes to disk in the background, but a read right after
     * it already sees the new value.
     */
    @JvmStatic
    fun putString(key: String, value: String?) = prefs.edit().putString(key, value).apply()

    @JvmStatic
    fun getInt(key: String, def: Int): Int = prefs.getInt(key, def)

    @JvmStatic
    fun putInt(key: String, value: Int) = prefs.edit().putInt(key, value).apply()

    @JvmStatic
    fun getBoolean(key: String, def: Boolean): Boolean = prefs.getBoolean(key, def)

    @JvmStatic
    fun putBoolean(key: String, value: Boolean) = prefs.edit().putBoolean(key, value).apply()
}
