/*
 * Holds the host picker's state: the host list is built once from the pass manager's check-in
 * details, or is empty without them. Search text flows through onSearchChanged into
 * updateSearchState, which picks between showing all, none, a too-short notice or a search, and
 * sets the empty-state title and image. searchQuery carries a group id that is forwarded to
 * hosts.setGroup. onInit applies the empty-query case once arguments arrive.
 */
package co.qualerex.site.checkin

import android.app.Application
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import co.qualerex.ArgsViewModel
import co.qualerex.R
import co.qualerex.pass.PassManager

class SelectHostViewModel(private val context: Application, private val passManager: PassManager) : ArgsViewModel<SelectHostArgs>() {
    val hosts = HostData(passManager.checkInDetails()?.hosts() ?: emptyList())

    private val _emptyTitle = MutableLiveData(getString(R.string.select_host_search_hint))
    val emptyTitle: LiveData<String> get() = _emptyTitle

    private val _emptyImageVisible = MutableLiveData(true)
    val emptyImageVisible: LiveData<Boolean> get() = _emptyImageVisible

    val searchQuery = MutableLiveData<String?>(null)

    private var query = ""

    fun reset() {
        passManager.cancelCheckIn()
    }

    init {
        // Pushes every value, including the initial null, into hosts.setGroup.
        searchQuery.observeForever { hosts.setGroup(it) }
    }

    fun selectHost(host: HostItem.Host) {
        passManager.selectHost(host.id)
    }

    fun onSearchChanged(query: String) {
        this.query = query
        updateSearchState(query)
    }

    private fun updateSearchState(query: String) {
        val minimum = args.minimumQueryLength
        // With minimum 3, "ab" is invalid and gets the too-short state with the hint title and
        // image, while "abc" searches with the no-results title and no image.
        val valid = query.length >= minimum
        // An empty query only searches when the arguments allow it; otherwise all or none are shown.
        when {
            // With minimum 0 an empty query is valid and shows all hosts; with minimum 3 it shows
            // none.
            query.isEmpty() && !args.allowEmptySearch -> if (valid) hosts.showAll() else hosts.showNone()
            !valid -> hosts.showQueryTooShort(query)
            else -> hosts.search(query)
        }
        _emptyTitle.value = getString(if (valid) R.string.select_host_no_results else R.string.select_host_search_hint)
        _emptyImageVisible.value = !valid
    }

    override fun onInit(args: SelectHostArgs) {
        // Sets up the first screen as if the query were empty.
        updateSearchState("")
    }

    private fun getString(stringId: Int, vararg args: Any): String = context.getString(stringId, *args)
}
