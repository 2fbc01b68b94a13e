package co.qualerex.compose.semantics

/** Kind of app-bar button, as the appBarButton semantics key records it. No screen sets one yet. */
enum class AppBarButtonType
