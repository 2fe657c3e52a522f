/*
 * Wraps one SharedPreferences file behind a single lazily created instance. init must run first:
 * it binds the file and one editor, and each put method writes through that editor and commits
 * synchronously. Before init, the put methods do nothing.
 */
package com.sun.schulte.library.utils

import android.content.Context
import android.content.SharedPreferences

class SchulteSPUtil {
    val SCHULTE_SP_FILE_NAME = "schulte_sp_file"
    val SCHULTE_APP_SP_FILE_NAME = "schulte_app_sp_file"
    var sp: SharedPreferences? = null
    var editor: SharedPreferences.Editor? = null

    companion object {
        val instance: SchulteSPUtil by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            SchulteSPUtil()
        }
    }

    /**
     * Calling this again binds sp and editor to the new file, so later reads and writes go to
     * whichever file was bound last.
     */
    fun init(context: Context, spFileName: String) {
        sp = context.getSharedPreferences(spFileName, Context.MODE_PRIVATE)
        editor = sp?.edit()
    }

    fun putString(key: String, value: String) {
        editor?.putString(key, value)?.commit()
    }

    fun putLong(key: String, value: Long) {
        editor?.putLong(key, value)?.commit()
    }

    fun putBoolean(key: String, value: Boolean) {
        editor?.putBoolean(key, value)?.commit()
    }

    fun putInt(key: String, value: Int) {
        editor?.putInt(key, value)?.commit()
    }

    fun getString(key: String, defValue: String): String {
        // sp!! makes this getter, and the Boolean and Int ones, throw if init has not run.
        return sp!!.getString(key, defValue)
    }

    fun getBoolean(key: String, defValue: Boolean): Boolean {
        return sp!!.getBoolean(key, defValue)
    }

    fun getLong(key: String): Long? {
        // Returns null before init, and 0 when the key is absent, since no default can be passed.
        return sp?.getLong(key, 0L)
    }

    fun getInt(key: String, defValue: Int): Int {
        return sp!!.getInt(key, defValue);
    }

}
