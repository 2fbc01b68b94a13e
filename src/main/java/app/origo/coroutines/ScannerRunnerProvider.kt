/*
 * Turns a Scanner into a suspending function that calls its run.
 */
package app.origo.coroutines

object ScannerRunnerProvider {
    fun scannerRunner(
        scanner: Scanner
    ): suspend () -> Unit = scanner::run
}
