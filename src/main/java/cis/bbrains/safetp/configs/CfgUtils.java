/*
 * Keeps YAML files in the plugin's data folder, along with a cache of their parsed contents that
 * all instances share through static fields. main() makes sure each entry of FILES exists,
 * creating directories or extracting bundled defaults, fills the cache, and then hands off to
 * CfgVars.load. get() serves cached entries or loads existing files on first use, and save()
 * writes back on an async task.
 */
package cis.bbrains.safetp.configs;

import cis.bbrains.safetp.Func;
import cis.bbrains.safetp.Main;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.bukkit.Bukkit;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.YamlConfiguration;

public class CfgUtils {

	private final Main plug;
	// save() changes it from an async task, so it is synchronized.
	private static Map<String, YamlConfiguration> CONFIGS = Collections.synchronizedMap(new HashMap<>());
	/**
	 * Names without a dot are treated as directories by create(); the "messages" directory comes
	 * before the files inside it.
	 */
	private static String[] FILES = { "messages", "config.yml", "settings.yml", "messages" + File.separator + "en.yml",
			"messages" + File.separator + "ua.yml", "messages" + File.separator + "ru.yml" };
	private static String ERR_CREATE_DIR = CfgVars.PREFIX + Func.color("&cFailed to create a directory: &e");
	private static String ERR_CREATE_FILE = CfgVars.PREFIX + Func.color("&cFailed to create file: &e");
	private static String ERR_COPY_FILE = CfgVars.PREFIX + Func.color("&cCan't copy file. File not found: &e");
	private static String ERR_LOAD_FILE = CfgVars.PREFIX + Func.color("&cConfig loading error: &e");
	private static String ERR_SAVE_FILE = CfgVars.PREFIX + Func.color("&cCan't save config: &e");
	
	public CfgUtils(Main plug) {
		this.plug = plug;
	}
	
	/**
	 * Returns false as soon as an entry can be neither found nor created, or when CfgVars.load
	 * rejects the values; CfgVars.load reads through get(), so it sees the cache filled here.
	 */
	public boolean main(CommandSender s) {
		// Files outside FILES, such as another language, are read again too.
		CONFIGS.clear();
		for(String key : FILES) {
			if(!check(key) && !create(key)) {
				s.sendMessage(ERR_CREATE_DIR + key);
				return false;
			}
			if(CONFIGS.containsKey(key))
				CONFIGS.replace(key, load(key));
			else
				CONFIGS.put(key, load(key));
		}
		if(!CfgVars.load(plug, s))
			return false;
		return true;
	}
	
	/**
	 * Returns null when the name is neither cached nor on disk; a file found on disk is parsed
	 * once and then served from the cache.
	 */
	public YamlConfiguration get(String name) {
		if(CONFIGS.containsKey(name))
			return CONFIGS.get(name);
		else
			if(check(name)) {
				CONFIGS.put(name, load(name));
				return CONFIGS.get(name);
			}
		return null;
	}
	
	private boolean check(String name) {
		return new File(plug.getDataFolder(), name).exists();
	}
	
	/**
	 * Entries listed in FILES are extracted from the plugin jar, overwriting any existing copy,
	 * and success means the file exists afterwards; other names become empty files, and an already
	 * existing file still counts as success.
	 */
	public boolean create(String name) {
		File file = new File(plug.getDataFolder(), name);
		if(!name.contains(".")) 
			return file.mkdirs();
		if(Arrays.asList(FILES).contains(name)) {
			plug.saveResource(name, true);
			return check(name);
		}
		try {
			file.createNewFile();
			return true;
		} catch (IOException e) {
			Func.sendConsole(ERR_CREATE_FILE + file.getAbsolutePath());
			return false;
		}
	}
	
	public boolean copy(String name1, String name2) {
		Path from = new File(plug.getDataFolder(), name1).toPath();
		Path to = new File(plug.getDataFolder(), name2).toPath();
		if(!check(name1)) {
			Func.sendConsole(ERR_COPY_FILE + from.toString());
			return false;
		}
		try {
			// Without copy options this throws when the target exists, so an existing name2 is
			// left unchanged and false is returned with no console message.
			Files.copy(from, to);
		} catch (IOException e) {
			return false;
		}
		return true;
	}
	
	private YamlConfiguration load(String name) {
		File file = new File(plug.getDataFolder(), name);
		if(!file.exists()) {
			Func.sendConsole(ERR_LOAD_FILE + file.toString());
			return null;
		}
		return YamlConfiguration.loadConfiguration(file);
	}

	public void save(YamlConfiguration file, String name) {
		// Only names already in the cache are updated, so an uncached name is written to disk but
		// enters the cache only on a later get().
		Bukkit.getScheduler().runTaskAsynchronously(plug, () -> {
			if(CONFIGS.containsKey(name))
				CONFIGS.replace(name, file);
			File path = new File(plug.getDataFolder(), name);
			try {
				file.save(path);
			} catch (IOException e) {
				Func.sendConsole(ERR_SAVE_FILE + path.toString());
			}
		});
	}
	
}
