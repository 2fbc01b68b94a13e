/*
 * Defines a closed set of seventeen singleton palette entries, each able to report a background
 * and a foreground ARGB color and to be written to and read from an Android Parcel. Every entry's
 * color properties delegate to the nested ColorLookup, whose two exhaustive when expressions map
 * the entry to a hex string and parse it with Color.parseColor on each read, so nothing is cached.
 * Writing to a parcel stores one placeholder int, and reading consumes that int and hands back the
 * existing singleton, so identity checks and when matching still hold after a round trip.
 */
package co.qualerex.domain

import android.graphics.Color
import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep

/**
 * Marks the interface to be retained by code shrinking, since parcel unmarshalling resolves
 * classes and their CREATOR fields by name at runtime.
 */
@Keep
sealed interface VisitorTypeColor : Parcelable {

    /**
     * Packed ARGB int; every entry computes it afresh through ColorLookup, so each access costs a
     * string parse.
     */
    val background: Int

    /**
     * Paired color read from a second table in ColorLookup; several entries share the same value,
     * so it does not identify an entry on its own.
     */
    val foreground: Int

    // region Mint
    object Mint : VisitorTypeColor {

        /**
         * Delegates to the shared table instead of storing a value; Mint's "#AFFFDA" parses to
         * 0xFFAFFFDA, because a six-digit string is given full alpha.
         */
        override val background: Int
            get() = ColorLookup.getBackgroundColor(this)

        /**
         * Yields 0xFF004224, the same int that Spearmint and Pistachio return, since the lookup
         * maps all three to one string.
         */
        override val foreground: Int
            get() = ColorLookup.getForegroundColor(this)

        /**
         * Zero because the parcel content holds no file descriptors.
         */
        override fun describeContents(): Int = 0

        /**
         * The int carries no information about which entry this is; every entry writes the same 1,
         * and the receiving side knows the entry only from the class it was unparceled as.
         */
        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeInt(1)
        }

        @JvmField
        val CREATOR: Parcelable.Creator<Mint> = object : Parcelable.Creator<Mint> {

            override fun createFromParcel(source: Parcel): Mint = source.run {
                // Must stay paired with the writeInt above: dropping either side leaves the parcel
                // position one int off and garbles whatever is read next.
                readInt()
                // Returns the singleton rather than a new instance, so == and the when branches in
                // ColorLookup still match after unparceling.
                Mint
            }

            // Slots start null and are filled by the caller.
            override fun newArray(size: Int): Array<out Mint?> = arrayOfNulls<Mint>(size)
        }
    }
    // endregion

    // region Peach
    object Peach : VisitorTypeColor {

        /**
         * Parses "#FADCC3" to 0xFFFADCC3 on every read.
         */
        override val background: Int
            get() = ColorLookup.getBackgroundColor(this)

        /**
         * "#934403" is shared with Taupe, so the two entries differ only in background.
         */
        override val foreground: Int
            get() = ColorLookup.getForegroundColor(this)

        override fun describeContents(): Int = 0

        /**
         * Same single placeholder int as every other entry; changing it here alone would not break
         * reading, since createFromParcel discards the value.
         */
        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeInt(1)
        }

        @JvmField
        val CREATOR: Parcelable.Creator<Peach> = object : Parcelable.Creator<Peach> {

            override fun createFromParcel(source: Parcel): Peach = source.run {
                readInt()
                Peach
            }

            override fun newArray(size: Int): Array<out Peach?> = arrayOfNulls<Peach>(size)
        }
    }
    // endregion

    // region Rose
    object Rose : VisitorTypeColor {

        override val background: Int
            get() = ColorLookup.getBackgroundColor(this)

        /**
         * Rose's foreground "#C01326" becomes 0xFFC01326.
         */
        override val foreground: Int
            get() = ColorLookup.getForegroundColor(this)

        override fun describeContents(): Int = 0

        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeInt(1)
        }

        @JvmField
        val CREATOR: Parcelable.Creator<Rose> = object : Parcelable.Creator<Rose> {

            override fun createFromParcel(source: Parcel): Rose = source.run {
                readInt()
                Rose
            }

            override fun newArray(size: Int): Array<out Rose?> = arrayOfNulls<Rose>(size)
        }
    }
    // endregion

    // region Lavender
    object Lavender : VisitorTypeColor {

        /**
         * Lavender resolves to 0xFFDED4FF.
         */
        override val background: Int
            get() = ColorLookup.getBackgroundColor(this)

        override val foreground: Int
            get() = ColorLookup.getForegroundColor(this)

        override fun describeContents(): Int = 0

        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeInt(1)
        }

        @JvmField
        val CREATOR: Parcelable.Creator<Lavender> = object : Parcelable.Creator<Lavender> {

            override fun createFromParcel(source: Parcel): Lavender = source.run {
                // Consumes the placeholder written by writeToParcel before returning the
                // singleton.
                readInt()
                Lavender
            }

            override fun newArray(size: Int): Array<out Lavender?> = arrayOfNulls<Lavender>(size)
        }
    }
    // endregion

    // region Sky
    object Sky : VisitorTypeColor {

        /**
         * Sky resolves to 0xFFC2ECFF on each access.
         */
        override val background: Int
            get() = ColorLookup.getBackgroundColor(this)

        override val foreground: Int
            get() = ColorLookup.getForegroundColor(this)

        override fun describeContents(): Int = 0

        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeInt(1)
        }

        @JvmField
        val CREATOR: Parcelable.Creator<Sky> = object : Parcelable.Creator<Sky> {

            override fun createFromParcel(source: Parcel): Sky = source.run {
                readInt()
                Sky
            }

            override fun newArray(size: Int): Array<out Sky?> = arrayOfNulls<Sky>(size)
        }
    }
    // endregion

    // region Slate
    object Slate : VisitorTypeColor {

        /**
         * Slate resolves to 0xFFD0D3D8.
         */
        override val background: Int
            get() = ColorLookup.getBackgroundColor(this)

        override val foreground: Int
            get() = ColorLookup.getForegroundColor(this)

        override fun describeContents(): Int = 0

        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeInt(1)
        }

        @JvmField
        val CREATOR: Parcelable.Creator<Slate> = object : Parcelable.Creator<Slate> {

            override fun createFromParcel(source: Parcel): Slate = source.run {
                readInt()
                Slate
            }

            override fun newArray(size: Int): Array<out Slate?> = arrayOfNulls<Slate>(size)
        }
    }
    // endregion

    // region Sand
    object Sand : VisitorTypeColor {

        /**
         * Sand's background is 0xFFFDECB7, and its foreground "#BB5604" is distinct from every
         * other entry's.
         */
        override val background: Int
            get() = ColorLookup.getBackgroundColor(this)

        override val foreground: Int
            get() = ColorLookup.getForegroundColor(this)

        override fun describeContents(): Int = 0

        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeInt(1)
        }

        @JvmField
        val CREATOR: Parcelable.Creator<Sand> = object : Parcelable.Creator<Sand> {

            override fun createFromParcel(source: Parcel): Sand = source.run {
                readInt()
                Sand
            }

            override fun newArray(size: Int): Array<out Sand?> = arrayOfNulls<Sand>(size)
        }
    }
    // endregion

    // region Lime
    object Lime : VisitorTypeColor {

        /**
         * Lime resolves to 0xFFDFF7C3.
         */
        override val background: Int
            get() = ColorLookup.getBackgroundColor(this)

        override val foreground: Int
            get() = ColorLookup.getForegroundColor(this)

        override fun describeContents(): Int = 0

        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeInt(1)
        }

        @JvmField
        val CREATOR: Parcelable.Creator<Lime> = object : Parcelable.Creator<Lime> {

            override fun createFromParcel(source: Parcel): Lime = source.run {
                readInt()
                Lime
            }

            override fun newArray(size: Int): Array<out Lime?> = arrayOfNulls<Lime>(size)
        }
    }
    // endregion

    // region Fog
    object Fog : VisitorTypeColor {

        /**
         * Fog resolves to 0xFFE8EAEC, paired with foreground 0xFF5B6069.
         */
        override val background: Int
            get() = ColorLookup.getBackgroundColor(this)

        override val foreground: Int
            get() = ColorLookup.getForegroundColor(this)

        override fun describeContents(): Int = 0

        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeInt(1)
        }

        @JvmField
        val CREATOR: Parcelable.Creator<Fog> = object : Parcelable.Creator<Fog> {

            override fun createFromParcel(source: Parcel): Fog = source.run {
                readInt()
                Fog
            }

            override fun newArray(size: Int): Array<out Fog?> = arrayOfNulls<Fog>(size)
        }
    }
    // endregion

    // region Orchid
    object Orchid : VisitorTypeColor {

        /**
         * Orchid resolves to 0xFFFFC3FD.
         */
        override val background: Int
            get() = ColorLookup.getBackgroundColor(this)

        override val foreground: Int
            get() = ColorLookup.getForegroundColor(this)

        override fun describeContents(): Int = 0

        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeInt(1)
        }

        @JvmField
        val CREATOR: Parcelable.Creator<Orchid> = object : Parcelable.Creator<Orchid> {

            override fun createFromParcel(source: Parcel): Orchid = source.run {
                readInt()
                Orchid
            }

            override fun newArray(size: Int): Array<out Orchid?> = arrayOfNulls<Orchid>(size)
        }
    }
    // endregion

    // region Taupe
    object Taupe : VisitorTypeColor {

        override val background: Int
            get() = ColorLookup.getBackgroundColor(this)

        /**
         * Yields 0xFF934403, the same int as Peach's foreground.
         */
        override val foreground: Int
            get() = ColorLookup.getForegroundColor(this)

        override fun describeContents(): Int = 0

        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeInt(1)
        }

        @JvmField
        val CREATOR: Parcelable.Creator<Taupe> = object : Parcelable.Creator<Taupe> {

            override fun createFromParcel(source: Parcel): Taupe = source.run {
                readInt()
                Taupe
            }

            override fun newArray(size: Int): Array<out Taupe?> = arrayOfNulls<Taupe>(size)
        }
    }
    // endregion

    // region Aqua
    object Aqua : VisitorTypeColor {

        /**
         * Aqua resolves to 0xFF8CF8E9.
         */
        override val background: Int
            get() = ColorLookup.getBackgroundColor(this)

        override val foreground: Int
            get() = ColorLookup.getForegroundColor(this)

        override fun describeContents(): Int = 0

        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeInt(1)
        }

        @JvmField
        val CREATOR: Parcelable.Creator<Aqua> = object : Parcelable.Creator<Aqua> {

            override fun createFromParcel(source: Parcel): Aqua = source.run {
                readInt()
                Aqua
            }

            override fun newArray(size: Int): Array<out Aqua?> = arrayOfNulls<Aqua>(size)
        }
    }
    // endregion

    // region Petal
    object Petal : VisitorTypeColor {

        /**
         * Petal resolves to 0xFFFFE1FE.
         */
        override val background: Int
            get() = ColorLookup.getBackgroundColor(this)

        override val foreground: Int
            get() = ColorLookup.getForegroundColor(this)

        override fun describeContents(): Int = 0

        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeInt(1)
        }

        @JvmField
        val CREATOR: Parcelable.Creator<Petal> = object : Parcelable.Creator<Petal> {

            override fun createFromParcel(source: Parcel): Petal = source.run {
                readInt()
                Petal
            }

            override fun newArray(size: Int): Array<out Petal?> = arrayOfNulls<Petal>(size)
        }
    }
    // endregion

    // region Pistachio
    object Pistachio : VisitorTypeColor {

        override val background: Int
            get() = ColorLookup.getBackgroundColor(this)

        /**
         * Yields 0xFF004224, identical to Mint's and Spearmint's foreground although Pistachio's
         * background differs.
         */
        override val foreground: Int
            get() = ColorLookup.getForegroundColor(this)

        override fun describeContents(): Int = 0

        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeInt(1)
        }

        @JvmField
        val CREATOR: Parcelable.Creator<Pistachio> = object : Parcelable.Creator<Pistachio> {

            override fun createFromParcel(source: Parcel): Pistachio = source.run {
                readInt()
                Pistachio
            }

            override fun newArray(size: Int): Array<out Pistachio?> = arrayOfNulls<Pistachio>(size)
        }
    }
    // endregion

    // region Periwinkle
    object Periwinkle : VisitorTypeColor {

        /**
         * Periwinkle resolves to 0xFFBAC7F7.
         */
        override val background: Int
            get() = ColorLookup.getBackgroundColor(this)

        override val foreground: Int
            get() = ColorLookup.getForegroundColor(this)

        override fun describeContents(): Int = 0

        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeInt(1)
        }

        @JvmField
        val CREATOR: Parcelable.Creator<Periwinkle> = object : Parcelable.Creator<Periwinkle> {

            override fun createFromParcel(source: Parcel): Periwinkle = source.run {
                readInt()
                Periwinkle
            }

            override fun newArray(size: Int): Array<out Periwinkle?> = arrayOfNulls<Periwinkle>(size)
        }
    }
    // endregion

    // region Coral
    object Coral : VisitorTypeColor {

        /**
         * Coral resolves to 0xFFFEC4CB, paired with foreground 0xFF652128.
         */
        override val background: Int
            get() = ColorLookup.getBackgroundColor(this)

        override val foreground: Int
            get() = ColorLookup.getForegroundColor(this)

        override fun describeContents(): Int = 0

        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeInt(1)
        }

        @JvmField
        val CREATOR: Parcelable.Creator<Coral> = object : Parcelable.Creator<Coral> {

            override fun createFromParcel(source: Parcel): Coral = source.run {
                readInt()
                Coral
            }

            override fun newArray(size: Int): Array<out Coral?> = arrayOfNulls<Coral>(size)
        }
    }
    // endregion

    // region Spearmint
    object Spearmint : VisitorTypeColor {

        /**
         * Spearmint shares Mint's branch in both lookups, so its two colors equal Mint's exactly.
         */
        override val background: Int
            get() = ColorLookup.getBackgroundColor(this)

        override val foreground: Int
            get() = ColorLookup.getForegroundColor(this)

        override fun describeContents(): Int = 0

        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeInt(1)
        }

        @JvmField
        val CREATOR: Parcelable.Creator<Spearmint> = object : Parcelable.Creator<Spearmint> {

            // Unlike the colors, the parcel round trip keeps Spearmint distinct from Mint, because
            // its own CREATOR returns its own singleton.
            override fun createFromParcel(source: Parcel): Spearmint = source.run {
                readInt()
                Spearmint
            }

            override fun newArray(size: Int): Array<out Spearmint?> = arrayOfNulls<Spearmint>(size)
        }
    }
    // endregion

    // region Lookup
    object ColorLookup {

        /**
         * Picks the string with a when over the sealed type that has no else branch, so adding an
         * entry fails compilation here until it is mapped; Color.parseColor throws
         * IllegalArgumentException for a malformed string, so any new literal must be a valid hex
         * color.
         */
        fun getBackgroundColor(type: VisitorTypeColor): Int {
            return Color.parseColor(
                when (type) {
                    // One branch covers both entries, so their backgrounds cannot be told apart.
                    Mint, Spearmint -> "#AFFFDA"
                    Peach -> "#FADCC3"
                    Rose -> "#FEE2E5"
                    Lavender -> "#DED4FF"
                    Sky -> "#C2ECFF"
                    Slate -> "#D0D3D8"
                    Sand -> "#FDECB7"
                    Lime -> "#DFF7C3"
                    Fog -> "#E8EAEC"
                    Orchid -> "#FFC3FD"
                    Taupe -> "#E8DDD0"
                    Aqua -> "#8CF8E9"
                    Petal -> "#FFE1FE"
                    Pistachio -> "#BBEE7F"
                    Periwinkle -> "#BAC7F7"
                    Coral -> "#FEC4CB"
                },
            )
        }

        /**
         * Built the same way as getBackgroundColor but as a separate when, so an entry added to
         * the interface needs a mapping in both tables.
         */
        fun getForegroundColor(type: VisitorTypeColor): Int {
            return Color.parseColor(
                when (type) {
                    Mint, Spearmint -> "#004224"
                    Peach -> "#934403"
                    Rose -> "#C01326"
                    Lavender -> "#472AAA"
                    Sky -> "#00547A"
                    Slate -> "#2F3236"
                    Sand -> "#BB5604"
                    Lime -> "#206A17"
                    Fog -> "#5B6069"
                    Orchid -> "#79104B"
                    // Same string as Peach's branch, giving 0xFF934403 for both.
                    Taupe -> "#934403"
                    Aqua -> "#00574B"
                    Petal -> "#C2257C"
                    // Same string as the Mint and Spearmint branch, so three entries share this
                    // foreground.
                    Pistachio -> "#004224"
                    Periwinkle -> "#022290"
                    Coral -> "#652128"
                },
            )
        }
    }
    // endregion
}
