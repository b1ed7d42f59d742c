/*
 * Binds comment rows in a RecyclerView and reports each reader action through its own callback. An
 * optional ad view takes position 0 and shifts every comment down by one. A subclass gives the row
 * layout and the label view. Binding a row also reports it as shown, and binding the last row asks
 * for the next page.
 */
package hs

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import com.doapps.android.mln.MLN_4b58f048a3aff4df5db305a0cdf5a273.R
import drawing.CommentListContext
import gq.ConfigStore
import hq.ThemeParams
import landaZo.core.LandaZoSdkManager
import landaZo.core.domain.model.Comment
import landaZo.core.view.CommentLabelView
import landaZo.core.view.beta.ResizableTextView
import model.LabelParams
import model.LabelViewState
import on.CollapseListener
import on.ValueCallback
import repository.LabelConfig

/** Loads a list's next page; the adapter asks for it when its last comment is shown. */
fun interface CommentsPaging {
    /**
     * Called whenever the last row binds, so it can run more than once for the same page.
     */
    fun loadMore()
}

/**
 * Each action callback receives the comment the action was made on.
 */
typealias CommentCallback = ValueCallback<Comment>

/** The labels of a post's config by id, as the label views take them. */
fun labelParams(labels: List<LabelConfig>) = labels.associate { it.id to LabelParams(it.id, it.text, Color.parseColor(it.color), it.iconUrl) }

/**
 * A list of comments: author, avatar, labels, text with read more, and the actions reply, report,
 * edit (the reader's own) and "N replies". The constructor takes the ten slots every screen passes.
 */
abstract class CommentListAdapter(
    private val open: CommentCallback, context: Context, theme: Any, private val author: CommentCallback, private val paging: CommentsPaging,
    private val reply: CommentCallback, private val report: CommentCallback, private val expand: CommentCallback,
    private val edit: CommentCallback, private val shown: CommentCallback,
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Reuses the context if it already indents replies, otherwise wraps it. The wrapper is used
     * only for reply indentation.
     */
    private val listContext = context as? CommentListContext ?: CommentListContext(context)
    /**
     * theme must be a ConfigStore, whose themeParams is taken, or a ThemeParams. Any other type
     * throws ClassCastException during construction.
     */
    protected val themeParams = (theme as? ConfigStore)?.themeParams ?: theme as ThemeParams
    /**
     * The row layout must contain every id that Holder looks up.
     */
    protected abstract val layout: Int

    var comments = emptyList<Comment>()
        private set
    /**
     * Keys are label ids. A comment's label ids missing from this map are skipped when binding.
     */
    var labels = emptyMap<String, LabelParams>()
    /**
     * Setting or clearing the ad adds or removes the leading row, so every position changes and
     * the whole list is redrawn.
     */
    var adPlaceholder: FrameLayout? = null
        set(value) {
            field = value
            notifyDataSetChanged()
        }
    /**
     * Delegates to adPlaceholder, so setting it also redraws the list.
     */
    var adContainer by ::adPlaceholder
    /**
     * The number of rows before the first comment.
     */
    private val offset get() = if (adPlaceholder != null) 1 else 0

    protected abstract fun label(parent: ViewGroup, params: LabelParams): View

    /**
     * Replaces the whole list and redraws every row, without any diffing.
     */
    fun submitList(list: List<Comment>) {
        comments = list
        notifyDataSetChanged()
    }

    /**
     * For example, five comments with an ad give six rows.
     */
    override fun getItemCount() = comments.size + offset

    /**
     * Type 1 is the ad row, which exists only at position 0 when an ad is set. Type 0 is a
     * comment.
     */
    override fun getItemViewType(position: Int) = if (position < offset) 1 else 0

    /**
     * The ad row is an empty frame that receives the ad when it binds.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        if (viewType == 1) object : RecyclerView.ViewHolder(FrameLayout(parent.context)) {}
        else Holder(LayoutInflater.from(parent.context).inflate(layout, parent, false))

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder !is Holder) {
            // A view can have only one parent, so the ad is detached from any earlier frame before
            // it is added. If the ad is now null, the row is left as it is.
            val ad = adPlaceholder ?: return
            (ad.parent as? ViewGroup)?.removeView(ad)
            (holder.itemView as FrameLayout).run { removeAllViews(); addView(ad) }
            return
        }
        // With an ad, position 1 maps to comments[0].
        val comment = comments[position - offset]
        with(holder) {
            authorView.text = comment.commentUser?.displayName
            authorView.setOnClickListener { author(comment) }
            // Rows are recycled, so the previous comment's labels are removed first.
            labelsView.removeAllViews()
            comment.labels.mapNotNull(labels::get).forEach { labelsView.addView(label(labelsView, it)) }
            // Each bind creates a new listener, which starts as not collapsed. expand fires only
            // on a change from collapsed to expanded: reports of true then false call it once,
            // while a first report of false does not.
            textView.setResizableText(comment.text, true, object : CollapseListener {
                var collapsed = false
                override fun invoke(collapsed: Boolean) {
                    if (this.collapsed && !collapsed) expand(comment)
                    this.collapsed = collapsed
                }
            }, comment.edited)
            replyView.setOnClickListener { reply(comment) }
            reportView.setOnClickListener { report(comment) }
            // The edit action shows only when the author's id equals the userId given at
            // initialisation.
            editView.isVisible = comment.commentUser?.id == LandaZoSdkManager.sdkConfig?.userId
            editView.setOnClickListener { edit(comment) }
            repliesView.isVisible = comment.repliesCount > 0
            // The text is set even when the view is hidden, because the count is zero.
            repliesView.text = itemView.resources.getQuantityString(R.plurals.landazo_core_comment_replies, comment.repliesCount, comment.repliesCount)
            repliesView.setOnClickListener { open(comment) }
            itemView.setOnClickListener { open(comment) }
            // A comment with a parentId is a reply and is indented 32dp. Any other row is reset to
            // no indent.
            listContext.indent(itemView, comment.parentId != null)
        }
        // Reported on every bind, so a row that scrolls back into view is reported again.
        shown(comment)
        // itemCount includes the ad row. With an ad and five comments, position 5 triggers
        // loadMore.
        if (position == itemCount - 1) paging.loadMore()
    }

    /**
     * Looks up each child view once per inflated row.
     */
    class Holder(view: View) : RecyclerView.ViewHolder(view) {
        val authorView: TextView = view.findViewById(R.id.landazo_core_comment_author)
        val labelsView: ViewGroup = view.findViewById(R.id.landazo_core_comment_labels)
        val textView: ResizableTextView = view.findViewById(R.id.landazo_core_comment_text)
        val replyView: View = view.findViewById(R.id.landazo_core_comment_reply)
        val reportView: View = view.findViewById(R.id.landazo_core_comment_report)
        val editView: View = view.findViewById(R.id.landazo_core_comment_edit)
        val repliesView: TextView = view.findViewById(R.id.landazo_core_comment_replies)
    }
}

/** The classic look of a comment list. */
class ConversationAdapter(
    open: CommentCallback, context: Context, theme: Any, author: CommentCallback, paging: CommentsPaging, reply: CommentCallback,
    report: CommentCallback, expand: CommentCallback, edit: CommentCallback, shown: CommentCallback,
) : CommentListAdapter(open, context, theme, author, paging, reply, report, expand, edit, shown) {
    override val layout = R.layout.landazo_core_item_comment

    /**
     * A label is drawn in its reading state with the adapter's theme.
     */
    override fun label(parent: ViewGroup, params: LabelParams): View =
        CommentLabelView(parent.context).apply { bind(params, themeParams, LabelViewState.READING) }
}
