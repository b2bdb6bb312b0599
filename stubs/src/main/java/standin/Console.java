// Stand-in for a Minecraft server and its console: loads the plug-in jar named on the command line, then runs one verb a line of standard input.
package standin;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.plugin.java.JavaPlugin;

public class Console {
  private final World world = new World();
  private final Map<String, Player> players = new ConcurrentHashMap<>();

  public static void main(String[] args) throws Exception {
    URL jar = new File(args[0]).toURI().toURL();
    Bukkit.getPluginManager().loadPlugin(new URLClassLoader(new URL[] {jar}, Console.class.getClassLoader()));
    Console console = new Console();
    BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
    for (String line = in.readLine(); line != null && !line.equals("stop"); line = in.readLine()) {
      try {
        console.run(Bukkit.getConsoleSender(), line);
      } catch (RuntimeException e) {
        System.out.println("Error: " + e.getMessage());
      }
    }
    Bukkit.getScheduler().await();
    System.exit(0);
  }

  /** Runs one verb for the sender; what the plug-in hands to other threads goes on after it returns. */
  public void run(CommandSender sender, String line) {
    String[] words = line.split(" ", -1);
    String rest = line.substring(Math.min(line.length(), words[0].length() + 1));
    switch (words[0]) {
      case "" -> { }
      case "as" -> run(player(words[1]), rest.substring(words[1].length() + 1));
      case "tab" -> {
        String[] typed = rest.split(" ", -1);
        PluginCommand command = command(typed[0]);
        sender.sendMessage(String.valueOf(command.getTabCompleter().onTabComplete(sender, command, typed[0], Arrays.copyOfRange(typed, 1, typed.length))));
      }
      // Joining here only adds a new Player to the map and calls no event, whereas a Bukkit server
      // fires PlayerJoinEvent when a player joins.
      case "join" -> players.put(words[1], new Player(words[1]));
      case "quit" -> Bukkit.getPluginManager().callEvent(new PlayerQuitEvent(players.remove(player(words[1]).getName())));
      case "op" -> player(words[1]).setOp(true);
      case "perm" -> player(words[1]).addPermission(words[2]);
      case "tp" -> player(words[1]).teleport(new Location(world, Double.parseDouble(words[2]), Double.parseDouble(words[3]), Double.parseDouble(words[4])));
      case "damage" -> {
        EntityDamageEvent event = new EntityDamageEvent(player(words[1]));
        Bukkit.getPluginManager().callEvent(event);
        System.out.println(words[1] + (event.isCancelled() ? ": damage cancelled" : ": damage taken"));
      }
      case "fill" -> {
        int[] box = Arrays.stream(words, 1, 7).mapToInt(Integer::parseInt).toArray();
        Material material = Material.valueOf(words[7]);
        for (int x = Math.min(box[0], box[3]); x <= Math.max(box[0], box[3]); x++)
          for (int y = Math.min(box[1], box[4]); y <= Math.max(box[1], box[4]); y++)
            for (int z = Math.min(box[2], box[5]); z <= Math.max(box[2], box[5]); z++)
              world.getBlockAt(x, y, z).setType(material);
      }
      default -> {
        // An unknown label throws IllegalArgumentException, which main prints as an Error line,
        // whereas a Bukkit server answers an unknown command with a message to the sender.
        PluginCommand command = command(words[0]);
        command.getExecutor().onCommand(sender, command, words[0], Arrays.copyOfRange(words, 1, words.length));
      }
    }
  }

  private Player player(String name) {
    Player player = players.get(name);
    if (player == null) throw new IllegalArgumentException("No player " + name);
    return player;
  }

  private static PluginCommand command(String label) {
    for (JavaPlugin plugin : Bukkit.getPluginManager().getPlugins()) {
      if (plugin.getCommand(label) != null) return plugin.getCommand(label);
    }
    throw new IllegalArgumentException("Unknown command " + label);
  }
}
