/*
 * Shows a themed popup in the report flow whose image, texts, button colour and button set all
 * come from ReportReasonsPopupViewModeling. onCreate sets viewModelFactory and passes request
 * params and parsed conversation options to the view model; onCreateView themes the inflater from
 * those options; onViewCreated binds views, collects outputs and forwards clicks and back presses
 * to viewModel.inputs. The popupView output switches between a CANCEL mode with cancel and
 * continue buttons and a THANK_YOU mode with only btnGotIt. Each continue-button colour that
 * arrives also gets a matching pressed ripple.
 */
package landaZo.core.presentation.flow.reportreasons

import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.drawable.RippleDrawable
import android.os.Bundle
import android.view.ContextThemeWrapper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.activity.OnBackPressedCallback
import androidx.core.content.ContextCompat
import androidx.core.graphics.ColorUtils
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import com.doapps.android.mln.app.R
import rr.CoreComponentHolder
import com.google.android.material.button.MaterialButton
import common.ContextUtils
import databinding.ReportReasonsPopupBinding
import javax.inject.Inject
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.launch
import xo.ConversationOptionsParser
import reportreasons.ReportReasonsPopupViewModel
import reportreasons.ReportReasonsPopupViewModeling
import zn.ThemeResolver
import util.LifecycleFlows

class ReportReasonsPopupFragment : Fragment() {

    /**
     * _binding is assigned in onViewCreated and binding only forwards to it, so reading either
     * before then throws.
     */
    lateinit var _binding: ReportReasonsPopupBinding
    val binding: ReportReasonsPopupBinding get() = _binding

    @Inject
    lateinit var viewModelFactory: ViewModelProvider.Factory
    /**
     * Each read goes through a fresh ViewModelProvider but returns the same instance held for this
     * fragment, and it needs viewModelFactory to be assigned already.
     */
    val viewModel: ReportReasonsPopupViewModeling
        get() = ViewModelProvider(this, viewModelFactory).get(ReportReasonsPopupViewModel::class.java)

    lateinit var btnCancelReport: MaterialButton
    lateinit var btnContinueReport: Button
    lateinit var btnGotIt: Button
    lateinit var titleTextView: TextView
    lateinit var descriptionTextView: TextView
    lateinit var ivPopup: ImageView
    lateinit var ivClose: ImageView

    // Pressed ripple is darkened on the light theme and lightened otherwise.
    private fun applyRippleColor(button: Button, color: Int, themeStyle: Int) {
        // Blends 20% toward black or white; a mid-grey 0xFF808080 becomes about 0xFF666666 on the
        // light style and about 0xFF999999 for any other style, because only that one style counts
        // as light.
        val rippleColor = if (themeStyle == R.style.LandaZo_Theme_Light_Language)
            ColorUtils.blendARGB(color, Color.BLACK, 0.2f)
        else
            ColorUtils.blendARGB(color, Color.WHITE, 0.2f)
        // The list has a single pressed-state entry, so rippleColor is also its default colour.
        val rippleDrawable = ColorStateList(arrayOf(intArrayOf(android.R.attr.state_pressed)), intArrayOf(rippleColor))
        // An existing ripple keeps its content and only has its colour replaced; any other
        // background is wrapped as the new ripple's content, with no mask layer.
        if (button.background is RippleDrawable) {
            val drawable = button.background as RippleDrawable
            drawable.setColor(rippleDrawable)
            button.background = drawable
        } else {
            button.background = RippleDrawable(rippleDrawable, button.background, null)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val manager = CoreComponentHolder.getInstance()
        manager.initialize(requireContext())
        val coreComponent = manager.coreComponent
        // Without coreComponent the factory stays unassigned, and the viewModel reads just below
        // depend on it.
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
        // Returns null when no activity is attached; otherwise the layout is inflated under the
        // theme resolved from the options set in onCreate.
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
                R.layout.landazo_core_fragment_report_reasons_popup,
                container,
                false
            )
        }
        return null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        _binding = ReportReasonsPopupBinding.bind(view)
        (requireActivity() as ReportReasonsActivity).getToolbarBinding().toolbar.visibility = View.GONE
        btnCancelReport = binding.btnCancelReport
        btnContinueReport = binding.btnContinueReporting
        btnGotIt = binding.btnGotIt
        ivPopup = binding.ivPopup
        ivClose = binding.ivClose
        titleTextView = binding.titleTextView
        descriptionTextView = binding.descriptionTextView

        // The close icon tint comes from the dark or light colour resource picked by
        // themeParams.isDarkTheme, applied once per view creation rather than from a flow.
        ivClose.setColorFilter(
            ContextCompat.getColor(
                requireContext(), if (viewModel.outputs.conversationOptions.themeParams.isDarkTheme(requireContext())) R.color.landazo_core_report_reasons_dark_toolbar_close else R.color.landazo_core_report_reasons_light_toolbar_close
            )
        )

        LifecycleFlows.collectWhenStarted(this, viewModel.outputs.popupImage) {
            ivPopup.setImageResource(it)
        }
        // Null titles are filtered out, so the title keeps its last non-null text instead of being
        // cleared.
        LifecycleFlows.collectWhenStarted(this, viewModel.outputs.title.filterNotNull()) {
            titleTextView.text = it
        }
        LifecycleFlows.collectWhenStarted(this, viewModel.outputs.description) {
            descriptionTextView.text = it
        }
        // Each colour is first set as the flat background, then applyRippleColor adds the pressed
        // ripple over the resulting background; the style it compares is resolved again from
        // themeParams, the same way onCreateView themes the layout.
        LifecycleFlows.collectWhenStarted(this, viewModel.outputs.continueButtonColor) { color ->
            btnContinueReport.setBackgroundColor(color)
            applyRippleColor(
                btnContinueReport,
                color,
                ThemeResolver.resolveTheme(
                    requireContext(),
                    viewModel.outputs.conversationOptions.themeParams
                )
            )
        }

        // THANK_YOU shows only btnGotIt, CANCEL shows btnCancelReport and btnContinueReport, and
        // any other mode hides all three; the continue button copies the cancel button's
        // visibility, so that line must come after the cancel assignment.
        LifecycleFlows.collectWhenStarted(this, viewModel.outputs.popupView) { mode ->
            btnGotIt.visibility = if (mode == PopupView.THANK_YOU) View.VISIBLE else View.GONE
            btnCancelReport.visibility = if (mode == PopupView.CANCEL) View.VISIBLE else View.GONE
            btnContinueReport.visibility = btnCancelReport.visibility
        }

        btnContinueReport.setOnClickListener {
            viewModel.inputs.onContinueReportingClick()
        }
        ivClose.setOnClickListener {
            viewModel.inputs.onCloseClicked()
        }

        btnCancelReport.setOnClickListener {
            viewModel.inputs.onCancelClicked()
        }

        btnGotIt.setOnClickListener {
            viewModel.inputs.onGotItClicked()
        }

        // Registered against viewLifecycleOwner, so it is dropped with this view; while it is
        // registered, system back goes to the view model and not to the activity's default
        // handling.
        requireActivity().onBackPressedDispatcher.addCallback(
            viewLifecycleOwner,
            object : OnBackPressedCallback(true) {
                override fun handleOnBackPressed() {
                    viewModel.inputs.onBackPressed()
                }
            })

        // Started after all collectors are attached, in the fragment's lifecycleScope rather than
        // the view's.
        lifecycleScope.launch {
            viewModel.inputs.initialLoad()
        }
    }
}
