/*
 * Gives typed access to stored preferences: each Key carries a string name that is passed on to
 * UserPrefsHelper, and lists are joined into one string with listSeparator on write and split back
 * on read.
 */
package com.evradex.client.singleton

import com.evradex.client.api.SettingSelectorType

/**
 * Interface to the Android SharedPreferences.
 */
object UserPrefs : SharedUserPrefsInterface {

    private val helper = UserPrefsHelper

    /**
     * Split matches this text literally, not as a regex; list elements must not contain it, or
     * they come back as several elements.
     */
    private const val listSeparator = "#^$"

    fun getDouble(keyDouble: Key<Double>): Double? = UserPrefsHelper.getDouble(keyDouble.key)

    fun getInt(keyInt: Key<Int>): Int? = UserPrefsHelper.getInt(keyInt.key)

    fun getBoolean(keyBoolean: Key<Boolean>): Boolean? = UserPrefsHelper.getBoolean(keyBoolean.key)

    fun getSettingSelectorTypeList(keySettingSelectorTypeList: Key<List<SettingSelectorType>>): List<SettingSelectorType> {
        val str = helper.getString(keySettingSelectorTypeList.key)
        if (str.isNullOrEmpty()) return listOf()
        // An unknown enum name makes valueOf throw IllegalArgumentException.
        return str.split(listSeparator).map { SettingSelectorType.valueOf(it) }
    }

    fun getString(keyString: Key<String>): String? = helper.getString(keyString.key)

    fun getStringList(keyStringList: Key<List<String>>): List<String> {
        val str = helper.getString(keyStringList.key)
        if (str.isNullOrEmpty()) return listOf()
        return str.split(listSeparator)
    }

    fun getIntList(keyIntList: Key<List<Int>>): List<Int> {
        val str = helper.getString(keyIntList.key)
        if (str.isNullOrEmpty()) return listOf()
        // A part that is not an integer makes toInt throw NumberFormatException.
        return str.split(listSeparator).map { it.toInt() }
    }

    fun remove(key: Key<*>) = helper.remove(key.key)

    fun setDouble(key: Key<Double>, value: Double) = helper.setDouble(key.key, value)

    fun setInt(key: Key<Int>, value: Int) = helper.setInt(key.key, value)

    fun setString(key: Key<String>, value: String?) = helper.setString(key.key, value)

    /**
     * Elements are written with toString; listOf("") joins to an empty string, which the getters
     * read back as an empty list.
     */
    fun <T> setList(key: Key<List<T>>, list: List<T>) = helper.setString(key.key, list.joinToString(listSeparator))

    fun setBoolean(key: Key<Boolean>, value: Boolean) = helper.setBoolean(key.key, value)

    override fun clear() = helper.clear()
}
