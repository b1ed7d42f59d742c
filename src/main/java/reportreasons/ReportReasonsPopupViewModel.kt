/*
 * Drives a popup with two modes. initialLoad reads the mode from requestParams into popupView, so
 * requestParams must be set before it is called. The image, title and description flows are
 * derived from popupView. Each button handler sends a navigation step into a buffered channel, and
 * the screen collects those steps from steps.
 */
package reportreasons

import android.content.Context
import android.os.Bundle
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModel
import com.doapps.android.mln.MLN_4b58f048a3aff4df5db305a0cdf5a273.R
import gq.ConfigStore
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.receiveAsFlow
import landaZo.core.presentation.flow.reportreasons.PopupView

/**
 * The screen reaches both sides through this interface, and here inputs and outputs are both the
 * same view model.
 */
interface ReportReasonsPopupViewModeling {
    val inputs: ReportReasonsPopupInputs
    val outputs: ReportReasonsPopupOutputs
}

interface ReportReasonsPopupInputs {
    var requestParams: Bundle
    var conversationOptions: ConfigStore
    fun onContinueReportingClick()
    fun onCloseClicked()
    fun onCancelClicked()
    fun onGotItClicked()
    fun onBackPressed()
    fun initialLoad()
}

/**
 * Apart from popupView, every output is a cold Flow built from popupView or from a constant.
 */
interface ReportReasonsPopupOutputs {
    val conversationOptions: ConfigStore
    val popupView: StateFlow<PopupView?>
    val popupImage: Flow<Int>
    val title: Flow<String?>
    val description: Flow<String>
    val continueButtonColor: Flow<Int>
    val steps: Flow<ReportStep>
}

/** The report flow's popup: thanks once a report is sent (THANK_YOU), or asks before dropping an unfinished one (CANCEL). */
class ReportReasonsPopupViewModel(private val context: Context) : ViewModel(), ReportReasonsPopupViewModeling,
    ReportReasonsPopupInputs, ReportReasonsPopupOutputs {
    override val inputs get() = this
    override val outputs get() = this
    override var requestParams = Bundle()
    override var conversationOptions = ConfigStore()
    override val popupView = MutableStateFlow<PopupView?>(null)
    /**
     * The initial null is dropped, so popupImage and description emit nothing until initialLoad
     * runs.
     */
    private val mode = popupView.filterNotNull()
    override val popupImage = mode.map {
        if (it == PopupView.THANK_YOU) R.drawable.landazo_core_report_popup_thank_you else R.drawable.landazo_core_report_popup_cancel
    }
    /**
     * This maps popupView directly rather than mode, so title emits null before initialLoad.
     */
    override val title = popupView.map {
        it?.let { context.getString(if (it == PopupView.THANK_YOU) R.string.landazo_core_report_popup_thank_you_title else R.string.landazo_core_report_popup_cancel_title) }
    }
    override val description = mode.map {
        context.getString(if (it == PopupView.THANK_YOU) R.string.landazo_core_report_popup_thank_you_description else R.string.landazo_core_report_popup_cancel_description)
    }
    override val continueButtonColor = flowOf(ContextCompat.getColor(context, R.color.landazo_core_brand))
    /**
     * The channel is buffered, so steps sent while nothing collects wait until the screen
     * collects. receiveAsFlow hands each step to one collector only.
     */
    private val stepChannel = Channel<ReportStep>(Channel.BUFFERED)
    override val steps = stepChannel.receiveAsFlow()

    override fun initialLoad() {
        // If the key is absent, the mode is CANCEL. A string that names no PopupView constant
        // makes valueOf throw IllegalArgumentException.
        popupView.value = PopupView.valueOf(requestParams.getString(ReportParams.POPUP_VIEW) ?: PopupView.CANCEL.name)
    }

    override fun onContinueReportingClick() { stepChannel.trySend(ReportStep.BACK) }
    override fun onCancelClicked() { stepChannel.trySend(ReportStep.CLOSE) }
    override fun onGotItClicked() { stepChannel.trySend(ReportStep.CLOSE) }
    /**
     * In THANK_YOU mode, close ends the flow. In CANCEL mode, or before initialLoad while the
     * value is null, close sends BACK.
     */
    override fun onCloseClicked() { stepChannel.trySend(if (popupView.value == PopupView.THANK_YOU) ReportStep.CLOSE else ReportStep.BACK) }
    override fun onBackPressed() = onCloseClicked()
}
