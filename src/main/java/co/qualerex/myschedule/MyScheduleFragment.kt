package co.qualerex.myschedule

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.commit
import calendar.Week
import co.qualerex.myschedule.week.WeekScheduleFragment
import runtime.AppComponents
import scheduleres.R

/** The schedule tab: the current week's schedule. */
class MyScheduleFragment : Fragment(R.layout.fragment_my_schedule) {

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        if (savedInstanceState == null) {
            val week = Week.now(AppComponents.fromContext(requireContext()).clock)
            childFragmentManager.commit { replace(R.id.my_schedule_week, WeekScheduleFragment.newInstance(week)) }
        }
    }
}
