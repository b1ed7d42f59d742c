package comments

import android.view.View
import android.widget.AdapterView
import landaZo.core.presentation.flow.conversation.ConversationFragment

/** The conversation's sort spinner (index 1): the order chosen reloads the list in it. */
class SortSpinnerListener(private val fragment: ConversationFragment, private val index: Int) : AdapterView.OnItemSelectedListener {
    override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        val sortOptions = fragment.sortAdapter?.sortOptions ?: return
        fragment.createViewModel().updateSortOption(sortOptions[position], false)
    }

    override fun onNothingSelected(parent: AdapterView<*>?) = Unit
}
