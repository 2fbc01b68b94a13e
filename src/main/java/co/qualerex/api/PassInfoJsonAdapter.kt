/*
 * Converts PassInfo objects to and from JSON objects. The JSON keys "infoHeading",
 * "infoSectionList" and "form" map onto the heading, sections and answeredForm properties, and the
 * other keys match their property names. Each property is read and written through its own Moshi
 * adapter, created once when this adapter is constructed. Reading collects values into locals,
 * then builds the object in one of two ways. If both workflows and links were present it uses the
 * plain constructor; otherwise it uses a reflectively found constructor that takes a bit mask
 * saying which of those two to leave at their defaults.
 */
package co.qualerex.api

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import java.lang.reflect.Constructor
import com.squareup.moshi.internal.Util

class PassInfoJsonAdapter(moshi: Moshi) : JsonAdapter<PassInfo>() {
    /**
     * The names must stay in this order, because selectName in fromJson returns the index of the
     * matched name and the when branches there are keyed on 0 to 6.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("infoHeading",
            "infoSectionList", "workflows", "links", "contacts", "documents", "form")

    private val headingAdapter: JsonAdapter<String> = moshi.adapter(String::class.java,
            emptySet(), "heading")

    /**
     * The list adapters are requested with parameterized List types, so Moshi picks an adapter for
     * each element class.
     */
    private val sectionsAdapter: JsonAdapter<List<PassInfo.Section>> =
            moshi.adapter(Types.newParameterizedType(List::class.java, PassInfo.Section::class.java),
                    emptySet(), "sections")

    private val workflowsAdapter: JsonAdapter<List<PassInfo.Workflow>> =
            moshi.adapter(Types.newParameterizedType(List::class.java, PassInfo.Workflow::class.java),
                    emptySet(), "workflows")

    private val linksAdapter: JsonAdapter<List<PassInfo.Link>> =
            moshi.adapter(Types.newParameterizedType(List::class.java, PassInfo.Link::class.java),
                    emptySet(), "links")

    private val contactsAdapter: JsonAdapter<List<PassInfo.Contact>> =
            moshi.adapter(Types.newParameterizedType(List::class.java, PassInfo.Contact::class.java),
                    emptySet(), "contacts")

    private val documentsAdapter: JsonAdapter<List<PassInfo.Document>> =
            moshi.adapter(Types.newParameterizedType(List::class.java, PassInfo.Document::class.java),
                    emptySet(), "documents")

    private val answeredFormAdapter: JsonAdapter<PassInfo.AnsweredForm> =
            moshi.adapter(PassInfo.AnsweredForm::class.java, emptySet(), "answeredForm")

    @Volatile
    private var constructorRef: Constructor<PassInfo>? = null

    /**
     * Writes all seven keys in a fixed order, each through its property's adapter; a null PassInfo
     * is rejected rather than written as JSON null.
     */
    override fun toJson(writer: JsonWriter, info: PassInfo?) {
        if (info == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("infoHeading")
        headingAdapter.toJson(writer, info.heading)
        writer.name("infoSectionList")
        sectionsAdapter.toJson(writer, info.sections)
        writer.name("workflows")
        workflowsAdapter.toJson(writer, info.workflows)
        writer.name("links")
        linksAdapter.toJson(writer, info.links)
        writer.name("contacts")
        contactsAdapter.toJson(writer, info.contacts)
        writer.name("documents")
        documentsAdapter.toJson(writer, info.documents)
        writer.name("form")
        answeredFormAdapter.toJson(writer, info.answeredForm)
        writer.endObject()
    }

    /**
     * A key missing from the input leaves its local null, and a key present more than once keeps
     * its last value; required properties are checked only after the whole object is read.
     */
    override fun fromJson(reader: JsonReader): PassInfo {
        var heading: String? = null
        var sections: List<PassInfo.Section>? = null
        var workflows: List<PassInfo.Workflow>? = null
        var links: List<PassInfo.Link>? = null
        var contacts: List<PassInfo.Contact>? = null
        var documents: List<PassInfo.Document>? = null
        var answeredForm: PassInfo.AnsweredForm? = null
        // Bits cleared here mark the optional properties that were present.
        var mask: Int = 0xffffffff.toInt()

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // An explicit JSON null for a non-null property throws at once, naming both the
                // property and the JSON key.
                0 -> heading = headingAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("heading", "infoHeading", reader)
                1 -> sections = sectionsAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("sections", "infoSectionList", reader)
                2 -> {
                    workflows = workflowsAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull("workflows", "workflows", reader)
                    // Clears bit 2 (value 4), matching workflows' place as the third constructor
                    // argument.
                    mask = mask and 0xfffffffb.toInt()
                }
                3 -> {
                    links = linksAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull("links", "links", reader)
                    // Clears bit 3 (value 8), matching links' place as the fourth constructor
                    // argument; with both present the mask drops from 0xffffffff to 0xfffffff3.
                    mask = mask and 0xfffffff7.toInt()
                }
                4 -> contacts = contactsAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("contacts", "contacts", reader)
                5 -> documents = documentsAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("documents", "documents", reader)
                // No null check: the form may be absent or JSON null and is passed on as null.
                6 -> answeredForm = answeredFormAdapter.fromJson(reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()

        // Equal only when bits 2 and 3 were both cleared, meaning workflows and links were both
        // read; reading only workflows, for example, leaves 0xfffffffb and takes the else branch.
        if (mask == 0xfffffff3.toInt()) {
            // The casts below cannot fail here, since reaching this branch means both lists were
            // read and passed their null checks.
            return PassInfo(
                    heading ?: throw Util.missingProperty("heading", "infoHeading", reader),
                    sections ?: throw Util.missingProperty("sections",
                            "infoSectionList", reader),
                    workflows as List<PassInfo.Workflow>, links as List<PassInfo.Link>,
                    contacts ?: throw Util.missingProperty("contacts", "contacts", reader),
                    documents ?: throw Util.missingProperty("documents", "documents", reader),
                    answeredForm
            )
        } else {
            // Looks up the constructor taking the seven properties plus an Int mask and Moshi's
            // default-constructor marker, and stores it in constructorRef.
            val localConstructor: Constructor<PassInfo> = this.constructorRef ?: PassInfo::class.java.getDeclaredConstructor(
                    String::class.java,
                    List::class.java,
                    List::class.java,
                    List::class.java,
                    List::class.java,
                    List::class.java,
                    PassInfo.AnsweredForm::class.java,
                    Int::class.javaPrimitiveType,
                    Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
            // Missing workflows or links are passed as null while their mask bits stay set, so the
            // constructor uses its defaults for them instead; the trailing null fills the marker
            // parameter.
            return localConstructor.newInstance(
                    heading ?: throw Util.missingProperty("heading", "infoHeading", reader),
                    sections ?: throw Util.missingProperty("sections",
                            "infoSectionList", reader),
                    workflows,
                    links,
                    contacts ?: throw Util.missingProperty("contacts", "contacts", reader),
                    documents ?: throw Util.missingProperty("documents", "documents", reader),
                    answeredForm,
                    mask, null) as PassInfo
        }
    }

    /**
     * Returns a fixed label naming the adapted type.
     */
    override fun toString(): String {
        return "GeneratedJsonAdapter(PassInfo)"
    }
}
