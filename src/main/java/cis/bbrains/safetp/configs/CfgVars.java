/*
 * Turns the cached config.yml, settings.yml and the chosen language file into static fields that
 * other classes read directly. load() first sets built-in error texts, then reads and validates
 * each file in turn, stopping with a message to the sender at the first missing file or required
 * key. Message texts are colored and have {PREFIX} replaced. ISENABLE is false while loading and
 * becomes true only after every step succeeds, so any early return leaves it false.
 */
package cis.bbrains.safetp.configs;

import cis.bbrains.safetp.Events;
import cis.bbrains.safetp.Func;
import cis.bbrains.safetp.Main;

import java.io.File;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.YamlConfiguration;

public class CfgVars {
	
	public static YamlConfiguration CONFIG, MESSAGES, SETTINGS;
	public static boolean ISENABLE;
	/**
	 * Computed once, when the class is first used, from the server version string.
	 */
	public static final float GAMEVER = getGameVersion();
	public static String ERR_UPDATES_INCORRECT_LINK, ERR_UPDATES_NO_CONNECT, ERR_UPDATES_UNKNOW_ERROR,
			ERR_UPDATES_NOTFOUND, ERR_GET_CONFIG, ERR_LOADING_MSG, INF_UPDATES_FOUNDED, INF_PLUGIN_DISABLED,
			INF_NOTIFI_DISABLED, LANG;
	public static boolean ECO, PERMS, CONSOLE, OP, FULL_ACCESS, CHECK_ARGS, CHECK_UPDATES;

	/**
	 * PREFIX starts with a built-in value and is replaced by the language file's prefix, so on a
	 * later reload the built-in error texts at the top of load() already carry the customized
	 * prefix.
	 */
	public static String PREFIX = Func.color("&b[&fSafeTP&b] &r"), CMD_MAIN, ERR_UNKNOW, ERR_INCORRECT_ARG,
			ERR_INCORRECT_CONFIG, ERR_CONFIG_NOTFOUND, ERR_FORBIDDEN_CHARS, ERR_NOT_ENOUGH_ARGS,
			ERR_UNKNOW_CMD, ERR_DONT_HAVE_PERMS, ERR_CMD_ONLY_PLAYER, ERR_DONT_HAVE_COMMANDS,
			ERR_DEPENDS_ECONOMY_NOTFOUND, ERR_DEPENDS_PERMS_NOTFOUND, ERR_DEPENDS_VAULT_NOTFOUND,
			ERR_ENTRY_NOTFOUND, ERR_ENTRY_EXISTS, ERR_DATA_NOTFOUND, ERR_BLOCK_PROH_TELEPORT, 
			ERR_TELEPORTATION, ERR_TELEPORTATION_DELAY, ERR_TELEPORTATION_ALREADY_STARTED,
			ERR_INCORRECT_PACKAGE_PARAMS, INF_OS, INF_JAVA, INF_SERVER, INF_VERSION, INF_AUTHORS,
			INF_URL, INF_HEAD, INF_ABOUT_PLUGIN, INF_PLUGIN_RELOADED, INF_PERMS_FULL_ACCESS_DISABLED,
			INF_PERMS_FULL_ACCESS_ENABLED, INF_CREATING_CONFIG, INF_DATA_UPDATED,
			INF_TELEPORTATION_DELAY_STARTED, INF_TELEPORTATION_DELAY, INF_YOU_PROTECTED, INF_TELEPORTATION;
	public static int DELAY, PROTECT;
	public static List<String> PACKAGES, FLOORS, WALLS, BIOMES;
	
	/**
	 * Takes the text after "MC:", keeps major and minor, and pads a one-digit minor to two digits
	 * so the float orders correctly: "(MC: 1.8.8)" gives 1.08 and "(MC: 1.16.5)" gives 1.16, so
	 * 1.08 < 1.16, whereas an unpadded 1.8 would exceed 1.16.
	 */
	private static float getGameVersion() {
		String[] args = Bukkit.getVersion().replace(")", "").split("MC:");
		args = args[1].trim().split("\\.");
		String arg = args[0] + "." + (args[1].length() == 1 ? "0" + args[1] : args[1]);
		return Float.parseFloat(arg);
	}
	
	public static boolean load(Main plug, CommandSender s) {
		String KEYS = "";
		ISENABLE = false;
		// These texts are set in code rather than read from the language file, so they can be
		// shown even when loading fails before messages are read.
		ERR_UPDATES_INCORRECT_LINK = PREFIX + Func.color("&cFailed to check for plugin updates. Incorrect link");
		ERR_UPDATES_NO_CONNECT = PREFIX + Func.color("&cFailed to check for plugin updates. No connection");
		ERR_UPDATES_UNKNOW_ERROR = PREFIX + Func.color("&cFailed to check for plugin updates. Unknow error");
		ERR_UPDATES_NOTFOUND = PREFIX + Func.color("&aUpdates not found");
		ERR_GET_CONFIG = PREFIX + Func.color("&cThe plugin cannot work. There was a problem when getting configs: &e");
		ERR_LOADING_MSG = PREFIX + Func.color("&cError loading: &emessages" + File.separator);
		INF_UPDATES_FOUNDED = PREFIX + Func.color("&cAn update is available. New version: &e{GET}&c. Your version: &e{THIS}&c.");
		INF_PLUGIN_DISABLED = PREFIX + Func.color("&cThe plugin is disabled because an error occurred during its operation. Contact the developer");
		INF_NOTIFI_DISABLED = PREFIX + Func.color("&cThe following notifications of this plugin will be disabled because they are empty in the localization file: &e");
		// A new CfgUtils shares the static cache, so this returns what CfgUtils.main stored
		// instead of reading the disk again when the file is cached.
		CONFIG = new CfgUtils(plug).get("config.yml");
		if(CONFIG == null) {
			s.sendMessage(ERR_GET_CONFIG + "config.yml");
			return false;
		}
		String[] arrConfig = {"lang", "depends.economy", "depends.permissions", 
				"permissions.console", "permissions.op", "permissions.full-access", 
				"check-args", "check-updates"};
		// Every missing key is appended as "#key&f,&e "; the substring below drops the trailing
		// six-character separator, so a missing lang alone yields "#lang".
		for(String key : arrConfig) 
			if(!CONFIG.contains(key))
				KEYS += "#" + key + "&f,&e ";
		if(!KEYS.isEmpty()) {
			s.sendMessage(ERR_GET_CONFIG + Func.color("config.yml &f-> &e" + KEYS.substring(0, KEYS.length() - 6)));
			return false;
		}
		LANG = CONFIG.getString("lang");
		ECO = CONFIG.getBoolean("depends.economy");
		PERMS = CONFIG.getBoolean("depends.permissions");
		CONSOLE = CONFIG.getBoolean("permissions.console");
		OP = CONFIG.getBoolean("permissions.op");
		FULL_ACCESS = CONFIG.getBoolean("permissions.full-access");
		CHECK_ARGS = CONFIG.getBoolean("check-args");
		CHECK_UPDATES = CONFIG.getBoolean("check-updates");
		SETTINGS = new CfgUtils(plug).get("settings.yml");
		if(SETTINGS == null) {
			s.sendMessage(ERR_GET_CONFIG + "settings.yml");
			return false;
		}
		String[] arrSettings = {"teleport-delay", "time-protect", "floors", "walls", "packages", "biomes"};
		for(String key : arrSettings) 
			if(!SETTINGS.contains(key))
				KEYS += "#" + key + "&f,&e ";
		// KEYS is still empty here, because a non-empty value after the config.yml check already
		// returned.
		if(!KEYS.isEmpty()) {
			s.sendMessage(ERR_GET_CONFIG + Func.color("settings.yml &f-> &e" + KEYS.substring(0, KEYS.length() - 6)));
			return false;
		}
		DELAY = SETTINGS.getInt("teleport-delay");
		PROTECT = SETTINGS.getInt("time-protect");
		// A protection time of zero empties Events.MAPGOD.
		if(PROTECT == 0) 
			Events.MAPGOD.clear();
		PACKAGES = SETTINGS.getStringList("packages");
		FLOORS = SETTINGS.getStringList("floors");
		WALLS = SETTINGS.getStringList("walls");
		BIOMES = SETTINGS.getStringList("biomes");
		// The path is built from the lang value; for example, lang "en" gives messages/en.yml
		// where the separator is "/".
		MESSAGES = new CfgUtils(plug).get("messages" + File.separator + LANG + ".yml");
		if(MESSAGES == null) {
			s.sendMessage(ERR_GET_CONFIG + "messages.yml");
			return false;
		}
		String[] arrMessages = {"inf-head", "inf-creating-config", "inf-perms-full-access-disabled", "inf-perms-full-access-enabled"};
		// Only keys that are present with an empty value are reported; those notifications are
		// later skipped instead of sent, and KEYS is reset after the report.
		for(String key : arrMessages) 
			if(MESSAGES.contains(key) && MESSAGES.getString(key).isEmpty())
				KEYS += "#" + key + "&f,&e ";
		if(!KEYS.isEmpty()) {
			s.sendMessage(INF_NOTIFI_DISABLED + Func.color("messages" + File.separator + LANG + ".yml &f-> &e" + KEYS.substring(0, KEYS.length() - 6)));
			KEYS = "";
		}
		// The prefix is read before every other message, so their {PREFIX} placeholders use it.
		if(MESSAGES.contains("prefix"))
			PREFIX = mColor("prefix");
		CMD_MAIN = mColor("cmd-main");
		ERR_UNKNOW = mColor("err-unknow");
		ERR_ENTRY_NOTFOUND = mColor("err-entry-notfound");
		ERR_ENTRY_EXISTS = mColor("err-entry-exists");
		ERR_DATA_NOTFOUND = mColor("err-data-notfound");
		ERR_INCORRECT_ARG = mColor("err-incorrect-arg");
		ERR_INCORRECT_CONFIG = mColor("err-incorrect-config");
		ERR_CONFIG_NOTFOUND = mColor("err-config-notfound");
		ERR_NOT_ENOUGH_ARGS = mColor("err-not-enough-args");
		ERR_FORBIDDEN_CHARS = mColor("err-forbidden-chars");
		ERR_UNKNOW_CMD = mColor("err-unknow-cmd");
		ERR_DONT_HAVE_PERMS = mColor("err-dont-have-perms");
		ERR_CMD_ONLY_PLAYER = mColor("err-cmd-only-player");
		ERR_DONT_HAVE_COMMANDS = mColor("err-dont-have-commands");
		ERR_DEPENDS_ECONOMY_NOTFOUND = mColor("err-depends-economy-notfound");
		ERR_DEPENDS_PERMS_NOTFOUND = mColor("err-depends-perms-notfound");
		ERR_DEPENDS_VAULT_NOTFOUND = mColor("err-depends-vault-notfound");
		ERR_BLOCK_PROH_TELEPORT = mColor("err-block-proh-teleport");
		ERR_TELEPORTATION = mColor("err-teleportation");
		ERR_TELEPORTATION_DELAY = mColor("err-teleportation-delay");
		ERR_TELEPORTATION_ALREADY_STARTED = mColor("err-teleportation-already-started");
		ERR_INCORRECT_PACKAGE_PARAMS = mColor("err-incorrect-package-params");
		INF_OS = mColor("inf-os");
		INF_JAVA = mColor("inf-java");
		INF_SERVER = mColor("inf-server");
		INF_VERSION = mColor("inf-version");
		INF_AUTHORS = mColor("inf-authors");
		INF_URL = mColor("inf-url");
		INF_HEAD = mColor("inf-head");
		// A non-empty header gets a trailing line break; an empty one stays empty.
		INF_HEAD = !INF_HEAD.isEmpty() ? INF_HEAD + "\n" : "";
		// The about text is a YAML list joined with line breaks, and unlike mColor results it gets
		// no {PREFIX} substitution.
		INF_ABOUT_PLUGIN = Func.color(String.join("\n", MESSAGES.getStringList("inf-about-plugin")));
		INF_PLUGIN_RELOADED = mColor("inf-plugin-reloaded");
		INF_PERMS_FULL_ACCESS_DISABLED = mColor("inf-perms-full-access-disabled");
		INF_PERMS_FULL_ACCESS_ENABLED = mColor("inf-perms-full-access-enabled");
		INF_DATA_UPDATED = mColor("inf-data-updated");
		INF_CREATING_CONFIG = mColor("inf-creating-config");
		INF_TELEPORTATION_DELAY_STARTED = mColor("inf-teleportation-delay-started");
		INF_TELEPORTATION_DELAY = mColor("inf-teleportation-delay");
		INF_YOU_PROTECTED = mColor("inf-you-protected");
		INF_TELEPORTATION = mColor("inf-teleportation");
		// The full-access notice is sent only when permission-plugin support is off, and only if
		// its text is not empty.
		if(!PERMS) {
			if(!FULL_ACCESS) {
				if(!INF_PERMS_FULL_ACCESS_DISABLED.isEmpty())
					s.sendMessage(INF_PERMS_FULL_ACCESS_DISABLED);
			} else if(!INF_PERMS_FULL_ACCESS_ENABLED.isEmpty())
				s.sendMessage(INF_PERMS_FULL_ACCESS_ENABLED);
		}
		ISENABLE = true;
		return true;
	}
	
	/**
	 * A missing key yields an error text naming the language file and key, for example
	 * "...messages/en.yml#err-unknow", so the field shows what failed; MESSAGES and LANG must
	 * already be set.
	 */
	private static String mColor(String path) {
		if(MESSAGES.contains(path)) 
			return Func.color(MESSAGES.getString(path).replace("{PREFIX}",  PREFIX));
		return ERR_LOADING_MSG + LANG + ".yml#" + path;
	}
	
}
