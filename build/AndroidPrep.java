/*
 * Prepares an Android app for a plain Maven build in a fixed order, because each step reads what
 * the one before it wrote. The unpacked main AARs give aapt their res folders and manifests. The
 * layout processor writes target/res, which becomes aapt's first resource folder. The layout info
 * files it writes are what the binding generator reads next. Only after aapt has written
 * target/resources.ap_ does the run write the Robolectric properties that point at that file. Any
 * failure throws out of main, so the later outputs are never written.
 */
import android.databinding.tool.BaseDataBinder;
import android.databinding.tool.DataBindingBuilder;
import android.databinding.tool.LayoutXmlProcessor;
import android.databinding.tool.store.LayoutInfoInput;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Build step run by maven-antrun before compile (args: project dir, app package): unpacks the AARs
 * that maven-dependency-plugin copied, processes the data-bound layouts, runs Debian's aapt for R
 * and target/resources.ap_, and writes Robolectric's test_config.properties.
 */
public class AndroidPrep {
    /**
     * Given to aapt with -I as the base framework package that app and library resources are
     * compiled against.
     */
    static final String FRAMEWORK = "/usr/share/android-framework-res/framework-res.apk";

    public static void main(String[] args) throws Exception {
        // args[0] is the project root and args[1] the app package; with fewer arguments the run
        // ends with an ArrayIndexOutOfBoundsException.
        Path base = Path.of(args[0]);
        String pkg = args[1];
        Path target = base.resolve("target");
        Path db = target.resolve("databinding");
        Path deps = db.resolve("deps");
        // createDirectories also creates the parent folders target/databinding and target, if they
        // are missing.
        Files.createDirectories(deps);

        // Only the main AARs' unpacked folders are kept, because their res and manifests feed aapt
        // below; test AARs only add classes to test-classes and data-binding files to deps.
        List<Path> aars = unpack(target.resolve("aars"), target.resolve("classes"), deps);
        unpack(target.resolve("test-aars"), target.resolve("test-classes"), deps);

        // Layouts: a copy of res/ with binding expressions stripped, plus the layout info files
        Path res = target.resolve("res");
        File layoutInfo = db.resolve("layout-info").toFile();
        File classInfo = db.resolve("class-info").toFile();
        File logDir = db.resolve("log").toFile();
        File srcOut = target.resolve("generated-sources/databinding").toFile();
        // The layout-info folder is not created here; only class-info, log and the generated
        // source folder are.
        for (File f : new File[]{classInfo, logDir, srcOut}) f.mkdirs();
        DataBindingBuilder builder = new DataBindingBuilder();
        LayoutXmlProcessor processor = new LayoutXmlProcessor(pkg, builder.createJavaFileWriter(srcOut), f -> f, true);
        // Reads src/main/res and writes the stripped copy to target/res, the folder aapt later
        // receives as its first -S.
        processor.processResources(new LayoutXmlProcessor.ResourceInput(false,
                base.resolve("src/main/res").toFile(), res.toFile()), false, true);
        // Must follow processResources, because the layout info written here is the input
        // BaseDataBinder reads in the next step.
        processor.writeLayoutInfoFiles(layoutInfo);
        // Generates the binding classes from the layout info into the same generated source
        // folder; class-info and log are given as its other output folders.
        new BaseDataBinder(new LayoutInfoInput(new LayoutInfoInput.Args(List.of(), List.of(), layoutInfo,
                List.of(), classInfo, logDir, pkg, false, null, true, false, true)), null)
                .generateAll(builder.createJavaFileWriter(srcOut));

        // aapt: app resources first, then each AAR's; R for every package
        Path rOut = target.resolve("generated-sources/r");
        Files.createDirectories(rOut);
        // -f overwrites earlier outputs, -m creates package folders under the -J directory, and
        // --auto-add-overlay lets the later -S folders add resources that the earlier ones lack.
        List<String> cmd = new ArrayList<>(List.of("aapt", "package", "-f", "-m", "--auto-add-overlay",
                "-M", base.resolve("src/main/AndroidManifest.xml").toString(), "-I", FRAMEWORK,
                "-S", res.toString()));
        List<String> packages = new ArrayList<>();
        for (Path aar : aars) {
            // An AAR without a res folder is still read for its package name, so its R class is
            // generated as well.
            if (Files.isDirectory(aar.resolve("res"))) {
                cmd.add("-S");
                cmd.add(aar.resolve("res").toString());
            }
            // Takes the first package="..." attribute of the AAR's manifest; a manifest without
            // one adds no package. A missing manifest makes readString throw and ends the build.
            Matcher m = Pattern.compile("package=\"([^\"]+)\"")
                    .matcher(Files.readString(aar.resolve("AndroidManifest.xml")));
            if (m.find()) packages.add(m.group(1));
        }
        // --extra-packages takes the names joined with ':', for example two AARs declaring
        // packages a.b and c.d give "a.b:c.d", so aapt writes an R class for each of them besides
        // the app's.
        cmd.addAll(List.of("--extra-packages", String.join(":", packages), "-J", rOut.toString(),
                "-F", target.resolve("resources.ap_").toString()));
        // inheritIO sends aapt's output to the build log; a nonzero exit throws before the test
        // config is written.
        Process p = new ProcessBuilder(cmd).inheritIO().start();
        if (p.waitFor() != 0) throw new IllegalStateException("aapt failed");

        // Robolectric looks up com/android/tools/test_config.properties on the test classpath, so
        // the file goes under test-classes.
        Path config = target.resolve("test-classes/com/android/tools/test_config.properties");
        Files.createDirectories(config.getParent());
        // Absolute paths let the tests find the manifest and resource APK whatever their working
        // directory is.
        Files.writeString(config, "android_merged_manifest=" + base.resolve("src/main/AndroidManifest.xml").toAbsolutePath()
                + "\nandroid_resource_apk=" + target.resolve("resources.ap_").toAbsolutePath()
                + "\nandroid_custom_package=" + pkg + "\n");
    }

    /** Unzips each AAR under dir, puts its jars' classes in classesOut and its data-binding files in deps. */
    static List<Path> unpack(Path dir, Path classesOut, Path deps) throws IOException {
        // Each subfolder of dir may hold several .aar files; all of them are unzipped into that
        // folder's x subfolder, and that x path is returned, one per subfolder.
        List<Path> out = new ArrayList<>();
        // A missing folder, such as target/test-aars when there are no test AARs, gives an empty
        // list.
        if (!Files.isDirectory(dir)) return out;
        try (Stream<Path> s = Files.list(dir)) {
            // Sorting fixes the order of the returned folders, and so of aapt's -S arguments and
            // of which copy wins when files overwrite each other.
            for (Path folder : s.sorted().toList()) {
                Path unpacked = folder.resolve("x");
                try (Stream<Path> files = Files.list(folder)) {
                    for (Path aar : files.filter(f -> f.toString().endsWith(".aar")).toList()) unzip(aar, unpacked);
                }
                out.add(unpacked);
                try (Stream<Path> files = Files.walk(unpacked)) {
                    for (Path f : files.filter(Files::isRegularFile).toList()) {
                        String rel = unpacked.relativize(f).toString();
                        // && binds tighter than ||, so this matches the top-level classes.jar or
                        // any .jar under libs/.
                        if (rel.equals("classes.jar") || rel.startsWith("libs/") && rel.endsWith(".jar")) {
                            unzip(f, classesOut);
                        } else if (rel.startsWith("data-binding/")) {
                            // Files are copied flat by name; when two AARs hold the same file
                            // name, the one from the later folder in sorted order replaces the
                            // earlier.
                            Files.copy(f, deps.resolve(f.getFileName()), StandardCopyOption.REPLACE_EXISTING);
                        } else if (rel.matches("res/values[^/]*/.*\\.xml")) {
                            // aapt v1 does not know the <id name="…"/> tag of newer AARs
                            String xml = Files.readString(f);
                            // The file is rewritten in place inside x, which is the folder aapt
                            // later reads.
                            Files.writeString(f, xml.replaceAll("<id name=", "<item type=\"id\" name="));
                        }
                    }
                }
            }
        }
        return out;
    }

    /**
     * Unzips every file entry of zip into the folder into, skipping directory entries, anything
     * under META-INF/ and module-info.class entries.
     */
    static void unzip(Path zip, Path into) throws IOException {
        try (InputStream in = Files.newInputStream(zip); ZipInputStream z = new ZipInputStream(in)) {
            for (ZipEntry e; (e = z.getNextEntry()) != null; ) {
                if (e.isDirectory() || e.getName().startsWith("META-INF/") || e.getName().endsWith("module-info.class")) {
                    continue;
                }
                Path f = into.resolve(e.getName()).normalize();
                // Entries whose normalized path leaves into, such as ../name, are skipped.
                if (!f.startsWith(into)) continue;
                Files.createDirectories(f.getParent());
                // Copying from the ZipInputStream reads only the current entry's data, and
                // REPLACE_EXISTING lets later entries and later zips overwrite earlier files.
                Files.copy(z, f, StandardCopyOption.REPLACE_EXISTING);
            }
        }
    }
}
