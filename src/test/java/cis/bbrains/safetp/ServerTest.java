package cis.bbrains.safetp;

import static java.nio.charset.StandardCharsets.UTF_8;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Comparator;
import java.util.stream.Stream;

import org.bukkit.Bukkit;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.TestInfo;

import standin.Console;

/** Each test gets a new stand-in server in target/servers/TEST, and reads what the server prints. */
abstract class ServerTest {
  /**
   * The real standard output, put back after each test because newServer redirects it.
   */
  private static final PrintStream STDOUT = System.out;
  private final ByteArrayOutputStream out = new ByteArrayOutputStream();
  protected final Console server = new Console();
  protected File folder, data;

  @BeforeEach
  void newServer(TestInfo test) throws IOException {
    // One folder per test class and method, so no test reads files another one left.
    folder = new File("target/servers/" + getClass().getSimpleName() + "." + test.getTestMethod().get().getName());
    if(folder.exists()) {
      try(Stream<Path> files = Files.walk(folder.toPath())) {
        // Reverse order deletes each file before its folder, which must be empty to go.
        files.sorted(Comparator.reverseOrder()).map(Path::toFile).forEach(File::delete);
      }
    }
    data = new File(folder, "plugins/SafeTP");
    // A fresh plug-in manager, scheduler and service registry, so nothing carries over between
    // tests.
    Bukkit.start(folder);
    // Auto-flush puts each println in the buffer at once.
    System.setOut(new PrintStream(out, true, UTF_8));
  }

  @AfterEach
  void restoreOut() throws InterruptedException {
    // Late tasks would otherwise print into the next test's buffer or the real output.
    Bukkit.getScheduler().await();
    System.setOut(STDOUT);
  }

  /** Loads the plug-in from the test's class path, as the console server loads it from its jar. */
  protected String enable() throws Exception {
    Bukkit.getPluginManager().loadPlugin(getClass().getClassLoader());
    return output();
  }

  /** Runs console verbs, each after the tasks of the one before have ended, and returns what was printed. */
  protected String run(String... lines) throws InterruptedException {
    for(String line : lines) {
      server.run(Bukkit.getConsoleSender(), line);
      // Waiting lets each verb see what the one before it did.
      Bukkit.getScheduler().await();
    }
    return output();
  }

  protected String output() throws InterruptedException {
    Bukkit.getScheduler().await();
    String text = out.toString(UTF_8);
    out.reset();
    return text;
  }

  /** Writes a file of the data folder: the bundled one with `from` replaced by `to`. */
  protected void edit(String file, String from, String to) throws IOException {
    try(InputStream bundled = getClass().getClassLoader().getResourceAsStream(file)) {
      Path path = new File(data, file).toPath();
      Files.createDirectories(path.getParent());
      // A file already in the data folder is edited again in place, so several edits of one file
      // add up.
      String text = Files.exists(path) ? Files.readString(path) : new String(bundled.readAllBytes(), UTF_8);
      Files.writeString(path, text.replace(from, to));
    }
  }
}
