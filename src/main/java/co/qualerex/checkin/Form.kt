/*
 * Models a check-in form as parcelable data: a Form maps keys to entries, and each entry pairs one
 * field definition with a set of visitor type strings. Field kinds form a sealed hierarchy, and
 * each kind that takes input has a validate method that checks the matching response type and
 * returns a result object, or null when the response passes. Form.createResponse walks a field map
 * and asks a callback for each field's answer. It puts an empty response of the right type in
 * place of a missing or mismatched answer, drops display-only fields and wraps the rest in a
 * FormResponse. Each parcelable type writes its properties to a Parcel in a fixed order and its
 * creator reads them back in that same order, so a writer and its reader must always change
 * together; collections are written as a count followed by their items.
 */
package co.qualerex.checkin

import android.net.Uri
import android.os.Parcel
import android.os.Parcelable
import okhttp3.HttpUrl
import parceling.OptionalUrlParcelHelper

/**
 * A Form is written to a Parcel as id, name, the prefill flag as 1 or 0, the entry count, then
 * each key followed by its entry inline; FormCreator reads the same sequence. Only the four
 * constructor properties take part in the data class equals, hashCode and toString.
 */
data class Form(
    val id: String,
    val name: String,

    /*
    * A feature flag for prefill
    * */
    val isPrefillEnabled: Boolean,

    val entries: Map<String, Entry>

) : Parcelable {

    /*
    * The fields that exist in this form, derived from the form entries
    * */
    val fields: Map<String, FormField> = mutableMapOf<String, FormField>().apply {
        // fields is copied once from entries when the Form is built, keeping the same keys and the
        // entries' iteration order; a later change to a mutable map passed as entries does not
        // reach it, and being declared in the body it is left out of equals and hashCode.
        this@Form.entries.forEach { entry: Map.Entry<String, Entry> ->
            this[entry.key] = entry.value.field
        }
    }

    /*
    * An entry is a field together with the visitor types it is enabled for
    * */
    data class Entry(
        val id: String,
        val enabledVisitorTypes: Set<String>,
        val field: FormField
    ) : Parcelable {

        /**
         * Returns 0 because nothing written here is a file descriptor.
         */
        override fun describeContents(): Int {
            return 0
        }

        /**
         * Written as id, the count of visitor types, each type string, then the field;
         * writeParcelable records the field's class name before its contents, which is how the
         * reader finds the right FormField subtype's creator.
         */
        override fun writeToParcel(out: Parcel, flags: Int) {
            out.writeString(id)
            out.writeInt(enabledVisitorTypes.size)
            enabledVisitorTypes.forEach {
                out.writeString(it)
            }
            out.writeParcelable(field, flags)
        }

        /**
         * Naming the companion CREATOR gives Entry the static CREATOR field that Android looks up
         * when it rebuilds a Parcelable by class name.
         */
        companion object CREATOR : Parcelable.Creator<Entry> {
            /**
             * Reads in exactly the order writeToParcel wrote; each !! throws a
             * NullPointerException when the Parcel holds a null string at that position, such as
             * when reader and writer fall out of step.
             */
            override fun createFromParcel(parcel: Parcel): Entry {
                return Entry(
                    id = parcel.readString()!!,
                    enabledVisitorTypes = mutableSetOf<String>().apply {
                        // The count written first says how many strings follow, so two types "a"
                        // and "b" arrive as 2, "a", "b"; a count of 0 yields an empty set.
                        val entriesSize = parcel.readInt()
                        (0 until entriesSize).forEach { _ ->
                            this += parcel.readString()!!
                        }
                    },
                    field = parcel.readParcelable(Entry::class.java.classLoader)!!
                )
            }

            override fun newArray(size: Int): Array<Entry?> {
                return arrayOfNulls(size)
            }
        }
    }

    /**
     * Being sealed, every subtype is known in this file, so the when in createResponse needs no
     * else branch, and a new field kind fails to compile there until it gets a branch.
     */
    sealed interface FormField : Parcelable {

        /**
         * Each validating field defines its own sub-interface of Result holding singleton objects,
         * one per failure; validate returns null rather than a Result when the response passes.
         */
        interface Result

        /*
        * Fixed text has no response and no validation
        * */
        data class FixedText(
            val value: String,
        ) : FormField {

            override fun describeContents(): Int {
                return 0
            }

            /**
             * The only thing written is the text, and the creator reads it back with !!, so value
             * is always non-null after a round trip.
             */
            override fun writeToParcel(out: Parcel, flags: Int) {
                out.writeString(value)
            }

            companion object CREATOR : Parcelable.Creator<FixedText> {
                override fun createFromParcel(parcel: Parcel): FixedText {
                    return FixedText(
                        value = parcel.readString()!!
                    )
                }

                override fun newArray(size: Int): Array<FixedText?> {
                    return arrayOfNulls(size)
                }
            }
        }

        /*
        * NDA text has no response and no validation
        * */
        data class NdaText(
            val value: String,
        ) : FormField {

            override fun describeContents(): Int {
                return 0
            }

            override fun writeToParcel(out: Parcel, flags: Int) {
                out.writeString(value)
            }

            /**
             * Overrides the data class default so the printed name is Nda rather than NdaText.
             */
            override fun toString(): String {
                return "Nda(value=$value)"
            }

            companion object CREATOR : Parcelable.Creator<NdaText> {
                override fun createFromParcel(parcel: Parcel): NdaText {
                    return NdaText(
                        value = parcel.readString()!!
                    )
                }

                override fun newArray(size: Int): Array<NdaText?> {
                    return arrayOfNulls(size)
                }
            }
        }

        /*
        * A fixed image has no response and no validation
        * */
        data class FixedImage(
            val url: HttpUrl
        ) : Parcelable, FormField {

            override fun describeContents(): Int {
                return 0
            }

            /**
             * with(OptionalUrlParcelHelper) brings the helper's members into scope, which lets
             * url.write resolve as the helper's extension on HttpUrl.
             */
            override fun writeToParcel(out: Parcel, flags: Int) {
                with(OptionalUrlParcelHelper) {
                    url.write(out, flags)
                }
            }

            companion object CREATOR : Parcelable.Creator<FixedImage> {
                override fun createFromParcel(parcel: Parcel): FixedImage {
                    // The !! makes reading throw when the helper returns null, so a FixedImage
                    // always comes back with a URL.
                    return FixedImage(
                        url = OptionalUrlParcelHelper.create(parcel)!!
                    )
                }

                override fun newArray(size: Int): Array<FixedImage?> {
                    return arrayOfNulls(size)
                }
            }
        }

        /**
         * A free-text field; the label and the required flag are its whole parcel form.
         */
        data class Text(
            val label: String,
            val isRequired: Boolean
        ) : FormField {

            /**
             * Only emptiness is checked: when required, "" gives MissingText while " " passes
             * because isEmpty does not trim; when not required every value passes, even "".
             */
            fun validate(response: TextResponse): TextResult? {
                return if (isRequired && response.value.isEmpty()) TextResult.MissingText else null
            }

            interface TextResult : Result {
                object MissingText : TextResult
            }

            override fun describeContents(): Int {
                return 0
            }

            /**
             * The flag is written as 1 or 0, and the creator treats any non-zero int as true.
             */
            override fun writeToParcel(out: Parcel, flags: Int) {
                out.writeString(label)
                out.writeInt(if (isRequired) 1 else 0)
            }

            companion object CREATOR : Parcelable.Creator<Text> {
                override fun createFromParcel(parcel: Parcel): Text {
                    return Text(
                        label = parcel.readString()!!,
                        isRequired = parcel.readInt() != 0
                    )
                }

                override fun newArray(size: Int): Array<Text?> {
                    return arrayOfNulls(size)
                }
            }

            /**
             * Implementing FormResponseValue lets this answer be stored in FormResponse.responses
             * and written there with writeParcelable.
             */
            data class TextResponse(
                val value: String
            ) : Parcelable, FormResponse.FormResponseValue {

                override fun describeContents(): Int {
                    return 0
                }

                override fun writeToParcel(out: Parcel, flags: Int) {
                    out.writeString(value)
                }

                override fun toString(): String {
                    return "Response(value=$value)"
                }

                companion object CREATOR : Parcelable.Creator<TextResponse> {
                    override fun createFromParcel(parcel: Parcel): TextResponse {
                        return TextResponse(
                            value = parcel.readString()!!,
                        )
                    }

                    override fun newArray(size: Int): Array<TextResponse?> {
                        return arrayOfNulls(size)
                    }
                }
            }
        }

        /**
         * A number field whose answer is kept as a String, so its validation is the same as
         * Text's.
         */
        data class Number(
            val label: String,
            val isRequired: Boolean
        ) : FormField {

            /**
             * Only emptiness is checked, not the format: when required, "" gives MissingNumber,
             * while "12" and "abc" both pass.
             */
            fun validate(response: NumberResponse): NumberResult? {
                return if (isRequired && response.value.isEmpty()) NumberResult.MissingNumber else null
            }

            interface NumberResult : Result {
                object MissingNumber : NumberResult
            }

            override fun describeContents(): Int {
                return 0
            }

            override fun writeToParcel(out: Parcel, flags: Int) {
                out.writeString(label)
                out.writeInt(if (isRequired) 1 else 0)
            }

            companion object CREATOR : Parcelable.Creator<Number> {
                override fun createFromParcel(parcel: Parcel): Number {
                    return Number(
                        label = parcel.readString()!!,
                        isRequired = parcel.readInt() != 0
                    )
                }

                override fun newArray(size: Int): Array<Number?> {
                    return arrayOfNulls(size)
                }
            }

            data class NumberResponse(
                val value: String
            ) : Parcelable, FormResponse.FormResponseValue {

                override fun describeContents(): Int {
                    return 0
                }

                override fun writeToParcel(out: Parcel, flags: Int) {
                    out.writeString(value)
                }

                override fun toString(): String {
                    return "Response(value=$value)"
                }

                companion object CREATOR : Parcelable.Creator<NumberResponse> {
                    override fun createFromParcel(parcel: Parcel): NumberResponse {
                        return NumberResponse(
                            value = parcel.readString()!!,
                        )
                    }

                    override fun newArray(size: Int): Array<NumberResponse?> {
                        return arrayOfNulls(size)
                    }
                }
            }
        }

        /**
         * allowedValues limits which answers are accepted; an empty set means that both true and
         * false are accepted.
         */
        data class YesNo(
            val label: String,
            val isRequired: Boolean,
            val allowedValues: Set<Boolean>
        ) : FormField {

            /**
             * The missing check comes first, so a required field with no answer reports
             * MissingYesNo even if allowedValues is set. With isRequired true and allowedValues
             * {true}: null gives MissingYesNo, false gives NotAllowedYesNo, true gives null. When
             * not required, null passes, since the second branch only looks at a non-null answer.
             */
            fun validate(response: YesNoResponse): YesNoResult? {
                return when {
                    isRequired && response.value == null -> {
                        YesNoResult.MissingYesNo
                    }

                    response.value != null && allowedValues.isNotEmpty() && allowedValues.contains(response.value) == false -> {
                        YesNoResult.NotAllowedYesNo
                    }

                    else -> {
                        null
                    }
                }
            }

            interface YesNoResult : Result {
                object MissingYesNo : YesNoResult
                object NotAllowedYesNo : YesNoResult
            }

            override fun describeContents(): Int {
                return 0
            }

            /**
             * Layout is label, required flag, count of allowed values, then each value as 1 or 0;
             * at most two values follow because the source is a Set of Boolean.
             */
            override fun writeToParcel(out: Parcel, flags: Int) {
                out.writeString(label)
                out.writeInt(if (isRequired) 1 else 0)
                out.writeInt(allowedValues.size)
                allowedValues.forEach {
                    out.writeInt(if (it) 1 else 0)
                }
            }

            companion object CREATOR : Parcelable.Creator<YesNo> {
                override fun createFromParcel(parcel: Parcel): YesNo {
                    return YesNo(
                        label = parcel.readString()!!,
                        isRequired = parcel.readInt() != 0,
                        allowedValues = mutableSetOf<Boolean>().apply {
                            // Each following int is read as true when non-zero, and the set drops
                            // any repeated value.
                            val entriesSize = parcel.readInt()
                            (0 until entriesSize).forEach { _ ->
                                this += parcel.readInt() != 0
                            }
                        }
                    )
                }

                override fun newArray(size: Int): Array<YesNo?> {
                    return arrayOfNulls(size)
                }
            }

            /**
             * A null value means the question was not answered, which is also the default that
             * createResponse fills in.
             */
            data class YesNoResponse(
                val value: Boolean?
            ) : Parcelable, FormResponse.FormResponseValue {

                override fun describeContents(): Int {
                    return 0
                }

                /*
                * A presence flag, followed by the value when there is one
                * */
                override fun writeToParcel(out: Parcel, flags: Int) {
                    // The argument of the outer writeInt is evaluated before that call runs, so
                    // for a non-null value the inner writeInt(1) lands first as the presence flag
                    // and the outer call then writes the value: null writes 0, true writes 1 then
                    // 1, false writes 1 then 0.
                    out.writeInt(
                        when (value) {
                            null -> {
                                0
                            }
                            true -> {
                                out.writeInt(1)
                                1
                            }
                            else -> {
                                out.writeInt(1)
                                0
                            }
                        }
                    )
                }

                override fun toString(): String {
                    return "Response(value=$value)"
                }

                companion object CREATOR : Parcelable.Creator<YesNoResponse> {
                    /**
                     * A first int of 0 means null and nothing more is read; any other first int
                     * means a second int follows and holds the value, non-zero being true.
                     */
                    override fun createFromParcel(parcel: Parcel): YesNoResponse {
                        return YesNoResponse(
                            value = when (parcel.readInt()) {
                                0 -> {
                                    null
                                }
                                else -> {
                                    parcel.readInt() != 0
                                }
                            }
                        )
                    }

                    override fun newArray(size: Int): Array<YesNoResponse?> {
                        return arrayOfNulls(size)
                    }
                }
            }
        }

        /**
         * A single-answer field whose options each carry an isAllowed flag, used by validate to
         * reject some choices.
         */
        data class MultipleChoice(
            val label: String,
            val isRequired: Boolean,
            val options: List<MultipleChoiceOption>
        ) : FormField {

            /**
             * A plain class with hand-written equals and hashCode over value and isAllowed, so an
             * answer only matches an option when both properties agree.
             */
            class MultipleChoiceOption(
                val value: String,
                val isAllowed: Boolean
            ) : Parcelable {

                override fun describeContents(): Int {
                    return 0
                }

                /**
                 * validate relies on this equality through contains, so an option with the same
                 * value but a different isAllowed counts as a different option.
                 */
                override fun equals(other: Any?): Boolean {
                    if (this === other) return true
                    if (other !is MultipleChoiceOption) return false

                    if (value != other.value) return false
                    return isAllowed == other.isAllowed
                }

                /**
                 * Combines the same two properties that equals compares, so equal options always
                 * hash alike.
                 */
                override fun hashCode(): Int {
                    var result = value.hashCode()
                    result = 31 * result + isAllowed.hashCode()
                    return result
                }

                override fun writeToParcel(out: Parcel, flags: Int) {
                    out.writeString(value)
                    out.writeInt(if (isAllowed) 1 else 0)
                }

                companion object CREATOR : Parcelable.Creator<MultipleChoiceOption> {
                    override fun createFromParcel(parcel: Parcel): MultipleChoiceOption {
                        return MultipleChoiceOption(
                            value = parcel.readString()!!,
                            isAllowed = parcel.readInt() != 0
                        )
                    }

                    override fun newArray(size: Int): Array<MultipleChoiceOption?> {
                        return arrayOfNulls(size)
                    }
                }

                override fun toString(): String {
                    return "Option(value=$value, isAllowed=$isAllowed)"
                }
            }

            /**
             * With options A allowed and B not: an answer of B gives NotAllowed, A gives null, and
             * an option C not in the list gives NotAllowed. When no option is allowed,
             * allowedOptions is empty, so every non-null answer passes, B included. A required
             * field with no answer gives MissingRequired before any of these checks.
             */
            fun validate(response: MultipleChoiceResponse): MultipleChoiceResult? {
                val allowedOptions = options.filter { it.isAllowed }
                return when {
                    isRequired && response.option == null -> {
                        MultipleChoiceResult.MissingRequired
                    }

                    response.option != null && allowedOptions.isNotEmpty() && allowedOptions.contains(response.option) == false -> {
                        MultipleChoiceResult.NotAllowed
                    }

                    else -> {
                        null
                    }
                }
            }

            interface MultipleChoiceResult : Result {
                object MissingRequired : MultipleChoiceResult
                object NotAllowed : MultipleChoiceResult
            }

            override fun describeContents(): Int {
                return 0
            }

            /**
             * Options are written inline through their own writeToParcel with no class name, which
             * is why the creator calls MultipleChoiceOption.CREATOR directly rather than
             * readParcelable.
             */
            override fun writeToParcel(out: Parcel, flags: Int) {
                out.writeString(label)
                out.writeInt(if (isRequired) 1 else 0)
                out.writeInt(options.size)
                options.forEach {
                    it.writeToParcel(out, flags)
                }
            }

            companion object CREATOR : Parcelable.Creator<MultipleChoice> {
                override fun createFromParcel(parcel: Parcel): MultipleChoice {
                    return MultipleChoice(
                        label = parcel.readString()!!,
                        isRequired = parcel.readInt() != 0,
                        options = mutableListOf<MultipleChoiceOption>().apply {
                            // The count written before the options tells the reader how many
                            // inline options to read, and list order is kept.
                            val optionsSize = parcel.readInt()
                            (0 until optionsSize).forEach { _ ->
                                this += MultipleChoiceOption.CREATOR.createFromParcel(parcel)
                            }
                        }
                    )
                }

                override fun newArray(size: Int): Array<MultipleChoice?> {
                    return arrayOfNulls(size)
                }
            }

            /**
             * A null option means nothing was chosen.
             */
            data class MultipleChoiceResponse(
                val option: MultipleChoiceOption?
            ) : Parcelable, FormResponse.FormResponseValue {

                override fun describeContents(): Int {
                    return 0
                }

                /**
                 * Written as a presence int, 0 for none or 1, and for 1 the option follows inline.
                 */
                override fun writeToParcel(out: Parcel, flags: Int) {
                    when (option) {
                        null -> {
                            out.writeInt(0)
                        }

                        else -> {
                            out.writeInt(1)
                            option.writeToParcel(out, flags)
                        }
                    }
                }

                override fun toString(): String {
                    return "Response(option=$option)"
                }

                companion object CREATOR : Parcelable.Creator<MultipleChoiceResponse> {
                    /**
                     * Mirrors writeToParcel: 0 yields null and nothing more is read, while any
                     * other value reads one inline option.
                     */
                    override fun createFromParcel(parcel: Parcel): MultipleChoiceResponse {
                        return MultipleChoiceResponse(
                            option = when (parcel.readInt()) {
                                0 -> {
                                    null
                                }

                                else -> {
                                    MultipleChoiceOption.CREATOR.createFromParcel(parcel)
                                }
                            }
                        )
                    }

                    override fun newArray(size: Int): Array<MultipleChoiceResponse?> {
                        return arrayOfNulls(size)
                    }
                }
            }
        }

        /**
         * A multi-answer field in which each option can be marked required, meaning it must be
         * among any non-empty selection.
         */
        data class MultipleSelection(
            val label: String,
            val isRequired: Boolean,
            val options: List<MultipleSelectionOption>
        ) : FormField {

            /**
             * Equality covers value and isRequired, so an answer option only counts as selected
             * when both match the field's option.
             */
            class MultipleSelectionOption(
                val value: String,
                val isRequired: Boolean
            ) : Parcelable {

                override fun describeContents(): Int {
                    return 0
                }

                override fun equals(other: Any?): Boolean {
                    if (this === other) return true
                    if (other !is MultipleSelectionOption) return false

                    if (value != other.value) return false
                    return isRequired == other.isRequired
                }

                /**
                 * The response holds its options in a Set, so contains in validate uses this hash
                 * before equals; both must use the same properties.
                 */
                override fun hashCode(): Int {
                    var result = value.hashCode()
                    result = 31 * result + isRequired.hashCode()
                    return result
                }

                override fun writeToParcel(out: Parcel, flags: Int) {
                    out.writeString(value)
                    out.writeInt(if (isRequired) 1 else 0)
                }

                companion object CREATOR : Parcelable.Creator<MultipleSelectionOption> {
                    override fun createFromParcel(parcel: Parcel): MultipleSelectionOption {
                        return MultipleSelectionOption(
                            value = parcel.readString()!!,
                            isRequired = parcel.readInt() != 0
                        )
                    }

                    override fun newArray(size: Int): Array<MultipleSelectionOption?> {
                        return arrayOfNulls(size)
                    }
                }

                override fun toString(): String {
                    return "Option(value=$value, isRequired=$isRequired)"
                }
            }

            /**
             * With options A required and B optional on a required field: an empty selection gives
             * MissingRequiredSelection, {B} gives NotAllowedSelection and {A, B} gives null. When
             * the field is not required, an empty selection passes even though A is marked
             * required, because the second check only runs on a non-empty selection.
             */
            fun validate(response: MultipleSelectionResponse): MultipleSelectionResult? {
                // Only options marked required are checked against the selection; when none are
                // marked, any non-empty selection passes.
                val requiredOptions = options.filter { it.isRequired }
                return when {
                    isRequired && response.options.isEmpty() -> {
                        MultipleSelectionResult.MissingRequiredSelection
                    }

                    // once anything is selected, every required option has to be among the selection
                    response.options.isNotEmpty() && requiredOptions.isNotEmpty() && requiredOptions.all { response.options.contains(it) } == false -> {
                        MultipleSelectionResult.NotAllowedSelection
                    }

                    else -> {
                        null
                    }
                }
            }

            interface MultipleSelectionResult : Result {
                object MissingRequiredSelection : MultipleSelectionResult
                object NotAllowedSelection : MultipleSelectionResult
            }

            override fun describeContents(): Int {
                return 0
            }

            /**
             * Same layout as MultipleChoice: label, required flag, option count, then each option
             * inline.
             */
            override fun writeToParcel(out: Parcel, flags: Int) {
                out.writeString(label)
                out.writeInt(if (isRequired) 1 else 0)
                out.writeInt(options.size)
                options.forEach {
                    it.writeToParcel(out, flags)
                }
            }

            companion object CREATOR : Parcelable.Creator<MultipleSelection> {
                override fun createFromParcel(parcel: Parcel): MultipleSelection {
                    return MultipleSelection(
                        label = parcel.readString()!!,
                        isRequired = parcel.readInt() != 0,
                        options = mutableListOf<MultipleSelectionOption>().apply {
                            val optionsSize = parcel.readInt()
                            (0 until optionsSize).forEach { _ ->
                                this += MultipleSelectionOption.CREATOR.createFromParcel(parcel)
                            }
                        }
                    )
                }

                override fun newArray(size: Int): Array<MultipleSelection?> {
                    return arrayOfNulls(size)
                }
            }

            /**
             * The selection is a Set, so choosing the same option twice collapses to one entry.
             */
            data class MultipleSelectionResponse(
                val options: Set<MultipleSelectionOption>
            ) : Parcelable, FormResponse.FormResponseValue {

                override fun describeContents(): Int {
                    return 0
                }

                /**
                 * Written as a count followed by each option inline; an empty selection writes
                 * only 0.
                 */
                override fun writeToParcel(out: Parcel, flags: Int) {
                    out.writeInt(options.size)
                    options.forEach {
                        it.writeToParcel(out, flags)
                    }
                }

                override fun toString(): String {
                    return "Response(options=$options)"
                }

                companion object CREATOR : Parcelable.Creator<MultipleSelectionResponse> {
                    override fun createFromParcel(parcel: Parcel): MultipleSelectionResponse {
                        return MultipleSelectionResponse(
                            options = mutableSetOf<MultipleSelectionOption>().apply {
                                // Rebuilt as an insertion-ordered mutable set, so the options come
                                // back in the order they were written.
                                val optionsSize = parcel.readInt()
                                (0 until optionsSize).forEach { _ ->
                                    this += MultipleSelectionOption.CREATOR.createFromParcel(parcel)
                                }
                            }
                        )
                    }

                    override fun newArray(size: Int): Array<MultipleSelectionResponse?> {
                        return arrayOfNulls(size)
                    }
                }
            }
        }

        /**
         * A signature field whose answer may be given either as an HttpUrl or as a Uri.
         */
        data class Signature(
            val label: String,
            val isRequired: Boolean
        ) : FormField {

            /**
             * Either reference is enough to pass: when required, an answer with url null and uri
             * set gives null, and only both being null gives MissingSignature.
             */
            fun validate(response: SignatureResponse): SignatureResult? {
                return when {
                    isRequired && response.url == null && response.uri == null -> {
                        SignatureResult.MissingSignature
                    }

                    else -> {
                        null
                    }
                }
            }

            interface SignatureResult : Result {
                object MissingSignature : SignatureResult
            }

            override fun describeContents(): Int {
                return 0
            }

            override fun writeToParcel(out: Parcel, flags: Int) {
                out.writeString(label)
                out.writeInt(if (isRequired) 1 else 0)
            }

            companion object CREATOR : Parcelable.Creator<Signature> {
                override fun createFromParcel(parcel: Parcel): Signature {
                    return Signature(
                        label = parcel.readString()!!,
                        isRequired = parcel.readInt() != 0
                    )
                }

                override fun newArray(size: Int): Array<Signature?> {
                    return arrayOfNulls(size)
                }
            }

            /**
             * uri defaults to null, so a response can be built from a url alone, as createResponse
             * does for its empty default.
             */
            data class SignatureResponse(
                val url: HttpUrl?,
                val uri: Uri? = null
            ) : Parcelable, FormResponse.FormResponseValue {

                override fun describeContents(): Int {
                    return 0
                }

                /**
                 * The url goes through the helper's write extension and the uri through
                 * writeParcelable, which accepts null; the reader must read them in this same
                 * order.
                 */
                override fun writeToParcel(out: Parcel, flags: Int) {
                    with(OptionalUrlParcelHelper) {
                        url.write(out, flags)
                    }
                    out.writeParcelable(uri, flags)
                }

                override fun toString(): String {
                    return "Response(url=$url, uri=$uri)"
                }

                companion object CREATOR : Parcelable.Creator<SignatureResponse> {
                    override fun createFromParcel(parcel: Parcel): SignatureResponse {
                        // Unlike FixedImage, no !! is applied here, so a null url from the helper
                        // is kept as null.
                        return SignatureResponse(
                            url = OptionalUrlParcelHelper.create(parcel),
                            uri = parcel.readParcelable(SignatureResponse::class.java.classLoader)
                        )
                    }

                    override fun newArray(size: Int): Array<SignatureResponse?> {
                        return arrayOfNulls(size)
                    }
                }
            }
        }
    }

    /**
     * Returns 0 because a Form holds no file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * Each entry is written inline after its map key, without a class name, so the reader calls
     * Entry.CREATOR directly; the map key is written separately and need not equal the entry's own
     * id.
     */
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(id)
        out.writeString(name)
        out.writeInt(if (isPrefillEnabled) 1 else 0)
        out.writeInt(entries.size)
        entries.forEach { entry ->
            out.writeString(entry.key)
            entry.value.writeToParcel(out, flags)
        }
    }

    companion object {

        @JvmField
        val CREATOR = FormCreator()

        class FormCreator : Parcelable.Creator<Form> {
            // Reads id, name, the flag and the entries in exactly the order writeToParcel wrote
            // them.
            override fun createFromParcel(parcel: Parcel): Form {
                return Form(
                    id = parcel.readString()!!,
                    name = parcel.readString()!!,
                    isPrefillEnabled = parcel.readInt() != 0,
                    entries = mutableMapOf<String, Entry>().apply {
                        // Each key is read before its entry; because the source was a map, no key
                        // repeats, and the insertion-ordered map keeps the written order.
                        val entriesSize = parcel.readInt()
                        (0 until entriesSize).forEach { _ ->
                            this[parcel.readString()!!] = Entry.CREATOR.createFromParcel(parcel)
                        }
                    }
                )
            }

            override fun newArray(size: Int): Array<Form?> {
                return arrayOfNulls(size)
            }
        }

        /**
         * fields maps a field id to its field, such as Form.fields, and getResponse supplies the
         * answer for each one or null. With fields {"name": Text, "logo": FixedImage, "agree":
         * YesNo} and a callback returning null everywhere, the result has responses {"name":
         * TextResponse(""), "agree": YesNoResponse(null)}. Every display-only field is left out
         * and every other field gets a non-null value, even though the map's type allows null.
         */
        fun createResponse(
            formId: String,
            fields: Map<String, FormField>,
            getResponse: (fieldId: String, field: FormField) -> FormResponse.FormResponseValue?
        ): FormResponse {

            // Returning null from the lambda drops that field from the result; toMap then keeps
            // the remaining pairs in the order of fields.
            return fields.mapNotNull { (fieldId, field) ->
                val response = getResponse(fieldId, field)

                /*
                * the response for each field-type will either be cast from response
                * or be a new instance of the underlying response-value DTO class
                * */
                fieldId to when (field) {
                    is FormField.Text -> {
                        // The as? cast yields null when the callback returns nothing or an answer
                        // of another type, such as a NumberResponse for a Text field, and the
                        // elvis then puts in an empty answer, so a mismatched answer is discarded.
                        response as? FormField.Text.TextResponse ?: FormField.Text.TextResponse(value = "")
                    }

                    is FormField.Number -> {
                        response as? FormField.Number.NumberResponse ?: FormField.Number.NumberResponse(value = "")
                    }

                    is FormField.YesNo -> {
                        // The default YesNo answer is unanswered, so a required YesNo field built
                        // this way fails validation with MissingYesNo.
                        response as? FormField.YesNo.YesNoResponse ?: FormField.YesNo.YesNoResponse(value = null)
                    }

                    is FormField.Signature -> {
                        // Leaving uri at its default makes both references null, so a required
                        // Signature built this way fails with MissingSignature.
                        response as? FormField.Signature.SignatureResponse ?: FormField.Signature.SignatureResponse(url = null)
                    }

                    is FormField.MultipleChoice -> {
                        // A null option is the default, so a required MultipleChoice with no
                        // answer fails with MissingRequired.
                        response as? FormField.MultipleChoice.MultipleChoiceResponse ?: FormField.MultipleChoice.MultipleChoiceResponse(option = null)
                    }

                    is FormField.MultipleSelection -> {
                        // An empty selection is the default, so a required MultipleSelection with
                        // no answer fails with MissingRequiredSelection.
                        response as? FormField.MultipleSelection.MultipleSelectionResponse ?: FormField.MultipleSelection.MultipleSelectionResponse(options = emptySet())
                    }

                    is FormField.NdaText,
                    is FormField.FixedText,
                    is FormField.FixedImage -> {
                        /*
                        * These fields don't have a response
                        * */
                        return@mapNotNull null
                    }
                }
            }
                .toMap()
                .let {
                    // The collected pairs become the responses of a single FormResponse tagged
                    // with the given formId.
                    FormResponse(
                        formId = formId,
                        responses = it
                    )
                }
        }
    }

    /**
     * Holds one answer per field id; a value's type is only known through FormResponseValue, so
     * each answer is written with its class name.
     */
    data class FormResponse(
        val formId: String,
        val responses: Map<String, FormResponseValue?>
    ) : Parcelable {

        /**
         * Extending Parcelable lets every answer type be written through writeParcelable and
         * rebuilt by class name.
         */
        interface FormResponseValue : Parcelable

        override fun describeContents(): Int {
            return 0
        }

        /**
         * Layout is formId, entry count, then each field id followed by its answer;
         * writeParcelable records the answer's class name first, and a null answer is written as a
         * null marker that reads back as null.
         */
        override fun writeToParcel(out: Parcel, flags: Int) {
            out.writeString(formId)
            out.writeInt(responses.size)
            responses.forEach { (fieldId, response) ->
                out.writeString(fieldId)
                out.writeParcelable(response, flags)
            }
        }

        /**
         * Replaces the data class default so the printed name is Response.
         */
        override fun toString(): String {
            return "Response(formId=$formId, responses=$responses)"
        }

        companion object CREATOR : Parcelable.Creator<FormResponse> {
            override fun createFromParcel(parcel: Parcel): FormResponse {
                return FormResponse(
                    formId = parcel.readString()!!,
                    responses = mutableMapOf<String, FormResponseValue?>().apply {
                        // The count says how many id-and-answer pairs follow; FormResponse's class
                        // loader is handed to readParcelable to load each answer's class from its
                        // written name.
                        val entriesSize = parcel.readInt()
                        (0 until entriesSize).forEach { _ ->
                            this[parcel.readString()!!] = parcel.readParcelable(
                                FormResponse::class.java.classLoader
                            )
                        }
                    }
                )
            }

            override fun newArray(size: Int): Array<FormResponse?> {
                return arrayOfNulls(size)
            }
        }
    }
}
