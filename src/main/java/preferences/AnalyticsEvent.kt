package preferences

typealias AnalyticsEvent = PreferenceKey
typealias AnalyticsTracker = PreferencesProvider
