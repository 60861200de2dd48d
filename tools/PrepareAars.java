import java.io.*;
import java.nio.file.*;
import java.util.*;
import java.util.regex.*;
import java.util.stream.*;
import java.util.zip.*;

/**
 * Build helper, run by Maven (exec-maven-plugin) with the JDK's source launcher:
 *   java tools/PrepareAars.java key=value ...
 * 1. unzips every *.aar in aars= into unpack=/NAME/,
 * 2. extracts each AAR's classes.jar and libs/*.jar into classes= (so javac and Robolectric see them),
 * 3. if manifest= is given, runs aapt once over app res + every AAR's res, writing R.java files
 *    (app package + --extra-packages for each AAR that has res/ or a non-empty R.txt) and a resources APK,
 *    after rewriting aapt2-only <id name="x"/> in the AARs' values*.xml to <item type="id" name="x"/>.
 */
public class PrepareAars {
  public static void main(String[] args) throws Exception {
    Map<String, String> o = new HashMap<>();
    for (String a : args) { int i = a.indexOf('='); o.put(a.substring(0, i), a.substring(i + 1)); }
    Path aarFiles = Paths.get(o.get("aars")), unpack = Paths.get(o.get("unpack")), classes = Paths.get(o.get("classes"));
    List<Path> aars;
    try (Stream<Path> s = Files.list(aarFiles)) {
      aars = s.filter(p -> p.toString().endsWith(".aar")).sorted().collect(Collectors.toList());
    }
    List<String> resDirs = new ArrayList<>(), packages = new ArrayList<>();
    for (Path aar : aars) {
      String name = aar.getFileName().toString().replaceAll("\\.aar$", "");
      Path dir = unpack.resolve(name);
      unzip(Files.newInputStream(aar), dir, e -> true);
      for (Path jar : jarsIn(dir)) {
        unzip(Files.newInputStream(jar), classes,
            e -> !e.equals("META-INF/MANIFEST.MF") && !e.endsWith("module-info.class"));
      }
      Path res = dir.resolve("res"), rTxt = dir.resolve("R.txt");
      boolean hasRes = Files.isDirectory(res) && hasFiles(res);
      if (hasRes) { fixForAapt1(res); resDirs.add(res.toString()); }
      // the library's code may use its own R class: make one when it has resources or a non-empty R.txt
      if (hasRes || (Files.exists(rTxt) && Files.size(rTxt) > 0)) {
        Matcher m = Pattern.compile("package=\"([^\"]+)\"")
            .matcher(Files.readString(dir.resolve("AndroidManifest.xml")));
        if (m.find()) packages.add(m.group(1));
      }
    }
    System.out.println("[aars] " + aars.size() + " AARs unpacked into " + rel(unpack.toString()) + ", classes into " + rel(classes.toString()));
    if (!o.containsKey("manifest")) return;

    Path gen = Paths.get(o.get("gen"));
    Files.createDirectories(gen);
    List<String> cmd = new ArrayList<>(List.of(o.getOrDefault("aapt", "aapt"), "package", "-f", "-m",
        "--auto-add-overlay", "-M", rel(o.get("manifest")), "-I", rel(o.get("framework")), "-S", rel(o.get("res"))));
    for (String r : resDirs) { cmd.add("-S"); cmd.add(rel(r)); }
    cmd.addAll(List.of("-J", rel(gen.toString()), "-F", rel(o.get("apk"))));
    if (!packages.isEmpty()) { cmd.add("--extra-packages"); cmd.add(String.join(":", packages)); }
    System.out.println("[aapt] " + String.join(" ", cmd));
    Process p = new ProcessBuilder(cmd).inheritIO().start();
    int rc = p.waitFor();
    if (rc != 0) throw new IllegalStateException("aapt failed with exit code " + rc);
  }

  /** aapt v1 rejects aapt2's short form <id name="x"/> ("Found tag id where item is expected"). */
  static void fixForAapt1(Path res) throws IOException {
    List<Path> files;
    try (Stream<Path> s = Files.walk(res)) {
      files = s.filter(p -> p.getParent().getFileName().toString().startsWith("values")
          && p.toString().endsWith(".xml")).collect(Collectors.toList());
    }
    for (Path f : files) {
      String x = Files.readString(f);
      String y = x.replaceAll("<id\\s+name=\"([^\"]+)\"\\s*/>", "<item type=\"id\" name=\"$1\"/>");
      if (!y.equals(x)) Files.writeString(f, y);
    }
  }

  /** paths under the working directory (Maven runs this in the project dir) are passed relative */
  static String rel(String path) {
    Path cwd = Paths.get("").toAbsolutePath(), p = Paths.get(path).toAbsolutePath().normalize();
    return p.startsWith(cwd) ? cwd.relativize(p).toString() : path;
  }

  static List<Path> jarsIn(Path dir) throws IOException {
    List<Path> jars = new ArrayList<>();
    if (Files.exists(dir.resolve("classes.jar"))) jars.add(dir.resolve("classes.jar"));
    Path libs = dir.resolve("libs");
    if (Files.isDirectory(libs)) {
      try (Stream<Path> s = Files.list(libs)) { s.filter(p -> p.toString().endsWith(".jar")).sorted().forEach(jars::add); }
    }
    return jars;
  }

  static boolean hasFiles(Path dir) throws IOException {
    try (Stream<Path> s = Files.walk(dir)) { return s.anyMatch(Files::isRegularFile); }
  }

  interface Filter { boolean keep(String entry); }

  static void unzip(InputStream in, Path dest, Filter f) throws IOException {
    try (ZipInputStream z = new ZipInputStream(new BufferedInputStream(in))) {
      for (ZipEntry e; (e = z.getNextEntry()) != null; ) {
        Path out = dest.resolve(e.getName()).normalize();
        if (!out.startsWith(dest.normalize())) throw new IOException("bad zip entry " + e.getName());
        if (e.isDirectory()) { Files.createDirectories(out); continue; }
        if (!f.keep(e.getName())) continue;
        Files.createDirectories(out.getParent());
        Files.copy(z, out, StandardCopyOption.REPLACE_EXISTING);
      }
    }
  }
}
