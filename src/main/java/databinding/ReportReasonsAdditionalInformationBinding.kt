/*
 * Groups the views of a report's additional-information screen so that callers reach them by role:
 * the text field with its character count, and the submit and cancel buttons. bind looks each view
 * up once by id and returns the whole group.
 */
package databinding

import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import com.doapps.android.mln.MLN_4b58f048a3aff4df5db305a0cdf5a273.R

/** Binding of the report's additional information screen (landazo_core_fragment_report_reasons_additional_information). */
class ReportReasonsAdditionalInformationBinding(val root: View, val editTextLayout: EditTextLayout, val buttonsLayout: ButtonsLayout) {
    /**
     * The text the reader types and the view that shows its character count, kept together.
     */
    class EditTextLayout(val editText: EditText, val charCountView: TextView)
    class ButtonsLayout(val submitButton: Button, val cancelButton: Button)

    companion object {
        /**
         * Static for Java callers. Each id must exist under view: a missing one yields null for a
         * non-null parameter and fails at once.
         */
        @JvmStatic
        fun bind(view: View) = ReportReasonsAdditionalInformationBinding(
            view,
            EditTextLayout(view.findViewById(R.id.landazo_core_report_info_text), view.findViewById(R.id.landazo_core_report_info_count)),
            ButtonsLayout(view.findViewById(R.id.landazo_core_report_info_submit), view.findViewById(R.id.landazo_core_report_info_cancel)),
        )
    }
}
