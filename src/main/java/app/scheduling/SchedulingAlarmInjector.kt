package app.scheduling

import co.qualerex.scheduling.ScheduleCoordinator
import co.qualerex.scheduling.SchedulingAlarmReceiver

/** Hands the schedule reminder's receiver its coordinator. */
object SchedulingAlarmInjector {
    @JvmStatic
    fun inject(instance: SchedulingAlarmReceiver, coordinator: ScheduleCoordinator) {
        instance.coordinator = coordinator
    }
}
