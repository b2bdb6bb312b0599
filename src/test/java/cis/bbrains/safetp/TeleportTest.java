/*
 * Exercises the teleport guard end to end: move() calls Player.teleport, which hands a
 * PlayerTeleportEvent to the plug-in's listeners, and output() waits for scheduled tasks before
 * reading the printout. Setup cuts the countdown and the protection to one second each and lists
 * TeleportTest.move under packages. Each teleport that goes through prints an is-at line.
 */
package cis.bbrains.safetp;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.entity.Player;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** Teleports made through move() are guarded: settings.yml names TeleportTest.move in packages. */
class TeleportTest extends ServerTest {
  private static final String REFUSED = "[Steve] [SafeTP] Teleport refused";
  private final World world = new World();
  private final Player steve = new Player("Steve");

  @BeforeEach
  void start() throws Exception {
    edit("settings.yml", "teleport-delay: 3", "teleport-delay: 1");
    edit("settings.yml", "time-protect: 5", "time-protect: 1");
    edit("settings.yml", "- com.earth2me.essentials", "- TeleportTest.move");
    enable();
  }

  private void move(Player player, int x, int y, int z) {
    player.teleport(new Location(world, x, y, z));
  }

  private String teleport(Player player, int x, int y, int z) throws InterruptedException {
    move(player, x, y, z);
    return output();
  }

  private String damage() throws InterruptedException {
    Bukkit.getPluginManager().callEvent(new EntityDamageEvent(steve));
    return output();
  }

  @Test
  void guardedTeleportLandsAfterTheCountdown() throws Exception {
    String out = teleport(steve, 0, 100, 0);
    assertTrue(out.startsWith("[Steve] [SafeTP] Teleport countdown started\n[Steve] [SafeTP] Teleport in 1\n"), out);
    // The request at y 100 lands at 64 because the world is stone up to y 63, so 64 is the first
    // air above ground.
    assertTrue(out.contains("Steve is at 0.0 64.0 0.0\n"), out);
  }

  @Test
  void protectionCancelsDamageThenEnds() throws Exception {
    teleport(steve, 0, 64, 0);
    assertTrue(damage().contains("[Steve] [SafeTP] You are protected after the teleport"));
    Thread.sleep(1100);
    assertEquals("", damage());
  }

  @Test
  void quitClearsPendingTeleportAndProtection() throws Exception {
    teleport(steve, 0, 64, 0);
    // Steve has landed, so this move starts a new countdown, which the quit event must drop along
    // with his protection entry.
    move(steve, 1, 64, 1);
    Bukkit.getPluginManager().callEvent(new PlayerQuitEvent(steve));
    Thread.sleep(300);
    assertFalse(Events.MAPGOD.containsKey(steve));
    move(steve, 2, 64, 2);
    assertFalse(output().contains("already under way"));
  }

  @Test
  void checksRefuseUnsafePlaces() throws Exception {
    // Each case breaks one check: lava under the feet at 63, a cobweb at head height 65, a column
    // emptied down to the bottom, and a blocked biome, since every block is PLAINS.
    world.getBlockAt(10, 63, 10).setType(Material.LAVA);
    assertTrue(teleport(steve, 10, 64, 10).startsWith(REFUSED));
    world.getBlockAt(20, 65, 20).setType(Material.COBWEB);
    assertTrue(teleport(steve, 20, 64, 20).startsWith(REFUSED));
    for(int y = -64; y < 64; y++) world.getBlockAt(30, y, 30).setType(Material.AIR);
    assertTrue(teleport(steve, 30, 100, 30).startsWith(REFUSED));
    run("safetp add biomes PLAINS");
    assertTrue(teleport(steve, 0, 64, 0).startsWith(REFUSED));
    run("safetp del biomes 1");

    Player alex = new Player("Alex");
    // The ignore.floor permission lets Alex land on the lava floor, and Bob's tp verb does not go
    // through move(), so it lands at once.
    alex.addPermission("bbrains.safetp.ignore.floor");
    assertTrue(teleport(alex, 10, 64, 10).contains("Alex is at 10.0 64.0 10.0"));
    assertEquals("Bob is at 10.0 64.0 10.0\n", run("join Bob", "tp Bob 10 64 10"));

    move(steve, 1, 64, 1);
    move(steve, 2, 64, 2);
    move(steve, 3, 64, 3);
    String out = output();
    // The first move starts a countdown, the next two are turned away while it runs, and only one
    // lands.
    assertEquals(2, out.split("already under way").length - 1, out);
    assertEquals(1, out.split("Steve is at").length - 1, out);

    edit("settings.yml", "- TeleportTest.move", "- short.pkg, true\n- TeleportTest.move");
    run("safetp reload");
    out = teleport(steve, 0, 64, 0);
    assertTrue(out.contains("Incorrect argument: short.pkg, true") && out.contains("[Steve] [SafeTP] Unknown error") && out.contains("Steve is at"), out);
  }
}
