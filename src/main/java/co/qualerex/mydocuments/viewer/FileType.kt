package co.qualerex.mydocuments.viewer

/** How an uploaded document is shown: as an image or as a PDF. An enum, so it travels in navigation arguments. */
enum class FileType {
    IMAGE,
    PDF,
}
