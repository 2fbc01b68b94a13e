/*
 * Shows a single-choice dialog of six reminder options, with the option stored in local settings
 * already selected, and saves whatever the user picks before closing. onCreateDialog reads the
 * current setting, turns it into a position in options through indexOfSetting, and gives each item
 * a click handler that calls onItemClick. onItemClick writes the new setting in lifecycleScope and
 * only then dismisses the dialog.
 */
package co.qualerex.invitations

import co.qualerex.BaseDialogFragment
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.lifecycleScope
import co.qualerex.localsettings.LocalSettings.Setting
import co.qualerex.localsettings.LocalSettingsService
import javax.inject.Inject
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking

class InvitationReminderDialogFragment : BaseDialogFragment() {
    companion object

    /**
     * Injected, and must be set before onCreateDialog runs, since reading a lateinit property that
     * is not yet set throws.
     */
    @Inject lateinit var localSettingsService: LocalSettingsService

    private val options = listOf(
        Setting.Option0,
        Setting.Option1,
        Setting.Option2,
        Setting.Option3,
        Setting.Option4,
        Setting.Option5,
    )

    private fun onItemClick(setting: Setting) {
        lifecycleScope.launch {
            localSettingsService.updateSettings {
                it.copy(setting = setting)
            }
            // Runs only after updateSettings returns, so the choice is stored before the dialog
            // goes away; allowing state loss lets the dismiss go through even if the coroutine
            // resumes after the fragment's state was saved.
            dismissAllowingStateLoss()
        }
    }

    /**
     * The numbers must match each setting's position in options, because singleChoice selects by
     * position in the item list, e.g. Option3 gives 3, the fourth item.
     */
    private fun indexOfSetting(setting: Setting) = when (setting) {
        Setting.Option0 -> 0
        Setting.Option1 -> 1
        Setting.Option2 -> 2
        Setting.Option3 -> 3
        Setting.Option4 -> 4
        Setting.Option5 -> 5
    }

    /**
     * Waits for the block below to finish, so the dialog is built after the builder holds the
     * choices.
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): AlertDialog {
        val builder = AlertDialog.Builder(requireContext())
        // Blocks the calling thread until settings emits its first value, since the selected index
        // is needed before the dialog is created.
        runBlocking {
            val setting = localSettingsService.settings.first().setting
            val index = indexOfSetting(setting)
            val optionItems = options.map { OptionItem(title = SettingTitles.titleOf(it)) { onItemClick(it) } }
            builder.singleChoice(index, optionItems)
        }
        return builder.create()
    }
}
