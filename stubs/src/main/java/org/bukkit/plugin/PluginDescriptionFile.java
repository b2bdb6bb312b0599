// Stand-in for the Bukkit API's org.bukkit.plugin.PluginDescriptionFile: what a plug-in's plugin.yml says.
package org.bukkit.plugin;

import java.io.InputStream;
import java.util.List;
import java.util.Map;

import org.yaml.snakeyaml.Yaml;

public class PluginDescriptionFile {
  private final Map<String, Object> yaml;

  /**
   * Checks nothing, unlike Bukkit, which throws InvalidDescriptionException when name, main or
   * version is missing.
   */
  public PluginDescriptionFile(InputStream stream) { yaml = new Yaml().load(stream); }

  public String getName() { return (String) yaml.get("name"); }

  public String getMain() { return (String) yaml.get("main"); }

  public String getVersion() { return String.valueOf(yaml.get("version")); }

  public String getWebsite() { return (String) yaml.get("website"); }

  @SuppressWarnings("unchecked")
  public List<String> getAuthors() { return (List<String>) yaml.getOrDefault("authors", List.of()); }

  @SuppressWarnings("unchecked")
  public Map<String, Map<String, Object>> getCommands() { return (Map<String, Map<String, Object>>) yaml.getOrDefault("commands", Map.of()); }
}
