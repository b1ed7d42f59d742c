/*
 * Carries a host's conversation options between screens. toBundle writes each option under a fixed
 * string key, storing styles and enums by name, and read turns those names back into objects. A
 * missing key falls back to the same default the constructor uses.
 */
package gq

import android.os.Bundle
import aq.BetaThreadStyle
import aq.ClassicThreadStyle
import aq.ThreadStyle
import hq.ThemeParams
import style.BetaStyle
import style.ConversationStyle
import style.StandardStyle

/** The conversation options a host gives the library; they travel between screens as a Bundle. */
class ConfigStore(
    @JvmField val themeParams: ThemeParams = ThemeParams.DEFAULT,
    @JvmField val style: ConversationStyle = StandardStyle,
    @JvmField val threadStyle: ThreadStyle = ClassicThreadStyle,
    @JvmField val extraOptions: ExtraOptions? = null,
    @JvmField val customizations: Customizations = Customizations(),
    @JvmField val preConversationStyle: PreConversationStyle = PreConversationStyle.REGULAR,
) {
    /**
     * Only the theme, the two style names, the extra value, the community-questions style and the
     * pre-conversation style are written, so any other state these objects hold is lost in
     * transit.
     */
    fun toBundle() = Bundle().apply {
        putBundle("theme", themeParams.toBundle())
        putString("style", style.name)
        putString("thread_style", threadStyle.name)
        // The key is written only when extraOptions exists, even if its value is null. read tests
        // for the key, so it gives back an ExtraOptions holding null rather than no options.
        extraOptions?.let { putString("extra", it.value) }
        putString("community_questions_style", customizations.communityQuestionsStyle.name)
        putString("pre_conversation_style", preConversationStyle.name)
    }

    companion object {
        /**
         * Any style name other than the beta one, including a missing name, gives the standard or
         * classic style. An enum name that doesn't match throws IllegalArgumentException from
         * valueOf, while a missing one gives REGULAR.
         */
        internal fun read(bundle: Bundle) = ConfigStore(
            ThemeParams.fromBundle(bundle.getBundle("theme")),
            if (bundle.getString("style") == BetaStyle.name) BetaStyle else StandardStyle,
            if (bundle.getString("thread_style") == BetaThreadStyle.name) BetaThreadStyle else ClassicThreadStyle,
            if (bundle.containsKey("extra")) ExtraOptions(bundle.getString("extra")) else null,
            Customizations(bundle.getString("community_questions_style")?.let { CommunityQuestionsStyle.valueOf(it) }
                ?: CommunityQuestionsStyle.REGULAR),
            bundle.getString("pre_conversation_style")?.let { PreConversationStyle.valueOf(it) } ?: PreConversationStyle.REGULAR,
        )
    }
}

/** A host's extra value for the post, handed on to the advertisement manager. */
class ExtraOptions(@JvmField val value: String?)

/**
 * Only communityQuestionsStyle exists here, and it is the only customization that travels in the
 * bundle.
 */
class Customizations(val communityQuestionsStyle: CommunityQuestionsStyle = CommunityQuestionsStyle.REGULAR)

enum class CommunityQuestionsStyle { HIDDEN, REGULAR, COMPACT }

/** The look of the pre-conversation widget a host embeds. */
enum class PreConversationStyle { REGULAR, COMPACT, MODE }
