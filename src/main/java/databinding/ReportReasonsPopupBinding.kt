/*
 * Holds the views of the report popup, looked up once by id so the screen can set its image,
 * title, description and buttons. The popup has three actions (cancel the report, continue
 * reporting and "got it") and a close icon.
 */
package databinding

import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import com.doapps.android.mln.MLN_4b58f048a3aff4df5db305a0cdf5a273.R
import com.google.android.material.button.MaterialButton

/** Binding of the report flow's popup (landazo_core_fragment_report_reasons_popup). */
class ReportReasonsPopupBinding(
    val root: View,
    val btnCancelReport: MaterialButton,
    val btnContinueReporting: Button,
    val btnGotIt: Button,
    val ivPopup: ImageView,
    val ivClose: ImageView,
    val titleTextView: TextView,
    val descriptionTextView: TextView,
) {
    companion object {
        /**
         * Arguments follow the constructor's order, so a new view must be added at the same place
         * in both. An id missing from view passes null to a non-null parameter, and Kotlin throws
         * NullPointerException here.
         */
        @JvmStatic
        fun bind(view: View) = ReportReasonsPopupBinding(
            view, view.findViewById(R.id.landazo_core_report_popup_cancel), view.findViewById(R.id.landazo_core_report_popup_continue),
            view.findViewById(R.id.landazo_core_report_popup_got_it), view.findViewById(R.id.landazo_core_report_popup_image),
            view.findViewById(R.id.landazo_core_report_popup_close), view.findViewById(R.id.landazo_core_report_popup_title),
            view.findViewById(R.id.landazo_core_report_popup_description),
        )
    }
}
