// The build's Android step, run by Maven before compilation (the work the Android Gradle plugin does):
// puts the AARs' classes on the class path, compiles the app's and the AARs' resources with Debian's aapt v1,
// writes the R classes and Robolectric's test_config.properties, and lays out the sources that the pom includes.
import java.io.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.security.MessageDigest;
import java.util.*;
import java.util.regex.*;
import java.util.stream.*;
import java.util.zip.*;

public class AarRes {
    /**
     * Holds the key=value command-line arguments by key; the later methods read their paths and
     * the package from here.
     */
    static Map<String, String> arg = new HashMap<>();

    public static void main(String[] args) throws Exception {
        // Splits each argument at its first '=', so a value may itself contain '=': "out=a=b"
        // gives key "out" and value "a=b". An argument without '=' makes substring throw.
        for (String a : args) { int i = a.indexOf('='); arg.put(a.substring(0, i), a.substring(i + 1)); }
        Path out = Paths.get(arg.get("out"));
        Path classes = Paths.get(arg.get("classes"));
        Path gen = Paths.get(arg.get("gen"));
        Path res = Paths.get(arg.get("res"));
        Path manifest = Paths.get(arg.get("manifest"));
        List<Path> aars = new ArrayList<>();
        // The aars argument names a file whose content is a list of AAR paths joined by the
        // platform path separator (':' on Linux); blank entries are skipped after trimming.
        for (String p : Files.readString(Paths.get(arg.get("aars"))).trim().split(File.pathSeparator)) {
            if (!p.isBlank()) aars.add(Paths.get(p.trim()));
        }
        // The source links are rebuilt on every run before the stamp check, so a changed exclusion
        // list takes effect even when no resource changed.
        linkSources(Paths.get(arg.get("src")), Paths.get(arg.get("included")), arg.get("excluded"));
        String hash = hash(aars, res, manifest);
        Path stamp = out.resolve("stamp");
        // Everything is skipped only when the stamp holds the same hash and classes/androidx still
        // exists, so a classes folder cleaned on its own while out survived still triggers a full
        // rebuild.
        if (Files.exists(stamp) && Files.readString(stamp).equals(hash) && Files.exists(classes.resolve("androidx"))) {
            writeTestConfig(out, manifest);
            return;
        }
        // The step starts from an empty out, so no unzipped AAR, copied resource or stamp from a
        // previous run remains.
        delete(out);
        Files.createDirectories(out);
        Files.createDirectories(classes);
        List<Path> resDirs = new ArrayList<>();
        Map<String, Path> libSymbols = new LinkedHashMap<>();
        Map<String, ByteArrayOutputStream> services = new TreeMap<>();
        int n = 0;
        for (Path aar : aars) {
            // The three-digit index keeps each AAR's folder unique when two AARs share a file
            // name, and keeps their order: the fourth AAR, core.aar, unpacks to aar/003-core.aar.
            Path dir = out.resolve("aar").resolve(String.format("%03d-%s", n++, aar.getFileName()));
            unzip(Files.newInputStream(aar), dir);
            List<Path> jars = new ArrayList<>();
            if (Files.exists(dir.resolve("classes.jar"))) jars.add(dir.resolve("classes.jar"));
            if (Files.isDirectory(dir.resolve("libs"))) try (Stream<Path> s = Files.list(dir.resolve("libs"))) {
                s.filter(p -> p.toString().endsWith(".jar")).forEach(jars::add);
            }
            // classes.jar goes first, then the jars under libs; a class file with the same path in
            // a later jar replaces the earlier one.
            for (Path jar : jars) extractClasses(jar, classes, services);
            if (Files.isDirectory(dir.resolve("res"))) {
                Path to = out.resolve("res").resolve(dir.getFileName());
                copyRes(dir.resolve("res"), to, false);
                resDirs.add(to);
            }
            String pkg = manifestPackage(dir.resolve("AndroidManifest.xml"));
            // Library symbols are keyed by the manifest package; a later AAR with the same package
            // replaces the earlier R.txt.
            if (pkg != null && Files.exists(dir.resolve("R.txt"))) libSymbols.put(pkg, dir.resolve("R.txt"));
        }
        // Service files are written only after every jar is read, so each file holds the providers
        // of all jars that declare that service.
        for (Map.Entry<String, ByteArrayOutputStream> e : services.entrySet()) {
            Path p = classes.resolve("META-INF/services").resolve(e.getKey());
            Files.createDirectories(p.getParent());
            Files.write(p, e.getValue().toByteArray());
        }
        Path appRes = out.resolve("res/app");
        Set<String> navigation = new TreeSet<>();
        // Only the app's own resources get the navigation rewriting; with no res folder the
        // navigation set stays empty.
        if (Files.isDirectory(res)) navigation = copyRes(res, appRes, true);
        // The app folder is created even when there is no res, because aapt is always given it
        // with -S.
        Files.createDirectories(appRes);

        // aapt gives the left-most -S folder precedence, so the app's resources override those of
        // the libraries listed after it; --output-text-symbols writes the R.txt read below into
        // out.
        List<String> cmd = new ArrayList<>(List.of("aapt", "package", "-f", "-m", "--auto-add-overlay",
                "--no-version-vectors", "-M", manifest.toString(),
                "-I", "/usr/share/android-framework-res/framework-res.apk",
                "-J", out.resolve("aapt-java").toString(), "-F", out.resolve("resources.ap_").toString(),
                "--output-text-symbols", out.toString(), "-S", appRes.toString()));
        for (Path d : resDirs) { cmd.add("-S"); cmd.add(d.toString()); }
        Path assets = Paths.get(arg.get("assets"));
        if (Files.isDirectory(assets)) { cmd.add("-A"); cmd.add(assets.toString()); }
        Files.createDirectories(out.resolve("aapt-java"));
        Process proc = new ProcessBuilder(cmd).redirectErrorStream(true).start();
        // The merged output is read to its end before waitFor, so aapt cannot stall on a full
        // pipe.
        String log = new String(proc.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        int rc = proc.waitFor();
        // Lines containing "ResourceType" or "warning:" are dropped; every other non-blank line is
        // printed with an "aapt: " prefix.
        for (String line : log.split("\n")) {
            if (!line.isBlank() && !line.contains("ResourceType") && !line.contains("warning:")) System.out.println("aapt: " + line);
        }
        // The log is printed first, so the aapt errors appear before the exception.
        if (rc != 0) throw new IllegalStateException("aapt failed with exit code " + rc);

        Map<String, String> symbols = new LinkedHashMap<>();
        // Each R.txt line reads like "int string app_name 0x7f0b0001" and maps to key "string
        // app_name" and value "int 0x7f0b0001". The limit of 4 keeps an int[] value such as "{
        // 0x1, 0x2 }" whole despite its spaces.
        for (String line : Files.readAllLines(out.resolve("R.txt"))) {
            String[] p = line.split(" ", 4);
            if (p.length == 4) symbols.put(p[1] + " " + p[2], p[0] + " " + p[3]);
        }
        // gen is cleared first, so no R class of a package that no longer has an AAR remains.
        delete(gen);
        writeR(gen, arg.get("package"), symbols, symbols.keySet(), navigation);
        for (Map.Entry<String, Path> lib : libSymbols.entrySet()) {
            // A library with the app's package is skipped, since the app's R, written just above,
            // already holds all symbols.
            if (lib.getKey().equals(arg.get("package"))) continue;
            Set<String> keys = new LinkedHashSet<>();
            for (String line : Files.readAllLines(lib.getValue())) {
                String[] p = line.split(" ", 4);
                // A library's R gets only those of its own entries that the app's linked R.txt
                // also has, with the values taken from the app's R.txt, not from the library's own
                // file.
                if (p.length == 4 && symbols.containsKey(p[1] + " " + p[2])) keys.add(p[1] + " " + p[2]);
            }
            writeR(gen, lib.getKey(), symbols, keys, Set.of());
        }
        writeTestConfig(out, manifest);
        Files.writeString(stamp, hash);
    }

    /** Links every file of src into included, but for the excluded paths (files, or folders ending in '/'). */
    static void linkSources(Path src, Path included, String excludedList) throws IOException {
        // Entries are separated by whitespace: "ui/" skips every file under ui/, while "a/B.java"
        // skips only that file.
        List<String> excluded = Arrays.stream(excludedList.split("\\s+")).filter(s -> !s.isBlank()).collect(Collectors.toList());
        delete(included);
        try (Stream<Path> s = Files.walk(src)) {
            for (Path f : s.filter(Files::isRegularFile).collect(Collectors.toList())) {
                // Backslashes become '/', so the exclusion entries match on either kind of
                // separator.
                String rel = src.relativize(f).toString().replace('\\', '/');
                if (excluded.stream().anyMatch(e -> e.endsWith("/") ? rel.startsWith(e) : rel.equals(e))) continue;
                Path link = included.resolve(rel);
                Files.createDirectories(link.getParent());
                // Each link points to an absolute path, so it resolves wherever the included
                // folder lies.
                Files.createSymbolicLink(link, f.toAbsolutePath());
            }
        }
    }

    static void writeTestConfig(Path out, Path manifest) throws IOException {
        Path p = Paths.get(arg.get("testConfig"));
        Files.createDirectories(p.getParent());
        // Absolute paths keep the properties valid whatever directory the tests run from.
        Files.writeString(p, "android_merged_manifest=" + manifest.toAbsolutePath() + "\n"
                + "android_resource_apk=" + out.resolve("resources.ap_").toAbsolutePath() + "\n"
                + "android_custom_package=" + arg.get("package") + "\n");
    }

    /**
     * Fields are grouped into one nested class per resource type; the TreeMap orders the classes
     * by type name, and the fields keep the order of keys.
     */
    static void writeR(Path gen, String pkg, Map<String, String> symbols, Set<String> keys, Set<String> navigation) throws IOException {
        Map<String, StringBuilder> types = new TreeMap<>();
        for (String key : keys) {
            String[] k = key.split(" ");
            String[] v = symbols.get(key).split(" ", 2);
            // An int[] value is stripped of its braces and braced again, so "{0x1}" becomes "{ 0x1
            // }"; other values are written as they are.
            String value = v[0].equals("int[]") ? "{ " + v[1].replaceAll("[{}]", "").trim() + " }" : v[1];
            types.computeIfAbsent(k[0], t -> new StringBuilder())
                    .append("    public static final ").append(v[0]).append(' ').append(k[1]).append(" = ").append(value).append(";\n");
        }
        if (!navigation.isEmpty()) {
            StringBuilder b = types.computeIfAbsent("navigation", t -> new StringBuilder());
            // The navigation graphs were compiled as xml resources, so each navigation field
            // aliases its xml id: main_graph gives "public static final int main_graph =
            // xml.main_graph;".
            for (String name : navigation) b.append("    public static final int ").append(name).append(" = xml.").append(name).append(";\n");
        }
        StringBuilder r = new StringBuilder("package " + pkg + ";\n\npublic final class R {\n");
        for (Map.Entry<String, StringBuilder> t : types.entrySet()) {
            r.append("  public static final class ").append(t.getKey()).append(" {\n").append(t.getValue()).append("  }\n");
        }
        r.append("}\n");
        Path file = gen.resolve(pkg.replace('.', '/')).resolve("R.java");
        Files.createDirectories(file.getParent());
        Files.writeString(file, r);
    }

    /**
     * A self-closing <id name="x"/> is rewritten below as <item type="id" name="x"/>.
     */
    static final Pattern ID_TAG = Pattern.compile("<id name=\"([^\"]+)\"\\s*/>");
    /**
     * The lazy match with DOTALL takes each declare-styleable block on its own, even across lines.
     */
    static final Pattern STYLEABLE = Pattern.compile("<declare-styleable.*?</declare-styleable>", Pattern.DOTALL);
    static final Pattern ATTR_TAG = Pattern.compile("<attr\\b[^>]*>");

    /** Copies a res folder, rewriting the aapt2-only forms that aapt v1 rejects; returns the navigation graphs. */
    static Set<String> copyRes(Path from, Path to, boolean app) throws IOException {
        Set<String> navigation = new TreeSet<>();
        try (Stream<Path> s = Files.walk(from)) {
            for (Path f : s.filter(Files::isRegularFile).collect(Collectors.toList())) {
                String dir = f.getParent().getFileName().toString();
                String name = f.getFileName().toString();
                if (app && (dir.equals("navigation") || dir.startsWith("navigation-"))) {
                    // A navigation folder moves to the matching xml folder, "navigation-v21"
                    // becoming "xml-v21", and the file name up to its first dot ("main_graph" for
                    // main_graph.xml) joins the returned set.
                    dir = "xml" + dir.substring("navigation".length());
                    navigation.add(name.substring(0, name.indexOf('.')));
                }
                Path target = to.resolve(dir).resolve(name);
                Files.createDirectories(target.getParent());
                // Files that are not XML, such as images, are copied unchanged.
                if (!name.endsWith(".xml")) { Files.copy(f, target, StandardCopyOption.REPLACE_EXISTING); continue; }
                String text = Files.readString(f);
                if (dir.startsWith("values")) {
                    text = ID_TAG.matcher(text).replaceAll("<item type=\"id\" name=\"$1\"/>");
                    Matcher m = STYLEABLE.matcher(text);
                    StringBuilder b = new StringBuilder();
                    // Inside each styleable, attributes named android: lose their format, so <attr
                    // name="android:textColor" format="color"/> becomes <attr
                    // name="android:textColor"/>; other attributes keep it. quoteReplacement keeps
                    // a '$' or '\' in the text from being read as a group reference.
                    while (m.find()) m.appendReplacement(b, Matcher.quoteReplacement(ATTR_TAG.matcher(m.group()).replaceAll(a ->
                            Matcher.quoteReplacement(a.group().contains("name=\"android:") ? a.group().replaceAll("\\s+format=\"[^\"]*\"", "") : a.group()))));
                    m.appendTail(b);
                    text = b.toString();
                } else {
                    // Outside values, each "@id/" reference becomes "@+id/", which declares the id
                    // where it is used.
                    text = text.replace("\"@id/", "\"@+id/");
                }
                // App references to @navigation/ follow the graphs into the xml folders.
                if (app) text = text.replace("@navigation/", "@xml/");
                Files.writeString(target, text);
            }
        }
        return navigation;
    }

    static String manifestPackage(Path manifest) throws IOException {
        if (!Files.exists(manifest)) return null;
        // The first package="..." in the manifest text is taken; a missing file or attribute gives
        // null, and the AAR then has no R class of its own.
        Matcher m = Pattern.compile("package=\"([^\"]+)\"").matcher(Files.readString(manifest));
        return m.find() ? m.group(1) : null;
    }

    static void extractClasses(Path jar, Path classes, Map<String, ByteArrayOutputStream> services) throws IOException {
        try (ZipInputStream z = new ZipInputStream(Files.newInputStream(jar))) {
            for (ZipEntry e; (e = z.getNextEntry()) != null; ) {
                String name = e.getName();
                if (e.isDirectory()) continue;
                if (name.startsWith("META-INF/services/")) {
                    // The 18 characters of "META-INF/services/" are cut off to give the service
                    // name, and each jar's file is appended with a newline, so providers from
                    // different jars stay on separate lines.
                    services.computeIfAbsent(name.substring(18), k -> new ByteArrayOutputStream()).write((new String(z.readAllBytes(), StandardCharsets.UTF_8) + "\n").getBytes(StandardCharsets.UTF_8));
                    continue;
                }
                // Other META-INF entries are dropped, except .kotlin_module files.
                if (name.startsWith("META-INF/") && !name.endsWith(".kotlin_module")) continue;
                Path p = classes.resolve(name);
                // A .kotlin_module that already exists is kept, and the new one gets the jar
                // folder's name as prefix: main.kotlin_module from aar/003-core.aar/classes.jar
                // becomes 003-core.aar-main.kotlin_module.
                if (name.endsWith(".kotlin_module") && Files.exists(p)) p = p.resolveSibling(jar.getParent().getFileName() + "-" + p.getFileName());
                Files.createDirectories(p.getParent());
                Files.copy(z, p, StandardCopyOption.REPLACE_EXISTING);
            }
        }
    }

    static void unzip(InputStream in, Path dir) throws IOException {
        try (ZipInputStream z = new ZipInputStream(in)) {
            for (ZipEntry e; (e = z.getNextEntry()) != null; ) {
                Path p = dir.resolve(e.getName()).normalize();
                // Entries whose normalized path leaves dir, such as "../x", are skipped, as are
                // directory entries, since parents are created for each file.
                if (!p.startsWith(dir) || e.isDirectory()) continue;
                Files.createDirectories(p.getParent());
                Files.copy(z, p, StandardCopyOption.REPLACE_EXISTING);
            }
        }
    }

    static String hash(List<Path> aars, Path res, Path manifest) throws Exception {
        MessageDigest md = MessageDigest.getInstance("SHA-256");
        List<Path> files = new ArrayList<>(aars);
        files.add(manifest);
        // The res and assets files are sorted, so the hash does not depend on the order of the
        // directory walk.
        if (Files.isDirectory(res)) try (Stream<Path> s = Files.walk(res)) { s.filter(Files::isRegularFile).sorted().forEach(files::add); }
        Path assets = Paths.get(arg.get("assets"));
        if (Files.isDirectory(assets)) try (Stream<Path> s = Files.walk(assets)) { s.filter(Files::isRegularFile).sorted().forEach(files::add); }
        for (Path f : files) {
            // The path goes into the digest along with the content, so a renamed or moved file
            // also changes the hash; a missing file adds only its path.
            md.update(f.toString().getBytes(StandardCharsets.UTF_8));
            if (Files.exists(f)) md.update(Files.readAllBytes(f));
        }
        return HexFormat.of().formatHex(md.digest());
    }

    static void delete(Path p) throws IOException {
        // NOFOLLOW_LINKS makes a dangling symlink count as existing, so it is still removed.
        if (!Files.exists(p, LinkOption.NOFOLLOW_LINKS)) return;
        try (Stream<Path> s = Files.walk(p)) {
            // Files.walk does not follow links, so links made by linkSources are deleted, not
            // their targets; the reverse order deletes children before their folders.
            for (Path f : s.sorted(Comparator.reverseOrder()).collect(Collectors.toList())) Files.delete(f);
        }
    }
}
