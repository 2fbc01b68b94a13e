package com.brabevel

/**
 * State of a quick-access action in the analytics events; [type] is the value the event carries.
 */
enum class ActionStatus(val type: Int) {
    Expanded(0),
    Selected(1)
}
