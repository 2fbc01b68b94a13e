package co.qualerex.compose.semantics

/** Kind of app-bar button, as the telrelia.appBarButton semantics key records it. No screen sets one yet. */
enum class AppBarButtonType
