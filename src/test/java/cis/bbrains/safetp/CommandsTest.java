/*
 * Drives the safetp subcommands through a fresh console server for each test and compares what it
 * prints. The plug-in is enabled before every test. Verbs such as join, perm, as and tab add
 * players, grant permissions, and send commands or completion requests in a player's name, and a
 * player's replies come back prefixed with [name].
 */
package cis.bbrains.safetp;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.bukkit.Bukkit;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class CommandsTest extends ServerTest {
  @BeforeEach
  void start() throws Exception {
    enable();
  }

  @Test
  void helpShowsTheCommandsTheSenderMayUse() throws Exception {
    String help = run("join Alex", "perm Alex bbrains.safetp.cmd.help", "perm Alex bbrains.safetp.cmd.list", "as Alex safetp help");
    // Alex holds only the help and list permissions, so just those two lines show, while the
    // console also sees del.
    assertEquals("[Alex] -------- SafeTP --------\n/safetp help - commands\n/safetp list <list> - show a list\n\n", help);
    assertTrue(run("safetp help").contains("/safetp del <list> <number>"));
  }

  @Test
  void infoShowsTheAboutText() throws Exception {
    assertEquals("-------- SafeTP --------\nSafeTP guards teleports made by other plugins:\nit checks the place, counts down and protects the player.\n", run("safetp info"));
  }

  @Test
  void reloadTakesEditedFiles() throws Exception {
    // Reload must re-read both edited files: the messages switch to the ru language and PLAINS
    // becomes biome entry 1.
    edit("config.yml", "lang: en", "lang: ru");
    edit("settings.yml", "biomes: []", "biomes: [PLAINS]");
    assertTrue(run("safetp reload").contains("Плагин перезагружен"));
    assertTrue(run("safetp").contains("Охраняет телепорты"));
    assertTrue(run("safetp list biomes").contains("1. PLAINS"));
  }

  @Test
  void debugShowsSystemJavaAndServer() throws Exception {
    String arch = System.getProperty("os.arch");
    assertTrue(run("safetp debug").endsWith("(" + arch + ")\nJava: " + System.getProperty("java.runtime.version") + "\nServer: " + Bukkit.getBukkitVersion() + "\n"));
  }

  @Test
  void addListDelKeepTheNumbersAndTheFile() throws Exception {
    run("safetp add walls A", "safetp add walls B", "safetp add packages my.tp true false true false true false");
    // Enabling again reads settings.yml back, so entries 4 and 5 after the three bundled walls
    // show that add saved them.
    enable();
    assertTrue(run("safetp list walls").endsWith("3. COBWEB\n4. A\n5. B\n\n"));
    assertTrue(run("safetp list packages").endsWith("2. my.tp, true, false, true, false, true, false\n\n"));
    // Deleting wall 4 (A) moves B up to 4, and deleting package 1 moves my.tp to 1.
    run("safetp del walls 4", "safetp del packages 1", "safetp reload");
    assertTrue(run("safetp list walls").endsWith("3. COBWEB\n4. B\n\n"));
    assertTrue(run("safetp list packages").endsWith("1. my.tp, true, false, true, false, true, false\n\n"));
    assertTrue(run("safetp list biomes").contains("No data"));
  }

  @Test
  void tabCompletesByPermission() throws Exception {
    assertEquals("[help, info, reload, debug, update, add, list, del]\n", run("tab safetp "));
    assertEquals("[packages, walls, floors, biomes]\n", run("tab safetp list "));
    assertEquals("[Alex] [help]\n[Alex] []\n", run("join Alex", "perm Alex bbrains.safetp.cmd.help", "as Alex tab safetp h", "as Alex tab safetp list "));
    assertEquals("[]\n", run("tab safetp list walls "));
  }

  @Test
  void wrongArgumentsAreRefused() throws Exception {
    // Each line is one argument short, and a packages entry needs a name and six booleans.
    for(String line : new String[] {"list", "add walls", "del walls", "add packages my.tp true"}) {
      assertTrue(run("safetp " + line).contains("Not enough arguments"), line);
    }
    assertTrue(run("safetp teleport").contains("Incorrect argument: teleport"));
    assertTrue(run("safetp list doors").contains("Incorrect argument: doors"));
    assertTrue(run("safetp del walls one").contains("Incorrect argument: one"));
    // Walls holds three entries, so 0 and 4 both miss, and LAVA is already a bundled wall.
    assertTrue(run("safetp del walls 0").contains("Entry not found"));
    assertTrue(run("safetp del walls 4").contains("Entry not found"));
    assertTrue(run("safetp add walls LAVA").contains("The entry already exists"));
  }
}
