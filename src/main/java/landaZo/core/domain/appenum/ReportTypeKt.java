/*
 * Maps each report reason to the Android string resource ids for its title and its description,
 * kept in two static maps keyed by ReportType. Both maps list the same nine constants, so a lookup
 * for any of them finds an id. Where a reason has no text of its own, the
 * landazo_core_empty_string resource fills the slot instead of leaving the key out.
 */
package landaZo.core.domain.appenum;

import com.doapps.android.mln.MLN_4b58f048a3aff4df5db305a0cdf5a273.R;

import java.util.Map;

import kotlin.Pair;
import kotlin.collections.MapsKt;

/**
 * Holds only the two maps. They are package-private, so only code in landaZo.core.domain.appenum
 * reads them. mapOf builds each map from its pairs in order. A second pair for a type already
 * listed would replace the earlier value without failing, so each type must appear only once per
 * map.
 */
public final class ReportTypeKt {
    /**
     * Report reason titles. NOT_EXIST has an entry too, mapped to the landazo_core_empty_string
     * resource, so lookups for it still find an id.
     */
    static final Map<ReportType, Integer> typeToTitleResIdMap = MapsKt.mapOf(new Pair[]{
            new Pair(ReportType.IDENTITY_ATTACK, R.string.landazo_core_report_reasons_type_identity_attack_title),
            new Pair(ReportType.HATE_SPEECH, R.string.landazo_core_report_reasons_type_hate_speech_title),
            new Pair(ReportType.INAPPROPRIATE_LANGUAGE, R.string.landazo_core_report_reasons_type_inappropriate_language_title),
            new Pair(ReportType.SPAM, R.string.landazo_core_report_reasons_type_spam_title),
            new Pair(ReportType.FALSE_INFORMATION, R.string.landazo_core_report_reasons_type_false_information_title),
            new Pair(ReportType.SEXUAL_ACTIVITY, R.string.landazo_core_report_reasons_type_sexual_activity_title),
            new Pair(ReportType.PROFILE, R.string.landazo_core_report_reasons_type_profile_title),
            new Pair(ReportType.OTHER, R.string.landazo_core_report_reasons_type_other_title),
            new Pair(ReportType.NOT_EXIST, R.string.landazo_core_empty_string),
    });

    /**
     * Report reason descriptions. OTHER and NOT_EXIST share the landazo_core_empty_string resource
     * and have no description text of their own.
     */
    static final Map<ReportType, Integer> typeToDescriptionResIdMap = MapsKt.mapOf(new Pair[]{
            new Pair(ReportType.IDENTITY_ATTACK, R.string.landazo_core_report_reasons_type_identity_attack_description),
            new Pair(ReportType.HATE_SPEECH, R.string.landazo_core_report_reasons_type_hate_speech_description),
            new Pair(ReportType.INAPPROPRIATE_LANGUAGE, R.string.landazo_core_report_reasons_type_inappropriate_language_description),
            new Pair(ReportType.SPAM, R.string.landazo_core_report_reasons_type_spam_description),
            new Pair(ReportType.FALSE_INFORMATION, R.string.landazo_core_report_reasons_type_false_information_description),
            new Pair(ReportType.SEXUAL_ACTIVITY, R.string.landazo_core_report_reasons_type_sexual_activity_description),
            new Pair(ReportType.PROFILE, R.string.landazo_core_report_reasons_type_profile_description),
            new Pair(ReportType.OTHER, R.string.landazo_core_empty_string),
            new Pair(ReportType.NOT_EXIST, R.string.landazo_core_empty_string),
    });
}
