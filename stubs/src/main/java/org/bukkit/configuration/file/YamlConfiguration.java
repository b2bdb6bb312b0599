// Stand-in for the Bukkit API's org.bukkit.configuration.file.YamlConfiguration: a YAML file read and written by SnakeYAML, with dotted paths.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.Yaml;

public class YamlConfiguration {
  private final Map<String, Object> root = new LinkedHashMap<>();

  /** A missing file or a folder gives an empty configuration. */
  @SuppressWarnings("unchecked")
  public static YamlConfiguration loadConfiguration(File file) {
    YamlConfiguration config = new YamlConfiguration();
    if (!file.isFile()) return config;
    try (Reader reader = Files.newBufferedReader(file.toPath(), StandardCharsets.UTF_8)) {
      // Malformed YAML throws SnakeYAML's unchecked exception out of this stub, unlike Bukkit,
      // which logs it and returns an empty configuration.
      Object yaml = new Yaml().load(reader);
      if (yaml instanceof Map) config.root.putAll((Map<String, Object>) yaml);
    } catch (IOException e) {
      e.printStackTrace();
    }
    return config;
  }

  private Object get(String path) {
    Object node = root;
    for (String key : path.split("\\.")) {
      if (!(node instanceof Map)) return null;
      node = ((Map<?, ?>) node).get(key);
    }
    return node;
  }

  public boolean contains(String path) { return get(path) != null; }

  public String getString(String path) {
    Object value = get(path);
    return value == null ? null : value.toString();
  }

  public boolean getBoolean(String path) { return get(path) instanceof Boolean value && value; }

  public int getInt(String path) { return get(path) instanceof Number value ? value.intValue() : 0; }

  /** A new list, which the caller may change. */
  public List<String> getStringList(String path) {
    List<String> list = new ArrayList<>();
    if (get(path) instanceof List<?> values) {
      for (Object value : values) if (value != null) list.add(value.toString());
    }
    return list;
  }

  @SuppressWarnings("unchecked")
  public void set(String path, Object value) {
    String[] keys = path.split("\\.");
    Map<String, Object> node = root;
    for (int i = 0; i < keys.length - 1; i++) {
      node = (Map<String, Object>) node.computeIfAbsent(keys[i], key -> new LinkedHashMap<String, Object>());
    }
    // A null value is stored here under its key, unlike Bukkit, where setting null removes the
    // key.
    node.put(keys[keys.length - 1], value);
  }

  public synchronized void save(File file) throws IOException {
    DumperOptions options = new DumperOptions();
    options.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
    file.getAbsoluteFile().getParentFile().mkdirs();
    Files.writeString(file.toPath(), new Yaml(options).dump(root), StandardCharsets.UTF_8);
  }
}
