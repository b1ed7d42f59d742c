/*
 * Drives the report screen's free-text step. The screen sends text and button events through
 * inputs and collects flows through outputs, and both are this object. The text and the sending
 * state are two StateFlows, and the counter, colors, submit label and enabled flags are derived
 * from them. requestParams must be set before submit, because the report type and the message,
 * parent and post ids are read from it. A successful send emits THANK_YOU on steps; a failure
 * turns the button into retry.
 */
package reportreasons

import android.content.Context
import android.graphics.Color
import android.os.Bundle
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.doapps.android.mln.MLN_4b58f048a3aff4df5db305a0cdf5a273.R
import gq.ConfigStore
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.launch
import landaZo.core.domain.appenum.ReportType
import repository.CommentReport
import repository.ReportRepository

interface ReportReasonsAdditionalInfoViewModeling {
    val inputs: ReportReasonsAdditionalInfoInputs
    val outputs: ReportReasonsAdditionalInfoOutputs
}

interface ReportReasonsAdditionalInfoInputs {
    var requestParams: Bundle
    var conversationOptions: ConfigStore
    fun onTextChanged(text: String)
    fun onCancel()
    fun onBack()
    fun onSubmit(text: String)
    fun onBackPressed()
    fun initialLoad()
}

interface ReportReasonsAdditionalInfoOutputs {
    val conversationOptions: ConfigStore
    val isInputLengthLimited: Boolean
    val maxInputLength: Int
    val charCountText: Flow<String>
    val charCountTextColor: Flow<Int>
    val isSubmitEnabled: Flow<Boolean>
    val isEditTextEnabled: Flow<Boolean>
    val clearInputEvent: Flow<Unit>
    val submitButtonText: Flow<String>
    val inputTextColor: Flow<Int>
    val steps: Flow<ReportStep>
}

/**
 * The report's additional text for the chosen reason; it sends the report. Other needs text, the
 * other reasons take it as they like.
 */
class ReportReasonsAdditionalInfoViewModel(private val context: Context, private val repository: ReportRepository) :
    ViewModel(), ReportReasonsAdditionalInfoViewModeling, ReportReasonsAdditionalInfoInputs, ReportReasonsAdditionalInfoOutputs {
    /**
     * NO before any attempt, YES while a request runs, FAILED after an error until the next
     * submit.
     */
    private enum class Sending { NO, YES, FAILED }

    override val inputs get() = this
    override val outputs get() = this
    override var requestParams = Bundle()
    override var conversationOptions = ConfigStore()
    override val isInputLengthLimited = true
    override val maxInputLength = MAX_LENGTH
    private val text = MutableStateFlow("")
    private val sending = MutableStateFlow(Sending.NO)
    /**
     * Read again from requestParams on each access; a missing or unknown type falls back to
     * NOT_EXIST.
     */
    private val type get() = ReportType.fromValue(requestParams.getString(ReportParams.REPORT_TYPE).orEmpty()) ?: ReportType.NOT_EXIST
    override val charCountText = text.map { context.getString(R.string.landazo_core_report_info_count, it.length, MAX_LENGTH) }
    /**
     * Switches to the limit color at exactly 280 characters, e.g. 279 keeps the normal color.
     */
    override val charCountTextColor = text.map {
        ContextCompat.getColor(context, if (it.length < MAX_LENGTH) R.color.landazo_core_report_info_count else R.color.landazo_core_report_info_count_limit)
    }
    /**
     * Disabled while sending; OTHER needs at least one non-blank character, and any other type may
     * send empty text.
     */
    override val isSubmitEnabled = combine(text, sending) { text, sending ->
        sending != Sending.YES && (type != ReportType.OTHER || text.isNotBlank())
    }
    override val isEditTextEnabled = sending.map { it != Sending.YES }
    override val submitButtonText = sending.map {
        context.getString(when (it) {
            Sending.NO -> R.string.landazo_core_report_info_submit
            Sending.YES -> R.string.landazo_core_report_info_sending
            Sending.FAILED -> R.string.landazo_core_report_info_retry
        })
    }
    /**
     * Replay 1, so a screen that collects after initialLoad still gets the color.
     */
    override val inputTextColor = MutableSharedFlow<Int>(replay = 1)
    /**
     * Conflated: several clears sent before collection collapse into one.
     */
    private val clearChannel = Channel<Unit>(Channel.CONFLATED)
    override val clearInputEvent = clearChannel.receiveAsFlow()
    /**
     * Buffered, so trySend keeps steps sent before the screen collects; receiveAsFlow gives each
     * step to only one collector.
     */
    private val stepChannel = Channel<ReportStep>(Channel.BUFFERED)
    override val steps = stepChannel.receiveAsFlow()

    override fun initialLoad() {
        // White text in dark mode, black otherwise.
        inputTextColor.tryEmit(if (conversationOptions.themeParams.isDarkMode(context)) Color.WHITE else Color.BLACK)
    }

    override fun onTextChanged(text: String) {
        this.text.value = text
    }

    override fun onSubmit(text: String) {
        sending.value = Sending.YES
        // The ids come from the bundle held at submit time, while the type getter reads
        // requestParams again inside the coroutine.
        val params = requestParams
        viewModelScope.launch {
            // On failure, FAILED re-enables input and shows retry; on success, sending stays YES,
            // so the form stays locked while the thank-you step shows.
            runCatching {
                // An empty parent id becomes null, and the text argument is sent rather than the
                // tracked text state.
                repository.report(CommentReport(type.value, params.getString(ReportParams.MESSAGE_ID).orEmpty(),
                    params.getString(ReportParams.PARENT_ID)?.ifEmpty { null }, params.getString(ReportParams.POST_ID).orEmpty(), text))
            }.onSuccess { stepChannel.trySend(ReportStep.THANK_YOU) }.onFailure { sending.value = Sending.FAILED }
        }
    }

    override fun onCancel() { stepChannel.trySend(ReportStep.CANCEL) }

    override fun onBack() {
        // The clear is sent before BACK, so a collector sees the input cleared before leaving.
        clearChannel.trySend(Unit)
        stepChannel.trySend(ReportStep.BACK)
    }

    override fun onBackPressed() = onBack()

    companion object {
        const val MAX_LENGTH = 280
    }
}
