/*
 * Runs the whole report flow in one activity: a radio list of report types, then fragments
 * replaced into a container on the back stack. The request params bundle starts as a copy of the
 * intent extras, gains the chosen type and each popup step's name, and is kept across recreation
 * through the saved state. Each flow fragment's steps drive navigation through go(). The reasons
 * list is visible only while the back stack is empty.
 */
package landaZo.core.presentation.flow.reportreasons

import `as`.BaseViewModel
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.RadioButton
import android.widget.RadioGroup
import androidx.core.text.buildSpannedString
import androidx.core.text.scale
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import com.doapps.android.mln.MLN_4b58f048a3aff4df5db305a0cdf5a273.R
import gq.ConfigStore
import kotlinx.coroutines.launch
import landaZo.core.domain.appenum.ReportType
import landaZo.core.domain.appenum.ToolbarType
import landaZo.core.presentation.base.BaseMvvmActivity
import reportreasons.ReportParams
import reportreasons.ReportStep

/**
 * The report flow for a comment: the reasons, then the additional information screen, then the
 * popup. The intent's extras, and what the flow adds to them, are the screens' request params.
 */
class ReportReasonsActivity : BaseMvvmActivity<BaseViewModel>(R.layout.landazo_core_activity_report_reasons) {
    class RequestHolder(val requestParams: Bundle)
    class Component(val requestHolder: RequestHolder)
    class ToolbarBinding(val toolbar: View, val ivBack: View, val ivClose: View)

    /**
     * Set as the first step of onCreate, before super.onCreate restores any fragments, so those
     * fragments can already read getComponent().
     */
    private lateinit var component: Component

    fun getComponent() = component

    /**
     * Looks the views up again on every call; nothing is cached.
     */
    fun getToolbarBinding() = ToolbarBinding(
        findViewById(R.id.landazo_toolbar), findViewById(R.id.landazo_core_toolbar_iv_back), findViewById(R.id.landazo_core_toolbar_iv_close),
    )

    override fun getToolbarType() = ToolbarType.DEFAULT

    override fun onCreate(savedInstanceState: Bundle?) {
        // The saved bundle wins over the intent, so a recreated activity keeps the type already
        // chosen. The intent extras are copied, so changes never reach the intent itself.
        component = Component(RequestHolder(savedInstanceState?.getBundle(REQUEST) ?: Bundle(intent.extras ?: Bundle())))
        // Registered before super.onCreate, so fragments restored there are caught too. false
        // means only fragments of this manager are seen, not nested ones.
        supportFragmentManager.registerFragmentLifecycleCallbacks(object : FragmentManager.FragmentLifecycleCallbacks() {
            override fun onFragmentCreated(fm: FragmentManager, f: Fragment, savedInstanceState: Bundle?) {
                val steps = when (f) {
                    is ReportReasonsAdditionalInformationFragment -> f.viewModel.outputs.steps
                    is ReportReasonsPopupFragment -> f.viewModel.outputs.steps
                    else -> return
                }
                // Steps are collected only while the fragment is started; the collection stops on
                // stop, resumes on start and ends with the fragment's lifecycle.
                f.lifecycleScope.launch { f.repeatOnLifecycle(Lifecycle.State.STARTED) { steps.collect(::go) } }
            }
        }, false)
        super.onCreate(savedInstanceState)
        val reasons = findViewById<RadioGroup>(R.id.landazo_core_report_reasons_group)
        val next = findViewById<Button>(R.id.landazo_core_report_reasons_next)
        ReportType.entries.filter { it != ReportType.NOT_EXIST }.forEach { type ->
            reasons.addView(RadioButton(this).apply {
                // ordinal + 1 gives each type its own positive id, so the first type never gets 0.
                id = type.ordinal + 1
                tag = type
                text = buildSpannedString {
                    append(getString(type.titleMapper()))
                    // The description is added only when it is non-empty, on a new line at 80%
                    // size.
                    getString(type.descriptionMapper()).takeIf { it.isNotEmpty() }?.let { append('\n'); scale(0.8f) { append(it) } }
                }
            })
        }
        reasons.setOnCheckedChangeListener { _, _ -> next.isEnabled = true }
        next.setOnClickListener {
            // Next is enabled only after a check, so a checked button with a ReportType tag exists
            // here.
            val type = reasons.findViewById<View>(reasons.checkedRadioButtonId).tag as ReportType
            component.requestHolder.requestParams.putString(ReportParams.REPORT_TYPE, type.value)
            show(ReportReasonsAdditionalInformationFragment())
        }
        getToolbarBinding().ivClose.setOnClickListener { finish() }
        // Keeps the reasons list in sync with the back stack. The direct call covers a recreation
        // that already has fragments on the stack.
        supportFragmentManager.addOnBackStackChangedListener(::showReasonsIfBack)
        showReasonsIfBack()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putBundle(REQUEST, component.requestHolder.requestParams)
    }

    private fun showReasonsIfBack() {
        val back = supportFragmentManager.backStackEntryCount == 0
        findViewById<View>(R.id.landazo_core_report_reasons).isVisible = back
        // The toolbar is set up for the reasons list only; the fragments own it otherwise.
        if (back) getToolbarBinding().run { toolbar.isVisible = true; ivBack.isVisible = false; ivClose.isVisible = true }
    }

    private fun show(fragment: Fragment) {
        // Each screen goes on the back stack, so BACK returns to the previous fragment or, from
        // the first one, to the reasons list.
        supportFragmentManager.beginTransaction().replace(R.id.landazo_core_report_reasons_container, fragment).addToBackStack(null).commit()
    }

    /**
     * BACK pops and CLOSE finishes. Any other step's name is stored under POPUP_VIEW in the
     * request params before the popup fragment is shown.
     */
    private fun go(step: ReportStep) {
        when (step) {
            ReportStep.BACK -> supportFragmentManager.popBackStack()
            ReportStep.CLOSE -> finish()
            else -> {
                component.requestHolder.requestParams.putString(ReportParams.POPUP_VIEW, step.name)
                show(ReportReasonsPopupFragment())
            }
        }
    }

    companion object {
        /**
         * The key under which the request params are saved and restored.
         */
        private const val REQUEST = "report_request"

        /** The report flow for the comment messageId (a reply of parentId, or "") of the post postId. */
        @JvmStatic
        fun newIntent(context: Context?, postId: String, messageId: String, parentId: String, options: ConfigStore): Intent =
            Intent(context, ReportReasonsActivity::class.java).putExtra(ReportParams.POST_ID, postId)
                .putExtra(ReportParams.MESSAGE_ID, messageId).putExtra(ReportParams.PARENT_ID, parentId)
                .putExtra(ReportParams.OPTIONS, options.toBundle())
    }
}
