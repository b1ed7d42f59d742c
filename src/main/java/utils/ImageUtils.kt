package utils

import android.content.Context
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.doapps.android.mln.MLN_4b58f048a3aff4df5db305a0cdf5a273.R

/** Loads the pictures of comments and their authors; none shows the placeholder. */
object ImageUtils {
    fun loadAvatar(context: Context, imageId: String?, view: ImageView) {
        if (imageId.isNullOrEmpty()) view.setImageResource(R.drawable.landazo_core_avatar_placeholder)
        else Glide.with(context).load(imageId).placeholder(R.drawable.landazo_core_avatar_placeholder).into(view)
    }
}
