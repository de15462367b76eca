/*
 * Wraps one private SharedPreferences so that reads give null instead of a default when a key is
 * missing or holds another type, and each write goes through one editor that is applied at once.
 * initPreferences must run before any other call, because preferences is lateinit.
 */
package com.evradex.client.singleton

import android.content.Context
import android.content.SharedPreferences

object UserPrefsHelper : SharedUserPrefsInterface {

    private lateinit var preferences: SharedPreferences

    fun initPreferences() {
        preferences = activity.getPreferences(Context.MODE_PRIVATE)
    }

    /**
     * Run at each start, after initPreferences. The practice and sequence data this version
     * stores is already kept under one key each, so there is nothing to merge.
     */
    fun putMergedPracticeSequenceData() {}

    /**
     * contains is checked first because getBoolean would otherwise return the false default for a
     * missing key.
     */
    fun getBoolean(key: String): Boolean? = if (preferences.contains(key)) {
        try {
            preferences.getBoolean(key, false)
        } catch (e: ClassCastException) {
            null
        }
    } else {
        null
    }

    fun setBoolean(key: String, value: Boolean) = editAndApply {
        it.putBoolean(key, value)
    }

    fun getDouble(key: String): Double? = if (preferences.contains(key)) {
        try {
            preferences.getFloat(key, 0f).toDouble()
        } catch (e: ClassCastException) {
            null
        }
    } else {
        null
    }

    fun setDouble(key: String, value: Double) = editAndApply {
        // Stored as a Float, so precision narrows: 0.1 reads back as 0.10000000149011612.
        it.putFloat(key, value.toFloat())
    }

    fun getInt(key: String): Int? = if (preferences.contains(key)) {
        try {
            preferences.getInt(key, 0)
        } catch (e: ClassCastException) {
            null
        }
    } else {
        null
    }

    fun setInt(key: String, value: Int) = editAndApply {
        it.putInt(key, value)
    }

    /**
     * No contains check is needed here, because the null default already marks a missing key.
     */
    fun getString(key: String): String? = try {
        preferences.getString(key, null)
    } catch (e: ClassCastException) {
        null
    }

    private fun putString(key: String, value: String?) = editAndApply {
        it.putString(key, value)
    }

    fun setString(key: String, value: String?) = putString(key, value)

    fun remove(key: String) = editAndApply {
        it.remove(key)
    }

    override fun clear() = editAndApply {
        it.clear()
    }

    /**
     * apply updates the in-memory values at once and writes to disk in the background, without
     * reporting any failure.
     */
    private fun editAndApply(block: (SharedPreferences.Editor) -> Unit) {
        val editor = preferences.edit()
        block(editor)
        editor.apply()
    }
}
