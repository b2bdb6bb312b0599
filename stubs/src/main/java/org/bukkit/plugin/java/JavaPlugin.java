// Stand-in for the Bukkit API's org.bukkit.plugin.java.JavaPlugin, with the server's part of loading one.
package org.bukkit.plugin.java;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.HashMap;
import java.util.Map;

import org.bukkit.command.PluginCommand;
import org.bukkit.plugin.PluginDescriptionFile;

public abstract class JavaPlugin {
  private final Map<String, PluginCommand> commands = new HashMap<>();
  private PluginDescriptionFile description;
  private ClassLoader loader;
  private File dataFolder;

  /** Stand-in only: makes the main class that plugin.yml names, with plugins/NAME as its data folder and its commands. */
  public static JavaPlugin load(ClassLoader loader, File pluginsFolder) throws Exception {
    PluginDescriptionFile description;
    try (InputStream stream = loader.getResourceAsStream("plugin.yml")) {
      description = new PluginDescriptionFile(stream);
    }
    JavaPlugin plugin = (JavaPlugin) Class.forName(description.getMain(), true, loader).getDeclaredConstructor().newInstance();
    plugin.description = description;
    plugin.loader = loader;
    plugin.dataFolder = new File(pluginsFolder, description.getName());
    for (String name : description.getCommands().keySet()) plugin.commands.put(name, new PluginCommand());
    return plugin;
  }

  public void onEnable() {
  }

  public PluginDescriptionFile getDescription() { return description; }

  public File getDataFolder() { return dataFolder; }

  /**
   * This matches the exact key only; Bukkit lower-cases the name and also matches aliases.
   */
  public PluginCommand getCommand(String name) { return commands.get(name); }

  /** Copies a file of the plug-in's jar into its data folder. */
  public void saveResource(String resourcePath, boolean replace) {
    File out = new File(dataFolder, resourcePath);
    // This returns silently, where Bukkit logs a warning that the file already exists.
    if (out.exists() && !replace) return;
    try (InputStream stream = loader.getResourceAsStream(resourcePath.replace('\\', '/'))) {
      if (stream == null) throw new IllegalArgumentException("The embedded resource '" + resourcePath + "' cannot be found");
      out.getParentFile().mkdirs();
      Files.copy(stream, out.toPath(), StandardCopyOption.REPLACE_EXISTING);
    } catch (IOException e) {
      e.printStackTrace();
    }
  }
}
