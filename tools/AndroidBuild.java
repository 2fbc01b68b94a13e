/*
 * Turns Android library archives and an app's resources into what a plain Java build and
 * Robolectric can use. main parses every key=value argument into the static opt map that req,
 * maxApi, unknownAttrs and both commands read, so it must be filled first. unpack extracts each
 * archive once per settings stamp, passes its res through normalizeRes and merges its jars into
 * one classes directory. link orders those directories, merges manifests, runs aapt over all res
 * dirs, builds R classes from the linked symbol table, relinks once with placeholders when library
 * symbols stay undefined, and writes the Robolectric properties.
 */
import java.io.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.util.*;
import java.util.regex.*;
import java.util.stream.*;

/**
 * Android build steps for Maven without the Android SDK. Run with `java tools/AndroidBuild.java CMD key=value...`
 * (Java 11+ single-file launch).
 *
 * unpack from=DIR to=DIR classes=DIR maxApi=29 unknownAndroidAttrs=lStar
 *   unzips the AARs that maven-dependency-plugin copied (it has no 'aar' unarchiver) into to/NAME/,
 *   rewrites their res/ for aapt v1 (see normalizeRes) and merges their classes.jar + libs/*.jar
 *   into one classes directory.
 * link aapt=aapt androidJar=FILE manifest=FILE res=DIR assets=DIR aars=DIR order=FILE gen=DIR out=DIR
 *      testConfig=FILE [maxApi=.. unknownAndroidAttrs=.. extraAapt="--flag value ..." appPackages=pkg1,pkg2]
 *   merges the manifest, links the app's res (a normalized copy) with the AARs' res using Debian's
 *   aapt (v1) into out/resources.ap_, writes R.java for the app and for every library package
 *   (only the library's own symbols, from its R.txt, with the linked ids), and Robolectric's
 *   com/android/tools/test_config.properties.
 *   appPackages: the project's own R packages, each a copy of the app's R under that package.
 */
public class AndroidBuild {
    /** unpack: every *.aar of from= into to=NAME/, and its classes.jar + libs/*.jar into classes= */
    static void unpack() throws Exception {
        // Each of the three paths is required; req throws IllegalArgumentException naming the
        // first one absent.
        Path from = Paths.get(req("from")), to = Paths.get(req("to")), classes = Paths.get(req("classes"));
        Files.createDirectories(classes);
        // Maps each META-INF file path to the archive that last supplied it, so a second archive
        // with the same path can be reported together with the earlier one.
        Map<String, String> seen = new HashMap<>();
        int n = 0, jars = 0;
        List<String> warnings = new ArrayList<>(), notes = new ArrayList<>();
        List<Path> aarFiles;
        // Sorted by file name: archives are merged in this order and unzip replaces existing
        // files, so for any class or resource path found in several jars the last archive by name
        // wins.
        try (Stream<Path> s = Files.list(from)) { aarFiles = s.filter(p -> p.toString().endsWith(".aar")).sorted().collect(Collectors.toList()); }
        for (Path aar : aarFiles) {
            String name = aar.getFileName().toString().replaceAll("\\.aar$", "");
            Path dir = to.resolve(name);
            Path stamp = dir.resolve(".unpacked");
            // The stamp content records the normalizing settings; changing maxApi,
            // unknownAndroidAttrs or the leading tag makes every archive be unpacked and
            // normalized again.
            String settings = "normalize-v4 maxApi=" + maxApi() + " unknownAndroidAttrs=" + unknownAttrs();
            // Reuses the unpacked directory only when the stamp exists, is not older than the
            // archive and holds the same settings; for example an archive rebuilt after its stamp
            // compares below zero and is unpacked again.
            if (!Files.exists(stamp) || Files.getLastModifiedTime(stamp).compareTo(Files.getLastModifiedTime(aar)) < 0
                    || !Files.readString(stamp).equals(settings)) {
                // Emptied first so files made by an earlier unpack or normalization (extracted
                // __aapt files, aapt_v1_ids.xml, dropped folders) cannot survive into the new one.
                deleteTree(dir);
                unzip(aar, dir, null);
                if (Files.isDirectory(dir.resolve("res"))) normalizeRes(dir.resolve("res"), name, notes);
                // Written last, so an unpack interrupted before this point leaves no stamp and is
                // redone on the next run.
                Files.writeString(stamp, settings);
            }
            // Counts every archive, including those whose directory was reused.
            n++;
            List<Path> inner = new ArrayList<>();
            // classes.jar is merged before the libs jars, which follow in name order, so a libs
            // jar overwrites classes.jar on the same path.
            if (Files.exists(dir.resolve("classes.jar"))) inner.add(dir.resolve("classes.jar"));
            if (Files.isDirectory(dir.resolve("libs")))
                try (Stream<Path> s = Files.list(dir.resolve("libs"))) { s.filter(p -> p.toString().endsWith(".jar")).sorted().forEach(inner::add); }
            for (Path j : inner) {
                jars++;
                // The predicate sees each entry name; returning false leaves that entry out of the
                // classes directory.
                unzip(j, classes, e -> {
                    // Every jar has its own manifest, which would only overwrite the previous one
                    // in the shared directory; module descriptors are left out as well.
                    if (e.equals("META-INF/MANIFEST.MF") || e.endsWith("module-info.class")) return false;
                    // Only files under META-INF are tracked; repeats under META-INF/services/ and
                    // .version files are still copied, last one winning, but not reported.
                    if (e.startsWith("META-INF/") && !e.endsWith("/")) {
                        String prev = seen.put(e, name);
                        if (prev != null && !e.startsWith("META-INF/services/") && !e.endsWith(".version"))
                            warnings.add(e + " in " + prev + " and " + name);
                    }
                    return true;
                });
            }
        }
        // Normalization notes go to standard output, duplicate reports to standard error.
        for (String w : notes) System.out.println("[android-deps] " + w);
        for (String w : warnings) System.err.println("[android-deps] WARNING duplicate " + w);
        System.out.println("[android-deps] " + n + " AARs unpacked into " + to + ", " + jars + " jars merged into " + classes);
    }


    // ---------------------------------------------------------------- aapt v1 compatibility
    static final String ANDROID_NS = "http://schemas.android.com/apk/res/android";
    static final String AAPT_NS = "http://schemas.android.com/aapt";

    /**
     * Read from opt on every call, default 29; a value that is not an integer throws
     * NumberFormatException.
     */
    static int maxApi() { return Integer.parseInt(opt.getOrDefault("maxApi", "29")); }

    /**
     * Splits on commas or whitespace; the TreeSet sorts the names and drops repeats, so
     * "lStar,lStar" gives one entry.
     */
    static Set<String> unknownAttrs() {
        return new TreeSet<>(Arrays.asList(opt.getOrDefault("unknownAndroidAttrs", "lStar").split("[,\\s]+")));
    }

    /**
     * Rewrites an AAR's res/ so that aapt v1, linking against framework resources of API maxApi, takes it:
     *  - drops qualifier folders for a newer API (values-v31, color-v31, ...): they name framework
     *    resources aapt cannot see and apply on newer devices only;
     *  - inlines &lt;macro&gt; (aapt2-only, material 1.9+) into its @macro/ references;
     *  - extracts &lt;aapt:attr&gt; inline resources (aapt2-only) into NAME__aaptN files;
     *  - removes repeated &lt;attr&gt;s in a declare-styleable (constraintlayout 2.2) and framework attrs
     *    unknown to maxApi (android:lStar), from styleables and from XML attributes.
     */
    static void normalizeRes(Path res, String lib, List<String> notes) throws Exception {
        // These counters feed only the summary note at the end.
        int dropped = 0, macros = 0, inlined = 0, dedup = 0, unknown = 0, ids = 0;
        List<Path> dirs;
        try (Stream<Path> s = Files.list(res)) { dirs = s.filter(Files::isDirectory).sorted().collect(Collectors.toList()); }
        for (Path d : dirs) {
            // Matches a -vNN qualifier followed by a dash or the end of the name: with maxApi 29,
            // values-v31 and values-night-v31 are deleted while drawable-v21 stays.
            Matcher m = Pattern.compile("-v(\\d+)(?:-|$)").matcher(d.getFileName().toString());
            if (m.find() && Integer.parseInt(m.group(1)) > maxApi()) { deleteTree(d); dropped++; }
        }
        Set<String> unk = unknownAttrs();
        Map<String, String> macroValues = new HashMap<>();
        List<Path> files;
        // Collected after the drops, so files in deleted folders are never read.
        try (Stream<Path> s = Files.walk(res)) { files = s.filter(p -> p.toString().endsWith(".xml")).sorted().collect(Collectors.toList()); }
        // DOTALL lets a macro body span lines; the lazy group ends each body at its own closing
        // tag.
        Pattern macroDef = Pattern.compile("<macro\\s+name=\"([^\"]+)\"\\s*>(.*?)</macro>", Pattern.DOTALL);
        for (Path f : files) {
            // Macros are taken only from values folders.
            if (!f.getParent().getFileName().toString().startsWith("values")) continue;
            String t = Files.readString(f);
            if (!t.contains("<macro")) continue;
            Matcher m = macroDef.matcher(t);
            while (m.find()) macroValues.put(m.group(1), m.group(2).trim());
            // Definitions are removed from the file once their values are kept, so the linker
            // never receives a macro element.
            Files.writeString(f, macroDef.matcher(t).replaceAll(""));
        }
        Pattern macroRef = Pattern.compile("@(?:[\\w.]+:)?macro/([\\w.]+)");
        // Second pass over every XML file, values and others alike, in the same sorted order.
        for (Path f : files) {
            if (!Files.exists(f)) continue;
            String t = Files.readString(f), orig = t;
            if (!macroValues.isEmpty() && t.contains("macro/")) {
                // Up to ten rounds, stopping once no reference is left, so a macro whose value
                // refers to another is fully expanded: with a = "@macro/b" and b = "@color/x",
                // round one gives @macro/b and round two @color/x. An unknown name keeps matching,
                // so it is put back unchanged in all ten rounds.
                for (int depth = 0; depth < 10 && macroRef.matcher(t).find(); depth++) {
                    Matcher m = macroRef.matcher(t);
                    StringBuffer sb = new StringBuffer();
                    while (m.find()) {
                        String v = macroValues.get(m.group(1));
                        // quoteReplacement keeps a $ or backslash in a macro value literal; an
                        // unknown name writes back the matched text itself.
                        m.appendReplacement(sb, Matcher.quoteReplacement(v != null ? v : m.group(0)));
                        // Counts each substitution, across all rounds.
                        if (v != null) macros++;
                    }
                    m.appendTail(sb);
                    t = sb.toString();
                }
            }
            // Only values files are rewritten; layout files keep their own id elements untouched.
            if (t.contains("<id ") && f.getParent().getFileName().toString().startsWith("values")) {
                // aapt2 shorthand <id name="x"/>; aapt v1 wants <item type="id" name="x"/>
                String t2 = t.replaceAll("<id\\s+name=\"([^\"]+)\"\\s*/>", "<item type=\"id\" name=\"$1\"/>")
                        .replaceAll("<id\\s+name=\"([^\"]+)\"\\s*>\\s*</id>", "<item type=\"id\" name=\"$1\"/>");
                if (!t2.equals(t)) { ids++; t = t2; }
            }
            // For example <dimen name="x">50%</dimen> becomes <item name="x"
            // type="dimen">50%</item>; only bodies with no markup that end in % are rewritten.
            if (t.contains("%</dimen>")) {
                // aapt v1 takes a fraction dimen only in the <item type="dimen"> form
                t = t.replaceAll("<dimen\\s+name=\"([^\"]+)\"\\s*>([^<]*%)</dimen>", "<item name=\"$1\" type=\"dimen\">$2</item>");
            }
            // For each unknown name, removes it both as an XML attribute (with its leading
            // whitespace) and as an attr entry of a styleable; the counter goes up once per name
            // changed in a file.
            for (String a : unk) {
                String t2 = t.replaceAll("\\s+android:" + a + "=\"[^\"]*\"", "")
                        .replaceAll("<attr\\s+name=\"android:" + a + "\"\\s*/>", "");
                if (!t2.equals(t)) { unknown++; t = t2; }
            }
            // Written only when the text changed, so untouched files keep their bytes and
            // timestamps.
            if (!t.equals(orig)) Files.writeString(f, t);
            // Both DOM steps parse the file from disk, so they run after the text rewrite above
            // has been saved.
            if (t.contains("declare-styleable")) dedup += dedupeStyleables(f);
            // Only files that declare the aapt namespace and use aapt:attr are parsed.
            if (t.contains(AAPT_NS) && t.contains("aapt:attr")) inlined += extractInlineXml(f);
        }
        // aapt v1 resolves @id/x only when x is already defined (aapt2 allows forward references):
        // declare every id the XML files use that no values file declares
        Set<String> used = new TreeSet<>(), declared = new HashSet<>();
        // Matches both @id/x and @+id/x, with dots allowed in the name.
        Pattern idRef = Pattern.compile("@\\+?id/([\\w.]+)");
        // Accepts an id item with type before or after name; the shorthand form was already
        // converted above, so it is counted here too.
        Pattern idDecl = Pattern.compile("<item\\s+(?:type=\"id\"\\s+name=\"([^\"]+)\"|name=\"([^\"]+)\"\\s+type=\"id\")");
        // Walked again because extractInlineXml may have written new files whose ids also need
        // declaring.
        try (Stream<Path> s = Files.walk(res)) { files = s.filter(p -> p.toString().endsWith(".xml")).sorted().collect(Collectors.toList()); }
        for (Path f : files) {
            String t = Files.readString(f);
            // Declarations count only from values folders, while references are gathered from
            // every file.
            if (f.getParent().getFileName().toString().startsWith("values")) {
                Matcher m = idDecl.matcher(t);
                while (m.find()) declared.add(m.group(1) != null ? m.group(1) : m.group(2));
            }
            Matcher m = idRef.matcher(t);
            while (m.find()) used.add(m.group(1));
        }
        // What remains is used but undeclared; the TreeSet keeps the generated file sorted and the
        // same from run to run.
        used.removeAll(declared);
        if (!used.isEmpty()) {
            // The values folder may not exist in a library's res, so it is created if needed.
            Files.createDirectories(res.resolve("values"));
            StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<resources>\n");
            for (String id : used) sb.append("  <item type=\"id\" name=\"").append(id).append("\"/>\n");
            Files.writeString(res.resolve("values").resolve("aapt_v1_ids.xml"), sb.append("</resources>\n").toString());
        }
        // The note is added only when some rewrite actually happened.
        if (dropped + macros + inlined + dedup + unknown + ids > 0)
            notes.add("normalized " + lib + ": dropped " + dropped + " -vNN>" + maxApi() + " dirs, inlined " + macros
                    + " macro refs, extracted " + inlined + " aapt:attr, fixed " + dedup + " styleable attrs (repeats, formats on android: attrs), "
                    + unknown + " files with unknown android attrs " + unk + ", " + ids + " files with <id> shorthand");
    }

    /**
     * Namespace awareness is required: extractFrom finds aapt:attr and mergeManifest reads
     * android: and tools: attributes by namespace URI, which a non-aware parser leaves without a
     * URI so those lookups find nothing.
     */
    static javax.xml.parsers.DocumentBuilder docBuilder() throws Exception {
        javax.xml.parsers.DocumentBuilderFactory f = javax.xml.parsers.DocumentBuilderFactory.newInstance();
        f.setNamespaceAware(true);
        return f.newDocumentBuilder();
    }

    /**
     * An identity transform serializes the whole document as UTF-8, replacing the file's previous
     * content.
     */
    static void writeXml(org.w3c.dom.Document doc, Path f) throws Exception {
        javax.xml.transform.Transformer t = javax.xml.transform.TransformerFactory.newInstance().newTransformer();
        t.setOutputProperty(javax.xml.transform.OutputKeys.ENCODING, "utf-8");
        try (OutputStream o = Files.newOutputStream(f)) {
            t.transform(new javax.xml.transform.dom.DOMSource(doc), new javax.xml.transform.stream.StreamResult(o));
        }
    }

    /**
     * Returns how many attr elements were removed plus how many format attributes were stripped,
     * across every declare-styleable in the file.
     */
    static int dedupeStyleables(Path f) throws Exception {
        org.w3c.dom.Document doc = docBuilder().parse(f.toFile());
        org.w3c.dom.NodeList ss = doc.getElementsByTagName("declare-styleable");
        int removed = 0;
        for (int i = 0; i < ss.getLength(); i++) {
            Set<String> seen = new HashSet<>();
            // Repeats are gathered first and removed after the walk, since a removed node has no
            // next sibling and would end the loop early.
            List<org.w3c.dom.Node> dup = new ArrayList<>();
            // Looks at direct attr children only and keeps the first of each name: two attr
            // elements named x leave one, adding 1 to the count.
            for (org.w3c.dom.Node c = ss.item(i).getFirstChild(); c != null; c = c.getNextSibling())
                if (c instanceof org.w3c.dom.Element && ((org.w3c.dom.Element) c).getTagName().equals("attr")
                        && !seen.add(((org.w3c.dom.Element) c).getAttribute("name"))) dup.add(c);
            for (org.w3c.dom.Node d : dup) { d.getParentNode().removeChild(d); removed++; }
            // aapt v1 takes a framework attr in a styleable as a reference only, not re-declared with a format
            for (org.w3c.dom.Node c = ss.item(i).getFirstChild(); c != null; c = c.getNextSibling())
                if (c instanceof org.w3c.dom.Element && ((org.w3c.dom.Element) c).getAttribute("name").startsWith("android:")
                        && ((org.w3c.dom.Element) c).hasAttribute("format")) {
                    ((org.w3c.dom.Element) c).removeAttribute("format"); removed++;
                }
        }
        // The file is rewritten only when at least one change was made.
        if (removed > 0) writeXml(doc, f);
        return removed;
    }

    /** aapt2's inline XML (&lt;aapt:attr name="android:drawable"&gt;&lt;vector/&gt;&lt;/aapt:attr&gt;) as separate files. */
    static int extractInlineXml(Path f) throws Exception {
        org.w3c.dom.Document doc = docBuilder().parse(f.toFile());
        String folder = f.getParent().getFileName().toString();
        // The resource type is the folder name up to its first dash, e.g. drawable-v24 gives
        // drawable, and is used in the generated @type/name references.
        String type = folder.contains("-") ? folder.substring(0, folder.indexOf('-')) : folder;
        String base = f.getFileName().toString().replaceAll("\\.xml$", "");
        // A one-element array so nested calls share and advance the same counter, giving one
        // source file base__aapt0, base__aapt1 and so on.
        int[] counter = {0};
        int n = extractFrom(doc, f.getParent(), type, base, counter);
        if (n > 0) writeXml(doc, f);
        return n;
    }

    /**
     * Each round re-queries the remaining aapt:attr elements, takes the first, detaches it, writes
     * its first element child as a new file and points the parent's attribute at it; it returns
     * the number of files written once none are left.
     */
    static int extractFrom(org.w3c.dom.Document doc, Path dir, String type, String base, int[] counter) throws Exception {
        int n = 0;
        while (true) {
            org.w3c.dom.NodeList l = doc.getElementsByTagNameNS(AAPT_NS, "attr");
            if (l.getLength() == 0) return n;
            org.w3c.dom.Element a = (org.w3c.dom.Element) l.item(0);
            org.w3c.dom.Element child = null;
            // Only the first element child is used; any other content goes with the detached
            // aapt:attr.
            for (org.w3c.dom.Node c = a.getFirstChild(); c != null; c = c.getNextSibling())
                if (c instanceof org.w3c.dom.Element) { child = (org.w3c.dom.Element) c; break; }
            org.w3c.dom.Element parent = (org.w3c.dom.Element) a.getParentNode();
            String attr = a.getAttribute("name");
            // Detached before the empty check, so an aapt:attr with no element child is dropped
            // too and is not found again in the next round.
            parent.removeChild(a);
            if (child == null) continue;
            // The number is taken before the recursive call, so an outer element gets a lower
            // number than the ones nested inside it.
            String name = base + "__aapt" + (counter[0]++);
            org.w3c.dom.Document out = docBuilder().newDocument();
            org.w3c.dom.Element root = (org.w3c.dom.Element) out.importNode(child, true);
            out.appendChild(root);
            // Copies the source root's namespace declarations, unless already present, so the new
            // file declares the same prefixes as its source.
            org.w3c.dom.NamedNodeMap rootAttrs = doc.getDocumentElement().getAttributes();
            for (int i = 0; i < rootAttrs.getLength(); i++) {
                org.w3c.dom.Attr ra = (org.w3c.dom.Attr) rootAttrs.item(i);
                if (ra.getName().startsWith("xmlns:") && !root.hasAttribute(ra.getName()))
                    root.setAttributeNS("http://www.w3.org/2000/xmlns/", ra.getName(), ra.getValue());
            }
            // Nested aapt:attr elements are extracted before this file is written, so it already
            // carries their references.
            extractFrom(out, dir, type, base, counter);
            writeXml(out, dir.resolve(name + ".xml"));
            // A name with the android: prefix is set in the android namespace, others without one:
            // name="android:drawable" in drawable/ic.xml gives the parent
            // android:drawable="@drawable/ic__aapt0".
            String ns = attr.startsWith("android:") ? ANDROID_NS : null;
            if (ns != null) parent.setAttributeNS(ns, attr, "@" + type + "/" + name);
            else parent.setAttribute(attr, "@" + type + "/" + name);
            n++;
        }
    }

    /**
     * Streams every entry into dest; names containing ".." are skipped, a null predicate keeps all
     * entries, parent folders are created because archives may lack directory entries, and an
     * existing file of the same path is replaced.
     */
    static void unzip(Path zip, Path dest, java.util.function.Predicate<String> keep) throws IOException {
        try (java.util.zip.ZipInputStream in = new java.util.zip.ZipInputStream(new BufferedInputStream(Files.newInputStream(zip)))) {
            for (java.util.zip.ZipEntry e; (e = in.getNextEntry()) != null; ) {
                String nm = e.getName();
                if (nm.contains("..") || (keep != null && !keep.test(nm))) continue;
                Path d = dest.resolve(nm);
                if (e.isDirectory()) { Files.createDirectories(d); continue; }
                Files.createDirectories(d.getParent());
                Files.copy(in, d, StandardCopyOption.REPLACE_EXISTING);
            }
        }
    }

    /**
     * Shared option map filled by main from key=value arguments and read by every step through
     * req, opt.get or getOrDefault.
     */
    static Map<String, String> opt = new HashMap<>();

    public static void main(String[] args) throws Exception {
        // The first argument is the command; each later one is split at its first '=', so
        // "extraAapt=--a=b" gives key extraAapt and value --a=b. An argument with no '=' makes
        // substring throw.
        for (String a : Arrays.asList(args).subList(1, args.length)) {
            int i = a.indexOf('=');
            opt.put(a.substring(0, i), a.substring(i + 1));
        }
        if (args[0].equals("unpack")) { unpack(); return; }
        if (!args[0].equals("link")) throw new IllegalArgumentException("usage: unpack|link key=value...");
        Path manifest = Paths.get(req("manifest"));
        Path out = Paths.get(req("out"));
        Path gen = Paths.get(req("gen"));
        Path aars = Paths.get(req("aars"));
        Files.createDirectories(out);
        // Emptied first so R files of libraries that are no longer present do not remain in gen.
        deleteTree(gen);
        Files.createDirectories(gen);

        // AAR dirs in overlay order (dependents before dependencies), then any left over
        List<Path> libs = new ArrayList<>();
        // The order file lists directory names one per line; blank lines and names without a
        // matching directory are skipped. This order decides the -S order given to aapt, which
        // library's component wins in mergeManifest and which R.txt putIfAbsent keeps for a
        // package.
        if (opt.containsKey("order") && Files.exists(Paths.get(opt.get("order")))) {
            for (String l : Files.readAllLines(Paths.get(opt.get("order")))) {
                l = l.trim();
                if (!l.isEmpty() && Files.isDirectory(aars.resolve(l))) libs.add(aars.resolve(l));
            }
        }
        try (Stream<Path> s = Files.list(aars)) {
            for (Path p : s.sorted().collect(Collectors.toList()))
                if (Files.isDirectory(p) && !libs.contains(p)) libs.add(p);
        }

        // From here on the merged file is the manifest used, and its package is read by packageOf.
        manifest = mergeManifest(manifest, libs, out.resolve("AndroidManifest.xml"));
        // -J makes aapt write R.java under out/r and --output-text-symbols writes R.txt into out,
        // which the library R step reads.
        List<String> cmd = new ArrayList<>(List.of(opt.getOrDefault("aapt", "aapt"), "package", "-f",
                "-m", "--auto-add-overlay", "--no-crunch", "-M", manifest.toString(),
                "-I", req("androidJar"), "-F", out.resolve("resources.ap_").toString(),
                "-J", out.resolve("r").toString(), "--output-text-symbols", out.toString()));
        deleteTree(out.resolve("r"));
        Files.createDirectories(out.resolve("r"));
        String appRes = opt.get("res");
        // The app's res is optional; without it no app -S is passed and the Robolectric properties
        // point at an empty placeholder directory.
        if (appRes != null && Files.isDirectory(Paths.get(appRes))) {
            // the app's res as aapt v1 can take it (same rewrites as the AARs' res), in out/res
            Path copy = out.resolve("res");
            deleteTree(copy);
            // Normalized as a copy so the project's sources are never rewritten; the copy is
            // emptied first so files deleted from the sources do not linger.
            copyTree(Paths.get(appRes), copy);
            List<String> notes = new ArrayList<>();
            normalizeRes(copy, "app", notes);
            notes.forEach(n -> System.out.println("[android-resources] " + n));
            // The app's res is added as the first -S, ahead of every library.
            cmd.add("-S"); cmd.add(copy.toString());
        }
        Map<String, Path> libPackages = new LinkedHashMap<>();   // package -> R.txt
        List<Path> assetDirs = new ArrayList<>();
        if (opt.get("assets") != null && Files.isDirectory(Paths.get(opt.get("assets"))))
            assetDirs.add(Paths.get(opt.get("assets")));
        for (Path lib : libs) {
            Path res = lib.resolve("res");
            // A res folder with no regular file anywhere below it is left out.
            if (Files.isDirectory(res) && hasFiles(res)) { cmd.add("-S"); cmd.add(res.toString()); }
            Path m = lib.resolve("AndroidManifest.xml");
            Path rtxt = lib.resolve("R.txt");
            // A library R is generated only when it has a manifest and a non-empty R.txt;
            // putIfAbsent keeps the first library in order for a package shared by several.
            if (Files.exists(m) && Files.exists(rtxt) && Files.size(rtxt) > 0) {
                // packageOf gives null when the manifest has no package attribute, and that
                // library then gets no R.
                String pkg = packageOf(m);
                if (pkg != null) libPackages.putIfAbsent(pkg, rtxt);
            }
            if (Files.isDirectory(lib.resolve("assets"))) assetDirs.add(lib.resolve("assets"));
        }
        // aapt v1 takes one -A; merge assets into one dir when there are several
        Path assets = out.resolve("assets");
        // Emptied, then each folder is copied in order with existing files replaced, so a library
        // asset overwrites an app asset of the same path.
        deleteTree(assets);
        Files.createDirectories(assets);
        for (Path a : assetDirs) copyTree(a, assets);
        // Passed even when no assets exist, as an empty folder.
        cmd.add("-A"); cmd.add(assets.toString());
        if (opt.get("extraAapt") != null)
            cmd.addAll(Arrays.asList(opt.get("extraAapt").trim().split("\\s+")));

        long t0 = System.currentTimeMillis();
        String appPkg = packageOf(manifest);
        // Cleared so placeholders from an earlier run are not linked unless this run writes them
        // again.
        Path placeholders = out.resolve("placeholder-res");
        deleteTree(placeholders);
        int libCount = 0, aliased = 0, missing = 0;
        // aapt runs at most twice: the first pass ends the loop unless non-styleable library
        // symbols are missing, and the second pass always ends it.
        for (int pass = 1; ; pass++) {
            runAapt(cmd, out);
            // Copied on every pass, so the second link's R files overwrite those of the first.
            copyTree(out.resolve("r"), gen);
            // the project's own R packages (co.qualerex.R, app.res.R, ...): the app's R under each name
            Path appR = gen.resolve(appPkg.replace('.', '/')).resolve("R.java");
            // A comma list; blank entries and the app's own package are skipped. For app package
            // co.x and entry app.res, gen/app/res/R.java is the app's R with only its package line
            // changed.
            for (String extra : opt.getOrDefault("appPackages", "").split(",")) {
                if (extra.isBlank() || extra.equals(appPkg)) continue;
                Path dst = gen.resolve(extra.replace('.', '/')).resolve("R.java");
                Files.createDirectories(dst.getParent());
                Files.writeString(dst, Files.readString(appR).replace("package " + appPkg + ";", "package " + extra + ";"));
            }
            // library R classes: only each library's symbols, ids from the linked table
            Map<String, String> ids = new HashMap<>();   // "type name" -> "int value" or "int[] {..}"
            // An R.txt line such as "int color foo 0x7f010000" becomes key "color foo" and value
            // "int" plus tab plus "0x7f010000"; the split limit of four keeps a styleable array's
            // whole brace list in the last field.
            for (String l : Files.readAllLines(out.resolve("R.txt"))) {
                String[] f = l.split(" ", 4);
                if (f.length == 4) ids.put(f[1] + " " + f[2], f[0] + "\t" + f[3]);
            }
            // Reset on each pass, so the messages after the loop report the last pass.
            missing = 0; libCount = 0; aliased = 0;
            Map<String, String> missingTypes = new TreeMap<>();   // name -> type
            List<String> missingList = new ArrayList<>();
            for (Map.Entry<String, Path> e : libPackages.entrySet()) {
                // The app's own R was already written by aapt and is not generated again.
                if (e.getKey().equals(appPkg)) continue;
                Map<String, List<String>> byType = new TreeMap<>();
                for (String l : Files.readAllLines(e.getValue())) {
                    String[] f = l.split(" ", 4);
                    // Lines with fewer than three fields carry no type and name, so they are
                    // skipped.
                    if (f.length < 3) continue;
                    String v = ids.get(f[1] + " " + f[2]);
                    // A library index such as Foo_android_lStar has no entry once the framework
                    // attr was removed, so the linked Foo_lStar is used in its place when it
                    // exists.
                    if (v == null && f[1].equals("styleable") && f[2].contains("_android_")) {
                        // framework attr dropped for an older -I (android:lStar): alias the app attr of that name
                        v = ids.get(f[1] + " " + f[2].replace("_android_", "_"));
                        if (v != null) aliased++;
                    }
                    // Missing symbols are listed; those other than styleable are remembered by
                    // name for placeholders, a later type replacing an earlier one for the same
                    // name.
                    if (v == null) {
                        missing++; missingList.add(e.getKey() + ":" + f[1] + "/" + f[2]);
                        if (!f[1].equals("styleable")) missingTypes.put(f[2], f[1]);
                        continue;
                    }
                    // The value comes from the linked table, not the library's R.txt, so library R
                    // fields match the ids in resources.ap_.
                    String[] tv = v.split("\t");
                    // int[] entries become array fields initialised with the brace list as aapt
                    // wrote it, all others int fields.
                    String decl = tv[0].equals("int[]")
                            ? "public static final int[] " + f[2] + " = " + tv[1] + ";"
                            : "public static final int " + f[2] + " = " + tv[1] + ";";
                    // The TreeMap emits inner classes sorted by type; fields keep the order of the
                    // library's R.txt.
                    byType.computeIfAbsent(f[1], k -> new ArrayList<>()).add(decl);
                }
                StringBuilder sb = new StringBuilder("/* generated by tools/AndroidBuild.java */\npackage ")
                        .append(e.getKey()).append(";\n\npublic final class R {\n");
                for (Map.Entry<String, List<String>> t : byType.entrySet()) {
                    sb.append("  public static final class ").append(t.getKey()).append(" {\n");
                    for (String d : t.getValue()) sb.append("    ").append(d).append('\n');
                    sb.append("  }\n");
                }
                sb.append("}\n");
                // The package maps to a path, e.g. com.a.b gives gen/com/a/b/R.java.
                Path dst = gen.resolve(e.getKey().replace('.', '/')).resolve("R.java");
                Files.createDirectories(dst.getParent());
                Files.writeString(dst, sb.toString());
                libCount++;
            }
            // Rewritten on each pass, so it holds the last pass's list.
            Files.write(out.resolve("missing-symbols.txt"), missingList);
            // Symbols still missing after the second pass are only reported, not linked again.
            if (missingTypes.isEmpty() || pass > 1) {
                if (missing > 0)
                    System.err.println("[android-resources] WARNING " + missing + " library symbols not in the linked table, see "
                            + out.resolve("missing-symbols.txt"));
                break;
            }
            // resources a library declares but whose only definition was dropped (a -v31 folder): give them
            // an inert placeholder so the R fields exist, and link again
            StringBuilder ph = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<resources>\n");
            int n = 0;
            // Each placeholder gets an inert value: transparent colour, false, zero, an empty
            // string, or an attr that takes reference, colour, dimension and other value kinds;
            // types not listed get none.
            for (Map.Entry<String, String> m : missingTypes.entrySet()) {
                String nm = m.getKey(), ty = m.getValue(), line;
                switch (ty) {
                    case "color": line = "<color name=\"" + nm + "\">#00000000</color>"; break;
                    case "drawable": line = "<drawable name=\"" + nm + "\">#00000000</drawable>"; break;
                    case "bool": line = "<bool name=\"" + nm + "\">false</bool>"; break;
                    case "dimen": line = "<dimen name=\"" + nm + "\">0dp</dimen>"; break;
                    case "integer": line = "<integer name=\"" + nm + "\">0</integer>"; break;
                    case "string": line = "<string name=\"" + nm + "\"></string>"; break;
                    case "id": line = "<item type=\"id\" name=\"" + nm + "\"/>"; break;
                    case "attr": line = "<attr name=\"" + nm + "\" format=\"reference|color|dimension|boolean|integer|float|string|fraction\"/>"; break;
                    case "style": line = "<style name=\"" + nm + "\"/>"; break;
                    default: line = null;
                }
                if (line == null) continue;
                if (ty.equals("style")) continue; // style names with dots need parents; leave them out
                ph.append("  ").append(line).append('\n');
                n++;
            }
            Files.createDirectories(placeholders.resolve("values"));
            // The -S for placeholders is added once, after every other res folder, since the loop
            // ends before a second addition.
            Files.writeString(placeholders.resolve("values").resolve("placeholders.xml"), ph.append("</resources>\n").toString());
            cmd.add("-S"); cmd.add(placeholders.toString());
            System.out.println("[android-resources] " + n + " placeholders for library resources defined only in dropped folders; linking again");
        }
        if (aliased > 0) System.out.println("[android-resources] " + aliased + " styleable indexes of dropped framework attrs aliased to the app attr");

        // Robolectric: binary resources from the linked apk
        Path tc = Paths.get(req("testConfig"));
        // The folder for the properties file may not exist yet.
        Files.createDirectories(tc.getParent());
        // An empty folder, used for merged resources only when the app has no res.
        Path mergedRes = out.resolve("merged-res-placeholder");
        Files.createDirectories(mergedRes);
        Properties props = new Properties();
        props.setProperty("android_merged_manifest", manifest.toAbsolutePath().toString());
        // Points at the normalized copy in out/res, not the project's res folder.
        props.setProperty("android_merged_resources", (appRes != null ? out.resolve("res") : mergedRes).toAbsolutePath().toString());
        props.setProperty("android_merged_assets", assets.toAbsolutePath().toString());
        props.setProperty("android_resource_apk", out.resolve("resources.ap_").toAbsolutePath().toString());
        props.setProperty("android_custom_package", appPkg);
        // Properties.store writes the comment line and a timestamp line before the escaped
        // entries.
        try (Writer w = Files.newBufferedWriter(tc)) { props.store(w, "generated by tools/AndroidBuild.java"); }
        // The count of -S entries covers the app, every library with files and the placeholders
        // when added.
        System.out.println("[android-resources] linked " + (cmd.stream().filter("-S"::equals).count())
                + " res dirs, R for " + appPkg + " + " + libCount + " library packages in "
                + (System.currentTimeMillis() - t0) + " ms");
    }


    static final String TOOLS_NS = "http://schemas.android.com/tools";

    /**
     * A small manifest merger: the app manifest plus each library's application components
     * (activity, activity-alias, service, receiver, provider, uses-library, meta-data) and
     * uses-permission, with ${applicationId} replaced and ".Relative" names qualified by the
     * library's package. Same android:name: the app's (or the first library's) wins, and
     * meta-data children of a repeated provider are added (androidx.startup). tools:node="remove"
     * in the app manifest removes a library element; tools:* attributes are dropped.
     */
    static Path mergeManifest(Path appManifest, List<Path> libs, Path dst) throws Exception {
        // Elements are keyed by tag plus fully qualified name; removed collects keys marked
        // tools:node="remove" in the app manifest, and byName maps each kept key to its element in
        // the merged document.
        org.w3c.dom.Document doc = docBuilder().parse(appManifest.toFile());
        org.w3c.dom.Element root = doc.getDocumentElement();
        String appPkg = root.getAttribute("package");
        org.w3c.dom.Element app = first(root, "application");
        // An application element is created when the app manifest has none, so library components
        // have a parent.
        if (app == null) { app = doc.createElement("application"); root.appendChild(app); }
        Set<String> removed = new HashSet<>();
        Map<String, org.w3c.dom.Element> byName = new HashMap<>();
        // children returns a separate list, so removing elements from app during the loop does not
        // disturb it. With package co.x, android:name=".Main" gives key "activity co.x.Main".
        for (org.w3c.dom.Element e : children(app)) {
            String n = qualify(e.getAttributeNS(ANDROID_NS, "name"), appPkg);
            if ("remove".equals(e.getAttributeNS(TOOLS_NS, "node"))) { removed.add(e.getTagName() + " " + n); app.removeChild(e); }
            else byName.put(e.getTagName() + " " + n, e);
        }
        Set<String> perms = new HashSet<>();
        // Permissions use the name as written, without qualifying; a removed one is recorded and
        // dropped from the output.
        for (org.w3c.dom.Element e : children(root))
            if (e.getTagName().equals("uses-permission")) {
                if ("remove".equals(e.getAttributeNS(TOOLS_NS, "node"))) { removed.add("uses-permission " + e.getAttributeNS(ANDROID_NS, "name")); root.removeChild(e); }
                else perms.add(e.getAttributeNS(ANDROID_NS, "name"));
            }
        int added = 0;
        Set<String> kinds = Set.of("activity", "activity-alias", "service", "receiver", "provider", "uses-library", "meta-data");
        for (Path lib : libs) {
            Path m = lib.resolve("AndroidManifest.xml");
            if (!Files.exists(m)) continue;
            // ${applicationId} is replaced as text before parsing, so it becomes the app package
            // in any attribute.
            String text = Files.readString(m).replace("${applicationId}", appPkg);
            org.w3c.dom.Document ld = docBuilder().parse(new ByteArrayInputStream(text.getBytes(StandardCharsets.UTF_8)));
            org.w3c.dom.Element lroot = ld.getDocumentElement();
            // The library's package qualifies its relative names, not the app's.
            String libPkg = lroot.getAttribute("package");
            for (org.w3c.dom.Element e : children(lroot))
                if (e.getTagName().equals("uses-permission")) {
                    String n = e.getAttributeNS(ANDROID_NS, "name");
                    if (!perms.contains(n) && !removed.contains("uses-permission " + n)) {
                        // Copied permissions go before the application element; the first
                        // declaration of a name wins and later ones are skipped.
                        perms.add(n); root.insertBefore(doc.importNode(e, true), app); added++;
                    }
                }
            org.w3c.dom.Element lapp = first(lroot, "application");
            if (lapp == null) continue;
            for (org.w3c.dom.Element e : children(lapp)) {
                // Tags outside kinds, and library elements marked for removal in their own
                // manifest, are not merged.
                if (!kinds.contains(e.getTagName()) || "remove".equals(e.getAttributeNS(TOOLS_NS, "node"))) continue;
                String n = qualify(e.getAttributeNS(ANDROID_NS, "name"), libPkg);
                String key = e.getTagName() + " " + n;
                // A key the app manifest marks for removal keeps every library's element of that
                // tag and name out.
                if (removed.contains(key)) continue;
                org.w3c.dom.Element have = byName.get(key);
                if (have == null) {
                    org.w3c.dom.Element c = (org.w3c.dom.Element) doc.importNode(e, true);
                    // The copy gets the qualified name, since a relative name would otherwise
                    // resolve against the app's package.
                    if (e.hasAttributeNS(ANDROID_NS, "name")) c.setAttributeNS(ANDROID_NS, "android:name", n);
                    // Recorded in byName so a later library with the same key only adds meta-data
                    // to this element.
                    app.appendChild(c); byName.put(key, c); added++;
                } else {
                    // For a repeated element only meta-data children with new names are added; its
                    // other attributes and children are ignored. Two libraries declaring provider
                    // P with meta-data A and B give one P with both.
                    Set<String> metas = new HashSet<>();
                    for (org.w3c.dom.Element x : children(have)) if (x.getTagName().equals("meta-data")) metas.add(x.getAttributeNS(ANDROID_NS, "name"));
                    for (org.w3c.dom.Element x : children(e))
                        if (x.getTagName().equals("meta-data") && !metas.contains(x.getAttributeNS(ANDROID_NS, "name"))
                                && !"remove".equals(x.getAttributeNS(TOOLS_NS, "node"))
                                && !removed.contains("meta-data " + x.getAttributeNS(ANDROID_NS, "name"))) {
                            have.appendChild(doc.importNode(x, true)); added++;
                        }
                }
            }
        }
        // Runs after merging because the tools:node markers are read during the merge.
        stripTools(root);
        Files.createDirectories(dst.getParent());
        writeXml(doc, dst);
        System.out.println("[android-resources] merged manifest: " + added + " elements from " + libs.size() + " libraries -> " + dst);
        return dst;
    }

    /**
     * Walks attributes from the last index so removing one does not shift those not yet visited,
     * then recurses into every child element.
     */
    static void stripTools(org.w3c.dom.Element e) {
        org.w3c.dom.NamedNodeMap as = e.getAttributes();
        for (int i = as.getLength() - 1; i >= 0; i--) {
            org.w3c.dom.Attr a = (org.w3c.dom.Attr) as.item(i);
            if (TOOLS_NS.equals(a.getNamespaceURI()) || (a.getName().equals("xmlns:tools"))) e.removeAttributeNode(a);
        }
        for (org.w3c.dom.Element c : children(e)) stripTools(c);
    }

    /**
     * Null or empty names come back unchanged, ".Foo" and "Foo" become pkg.Foo, and a name already
     * containing a dot is kept as it is.
     */
    static String qualify(String name, String pkg) {
        if (name == null || name.isEmpty()) return name;
        if (name.startsWith(".")) return pkg + name;
        return name.contains(".") ? name : pkg + "." + name;
    }

    /**
     * Returns the first direct child with that tag, or null.
     */
    static org.w3c.dom.Element first(org.w3c.dom.Element parent, String tag) {
        for (org.w3c.dom.Element c : children(parent)) if (c.getTagName().equals(tag)) return c;
        return null;
    }

    /**
     * Only direct element children, copied into a new list so callers may remove nodes while
     * iterating.
     */
    static List<org.w3c.dom.Element> children(org.w3c.dom.Element parent) {
        List<org.w3c.dom.Element> l = new ArrayList<>();
        for (org.w3c.dom.Node c = parent.getFirstChild(); c != null; c = c.getNextSibling())
            if (c instanceof org.w3c.dom.Element) l.add((org.w3c.dom.Element) c);
        return l;
    }

    /**
     * Error output is merged into standard output and read to the end before waitFor, so a full
     * pipe cannot block aapt. The command and output go to out/aapt.log on each run; a non-zero
     * exit or "ERROR" or ": error:" in the output prints the log and ends the JVM with status 1,
     * so callers see a return only on success.
     */
    static void runAapt(List<String> cmd, Path out) throws Exception {
        Process p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
        String log = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        int rc = p.waitFor();
        Files.writeString(out.resolve("aapt.log"), String.join(" ", cmd) + "\n" + log);
        if (rc != 0 || log.contains("ERROR") || log.contains(": error:")) {
            System.err.println(log);
            System.err.println("aapt failed (rc=" + rc + "); command in " + out.resolve("aapt.log"));
            System.exit(1);
        }
    }

    /**
     * Throws IllegalArgumentException naming the option when it was not given.
     */
    static String req(String k) {
        String v = opt.get(k);
        if (v == null) throw new IllegalArgumentException("missing option " + k);
        return v;
    }

    /**
     * Reads the package attribute of the manifest element by regex on the raw text, not by
     * parsing; DOTALL allows attributes on several lines, the required whitespace keeps
     * android:package from matching, and no match gives null.
     */
    static String packageOf(Path manifest) throws IOException {
        Matcher m = Pattern.compile("<manifest[^>]*?\\spackage\\s*=\\s*\"([^\"]+)\"", Pattern.DOTALL)
                .matcher(Files.readString(manifest));
        return m.find() ? m.group(1) : null;
    }

    /**
     * True when any regular file exists anywhere below dir.
     */
    static boolean hasFiles(Path dir) throws IOException {
        try (Stream<Path> s = Files.walk(dir)) { return s.anyMatch(Files::isRegularFile); }
    }

    /**
     * Files.walk visits a folder before its contents, so folders exist before their files are
     * copied; existing files are replaced and other files already in to stay.
     */
    static void copyTree(Path from, Path to) throws IOException {
        try (Stream<Path> s = Files.walk(from)) {
            for (Path p : s.collect(Collectors.toList())) {
                Path d = to.resolve(from.relativize(p).toString());
                if (Files.isDirectory(p)) Files.createDirectories(d);
                else Files.copy(p, d, StandardCopyOption.REPLACE_EXISTING);
            }
        }
    }

    /**
     * A path that does not exist is a no-op; reverse order deletes children before their parent
     * folders.
     */
    static void deleteTree(Path p) throws IOException {
        if (!Files.exists(p)) return;
        try (Stream<Path> s = Files.walk(p)) {
            for (Path x : s.sorted(Comparator.reverseOrder()).collect(Collectors.toList())) Files.delete(x);
        }
    }
}
