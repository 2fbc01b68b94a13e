package co.qualerex.mydocuments.viewer

/** How an uploaded document is shown: the form its file has (an enum, so it travels in navigation arguments). */
typealias FileType = co.qualerex.api.FileType
