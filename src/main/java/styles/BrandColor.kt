/*
 * Tints a view's background with the brand colour from the view's own context. It uses a
 * one-colour ColorStateList, so every state shows that colour.
 */
package styles

import android.content.res.ColorStateList
import android.view.View
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import com.doapps.android.mln.MLN_4b58f048a3aff4df5db305a0cdf5a273.R

/** Gives a button the brand colour. */
object BrandColor {
    @JvmStatic
    fun tint(view: View) = ViewCompat.setBackgroundTintList(view, ColorStateList.valueOf(ContextCompat.getColor(view.context, R.color.landazo_core_brand)))
}
