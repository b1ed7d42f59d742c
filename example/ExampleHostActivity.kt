/*
 * The example host app: it does the host's part and no more. It initialises the library against
 * the comments API at the "api_url" extra, embeds the pre-conversation widget of the "post_id"
 * post under its article, and opens the full conversation from its own button.
 */
package example

import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.landazo.reactnative.HeightReporter
import gq.ConfigStore
import gq.PreConversationStyle
import landaZo.core.LandaZoSdkManager

class ExampleHostActivity : AppCompatActivity() {
    var widgetHeight = 0
        private set
    lateinit var openConversation: Button
        private set

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        LandaZoSdkManager.init(this, intent.getStringExtra("api_url")!!)
        val postId = intent.getStringExtra("post_id")!!
        val options = ConfigStore(preConversationStyle = PreConversationStyle.valueOf(intent.getStringExtra("style") ?: "REGULAR"))
        val widget = FrameLayout(this).apply { id = View.generateViewId() }
        setContentView(LinearLayout(this).apply {
            orientation = LinearLayout.VERTICAL
            addView(TextView(this@ExampleHostActivity).apply { text = "An article about $postId" })
            openConversation = Button(this@ExampleHostActivity).apply {
                text = "Open the conversation"
                setOnClickListener { LandaZoSdkManager.instance.value.openFullConversation(context, postId, options) }
            }
            addView(openConversation)
            addView(widget)
        })
        if (savedInstanceState == null) {
            val fragment = LandaZoSdkManager.instance.value.getPreConversationFragment(postId, options, HeightReporter(widget.id) { _, height -> widgetHeight = height })
            supportFragmentManager.beginTransaction().add(widget.id, fragment).commit()
        }
    }
}
