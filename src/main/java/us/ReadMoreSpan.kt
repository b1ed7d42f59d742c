package us

import android.text.Spanned
import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.View
import android.widget.TextView
import landaZo.core.view.beta.ResizableTextView
import on.CollapseListener

/** The tappable "read more" of a collapsed comment: expands it and keeps the tap from reaching the row. */
class ReadMoreSpan(private val view: ResizableTextView, val collapsed: Boolean, private val listener: CollapseListener?) : ClickableSpan() {
    override fun onClick(widget: View) {
        if (!collapsed) return
        view.setResizableText(view.fullText, Int.MAX_VALUE, listener)
        view.clickIgnored.set(true)
    }

    override fun updateDrawState(ds: TextPaint) = Unit
}

/** Tells the listener whether the view now shows a collapsed comment (one with a "read more" to tap). */
fun notifyCollapsed(view: TextView, listener: CollapseListener) {
    val text = view.text as? Spanned
    listener(text?.getSpans(0, text.length, ReadMoreSpan::class.java)?.any { it.collapsed } == true)
}
