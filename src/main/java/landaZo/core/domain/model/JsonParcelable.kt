package landaZo.core.domain.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.Gson

/** A Parcelable that travels as its JSON; each class gives CREATOR = jsonCreator(). */
abstract class JsonParcelable : Parcelable {
    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) = dest.writeString(gson.toJson(this))
}

val gson = Gson()

inline fun <reified T> jsonCreator() = object : Parcelable.Creator<T> {
    override fun createFromParcel(source: Parcel): T = gson.fromJson(source.readString(), T::class.java)

    override fun newArray(size: Int) = arrayOfNulls<T>(size)
}
