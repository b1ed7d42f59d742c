package bundles

import android.os.Bundle
import android.os.Parcelable
import extensions.getParcelableCompat
import extensions.getSerializableCompat
import java.io.Serializable

/** The Bundle getters in the static form ConversationFragment calls them. */
object BundleUtils {
    fun <T : Serializable> getSerializableCompat(bundle: Bundle, key: String, clazz: Class<T>) = bundle.getSerializableCompat(key, clazz)

    fun <T : Parcelable> getParcelableCompat(bundle: Bundle, key: String, clazz: Class<T>) = bundle.getParcelableCompat(key, clazz)
}
