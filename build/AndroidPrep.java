// Build step run by Maven in generate-sources (java build/AndroidPrep.java <basedir> <target> <gen dir> <framework-res.apk>).
// Maven puts no AAR on a class path, so this unpacks each AAR that the dependency plugin listed:
// its classes.jar and libs/*.jar go into target/classes (test-only AARs into target/test-classes),
// and its res/ is compiled with the app's by aapt into R.java and the resource apk Robolectric loads.

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;

public class AndroidPrep {

    public static void main(String[] args) throws Exception {
        // args[3] is the framework-res.apk, which aapt gets as -I so that framework resources and
        // attributes resolve. The other three are the base directory, the target directory and the
        // folder R.java is written to.
        Path base = Path.of(args[0]), target = Path.of(args[1]), gen = Path.of(args[2]);
        Set<String> mainAars = readList(target.resolve("aars/main.txt"));
        Set<String> testAars = readList(target.resolve("aars/test.txt"));
        // An AAR listed for both main and test stays only in mainAars. Its classes are then
        // unpacked once into target/classes, which the tests also see, and its res joins the aapt
        // run.
        testAars.removeAll(mainAars);

        // The app's own res comes first because aapt lets the first -S directory win a clash, so
        // app resources override AAR resources. --auto-add-overlay lets the later AAR directories
        // add names the app lacks. -m with -J writes R.java into package folders.
        List<String> command = new ArrayList<>(List.of("aapt", "package", "-f", "-m", "--auto-add-overlay",
                "--no-version-vectors", "-M", base.resolve("src/main/AndroidManifest.xml").toString(),
                "-I", args[3], "-S", base.resolve("src/main/res").toString()));
        List<String> packages = new ArrayList<>();
        // Both loops share this counter, so a test folder never reuses a main folder's number.
        // With two main AARs, for example, the first test AAR unpacks to aars/2-<name>.
        int index = 0;
        for (String aar : mainAars) {
            // two AARs may share a file name, so each gets its own numbered folder
            Path dir = target.resolve("aars/" + (index++) + "-" + new File(aar).getName());
            unzip(Files.newInputStream(Path.of(aar)), dir);
            unpackClasses(dir, target.resolve("classes"));
            if (Files.isDirectory(dir.resolve("res"))) {
                command.add("-S");
                command.add(dir.resolve("res").toString());
            }
            // The manifest package names each AAR's R class; an AAR whose manifest has no package
            // attribute adds no name.
            Matcher m = Pattern.compile("package=\"([^\"]+)\"")
                    .matcher(Files.readString(dir.resolve("AndroidManifest.xml")));
            if (m.find()) packages.add(m.group(1));
        }
        for (String aar : testAars) {
            Path dir = target.resolve("aars/" + (index++) + "-" + new File(aar).getName());
            unzip(Files.newInputStream(Path.of(aar)), dir);
            unpackClasses(dir, target.resolve("test-classes"));
        }

        Files.createDirectories(gen);
        // --extra-packages makes aapt write an R.java for every AAR package as well, so library
        // code finds its own R class; the names are joined with ':'.
        command.addAll(List.of("-A", base.resolve("src/main/assets").toString(), "-J", gen.toString(),
                "-F", target.resolve("resources.ap_").toString(), "--extra-packages", String.join(":", packages)));
        // inheritIO sends aapt's output to the Maven log. A non-zero exit throws, which ends this
        // program with an error and fails the build step.
        Process aapt = new ProcessBuilder(command).inheritIO().start();
        if (aapt.waitFor() != 0) throw new IllegalStateException("aapt failed: " + command);
    }

    /**
     * Reads a list split on the platform path separator (':' on Unix, ';' on Windows). The
     * surrounding whitespace is trimmed and empty entries are dropped, so an empty file gives an
     * empty set. The LinkedHashSet keeps file order and removes duplicates.
     */
    private static Set<String> readList(Path file) throws IOException {
        Set<String> list = new LinkedHashSet<>();
        for (String entry : Files.readString(file).trim().split(File.pathSeparator)) {
            if (!entry.isEmpty()) list.add(entry);
        }
        return list;
    }

    private static void unpackClasses(Path aarDir, Path classes) throws IOException {
        List<Path> jars = new ArrayList<>();
        if (Files.exists(aarDir.resolve("classes.jar"))) jars.add(aarDir.resolve("classes.jar"));
        if (Files.isDirectory(aarDir.resolve("libs"))) {
            try (var libs = Files.list(aarDir.resolve("libs"))) {
                libs.filter(p -> p.toString().endsWith(".jar")).forEach(jars::add);
            }
        }
        for (Path jar : jars) {
            try (ZipFile zip = new ZipFile(jar.toFile())) {
                for (ZipEntry entry : java.util.Collections.list(zip.entries())) {
                    if (entry.isDirectory() || !entry.getName().endsWith(".class")) continue;
                    Path out = classes.resolve(entry.getName());
                    Files.createDirectories(out.getParent());
                    try (InputStream in = zip.getInputStream(entry)) {
                        Files.copy(in, out, StandardCopyOption.REPLACE_EXISTING);
                    }
                }
            }
        }
    }

    private static void unzip(InputStream source, Path dir) throws IOException {
        try (ZipInputStream zip = new ZipInputStream(source)) {
            // Files.copy stops at the end of the current entry, because ZipInputStream reads -1
            // there. Parent folders are created for every file, since a zip need not list its
            // directory entries.
            for (ZipEntry entry; (entry = zip.getNextEntry()) != null; ) {
                Path out = dir.resolve(entry.getName()).normalize();
                if (entry.isDirectory()) {
                    Files.createDirectories(out);
                } else {
                    Files.createDirectories(out.getParent());
                    Files.copy(zip, out, StandardCopyOption.REPLACE_EXISTING);
                }
            }
        }
    }
}
