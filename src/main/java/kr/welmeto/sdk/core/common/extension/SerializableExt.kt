/*
 * Reads lists of Serializable elements back out of a Bundle or an Intent. The raw list is read
 * with the typed getter on API 33 and later and with the deprecated getter below it.
 * toTypedArrayList then keeps only the elements of the wanted type, so a list of the wrong type
 * comes back empty rather than failing. The helpers are @PublishedApi because the public inline
 * getSerializableList calls them from the caller's code.
 */
package kr.welmeto.sdk.core.common.extension

import android.content.Intent
import android.os.Build
import android.os.Bundle
import java.io.Serializable
import kr.welmeto.sdk.data.remote.model.config.SubCategory

/**
 * Copies the elements of type [T] of a stored list into a new ArrayList; null when [value] is
 * not a list.
 */
@PublishedApi
internal inline fun <reified T : Serializable> toTypedArrayList(value: Any?): ArrayList<T>? =
    (value as? ArrayList<*>)?.filterIsInstance<T>()?.let { ArrayList(it) }

/** Reads a Serializable list stored under [key], with the typed getter from API 33. */
@PublishedApi
internal fun Bundle.getSerializableArrayList(key: String): ArrayList<*>? =
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
        // The typed getter takes only the raw ArrayList class, so element types are checked later,
        // not here.
        getSerializable(key, ArrayList::class.java)
    } else {
        // as? turns a stored value of another type into null.
        @Suppress("DEPRECATION")
        getSerializable(key) as? ArrayList<*>
    }

/** Reads a Serializable list extra stored under [key], with the typed getter from API 33. */
@PublishedApi
internal fun Intent.getSerializableArrayListExtra(key: String): ArrayList<*>? =
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
        getSerializableExtra(key, ArrayList::class.java)
    } else {
        @Suppress("DEPRECATION")
        getSerializableExtra(key) as? ArrayList<*>
    }

/**
 * The sub-category list stored in [bundle] under [key], as a new mutable list; null when absent.
 *
 * This one is typed to [SubCategory]: its caller writes `getSerializableList(bundle, key) ?:
 * arrayListOf()`, which gives Kotlin no element type to infer a generic parameter from.
 */
fun getSerializableList(bundle: Bundle, key: String): ArrayList<SubCategory>? =
    toTypedArrayList(bundle.getSerializableArrayList(key))

/**
 * The list extra stored under [key], keeping its elements of type [T], as a new mutable list;
 * null when absent.
 */
inline fun <reified T : Serializable> Intent.getSerializableList(key: String): ArrayList<T>? =
    toTypedArrayList(getSerializableArrayListExtra(key))
