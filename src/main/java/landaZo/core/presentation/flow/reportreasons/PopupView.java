/*
 * Names the two popup views, CANCEL and THANK_YOU.
 */
package landaZo.core.presentation.flow.reportreasons;

import kotlin.enums.EnumEntries;

import kotlin.enums.EnumEntriesKt;

public enum PopupView {

    CANCEL,
    THANK_YOU,
    ;

    public static EnumEntries<PopupView> getEntries() {
        return ENTRIES;
    }

    /**
     * Built once from values(), so every getEntries call returns the same list.
     */
    private static final EnumEntries<PopupView> ENTRIES = EnumEntriesKt.enumEntries(values());
}
