/*
 * Names each sort option in a spinner with its localized string, both in the closed spinner and in
 * its drop-down rows, and uses white text in dark mode; ArrayAdapter builds both rows from
 * simple_spinner_item, and name then replaces their default text.
 */
package adapters

import android.content.Context
import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.TextView
import com.doapps.android.mln.MLN_4b58f048a3aff4df5db305a0cdf5a273.R
import gq.ConfigStore
import landaZo.core.data.remote.model.OWConversationSortOption

/** The sort orders of a conversation in its spinner, named for the reader. */
class SortSpinnerAdapter(context: Context, val sortOptions: Array<OWConversationSortOption>, private val options: ConfigStore) :
    ArrayAdapter<OWConversationSortOption>(context, android.R.layout.simple_spinner_item, sortOptions) {

    override fun getView(position: Int, convertView: View?, parent: ViewGroup) = name(super.getView(position, convertView, parent), position)

    override fun getDropDownView(position: Int, convertView: View?, parent: ViewGroup) =
        name(super.getDropDownView(position, convertView, parent), position)

    /**
     * The cast holds because simple_spinner_item's root is a TextView. The when must cover every
     * option to compile, so a new sort option needs its string here.
     */
    private fun name(view: View, position: Int) = (view as TextView).apply {
        setText(
            when (sortOptions[position]) {
                OWConversationSortOption.BEST -> R.string.landazo_core_sort_best
                OWConversationSortOption.NEWEST -> R.string.landazo_core_sort_newest
                OWConversationSortOption.OLDEST -> R.string.landazo_core_sort_oldest
            },
        )
        // Dark mode is asked of the theme params each time a row is bound.
        if (options.themeParams.isDarkMode(context)) setTextColor(Color.WHITE)
    }
}
