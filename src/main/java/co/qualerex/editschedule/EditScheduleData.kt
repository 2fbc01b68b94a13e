/*
 * Carries the week, team id and optional day of week as a Parcelable. writeToParcel and
 * ParcelCreator must handle the fields in exactly the same order and encoding.
 */
package co.qualerex.editschedule

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep
import org.threeten.extra.YearWeek
import java.time.DayOfWeek

/**
 * This is the data needed to edit a team's schedule for a week.
 */
@Keep
data class EditScheduleData(
  val week: YearWeek,
  val teamId: String,
  val dayOfWeek: DayOfWeek? = null,
) : Parcelable {
  override fun describeContents() = 0

  override fun writeToParcel(dest: Parcel, flags: Int) {
    dest.writeSerializable(week)
    dest.writeString(teamId)
    // An int flag is written before the optional value, so the reader knows whether a day name
    // string follows.
    if (dayOfWeek == null) {
      dest.writeInt(0)
    } else {
      dest.writeInt(1)
      // Stored by enum name, for example "MONDAY", and turned back with valueOf when read.
      dest.writeString(dayOfWeek.name)
    }
  }

  companion object {
    /**
     * JvmField exposes CREATOR as a static field, which is where Android looks for a Parcelable's
     * creator.
     */
    @JvmField
    val CREATOR: Parcelable.Creator<EditScheduleData> = ParcelCreator()
  }

  class ParcelCreator : Parcelable.Creator<EditScheduleData> {
    override fun createFromParcel(source: Parcel) = EditScheduleData(
      source.readSerializable() as YearWeek,
      source.readString()!!,
      if (source.readInt() == 0) null else DayOfWeek.valueOf(source.readString()!!),
    )

    override fun newArray(size: Int) = arrayOfNulls<EditScheduleData>(size)
  }
}
