package co.qualerex.api

/** The form an uploaded document's file has. */
enum class FileType {
    IMAGE,
    PDF,
}
