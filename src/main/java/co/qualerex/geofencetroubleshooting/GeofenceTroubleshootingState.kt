/*
 * Holds the geofence troubleshooting state for one site, together with Parcelable auto check-in
 * and auto check-out statuses that can travel through a Parcel. The outer state pairs a required
 * site id with optional settings, log data, a loading flag and a wrapped error. Data gathers
 * permission and device-setting flags with one AutoCheckInState and one AutoCheckOutState, and
 * each of these is Always, Never or Unavailable with a set of reasons. Every singleton writes a
 * single int marker, and its creator reads that int back and discards it before returning the same
 * instance. Unavailable writes a count followed by each reason, so a read must mirror the write in
 * count and order.
 */
package co.qualerex.geofencetroubleshooting

import android.os.Parcel
import android.os.Parcelable
import geo.Circle

/**
 * Immutable snapshot, so a change is made with copy(). Only siteId must be given; a freshly built
 * state has no settings, no log data, no error and isLoading false.
 */
data class GeofenceTroubleshootingState(

    val siteId: String,
    val data: GeofenceModel.AutoCheckSettings? = null,
    val logData: LogData? = null,
    val isLoading: Boolean = false,
    val error: Error? = null,

    ) {
    /**
     * Equality goes through the wrapped exception's equals, which Throwable leaves as identity, so
     * two Errors built from different exception instances compare unequal even when their messages
     * match.
     */
    data class Error(val exception: Exception)
    /**
     * Plain data holder that is not itself Parcelable; only its autoCheckIn and autoCheckOut
     * values carry their own parcel format.
     */
    data class Data(
        val siteGeofenceCircle: Circle,
        val isForegroundLocationGranted: Boolean,
        val isBackgroundLocationGranted: Boolean,
        val isPreciseLocationGranted: Boolean,
        val shouldRequestBackgroundPermission: Boolean,
        val shouldRequestPrecisePermission: Boolean,
        val isLocationEnabled: Boolean,
        val isGoogleLocationAccuracyEnabled: Boolean,
        val isWiFiEnabled: Boolean,
        val autoCheckIn: AutoCheckInState,
        val autoCheckOut: AutoCheckOutState,
        val isBatterySaverExemptions: Boolean,
        ){
        /**
         * Each implementation writes its own payload. When an instance is written with
         * writeParcelable, the class name goes first, and that name picks which CREATOR reads the
         * payload back.
         */
        sealed interface AutoCheckInState : Parcelable {
            /**
             * Singleton, so after unparceling it compares equal to the original by identity.
             */
            object AutoCheckInNever : AutoCheckInState {
                @Suppress("unused")
                @JvmField
                val CREATOR: Parcelable.Creator<AutoCheckInNever> = DisabledCreator()

                class DisabledCreator : Parcelable.Creator<AutoCheckInNever> {
                    // Consumes exactly the one int that writeToParcel wrote and ignores its value,
                    // then returns the existing singleton rather than a new instance. Because run
                    // returns its last expression, the inferred return type is AutoCheckInNever.
                    override fun createFromParcel(parcel: Parcel) = parcel.run {
                        readInt()
                        AutoCheckInNever
                    }

                    // Gives the typed array that Parcel needs when reading arrays of this type;
                    // every slot starts null.
                    override fun newArray(size: Int): Array<AutoCheckInNever?> = arrayOfNulls(size)
                }

                /**
                 * Zero means the payload holds no file descriptors.
                 */
                override fun describeContents(): Int = 0

                /**
                 * The marker exists so that writer and reader each move the parcel position by one
                 * int. If this line wrote nothing while the creator still called readInt, the
                 * creator would consume the next field's data and shift every later read.
                 */
                override fun writeToParcel(
                    out: Parcel,
                    flags: Int
                ) = out.writeInt(1)
            }

            /**
             * Data class, so equality is by the contents of reasons, whatever order they were
             * inserted in.
             */
            data class Unavailable(
                val reasons: Set<CheckInRequirement>,
            ) : AutoCheckInState {

                override fun describeContents(): Int {
                    return 0
                }

                /**
                 * The layout is an int count followed by one writeParcelable entry per reason.
                 * UnavailableCreator reads it back in the same order.
                 */
                override fun writeToParcel(
                    out: Parcel,
                    flags: Int
                ) {
                    // The count comes first so the reader knows how many entries follow. For
                    // example, {ReasonOne, QrRequirement} writes 2, then the ReasonOne class name
                    // and its 1 marker, then the QrRequirement class name and its 1 marker.
                    out.writeInt(reasons.size)

                    // Entries are written in the set's iteration order, and the LinkedHashSet
                    // built on read keeps that order.
                    reasons.forEach {
                        out.writeParcelable(it, flags)
                    }
                }

                /**
                 * Ten singleton reasons, each using the same one-int marker protocol as
                 * AutoCheckInNever. A new reason needs its own static CREATOR, or readParcelable
                 * cannot rebuild it.
                 */
                sealed interface CheckInRequirement : Parcelable {
                    object ReasonOne : CheckInRequirement {
                        @Suppress("unused")
                        @JvmField
                        val CREATOR: Parcelable.Creator<ReasonOne> = ReasonOneCreator()

                        class ReasonOneCreator : Parcelable.Creator<ReasonOne> {
                            override fun createFromParcel(parcel: Parcel) = parcel.run {
                                readInt()
                                ReasonOne
                            }

                            override fun newArray(size: Int): Array<ReasonOne?> =
                                arrayOfNulls(size)
                        }

                        override fun describeContents(): Int = 0

                        override fun writeToParcel(
                            out: Parcel,
                            flags: Int
                        ) = out.writeInt(1)
                    }

                    /**
                     * Same marker format as ReasonOne. Only the class name written by
                     * writeParcelable tells the two apart on the wire.
                     */
                    object ReasonTwo : CheckInRequirement {
                        @Suppress("unused")
                        @JvmField
                        val CREATOR: Parcelable.Creator<ReasonTwo> = ReasonTwoCreator()

                        class ReasonTwoCreator : Parcelable.Creator<ReasonTwo> {
                            override fun createFromParcel(parcel: Parcel) = parcel.run {
                                readInt()
                                ReasonTwo
                            }

                            override fun newArray(size: Int): Array<ReasonTwo?> =
                                arrayOfNulls(size)
                        }

                        override fun describeContents(): Int = 0

                        override fun writeToParcel(
                            out: Parcel,
                            flags: Int
                        ) = out.writeInt(1)
                    }

                    object ReasonThree : CheckInRequirement {
                        @Suppress("unused")
                        @JvmField
                        val CREATOR: Parcelable.Creator<ReasonThree> = ReasonThreeCreator()

                        class ReasonThreeCreator : Parcelable.Creator<ReasonThree> {
                            override fun createFromParcel(parcel: Parcel) = parcel.run {
                                readInt()
                                ReasonThree
                            }

                            override fun newArray(size: Int): Array<ReasonThree?> =
                                arrayOfNulls(size)
                        }

                        override fun describeContents(): Int = 0

                        override fun writeToParcel(
                            out: Parcel,
                            flags: Int
                        ) = out.writeInt(1)
                    }

                    object ReasonFour : CheckInRequirement {
                        @Suppress("unused")
                        @JvmField
                        val CREATOR: Parcelable.Creator<ReasonFour> = ReasonFourCreator()

                        class ReasonFourCreator : Parcelable.Creator<ReasonFour> {
                            override fun createFromParcel(parcel: Parcel) = parcel.run {
                                readInt()
                                ReasonFour
                            }

                            override fun newArray(size: Int): Array<ReasonFour?> =
                                arrayOfNulls(size)
                        }

                        override fun describeContents(): Int = 0

                        override fun writeToParcel(
                            out: Parcel,
                            flags: Int
                        ) = out.writeInt(1)
                    }

                    /**
                     * The creator class name does not match the object name, which does not matter
                     * for lookup. Unparceling finds the static field called CREATOR on the class,
                     * whatever type that field holds.
                     */
                    object FormRequirement : CheckInRequirement {
                        @Suppress("unused")
                        @JvmField
                        val CREATOR: Parcelable.Creator<FormRequirement> = ReasonFiveCreator()

                        class ReasonFiveCreator : Parcelable.Creator<FormRequirement> {
                            override fun createFromParcel(parcel: Parcel) = parcel.run {
                                readInt()
                                FormRequirement
                            }

                            override fun newArray(size: Int): Array<FormRequirement?> =
                                arrayOfNulls(size)
                        }

                        override fun describeContents(): Int = 0

                        override fun writeToParcel(
                            out: Parcel,
                            flags: Int
                        ) = out.writeInt(1)
                    }

                    /**
                     * Same one-int protocol as the other reasons; the written value 1 carries no
                     * meaning of its own.
                     */
                    object ReasonSix : CheckInRequirement {
                        @Suppress("unused")
                        @JvmField
                        val CREATOR: Parcelable.Creator<ReasonSix> = ReasonSixCreator()

                        class ReasonSixCreator : Parcelable.Creator<ReasonSix> {
                            override fun createFromParcel(parcel: Parcel) = parcel.run {
                                readInt()
                                ReasonSix
                            }

                            override fun newArray(size: Int): Array<ReasonSix?> =
                                arrayOfNulls(size)
                        }

                        override fun describeContents(): Int = 0

                        override fun writeToParcel(
                            out: Parcel,
                            flags: Int
                        ) = out.writeInt(1)
                    }

                    object ReasonSeven : CheckInRequirement {
                        @Suppress("unused")
                        @JvmField
                        val CREATOR: Parcelable.Creator<ReasonSeven> = ReasonSevenCreator()

                        class ReasonSevenCreator : Parcelable.Creator<ReasonSeven> {
                            override fun createFromParcel(parcel: Parcel) = parcel.run {
                                readInt()
                                ReasonSeven
                            }

                            override fun newArray(size: Int): Array<ReasonSeven?> =
                                arrayOfNulls(size)
                        }

                        override fun describeContents(): Int = 0

                        override fun writeToParcel(
                            out: Parcel,
                            flags: Int
                        ) = out.writeInt(1)
                    }

                    object ReasonEight : CheckInRequirement {
                        @Suppress("unused")
                        @JvmField
                        val CREATOR: Parcelable.Creator<ReasonEight> = ReasonEightCreator()

                        class ReasonEightCreator : Parcelable.Creator<ReasonEight> {
                            override fun createFromParcel(parcel: Parcel) = parcel.run {
                                readInt()
                                ReasonEight
                            }

                            override fun newArray(size: Int): Array<ReasonEight?> =
                                arrayOfNulls(size)
                        }

                        override fun describeContents(): Int = 0

                        override fun writeToParcel(
                            out: Parcel,
                            flags: Int
                        ) = out.writeInt(1)
                    }

                    object ReasonNine : CheckInRequirement {
                        @Suppress("unused")
                        @JvmField
                        val CREATOR: Parcelable.Creator<ReasonNine> = ReasonNineCreator()

                        class ReasonNineCreator : Parcelable.Creator<ReasonNine> {
                            override fun createFromParcel(parcel: Parcel) = parcel.run {
                                readInt()
                                ReasonNine
                            }

                            override fun newArray(size: Int): Array<ReasonNine?> =
                                arrayOfNulls(size)
                        }

                        override fun describeContents(): Int = 0

                        override fun writeToParcel(
                            out: Parcel,
                            flags: Int
                        ) = out.writeInt(1)
                    }

                    /**
                     * As with FormRequirement, the creator's class name differs from the object's,
                     * and lookup still succeeds through the CREATOR field name.
                     */
                    object QrRequirement : CheckInRequirement {
                        @Suppress("unused")
                        @JvmField
                        val CREATOR: Parcelable.Creator<QrRequirement> = ReasonTenCreator()

                        class ReasonTenCreator : Parcelable.Creator<QrRequirement> {
                            override fun createFromParcel(parcel: Parcel) = parcel.run {
                                readInt()
                                QrRequirement
                            }

                            override fun newArray(size: Int): Array<QrRequirement?> =
                                arrayOfNulls(size)
                        }

                        override fun describeContents(): Int = 0

                        override fun writeToParcel(
                            out: Parcel,
                            flags: Int
                        ) = out.writeInt(1)
                    }
                }

                companion object {
                    @Suppress("unused")
                    @JvmField
                    val CREATOR: Parcelable.Creator<Unavailable> = UnavailableCreator()
                }

                /**
                 * Reads the count-then-entries layout written by writeToParcel.
                 */
                class UnavailableCreator : Parcelable.Creator<Unavailable> {
                    override fun createFromParcel(parcel: Parcel): Unavailable {
                        val size = parcel.readInt()
                        // A count of zero yields an empty set with no further reads. A negative
                        // count makes the LinkedHashSet constructor throw IllegalArgumentException
                        // before any entry is read.
                        val reasons = LinkedHashSet<CheckInRequirement?>(size)

                        // Reads all size entries even if some repeat, so the parcel position ends
                        // just past this object's data. Duplicates collapse in the set, so the
                        // result can hold fewer elements than size.
                        repeat(size) {
                            // readParcelable resolves each class name with the loader of the
                            // enclosing Unavailable class, which also loads the nested reason
                            // objects. It then calls that class's CREATOR, which returns the
                            // shared singleton.
                            reasons.add(
                                parcel.readParcelable<CheckInRequirement>(
                                    Unavailable::class.java.classLoader
                                )
                            )
                        }

                        // Elements are taken as read, without filtering.
                        @Suppress("UNCHECKED_CAST")
                        return Unavailable(reasons as Set<CheckInRequirement>)
                    }

                    /**
                     * Array factory for parcel array reads; each slot starts null.
                     */
                    override fun newArray(size: Int): Array<Unavailable?> = arrayOfNulls(size)
                }
            }

            /**
             * Same marker protocol as AutoCheckInNever. The class name written by writeParcelable
             * is what separates it from the Never case on the wire.
             */
            object AutoCheckInAlways : AutoCheckInState {
                @Suppress("unused")
                @JvmField
                val CREATOR: Parcelable.Creator<AutoCheckInAlways> = EnabledCreator()

                /**
                 * Discards the marker and hands back the shared instance, so identity checks on
                 * AutoCheckInAlways still hold after a round trip.
                 */
                class EnabledCreator : Parcelable.Creator<AutoCheckInAlways> {
                    override fun createFromParcel(parcel: Parcel) = parcel.run {
                        readInt()
                        AutoCheckInAlways
                    }

                    override fun newArray(size: Int): Array<AutoCheckInAlways?> =
                        arrayOfNulls(size)
                }

                override fun describeContents(): Int = 0

                override fun writeToParcel(
                    out: Parcel,
                    flags: Int
                ) = out.writeInt(1)
            }
        }

        /**
         * Mirrors AutoCheckInState with Never, Unavailable and Always cases, each keeping the same
         * wire formats described for check-in.
         */
        sealed interface AutoCheckOutState : Parcelable {
            object AutoCheckOutNever : AutoCheckOutState {
                @Suppress("unused")
                @JvmField
                val CREATOR: Parcelable.Creator<AutoCheckOutNever> = DisabledCheckOutCreator()

                /**
                 * Reads back the single int that writeToParcel below writes, and returns the
                 * singleton.
                 */
                class DisabledCheckOutCreator : Parcelable.Creator<AutoCheckOutNever> {
                    override fun createFromParcel(parcel: Parcel) = parcel.run {
                        readInt()
                        AutoCheckOutNever
                    }

                    override fun newArray(size: Int): Array<AutoCheckOutNever?> =
                        arrayOfNulls(size)
                }

                override fun describeContents(): Int = 0

                override fun writeToParcel(
                    out: Parcel,
                    flags: Int
                ) = out.writeInt(1)
            }

            /**
             * Separate from AutoCheckInState.Unavailable despite sharing its name. Inside this
             * class, Unavailable refers to this check-out variant, including in the creator's
             * class-loader lookup.
             */
            data class Unavailable(
                val reasons: Set<AutoCheckOutReason>,
            ) : AutoCheckOutState {

                override fun describeContents(): Int {
                    return 0
                }

                override fun writeToParcel(
                    out: Parcel,
                    flags: Int
                ) {
                    // The count is written before the entries; for example, a set holding both
                    // reasons writes 2 followed by two class-name-and-marker pairs.
                    out.writeInt(reasons.size)

                    reasons.forEach {
                        out.writeParcelable(it, flags)
                    }
                }

                /**
                 * Two singleton reasons, each writing one int marker that its creator discards.
                 */
                sealed interface AutoCheckOutReason : Parcelable {
                    object AutoCheckOutReasonOne : AutoCheckOutReason {
                        @Suppress("unused")
                        @JvmField
                        val CREATOR: Parcelable.Creator<AutoCheckOutReasonOne> = AutoCheckOutReasonOneCreator()

                        class AutoCheckOutReasonOneCreator : Parcelable.Creator<AutoCheckOutReasonOne> {
                            override fun createFromParcel(parcel: Parcel) = parcel.run {
                                readInt()
                                AutoCheckOutReasonOne
                            }

                            override fun newArray(size: Int): Array<AutoCheckOutReasonOne?> =
                                arrayOfNulls(size)
                        }

                        override fun describeContents(): Int = 0

                        override fun writeToParcel(
                            out: Parcel,
                            flags: Int
                        ) = out.writeInt(1)
                    }

                    /**
                     * Same format as AutoCheckOutReasonOne; only the written class name
                     * distinguishes them.
                     */
                    object AutoCheckOutReasonTwo : AutoCheckOutReason {
                        @Suppress("unused")
                        @JvmField
                        val CREATOR: Parcelable.Creator<AutoCheckOutReasonTwo> = AutoCheckOutReasonTwoCreator()

                        class AutoCheckOutReasonTwoCreator : Parcelable.Creator<AutoCheckOutReasonTwo> {
                            override fun createFromParcel(parcel: Parcel) = parcel.run {
                                readInt()
                                AutoCheckOutReasonTwo
                            }

                            override fun newArray(size: Int): Array<AutoCheckOutReasonTwo?> =
                                arrayOfNulls(size)
                        }

                        override fun describeContents(): Int = 0

                        override fun writeToParcel(
                            out: Parcel,
                            flags: Int
                        ) = out.writeInt(1)
                    }
                }

                companion object {
                    @Suppress("unused")
                    @JvmField
                    val CREATOR: Parcelable.Creator<Unavailable> = UnavailableCheckOutCreator()
                }

                class UnavailableCheckOutCreator : Parcelable.Creator<Unavailable> {
                    override fun createFromParcel(parcel: Parcel): Unavailable {
                        // This count must match the size written by writeToParcel, or the reads
                        // that follow will land in the wrong place.
                        val size = parcel.readInt()
                        // A negative count throws here, and zero gives an empty set without
                        // reading further.
                        val reasons = LinkedHashSet<AutoCheckOutReason?>(size)

                        repeat(size) {
                            // Every entry is consumed even when it repeats an earlier one; the set
                            // keeps only the first occurrence and preserves the write order.
                            reasons.add(
                                parcel.readParcelable<AutoCheckOutReason>(
                                    Unavailable::class.java.classLoader
                                )
                            )
                        }

                        // Elements are taken as read, without filtering.
                        @Suppress("UNCHECKED_CAST")
                        return Unavailable(reasons as Set<AutoCheckOutReason>)
                    }

                    /**
                     * Typed array factory for parcel array reads.
                     */
                    override fun newArray(size: Int): Array<Unavailable?> = arrayOfNulls(size)
                }
            }

            /**
             * Counterpart of AutoCheckInAlways on the check-out side, using the same one-int
             * marker.
             */
            object AutoCheckOutAlways : AutoCheckOutState {
                @Suppress("unused")
                @JvmField
                val CREATOR: Parcelable.Creator<AutoCheckOutAlways> = EnabledCheckOutCreator()

                class EnabledCheckOutCreator : Parcelable.Creator<AutoCheckOutAlways> {
                    override fun createFromParcel(parcel: Parcel) = parcel.run {
                        readInt()
                        AutoCheckOutAlways
                    }

                    override fun newArray(size: Int): Array<AutoCheckOutAlways?> =
                        arrayOfNulls(size)
                }

                override fun describeContents(): Int = 0

                /**
                 * Writes the marker that EnabledCheckOutCreator reads and discards, so both sides
                 * move the parcel position by the same four bytes.
                 */
                override fun writeToParcel(
                    out: Parcel,
                    flags: Int
                ) = out.writeInt(1)
            }
        }
    }

}
