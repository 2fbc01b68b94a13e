package widget

/** An event a widget model sends to its list component. */
interface BaseResult
