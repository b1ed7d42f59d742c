package landaZo.core.view.onlineusersviewingcounter

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import com.doapps.android.mln.MLN_4b58f048a3aff4df5db305a0cdf5a273.R

/** The count of users viewing a conversation, as its screen's view model learns it from the server. */
class OnlineViewingUsersViewModel {
    @JvmField val count = MutableLiveData<Int>()
}

/** Shows how many users are viewing the conversation, while it is attached. */
class OnlineViewingUsersCounterView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : AppCompatTextView(context, attrs) {
    private var viewModel: OnlineViewingUsersViewModel? = null
    private val observer = Observer<Int> { text = resources.getQuantityString(R.plurals.landazo_core_viewing_users, it, it) }

    fun bind(viewModel: OnlineViewingUsersViewModel) {
        this.viewModel?.count?.removeObserver(observer)
        this.viewModel = viewModel
        if (isAttachedToWindow) viewModel.count.observeForever(observer)
    }

    fun bindViewModel(viewModel: OnlineViewingUsersViewModel) = bind(viewModel)
    fun setUseCase(viewModel: OnlineViewingUsersViewModel) = bind(viewModel)

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        viewModel?.count?.observeForever(observer)
    }

    override fun onDetachedFromWindow() {
        viewModel?.count?.removeObserver(observer)
        super.onDetachedFromWindow()
    }
}
