/*
 * Intercepts player teleports whose call stack contains a configured package name, cancels them,
 * and re-issues them after safety checks. playerTeleport reads the destination's biome, floor,
 * wall blocks and ground column on the event thread. An async task then applies that package's
 * flags and permission bypasses, waits out an optional countdown, and schedules the real teleport
 * back on the main thread. PENDINGTP marks players with a teleport in flight so a second one is
 * refused. MAPGOD holds damage-immunity deadlines that onEntityDamage enforces and playerLeave
 * clears.
 */
package cis.bbrains.safetp;

import cis.bbrains.safetp.configs.CfgVars;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.event.player.PlayerTeleportEvent;

public class Events implements Listener{
  private final Main plug;

  // Both are changed from async tasks and read on the main thread, so both are thread-safe.
  private static List<Player> PENDINGTP = Collections.synchronizedList(new ArrayList<Player>());
  /**
   * Maps a player to the System.currentTimeMillis() value until which their damage is cancelled;
   * with PROTECT = 3 set at time t, the entry is t + 3000.
   */
  public static Map<Player, Long> MAPGOD = new ConcurrentHashMap<Player, Long>();

  Events(Main plugin) {
    this.plug = plugin;
  }

  /**
   * Returns false when the target block's biome name is in CfgVars.BIOMES and true otherwise, so
   * an empty list lets every biome pass.
   */
  private static boolean isBiome(Location loc) {
    String biome = loc.getBlock().getBiome().name();
    if(CfgVars.BIOMES.size() == 0) {
      return true;
    }
    else {
      if(CfgVars.BIOMES.contains(biome)) {
        return false;
      }
    }
    return true;
  }

  /**
   * Looks at the block one below the target; false when its type name is in CfgVars.FLOORS, and an
   * empty list passes everything.
   */
  private static boolean isFloor(Location loc) {
    String block = new Location(loc.getWorld(), loc.getX(), loc.getY() - 1, loc.getZ()).getBlock().getType().toString();

    if(CfgVars.FLOORS.size() == 0) {
      return true;
    }
    else {
      if(CfgVars.FLOORS.contains(block)) {
        return false;
      }
    }
    return true;
  }

  /**
   * Tests the feet and head blocks; false when either type is listed in CfgVars.WALLS, and an
   * empty list passes.
   */
  private static boolean isWall(Location loc) {
    if(CfgVars.WALLS.size() == 0) {
      return true;
    }

    String block1 = loc.getBlock().getType().toString();
    String block2 = new Location(loc.getWorld(), loc.getX(), loc.getY() + 1, loc.getZ()).getBlock().getType().toString();
    if(CfgVars.WALLS.contains(block1) || CfgVars.WALLS.contains(block2)) {
      return false;
    } 
    return true;
  }

  /**
   * Returns the target unchanged if the block below is solid, otherwise the spot on top of the first
   * non-empty block scanning down, then up; null if the whole column is empty.
   */
  private static Location findGround(Location loc) {
    Location newLoc = null;
    World w = loc.getWorld();
    double x = loc.getX();
    double z = loc.getZ();
    double y = loc.getY();

    // A non-empty block directly under the feet means the target already stands on something, so
    // no search is done.
    if(!new Location(w, x, y - 1, z).getBlock().isEmpty()) {
      return loc;
    }
    // The downward scan stops above y 0 before 1.16 and above the world's minimum height
    // otherwise. For a target at y 70 over ground at y 63, the first non-empty block is 63 and the
    // result is y 64.
    for(y = loc.getY(); y > (CfgVars.GAMEVER < 1.16 ? 0 : loc.getWorld().getMinHeight()); y--) {
      loc = new Location(w, x, y, z);
      if(!loc.getBlock().isEmpty()) {
        newLoc = new Location(w, x, y + 1, z);
        break;
      }
    }

    if(newLoc != null) {
      return newLoc;
    }
    
    // After a downward pass, loc holds the lowest position that loop tested, so the upward scan
    // starts from the column's bottom and passes back through the already-empty blocks before
    // reaching anything above the target.
    for(y = loc.getY(); y < loc.getWorld().getMaxHeight(); y++) {
      loc = new Location(w, x, y, z);
      if(!loc.getBlock().isEmpty()) {
        newLoc = new Location(w, x, y + 1, z);
        break;
      }
    }

    return newLoc;
  }

  @EventHandler
  public void playerTeleport(PlayerTeleportEvent e) {
    // The trace is taken here so the frames show which code asked for this teleport.
    StackTraceElement[] trace = Thread.currentThread().getStackTrace();


    if(CfgVars.PACKAGES.size() == 0) {
      return;
    }
    
    String st = "";
    for(StackTraceElement el : trace) {
      String name = el.getClassName();

      // Frames from the JDK, Bukkit and server classes are dropped, so st holds only the remaining
      // frames, one per line, for the package match below.
      if(name.contains("java.util") || name.contains("java.lang") || name.contains("sun.reflect") || name.contains("org.bukkit") || name.contains("net.minecraft")) { // Исключения проверок
        continue;
      }

      st += el + "\n";
    }


    Player p = e.getPlayer();
    Location loc = e.getTo();

    // Each entry reads "name, biome, wall, floor, empty, delay, protect" with spaces removed, for
    // example "some.plugin,true,false,true,false,true,false". The first entry whose name appears
    // in st is used, and the break at the end stops the search.
    for(String key : CfgVars.PACKAGES) {
      String[] args = key.replace(" ", "").split(",");

      // An entry with fewer than seven fields is reported to the console and the player, then
      // skipped.
      if(args.length < 7) {
        Func.sendConsole(CfgVars.ERR_INCORRECT_ARG + key);
        p.sendMessage(CfgVars.ERR_UNKNOW);
        continue;
      } 

      if(st.contains(args[0])) {
        // The original teleport is cancelled for every match, including ones refused below; only
        // the scheduled p.teleport moves the player.
        e.setCancelled(true);

        // A second matching teleport while one is pending is refused; the pending mark stays until
        // the first one ends.
        if(PENDINGTP.contains(p)) {
          p.sendMessage(CfgVars.ERR_TELEPORTATION_ALREADY_STARTED);
          return;
        }

        PENDINGTP.add(p);

        // Blocks and biomes are read here, on the thread that fires the event; the async task below
        // only uses the results.
        boolean okBiome = isBiome(loc); boolean okFloor = isFloor(loc); boolean okWall = isWall(loc);
        Location emptyLoc = findGround(loc);

        Bukkit.getScheduler().runTaskAsynchronously(plug, () -> {
          boolean biome; boolean wall; boolean floor; boolean empty; boolean delay; boolean protect;
          try {
            biome = Boolean.parseBoolean(args[1]);
            wall = Boolean.parseBoolean(args[2]);
            floor = Boolean.parseBoolean(args[3]);
            empty = Boolean.parseBoolean(args[4]);
            delay = Boolean.parseBoolean(args[5]);
            protect = Boolean.parseBoolean(args[6]);
          }
          catch(NullPointerException er1) {
            p.sendMessage(CfgVars.ERR_INCORRECT_PACKAGE_PARAMS + key);
            PENDINGTP.remove(p);
            return;
          }

          // Проверки
          boolean fullPerms = Func.perms(p, "ignore.*");
          if(biome && !fullPerms && !Func.perms(p, "ignore.biome")) { // Биом
            if(!okBiome) {
              p.sendMessage(CfgVars.ERR_BLOCK_PROH_TELEPORT);
              PENDINGTP.remove(p);
              return;
            }
          }
          if(floor && !fullPerms && !Func.perms(p, "ignore.floor")) { // Пол
            if(!okFloor) {
              p.sendMessage(CfgVars.ERR_BLOCK_PROH_TELEPORT);
              PENDINGTP.remove(p);
              return;
            }
          }
          if(wall && !fullPerms && !Func.perms(p, "ignore.wall")) { // Стена
            if(!okWall) {
              p.sendMessage(CfgVars.ERR_BLOCK_PROH_TELEPORT);
              PENDINGTP.remove(p);
              return;
            }
          }

          Location newLoc = loc;
          // With the empty check on, the destination becomes the spot findGround chose, which can
          // have a different y. The biome, floor and wall checks above tested the original loc,
          // not this spot.
          if(empty && !fullPerms && !Func.perms(p, "ignore.empty")) { // Блок
            newLoc = emptyLoc;
            
            if(newLoc == null) {
              p.sendMessage(CfgVars.ERR_BLOCK_PROH_TELEPORT);
              PENDINGTP.remove(p);
              return;
            }
          }

          // Counts down DELAY seconds with one message per second; DELAY = 3 shows 3, 2, 1 over
          // about three seconds. An interrupt sends an error and the loop goes on to the next
          // count.
          if(delay && !fullPerms && !Func.perms(p, "ignore.delay") && CfgVars.DELAY != 0) { // Ожидание
            if(!CfgVars.INF_TELEPORTATION_DELAY_STARTED.isEmpty()) p.sendMessage(CfgVars.INF_TELEPORTATION_DELAY_STARTED);
            for(int i = CfgVars.DELAY; i != 0; i--) {
              try {
                if(!CfgVars.INF_TELEPORTATION_DELAY.isEmpty()) p.sendMessage(CfgVars.INF_TELEPORTATION_DELAY + i);
                Thread.sleep(1000);
              }
              catch(InterruptedException er) {
                p.sendMessage(CfgVars.ERR_TELEPORTATION_DELAY); // Сообщение об ошибке ожидания
              }
            }
          }
          if(protect && CfgVars.PROTECT != 0) {
            // The deadline is set before the teleport runs, so protection also covers the short
            // wait for the main-thread task.
            MAPGOD.put(p, System.currentTimeMillis() + (CfgVars.PROTECT * 1000));
          }
          // Teleports to newLoc: the spot that the empty-column search found, or the requested loc.
          Location to = newLoc;
          // The teleport is handed to the main thread with runTask. The success message and
          // pending-mark removal that follow run on the async task right away, possibly before the
          // teleport itself has run.
          Bukkit.getScheduler().runTask(plug, () -> p.teleport(to)); // Телепорт на координаты
          if(!CfgVars.INF_TELEPORTATION.isEmpty()) p.sendMessage(CfgVars.INF_TELEPORTATION);
          PENDINGTP.remove(p);
        });

        break;
      }
    }
  }

  @EventHandler
  public void playerLeave(PlayerQuitEvent e) {
    // Quitting drops both the pending mark and any protection entry for that player.
    Bukkit.getScheduler().runTaskAsynchronously(plug, () -> {
      Player p = e.getPlayer();
      if(PENDINGTP.contains(p)) {
        PENDINGTP.remove(PENDINGTP.indexOf(p));
      }
      if(MAPGOD.containsKey(p)) {
        MAPGOD.remove(p);
      } 
    });
  }




  @EventHandler
  public void onEntityDamage(EntityDamageEvent e) {
    // Отмена урона должна выполняться до завершения обработки события
    if (!(e.getEntity() instanceof Player)) return;
    Player p = (Player) e.getEntity();

    // Expired entries are removed lazily, on the first damage event after their deadline.
    if(!MAPGOD.containsKey(p)) return;

    if(MAPGOD.get(p) > System.currentTimeMillis()) {
      if(!CfgVars.INF_YOU_PROTECTED.isEmpty()) p.sendMessage(CfgVars.INF_YOU_PROTECTED);
      e.setCancelled(true);
    }
    else {
      MAPGOD.remove(p);
    } 
  }
}
