/*
 * Shows HTML text with web links and, when it runs past a line limit, cuts it and adds a bold
 * clickable read-more label, plus an optional italic, theme-colored edited suffix. Both
 * setResizableText overloads store the text and flags, then post a ResizeRunnable to the view's
 * message queue. The runnable measures the full text against its line cap and then calls
 * renderText. renderText builds the final spans, sets them and notifies the collapse listener.
 * clickIgnored lets other code in the module swallow one click.
 */
package landaZo.core.view.beta

import android.content.Context
import android.graphics.Typeface
import android.text.Spannable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.text.util.Linkify
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.text.HtmlCompat
import com.doapps.android.mln.MLN_4b58f048a3aff4df5db305a0cdf5a273.R
import java.util.concurrent.atomic.AtomicBoolean
import on.CollapseListener
import us.ReadMoreSpan
import us.notifyCollapsed
import zr.LandaZoErrorHandler

class ResizableTextView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AppCompatTextView(context, attrs, defStyleAttr) {

    private var viewCollapsedListener: CollapseListener? = null
    var landaZoErrorHandler: LandaZoErrorHandler? = null

    // Keep the Full Text in cache
    internal var fullText = ""
    /**
     * Set from isEdited by the four-line overload only; the maxLines overload keeps the previous
     * value.
     */
    private var suffixEnabled = false

    private val readMoreLabel = context.getString(R.string.landazo_core_read_more_b)
    private val editedLabel = context.getString(R.string.landazo_core_edited)

    // Whether the "read more" label is appended when the text is collapsed
    private var showResizeButton = true
    /**
     * Label length plus one for the space before it; renderText adds this to the label length when
     * the label won't fit.
     */
    private val resizeButtonOffset = readMoreLabel.length + 1

    private val resizeButtonLabel: String
        get() = if (showResizeButton) readMoreLabel else ""

    /**
     * Shadows TextView's maxLines, so each write is paired with setMaxLines to keep the view in
     * step.
     */
    private var maxLines = 4

    /**
     * Atomic so the read-and-clear in performClick is one step.
     */
    internal val clickIgnored = AtomicBoolean(false)

    init {
        movementMethod = LinkMovementMethod.getInstance()
        setMaxLines(4)
    }

    /**
     * If the flag was set, clears it and reports the click as handled without running listeners;
     * only that one click is skipped.
     */
    override fun performClick(): Boolean {
        // Skip the regular click handling once if the ignore flag was set
        return if (clickIgnored.getAndSet(false)) {
            true
        } else {
            super.performClick()
        }
    }

    fun setIsViewCollapsedChangedListener(listener: CollapseListener) {
        viewCollapsedListener = listener
    }

    /**
     * This listener, not the one stored by setIsViewCollapsedChangedListener, goes to ReadMoreSpan
     * and is notified after rendering.
     */
    fun setResizableText(
        inputText: String,
        showResizeButton: Boolean,
        collapseListener: CollapseListener? = null,
        isEdited: Boolean
    ) {
        maxLines = 4
        setMaxLines(4)
        this.suffixEnabled = isEdited
        clickIgnored.set(false)
        fullText = inputText
        this.showResizeButton = showResizeButton
        post(ResizeRunnable(collapseListener = collapseListener))
    }

    fun setResizableText(
        inputText: String,
        maxLines: Int,
        collapseListener: CollapseListener? = null
    ) {
        this.maxLines = maxLines
        setMaxLines(maxLines)
        clickIgnored.set(false)
        fullText = inputText
        showResizeButton = true
        post(ResizeRunnable(collapseListener = collapseListener))
    }

    /**
     * Cuts only when the line threshold is reached and the measure pass found more than
     * adjustedExpectedLines lines; otherwise the full text is kept.
     */
    internal fun renderText(
        expectTwoLines: Boolean,
        adjustedExpectedLines: Int,
        collapseListener: CollapseListener?
    ) {
        val spanned = HtmlCompat.fromHtml(fullText, HtmlCompat.FROM_HTML_MODE_LEGACY)
        setText(
            SpannableString(spanned).apply { Linkify.addLinks(this, Linkify.WEB_URLS) },
            TextView.BufferType.SPANNABLE
        )

        var newText = fullText

        if (lineCount >= maxLines && expectTwoLines) {
            val lineForIndex = adjustedExpectedLines - 1
            val lineWidth = layout.getLineWidth(lineForIndex)
            // When the label won't fit after that line, label length plus label length plus one
            // characters are removed; a 9-character label gives 9 + 10 = 19.
            val offset =
                if (paint.measureText(resizeButtonLabel) + lineWidth > width) {
                    resizeButtonLabel.length + resizeButtonOffset
                } else {
                    0
                }
            // The edited suffix gets room in the same cut, so an offset of 19 and a 6-character
            // suffix remove 25 characters.
            val editedLabelOffset =
                if (suffixEnabled) {
                    if (offset > 0) {
                        offset + editedLabel.length
                    } else {
                        editedLabel.length
                    }
                } else {
                    offset
                }

            // The end offset comes from the rendered layout, so the rendered text is cut and
            // encoded again as HTML. subSequence throws when the end is negative or past the
            // length, and the catch then keeps the whole text plus the label.
            val lineEndIndex = layout.getLineEnd(lineForIndex)
            newText = try {
                TextUtils.htmlEncode(spanned.subSequence(0, lineEndIndex - editedLabelOffset).toString()) +
                    "... $resizeButtonLabel"
            } catch (ex: Exception) {
                landaZoErrorHandler?.reportCollapseError(
                    ex,
                    "Caught exception when collapsing comment text. Full text is: $fullText"
                )
                "$newText $resizeButtonLabel"
            }
        }

        // Appended after any cut, so the suffix is always the last editedLabel.length characters,
        // which the spans below rely on.
        if (suffixEnabled) {
            newText = "$newText$editedLabel"
        }

        // Parsed again because the cut text was HTML-encoded and joined with the label as HTML;
        // links are added again on the new builder.
        val spannedText = HtmlCompat.fromHtml(newText, HtmlCompat.FROM_HTML_MODE_LEGACY)
        val spannedTextString = spannedText.toString()
        val ss = SpannableStringBuilder(spannedText).apply {
            Linkify.addLinks(this, Linkify.WEB_URLS)
        }

        // Only the first occurrence of the label gets the click and bold spans, and none without one.
        if (showResizeButton && spannedTextString.contains(resizeButtonLabel)) {
            val possibleEditedStartIndex = spannedTextString.indexOf(resizeButtonLabel)
            val indexOfReadMore = possibleEditedStartIndex
            val indexOfReadMoreEnd = possibleEditedStartIndex + resizeButtonLabel.length

            ss.setSpan(
                ReadMoreSpan(this, expectTwoLines, collapseListener),
                indexOfReadMore,
                indexOfReadMoreEnd,
                Spannable.SPAN_INCLUSIVE_EXCLUSIVE
            )
            ss.setSpan(
                StyleSpan(Typeface.BOLD),
                indexOfReadMore,
                indexOfReadMoreEnd,
                Spannable.SPAN_INCLUSIVE_EXCLUSIVE
            )
        }
        // EXCLUSIVE_INCLUSIVE lets text later added at the end take the same style.
        if (suffixEnabled) {
            ss.setSpan(
                StyleSpan(Typeface.ITALIC),
                ss.length - editedLabel.length,
                ss.length,
                Spannable.SPAN_EXCLUSIVE_INCLUSIVE
            )
            // Resolved from the current theme with references followed; the raw data is used as
            // the color.
            val l5d3ColorTypedValue = TypedValue()
            context.theme.resolveAttribute(
                R.attr.landazo_core_color_l5_d3,
                l5d3ColorTypedValue,
                true
            )
            val color = l5d3ColorTypedValue.data
            ss.setSpan(
                ForegroundColorSpan(color),
                ss.length - editedLabel.length,
                ss.length,
                Spannable.SPAN_EXCLUSIVE_INCLUSIVE
            )
        }
        setText(ss)

        collapseListener?.let {
            notifyCollapsed(this, it)
        }
    }

    companion object {
        /**
         * Passed as the size with an UNSPECIFIED height, where the size sets no limit.
         */
        private const val defaultZero = 0
    }

    /**
     * Resize the comment according to the maxLines property
     */
    private inner class ResizeRunnable(
        private val adjustedExpectedLines: Int = 25,
        private val collapseListener: CollapseListener? = null
    ) : Runnable {
        override fun run() {
            val expectTwoLines = getMaxLinesInTextView(adjustedExpectedLines, this@ResizableTextView)

            // Render the text with the props received
            renderText(expectTwoLines, adjustedExpectedLines, collapseListener)
        }

        /**
         * Sets this view's line cap and text, measures it no wider than its current width with
         * free height, and returns whether the line count passed maxSize. A failed measure is
         * reported and counts as no cut.
         */
        private fun getMaxLinesInTextView(
            maxSize: Int,
            textView: TextView
        ): Boolean {
            textView.maxLines = maxSize
            textView.text = HtmlCompat.fromHtml(fullText, HtmlCompat.FROM_HTML_MODE_LEGACY)
            try {
                textView.measure(
                    View.MeasureSpec.makeMeasureSpec(textView.width, View.MeasureSpec.AT_MOST),
                    View.MeasureSpec.makeMeasureSpec(defaultZero, View.MeasureSpec.UNSPECIFIED)
                )
            } catch (ex: Exception) {
                landaZoErrorHandler?.reportCollapseError(
                    ex,
                    "Caught exception when collapsing comment text. Full text is: $fullText"
                )
                return false
            }
            textView.maxLines = maxSize
            return textView.lineCount > maxSize
        }
    }
}
