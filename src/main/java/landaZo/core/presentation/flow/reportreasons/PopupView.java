package landaZo.core.presentation.flow.reportreasons;

import enums.EnumEntryList;

import enumsupport.EnumEntryFactory;

public enum PopupView {

    CANCEL,
    THANK_YOU,
    ;

    /**
     * Returns the same list on every call; it is built once when the enum class initialises.
     */
    public static EnumEntryList getEntries() {
        return $ENTRIES;
    }

    /**
     * Built from values() in declaration order, so CANCEL comes before THANK_YOU.
     */
    private static final EnumEntryList $ENTRIES = EnumEntryFactory.entriesOf(values());
}
