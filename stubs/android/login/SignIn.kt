/*
 * Stand-in for the publisher's sign-in service, which is not rebuilt here: the reader is always a
 * guest, and asking to sign in only says so.
 */
package login

import android.app.Activity
import androidx.appcompat.app.AlertDialog
import com.doapps.android.mln.MLN_4b58f048a3aff4df5db305a0cdf5a273.R

object SignIn {
    val isSignedIn = false

    /** Where a screen would open the publisher's sign-in. */
    fun start(activity: Activity) {
        AlertDialog.Builder(activity).setMessage(R.string.landazo_core_sign_in_unavailable).setPositiveButton(android.R.string.ok, null).show()
    }
}
