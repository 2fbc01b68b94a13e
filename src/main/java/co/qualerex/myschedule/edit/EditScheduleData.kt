/*
 * Carries a week, a team id and an edit action across a Parcel for the edit-schedule screen. The
 * outer writeToParcel writes the week as a Serializable, then the team id, then the action through
 * writeParcelable, and EditScheduleDataCreator reads them back in that same order. Two action
 * kinds exist: a singleton default action and one holding a site per date plus a weekday, each
 * with its own CREATOR.
 */
package co.qualerex.myschedule.edit

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep
import java.time.DayOfWeek
import java.time.LocalDate
import java.util.LinkedHashMap
import org.threeten.extra.YearWeek

@Keep
data class EditScheduleData(
    val week: YearWeek,
    val teamId: String,
    val action: EditAction,
) : Parcelable {
    interface EditAction : Parcelable {
        object DefaultAction : EditAction {
            override fun describeContents(): Int = 0

            override fun writeToParcel(dest: Parcel, flags: Int) {
                // A marker int is written, and createFromParcel reads and discards it, so the
                // write and read sides must stay in step.
                dest.writeInt(1)
            }

            @JvmField
            val CREATOR = DefaultActionCreator()

            class DefaultActionCreator : Parcelable.Creator<DefaultAction> {
                override fun createFromParcel(source: Parcel): DefaultAction {
                    source.readInt()
                    // Unparcelling returns the existing singleton, so identity checks against
                    // DefaultAction still hold.
                    return DefaultAction
                }

                override fun newArray(size: Int): Array<DefaultAction?> = arrayOfNulls(size)
            }
        }

        data class EditDaysAction(
            val selectedSites: Map<LocalDate, String>,
            val dayOfWeek: DayOfWeek,
        ) : EditAction {
            override fun describeContents(): Int  = 0

            override fun toString(): String = "Edit(selectedSites=$selectedSites, dayOfWeek=$dayOfWeek)"

            override fun writeToParcel(dest: Parcel, flags: Int) {
                // The layout is the count, then key/value pairs, then the weekday name; for two
                // dates it is 2, date, site, date, site, name, and createFromParcel reads exactly
                // this order.
                dest.writeInt(selectedSites.size)
                for (entry in selectedSites) {
                    dest.writeSerializable(entry.key)
                    dest.writeString(entry.value)
                }
                dest.writeString(dayOfWeek.name)
            }

            companion object {
                @JvmField
                val CREATOR = EditDaysActionCreator()
            }

            class EditDaysActionCreator : Parcelable.Creator<EditDaysAction> {
                @Suppress("UNCHECKED_CAST")
                override fun createFromParcel(source: Parcel): EditDaysAction {
                    val siteListSize = source.readInt()
                    // LinkedHashMap keeps the entries in the order they were written; the later
                    // cast to Map<LocalDate, String> is unchecked, so a wrong type in the parcel
                    // shows up only when the entries are used.
                    val siteList = LinkedHashMap<Any?, Any?>(siteListSize).apply {
                        repeat(siteListSize) {
                            put(source.readSerializable(), source.readString())
                        }
                    }
                    // valueOf throws if the stored name is not a DayOfWeek constant, and a null
                    // string fails at the !!.
                    val dayOfWeek = DayOfWeek.valueOf(source.readString()!!)
                    return EditDaysAction(siteList as Map<LocalDate, String>, dayOfWeek)
                }

                override fun newArray(size: Int): Array<EditDaysAction?> = arrayOfNulls(size)
            }
        }
    }

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeSerializable(this.week)
        dest.writeString(this.teamId)
        dest.writeParcelable(this.action, flags)
    }

    companion object {
        @JvmField
        val CREATOR = EditScheduleDataCreator()
    }

    class EditScheduleDataCreator : Parcelable.Creator<EditScheduleData> {
        override fun createFromParcel(source: Parcel): EditScheduleData = EditScheduleData(
            source.readSerializable() as YearWeek,
            source.readString()!!,
            source.readParcelable(EditScheduleData::class.java.classLoader)!!,
        )

        override fun newArray(size: Int): Array<EditScheduleData?> = arrayOfNulls(size)
    }
}
