package work

/** Schedules the app's background work. */
typealias WorkScheduler = androidx.work.WorkManager
