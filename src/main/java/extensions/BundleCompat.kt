/*
 * Reads Bundle and Intent values as the requested class by casting with Class.cast. A missing key
 * gives null, and a stored value of another type throws ClassCastException.
 */
package extensions

import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import java.io.Serializable

/** The Bundle and Intent getters the screens call, typed by the class asked for. */
@Suppress("DEPRECATION")
fun <T : Parcelable> Bundle.getParcelableCompat(key: String, clazz: Class<T>): T? = clazz.cast(getParcelable<Parcelable>(key))

@Suppress("DEPRECATION")
fun <T : Serializable> Bundle.getSerializableCompat(key: String, clazz: Class<T>): T? = clazz.cast(getSerializable(key))

fun <T : Serializable> Bundle.getSerializableValueKt(key: String, clazz: Class<T>): T? = getSerializableCompat(key, clazz)

/**
 * An Intent with no extras gives null without a lookup.
 */
fun <T : Parcelable> Intent.getParcelableKt(key: String, clazz: Class<T>): T? = extras?.getParcelableCompat(key, clazz)

fun <T : Serializable> Intent.getSerializableKt(key: String, clazz: Class<T>): T? = extras?.getSerializableCompat(key, clazz)
