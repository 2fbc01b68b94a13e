package co.qualerex.documentpicker

/** What the picker asks the system to browse for. */
enum class FileType {
    GALLERY_IMAGE,
    RECENT_IMAGE,
    PDF,
}
