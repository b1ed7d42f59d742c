package landaZo.core.view

import android.content.Context
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

/** A vertical list that does not scroll itself: the page around the widget scrolls it. */
fun Context.staticVertical(): RecyclerView.LayoutManager = object : LinearLayoutManager(this) {
    override fun canScrollVertically() = false
}
