package co.qualerex.compose.snackbar

/** Kind of a snackbar message; it picks the icon shown beside the text. */
enum class SnackbarType { Success, Error, Warning, Info }
