package logging

/** Hands out tagged [Logger]s; the SDK classes ask it for one under their name. */
class LoggerFactory private constructor() {
    fun getLogger(name: String?): Logger = Logger(name ?: "")

    companion object {
        private val instance = LoggerFactory()

        @JvmStatic
        fun getInstance(): LoggerFactory = instance

        @JvmStatic
        fun instance(): LoggerFactory = instance
    }
}
