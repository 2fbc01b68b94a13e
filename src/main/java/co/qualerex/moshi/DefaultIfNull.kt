package co.qualerex.moshi

/** Marks an API model whose fields fall back to their defaults where the JSON has null. */
@Retention(AnnotationRetention.RUNTIME)
@Target(AnnotationTarget.CLASS)
annotation class DefaultIfNull
