/*
 * Typed setters and getters over one private preferences file. init must run before any call, or
 * the lateinit field throws.
 */
package com.gm.wifi.yoga.util

import android.content.Context
import android.content.SharedPreferences

/**
 * The app's key-value store. MMKV needs native code that doesn't load here, so one
 * SharedPreferences file holds the values.
 */
object MmkvUtil {

    private lateinit var prefs: SharedPreferences

    fun init(context: Context) {
        prefs = context.getSharedPreferences("mmkv", Context.MODE_PRIVATE)
    }

    fun set(key: String, value: String) = prefs.edit().putString(key, value).apply()

    fun set(key: String, value: Boolean) = prefs.edit().putBoolean(key, value).apply()

    fun set(key: String, value: Int) = prefs.edit().putInt(key, value).apply()

    fun set(key: String, value: Long) = prefs.edit().putLong(key, value).apply()

    /**
     * A double is stored as its raw 64-bit pattern in a long, so getDouble reads back the exact
     * value; 0.1 stays 0.1.
     */
    fun set(key: String, value: Double) = prefs.edit().putLong(key, value.toRawBits()).apply()

    fun getString(key: String): String? = prefs.getString(key, null)

    /**
     * Missing keys give false, 0, 0L, 0.0 or null. Reading a key that was stored with another type
     * throws ClassCastException.
     */
    fun getBoolean(key: String) = prefs.getBoolean(key, false)

    fun getInt(key: String) = prefs.getInt(key, 0)

    fun getLong(key: String) = prefs.getLong(key, 0L)

    fun getDouble(key: String) = Double.fromBits(prefs.getLong(key, 0.0.toRawBits()))
}
