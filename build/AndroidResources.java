/*
 * Unpacks every listed AAR, patches its resources and copies its jars' classes, then runs aapt
 * once over the app's and the AARs' resource folders. main reads aars.txt and test-aars.txt and
 * calls unpack for each path; unpack unzips an AAR the first time it is seen, runs patch on its
 * res folder, and copies its jars into a classes folder. main then gathers the res folders and the
 * manifest packages of AARs that declare resources. A modification-time check over the app's
 * inputs decides whether aapt runs; when it does, its exit code decides whether the step fails.
 */
import java.io.*;
import java.nio.file.*;
import java.util.*;
import java.util.regex.*;
import java.util.stream.*;
import java.util.zip.*;

/**
 * Build step run by Maven in generate-sources (args: target dir, framework-res.apk): unpacks the AARs listed in
 * target/aars.txt, puts their classes into target/classes (test-only ones into target/test-classes), patches what
 * aapt v1 refuses in their resources, and runs aapt over the app's, the stand-ins' and the AARs' resources: R
 * classes under generated-sources/r and the resources apk Robolectric reads. Skips aapt when no input changed.
 */
public class AndroidResources {
    public static void main(String[] args) throws Exception {
        Path target = Paths.get(args[0]), classes = target.resolve("classes"), gen = target.resolve("generated-sources/r");
        Path apk = target.resolve("resources.ap_"), list = target.resolve("aars.txt");
        List<String> res = new ArrayList<>(List.of("src/main/res", "stubs/res"));
        // Packages aapt also writes an R class into; the app's package comes first and a package
        // already listed is never added twice.
        List<String> packages = new ArrayList<>(List.of("com.zero.magicshow"));
        String aars = Files.readString(list).trim();
        // AARs only the tests use (Robolectric's androidx.test ones): their classes go to target/test-classes.
        for (String aar : Files.readString(target.resolve("test-aars.txt")).trim().split(File.pathSeparator)) {
            // contains searches the whole aars.txt text, so a test AAR also listed there is left
            // to the loop below and lands only in target/aar and target/classes.
            if (!aars.contains(aar)) unpack(Paths.get(aar), target.resolve("test-aar"), target.resolve("test-classes"));
        }
        // Splitting an empty string yields one empty element, so an empty list becomes no AARs
        // rather than one empty path.
        for (String aar : aars.isEmpty() ? new String[0] : aars.split(File.pathSeparator)) {
            Path dir = unpack(Paths.get(aar), target.resolve("aar"), classes);
            if (Files.isDirectory(dir.resolve("res"))) res.add(dir.resolve("res").toString());
            Path rtxt = dir.resolve("R.txt");
            // A non-empty R.txt marks an AAR that declares resources; only those have their
            // manifest package passed to aapt, so an R class is generated under that package too.
            if (Files.exists(rtxt) && Files.size(rtxt) > 0) {
                Matcher m = Pattern.compile("package=\"([^\"]+)\"").matcher(Files.readString(dir.resolve("AndroidManifest.xml")));
                if (m.find() && !packages.contains(m.group(1))) packages.add(m.group(1));
            }
        }
        List<String> inputs = new ArrayList<>(List.of("src/main/res", "stubs/res", "src/main/assets", "src/main/AndroidManifest.xml", list.toString()));
        long newest = 0;
        // Takes the newest modification time of every file and folder under the inputs, skipping
        // inputs that do not exist. aars.txt is one of them, so changing the AAR list reruns aapt.
        for (String in : inputs) {
            if (!Files.exists(Paths.get(in))) continue;
            try (Stream<Path> s = Files.walk(Paths.get(in))) {
                newest = Math.max(newest, s.mapToLong(p -> p.toFile().lastModified()).max().orElse(0));
            }
        }
        // Up to date only when the apk and the R folder both exist and the apk is no older than
        // the newest input: an apk at 1000 with a layout edited at 1200 reruns aapt, while equal
        // times do not.
        if (Files.exists(apk) && Files.isDirectory(gen) && apk.toFile().lastModified() >= newest) return;
        Files.createDirectories(gen);
        // -f overwrites the apk, -m writes R sources into package folders under -J, and
        // --auto-add-overlay lets later -S folders add resources the earlier ones lack.
        List<String> cmd = new ArrayList<>(List.of("aapt", "package", "-f", "-m", "--auto-add-overlay",
                "-M", "src/main/AndroidManifest.xml", "-I", args[1], "-J", gen.toString(), "-F", apk.toString(),
                "-A", "src/main/assets", "--extra-packages", String.join(":", packages)));
        // Only existing folders are passed, since stubs/res or an AAR's res folder may be absent.
        for (String r : res) if (Files.isDirectory(Paths.get(r))) { cmd.add("-S"); cmd.add(r); }
        // inheritIO shows aapt's messages on this process's console; a non-zero exit fails the
        // step with an exception.
        Process p = new ProcessBuilder(cmd).inheritIO().start();
        if (p.waitFor() != 0) throw new IllegalStateException("aapt failed");
    }

    /** Unpacks the AAR (once) and puts its classes into the classes folder (again if that folder was cleaned). */
    static Path unpack(Path aar, Path into, Path classes) throws IOException {
        String name = aar.getFileName().toString().replace(".aar", "");
        Path dir = into.resolve(name), marker = classes.resolve("META-INF/aar/" + name);
        // The unpack folder is keyed by file name and is patched only when first created, so later
        // runs reuse the already patched files.
        if (!Files.exists(dir)) {
            unzip(aar, dir);
            patch(dir.resolve("res"));
        }
        // The marker lives inside the classes folder, so cleaning that folder deletes it and the
        // classes are copied again. It is created only after every jar is unzipped, so a copy that
        // fails partway is retried on the next run.
        if (!Files.exists(marker)) {
            for (Path jar : jars(dir)) unzip(jar, classes);
            Files.createDirectories(marker.getParent());
            Files.createFile(marker);
        }
        return dir;
    }

    /**
     * Returns classes.jar first, then every .jar directly under libs in listing order. Because
     * unzip replaces existing files, a class present in several jars ends up as the copy from the
     * last jar.
     */
    static List<Path> jars(Path dir) throws IOException {
        List<Path> jars = new ArrayList<>();
        if (Files.exists(dir.resolve("classes.jar"))) jars.add(dir.resolve("classes.jar"));
        if (Files.isDirectory(dir.resolve("libs"))) try (Stream<Path> s = Files.list(dir.resolve("libs"))) {
            s.filter(j -> j.toString().endsWith(".jar")).forEach(jars::add);
        }
        return jars;
    }

    /**
     * Copies each file entry into the folder, creating parent folders as needed. Directory entries
     * and anything under META-INF are skipped, and so is any entry whose normalized path falls
     * outside the folder, e.g. one named ../x.class.
     */
    static void unzip(Path zip, Path to) throws IOException {
        try (ZipInputStream in = new ZipInputStream(Files.newInputStream(zip))) {
            for (ZipEntry e; (e = in.getNextEntry()) != null; ) {
                Path out = to.resolve(e.getName()).normalize();
                if (e.isDirectory() || e.getName().startsWith("META-INF/") || !out.startsWith(to)) continue;
                Files.createDirectories(out.getParent());
                Files.copy(in, out, StandardCopyOption.REPLACE_EXISTING);
            }
        }
    }

    /** The four things aapt v1 refuses in these AAR versions. */
    static void patch(Path res) throws IOException {
        if (!Files.isDirectory(res)) return;
        List<Path> files;
        // Collects .xml files at any depth; the rules applied depend on each file's direct parent
        // folder, e.g. values-v21 or layout-land.
        try (Stream<Path> s = Files.walk(res)) {
            files = s.filter(f -> f.toString().endsWith(".xml")).collect(Collectors.toList());
        }
        Pattern styleable = Pattern.compile("(?s)<declare-styleable.*?</declare-styleable>");
        // Matches one self-closing attr element together with its trailing whitespace, with the
        // name as group 1; attr elements with children are not matched and stay as they are.
        Pattern attr = Pattern.compile("<attr [^>]*?name=\"([^\"]+)\"[^>]*?/>\\s*");
        for (Path f : files) {
            String text = Files.readString(f), was = text, folder = f.getParent().getFileName().toString();
            if (folder.startsWith("values")) {
                text = text.replaceAll("<id name=", "<item type=\"id\" name=");
                Matcher m = styleable.matcher(text);
                StringBuilder sb = new StringBuilder();
                // Each declare-styleable block is rebuilt on its own. The first attr with a given
                // name stays, and later ones are dropped with their whitespace. android: attrs
                // lose their format, e.g. <attr name="android:text" format="string"/> becomes
                // <attr name="android:text"/>.
                while (m.find()) {
                    Set<String> seen = new HashSet<>();
                    Matcher a = attr.matcher(m.group());
                    StringBuilder block = new StringBuilder();
                    while (a.find()) {
                        String one = a.group();
                        if (!seen.add(a.group(1))) one = "";
                        else if (a.group(1).startsWith("android:")) one = one.replaceAll(" format=\"[^\"]*\"", "");
                        // quoteReplacement keeps $ and backslashes in the XML literal; without it
                        // appendReplacement would read them as group references.
                        a.appendReplacement(block, Matcher.quoteReplacement(one));
                    }
                    a.appendTail(block);
                    m.appendReplacement(sb, Matcher.quoteReplacement(block.toString()));
                }
                m.appendTail(sb);
                text = sb.toString();
            } else if (folder.startsWith("layout")) {
                // A plain @id/ reference becomes @+id/, which declares the id if no other file
                // does.
                text = text.replace("\"@id/", "\"@+id/");
            }
            // A file is rewritten only when one of the rules changed its text.
            if (!text.equals(was)) Files.writeString(f, text);
        }
    }
}
