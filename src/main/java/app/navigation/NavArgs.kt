package app.navigation

typealias NavArgs = androidx.navigation.NavArgs
