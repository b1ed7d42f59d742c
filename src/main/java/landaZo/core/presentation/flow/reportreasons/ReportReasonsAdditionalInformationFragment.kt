/*
 * Shows a themed free-text screen where the user adds details to a report, and keeps it in step
 * with ReportReasonsAdditionalInfoViewModeling. onCreate must run first: it sets viewModelFactory
 * and hands the activity's request params and parsed conversation options to the view model, which
 * onCreateView reads to pick the theme. onViewCreated routes typing, submit, cancel, the back
 * arrow and system back into viewModel.inputs, and collects viewModel.outputs flows to drive the
 * count label, colours, enabled states and button text. initialLoad starts only after every
 * collector is registered.
 */
package landaZo.core.presentation.flow.reportreasons

import android.content.Context
import android.os.Bundle
import android.text.Editable
import android.text.InputFilter
import android.text.TextWatcher
import android.view.ContextThemeWrapper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.activity.OnBackPressedCallback
import androidx.appcompat.widget.AppCompatImageView
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import com.doapps.android.mln.app.R
import rr.CoreComponentHolder
import common.ContextUtils
import databinding.ReportReasonsAdditionalInformationBinding
import javax.inject.Inject
import kotlinx.coroutines.launch
import xo.ConversationOptionsParser
import reportreasons.ReportReasonsAdditionalInfoViewModel
import reportreasons.ReportReasonsAdditionalInfoViewModeling
import zn.ThemeResolver
import util.LifecycleFlows

class ReportReasonsAdditionalInformationFragment : Fragment() {

    @Inject
    lateinit var viewModelFactory: ViewModelProvider.Factory
    lateinit var btnCancel: Button
    lateinit var btnSubmit: Button
    lateinit var binding: ReportReasonsAdditionalInformationBinding
    /**
     * A new ViewModelProvider is built on each read, but get returns the one instance kept in this
     * fragment's ViewModelStore, so every access reaches the same view model; reading it before
     * viewModelFactory is assigned throws.
     */
    val viewModel: ReportReasonsAdditionalInfoViewModeling
        get() = ViewModelProvider(this, viewModelFactory).get(ReportReasonsAdditionalInfoViewModel::class.java)
    lateinit var charCount: TextView
    lateinit var editText: EditText
    /**
     * Only afterTextChanged does anything: every edit, including the programmatic clear from
     * clearInputEvent, sends the whole current text, and a null Editable is sent as an empty
     * string.
     */
    val textWatcher = object : TextWatcher {
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) = Unit

        override fun afterTextChanged(s: Editable?) {
            viewModel.inputs.onTextChanged(s?.toString().orEmpty())
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val manager = CoreComponentHolder.getInstance()
        manager.initialize(requireContext())
        val coreComponent = manager.coreComponent
        // The viewModel getter needs this factory, so the request params and options below can be
        // set only when coreComponent was not null.
        if (coreComponent != null) {
            viewModelFactory = coreComponent.viewModelFactoryProvider.get()
        }
        val requestParams =
            (requireActivity() as ReportReasonsActivity).getComponent().requestHolder.requestParams
        viewModel.inputs.requestParams = requestParams
        val bundle = requestParams.getBundle("conversation_options")
        viewModel.inputs.conversationOptions = ConversationOptionsParser.parse(bundle)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // With no attached activity, no view is inflated and null is returned; otherwise the
        // cloned inflater applies the theme resolved from the options set in onCreate instead of
        // the host's theme.
        activity?.let {
            val context = ContextUtils.getBaseContext(it)
            val contextThemeWrapper = ContextThemeWrapper(
                context,
                ThemeResolver.resolveTheme(
                    context,
                    viewModel.outputs.conversationOptions.themeParams
                )
            )
            val localInflater = inflater.cloneInContext(contextThemeWrapper)
            return localInflater?.inflate(
                R.layout.landazo_core_fragment_report_reasons_additional_information,
                container,
                false
            )
        }
        return null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding = ReportReasonsAdditionalInformationBinding.bind(view)
        val toolbarBinding = (requireActivity() as ReportReasonsActivity).getToolbarBinding()
        toolbarBinding.toolbar.visibility = View.VISIBLE
        toolbarBinding.ivBack.visibility = View.VISIBLE
        toolbarBinding.ivClose.visibility = View.GONE
        editText = binding.editTextLayout.editText
        charCount = binding.editTextLayout.charCountView
        btnSubmit = binding.buttonsLayout.submitButton
        btnCancel = binding.buttonsLayout.cancelButton
        editText.addTextChangedListener(textWatcher)

        // With a limit, LengthFilter drops characters past maxInputLength, e.g. pasting 30
        // characters into 480 existing ones under a limit of 500 keeps only the first 20; with no
        // limit the count label is hidden.
        if (viewModel.outputs.isInputLengthLimited) {
            editText.filters =
                arrayOf<InputFilter>(InputFilter.LengthFilter(viewModel.outputs.maxInputLength))
        } else charCount.visibility = View.GONE

        editText.requestFocus()
        showKeyboard()

        btnCancel.setOnClickListener {
            viewModel.inputs.onCancel()
        }

        // The back arrow belongs to the activity's toolbar, so it is looked up through the
        // activity, and this listener replaces whatever listener it had.
        requireActivity().findViewById<AppCompatImageView>(R.id.landazo_core_toolbar_iv_back)
            .setOnClickListener { viewModel.inputs.onBack() }

        btnSubmit.setOnClickListener {
            viewModel.inputs.onSubmit(editText.text.toString())
        }

        // Tied to viewLifecycleOwner, the callback is removed when this view is destroyed; while
        // it is registered, system back presses go to the view model instead of the activity's
        // default handling.
        requireActivity().onBackPressedDispatcher.addCallback(
            viewLifecycleOwner,
            object : OnBackPressedCallback(true) {
                override fun handleOnBackPressed() {
                    viewModel.inputs.onBackPressed()
                }
            })

        LifecycleFlows.collectWhenStarted(this, viewModel.outputs.charCountText) {
            charCount.text = it
        }
        LifecycleFlows.collectWhenStarted(this, viewModel.outputs.charCountTextColor) {
            charCount.setTextColor(it)
        }
        LifecycleFlows.collectWhenStarted(this, viewModel.outputs.isSubmitEnabled) {
            btnSubmit.isEnabled = it
        }
        LifecycleFlows.collectWhenStarted(this, viewModel.outputs.isEditTextEnabled) {
            editText.isEnabled = it
        }
        // Clearing the text also fires textWatcher, so the view model then receives an empty
        // string.
        LifecycleFlows.collectWhenStarted(this, viewModel.outputs.clearInputEvent) {
            editText.text.clear()
        }
        LifecycleFlows.collectWhenStarted(this, viewModel.outputs.submitButtonText) {
            btnSubmit.text = it
        }
        LifecycleFlows.collectWhenStarted(this, viewModel.outputs.inputTextColor) {
            editText.setTextColor(it)
        }

        // Launched last so the collectors above are in place before loading begins; the coroutine
        // runs in the fragment's lifecycleScope, not the view's.
        lifecycleScope.launch {
            viewModel.inputs.initialLoad()
        }
    }

    private fun showKeyboard() {
        val imm =
            requireContext().getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.showSoftInput(editText, 0)
    }
}
