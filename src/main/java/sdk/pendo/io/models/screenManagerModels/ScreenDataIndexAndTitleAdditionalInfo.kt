/*
 * Carries a view type with its number of indexes, selected index and nullable selected title.
 */
package sdk.pendo.io.models.screenManagerModels

internal data class ScreenDataIndexAndTitleAdditionalInfo(
        val numOfIndexes: Int,
        val selectedIndex: Int,
        val selectedTitle: String?,
        val viewType: String
)
