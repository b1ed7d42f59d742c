package landaZo.core.domain.appenum

/** Whether a screen's toolbar keeps its own colour or takes the brand colour of the theme. */
enum class ToolbarType { DEFAULT, DEPEND_ON_BRAND_COLOUR }
