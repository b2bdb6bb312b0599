package cis.bbrains.safetp.commands;

import cis.bbrains.safetp.Func;
import cis.bbrains.safetp.Main;
import cis.bbrains.safetp.configs.CfgUtils;
import cis.bbrains.safetp.configs.CfgVars;
import cis.bbrains.safetp.depends.Vault;

import java.io.File;
import java.lang.management.ManagementFactory;
import java.lang.management.OperatingSystemMXBean;
import java.util.Arrays;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;

/**
 * Executor for the plugin's main command; each call is handed off to an async task, so the
 * handlers run off the main server thread.
 */
public class MainCmd implements CommandExecutor {
	private final Main plug;
	/**
	 * First-level subcommands; matched case-sensitively in action(), and also the order help lines
	 * are listed in and the "cmd.<key>" permission suffixes.
	 */
	public static final String[] ARGS1 = {"help", "info", "reload", "debug", "update", "add", "list", "del"};
	/**
	 * Second-level arguments for add, list and del; each names a settings list and the
	 * settings.yml key it is saved under.
	 */
	public static final String[] ARGS2 = {"packages", "walls", "floors", "biomes"};

	public MainCmd(Main plug) { this.plug = plug; }

	/** Перезагрузка плагина */
	private void reload(CommandSender s) {
		// Загружаем файлы конфигурации
		// Проверяем наличие зависимостей
		// Either failure disables the plugin, as at start.
		if (!new CfgUtils(plug).main(s) || !Vault.reg()) {
			CfgVars.ISENABLE = false;
			s.sendMessage(CfgVars.INF_PLUGIN_DISABLED);
			return;
		}
		// Оповещение о перезагрузке
		s.sendMessage(CfgVars.INF_PLUGIN_RELOADED);
	}

	/** Отладочная информация */
	private void debug(CommandSender s) {
		// Built up and sent as one message so the three lines arrive together.
		String str = ""; // отладочная информация
		// ОС
		str += CfgVars.INF_OS + System.getProperty("os.name") + "("+ManagementFactory.getPlatformMXBean(OperatingSystemMXBean.class).getArch()+")\n";
		// Версия Java
		str += CfgVars.INF_JAVA + System.getProperty("java.runtime.version") + "\n";
		// Версия сервака
		str += CfgVars.INF_SERVER + Bukkit.getBukkitVersion();
		// Вывод инфы
		s.sendMessage(str);
	}

	/** Помощь по плагину */
	private void help(CommandSender s, boolean fullPerms) {
		String str = CfgVars.INF_HEAD; // помощь по командам
		for (String key : ARGS1) { // перебираем команды
			// если есть perms на команду
			if (fullPerms || Func.perms(s, "cmd."+key)) {
				// A missing help key yields an inline error line naming the messages file, instead
				// of silently dropping that command.
				if (CfgVars.MESSAGES.contains("cmd-"+key)) {
					str += CfgVars.MESSAGES.getString("cmd-"+key)+"\n"; // добавляем помощь
				} else str += "&cError loading: &emessages"+File.separator+CfgVars.LANG+".yml#"+"cmd-"+key+"\n";
			}
		}
		// str starts with INF_HEAD, so it is only empty when the header is empty and the sender
		// has no command permissions.
		if (!str.isEmpty()) s.sendMessage(Func.color(str)); // вывод инфы
		else s.sendMessage(CfgVars.ERR_DONT_HAVE_COMMANDS); // если нет perms на команды
	}

	/** Информация о плагине */
	private void info(CommandSender s) {
		s.sendMessage(CfgVars.INF_HEAD+CfgVars.INF_ABOUT_PLUGIN);
	}

	/** Проверка обновлений */
	private void update(CommandSender s) {
		Func.checkUpdates(plug, s);
	}

	/**
	 * Prints the chosen list numbered from 1, the numbers that del takes; for entries [a, b],
	 * "1. a" is removed with "del ... 1".
	 */
	private void list(CommandSender s, String[] args) {
		if (args.length < 2) { // wrong args
			s.sendMessage(CfgVars.ERR_NOT_ENOUGH_ARGS);
			return;
		}
		String arg = args[1]; // defined value
		// Contains is case-sensitive, so the equalsIgnoreCase branches below only ever see exact
		// names.
		if (!Arrays.asList(ARGS2).contains(arg)) {
			s.sendMessage(CfgVars.ERR_INCORRECT_ARG+arg);
			return;
		}
		int i = 0; // counter
		String str = CfgVars.INF_HEAD;
		if (arg.equalsIgnoreCase("walls")) {
			for (String key : CfgVars.WALLS) {
				i++;
				str += i+". "+key+"\n";
			}
		} else if (arg.equalsIgnoreCase("floors")) {
			for (String key : CfgVars.FLOORS) {
				i++;
				str += i+". "+key+"\n";
			}
		} else if (arg.equalsIgnoreCase("biomes")) {
			for (String key : CfgVars.BIOMES) {
				i++;
				str += i+". "+key+"\n";
			}
		} else {
			for (String key : CfgVars.PACKAGES) {
				i++;
				str += i+". "+key+"\n";
			}
		}
		// The header is always prepended, so the count of listed entries tells an empty list.
		if (i > 0) s.sendMessage(str);
		else s.sendMessage(CfgVars.ERR_DATA_NOTFOUND);
	}

	/**
	 * Appends one entry to the chosen list and writes the whole list back to settings.yml;
	 * duplicates are refused by exact string match.
	 */
	private void add(CommandSender s, String[] args) {
		if (args.length < 3) { // wrong args
			s.sendMessage(CfgVars.ERR_NOT_ENOUGH_ARGS);
			return;
		}
		if (!Arrays.asList(ARGS2).contains(args[1])) {
			s.sendMessage(CfgVars.ERR_INCORRECT_ARG+args[1]);
			return;
		}
		String entry = args[2];
		if (args[1].equalsIgnoreCase("walls")) { // if walls
			if (CfgVars.WALLS.contains(entry)) {
				s.sendMessage(CfgVars.ERR_ENTRY_EXISTS);
				return;
			}
			CfgVars.WALLS.add(entry);
			CfgVars.SETTINGS.set("walls", CfgVars.WALLS);
			new CfgUtils(plug).save(CfgVars.SETTINGS, "settings.yml");
		} else if (args[1].equalsIgnoreCase("floors")) { // if floors
			if (CfgVars.FLOORS.contains(entry)) {
				s.sendMessage(CfgVars.ERR_ENTRY_EXISTS);
				return;
			}
			CfgVars.FLOORS.add(entry);
			CfgVars.SETTINGS.set("floors", CfgVars.FLOORS);
			new CfgUtils(plug).save(CfgVars.SETTINGS, "settings.yml");
		} else if (args[1].equalsIgnoreCase("biomes")) { // if biomes
			if (CfgVars.BIOMES.contains(entry)) {
				s.sendMessage(CfgVars.ERR_ENTRY_EXISTS);
				return;
			}
			CfgVars.BIOMES.add(entry);
			CfgVars.SETTINGS.set("biomes", CfgVars.BIOMES);
			new CfgUtils(plug).save(CfgVars.SETTINGS, "settings.yml");
		} else { // if packages
			// A package needs the name plus six more values (nine args in total), joined with ",
			// ", so "add packages a b c d e f g" stores "a, b, c, d, e, f, g".
			if (args.length < 9) { // wrong args
				s.sendMessage(CfgVars.ERR_NOT_ENOUGH_ARGS);
				return;
			}
			for (int i = 3; i < args.length; i++) {
				entry += ", "+args[i];
			}
			if (CfgVars.PACKAGES.contains(entry)) {
				s.sendMessage(CfgVars.ERR_ENTRY_EXISTS);
				return;
			}
			CfgVars.PACKAGES.add(entry);
			CfgVars.SETTINGS.set("packages", CfgVars.PACKAGES);
			new CfgUtils(plug).save(CfgVars.SETTINGS, "settings.yml");
		}
		s.sendMessage(CfgVars.INF_DATA_UPDATED);
	}

	/**
	 * Removes by the number that list shows, from 1; out-of-range or non-numeric numbers are
	 * rejected before anything is changed.
	 */
	private void del(CommandSender s, String[] args) {
		if (args.length < 3) { // wrong args
			s.sendMessage(CfgVars.ERR_NOT_ENOUGH_ARGS);
			return;
		}
		if (!Arrays.asList(ARGS2).contains(args[1])) {
			s.sendMessage(CfgVars.ERR_INCORRECT_ARG+args[1]);
			return;
		}
		int id = 0; // id
		try { id = Integer.parseInt(args[2]) - 1; }
		catch (NumberFormatException e) { s.sendMessage(CfgVars.ERR_INCORRECT_ARG+args[2]); return; }
		if (args[1].equalsIgnoreCase("walls")) { // if walls
			if (id < 0 || id >= CfgVars.WALLS.size()) {
				s.sendMessage(CfgVars.ERR_ENTRY_NOTFOUND);
				return;
			}
			CfgVars.WALLS.remove(id);
			CfgVars.SETTINGS.set("walls", CfgVars.WALLS);
			new CfgUtils(plug).save(CfgVars.SETTINGS, "settings.yml");
		} else if (args[1].equalsIgnoreCase("floors")) { // if floors
			if (id < 0 || id >= CfgVars.FLOORS.size()) {
				s.sendMessage(CfgVars.ERR_ENTRY_NOTFOUND);
				return;
			}
			CfgVars.FLOORS.remove(id);
			CfgVars.SETTINGS.set("floors", CfgVars.FLOORS);
			new CfgUtils(plug).save(CfgVars.SETTINGS, "settings.yml");
		} else if (args[1].equalsIgnoreCase("biomes")) { // if biomes
			if (id < 0 || id >= CfgVars.BIOMES.size()) {
				s.sendMessage(CfgVars.ERR_ENTRY_NOTFOUND);
				return;
			}
			CfgVars.BIOMES.remove(id);
			CfgVars.SETTINGS.set("biomes", CfgVars.BIOMES);
			new CfgUtils(plug).save(CfgVars.SETTINGS, "settings.yml");
		} else { // if packages
			if (id < 0 || id >= CfgVars.PACKAGES.size()) {
				s.sendMessage(CfgVars.ERR_ENTRY_NOTFOUND);
				return;
			}
			CfgVars.PACKAGES.remove(id);
			CfgVars.SETTINGS.set("packages", CfgVars.PACKAGES);
			new CfgUtils(plug).save(CfgVars.SETTINGS, "settings.yml");
		}
		s.sendMessage(CfgVars.INF_DATA_UPDATED);
	}

	/** Действие команды */
	private void action(CommandSender s, String[] args) {
		// Checked first so a disabled plugin answers every subcommand, even without permissions.
		if (!CfgVars.ISENABLE) { // plugin disabled
			s.sendMessage(CfgVars.INF_PLUGIN_DISABLED); return;
		}
		// Have admin perm?
		boolean fullPerms = Func.perms(s, "cmd.*");
		if (args.length == 0) { // empty args
			if (!fullPerms && !Func.perms(s, "cmd.main")) // if have not right perm
				s.sendMessage(CfgVars.ERR_DONT_HAVE_PERMS);
			else s.sendMessage(CfgVars.CMD_MAIN);
			return;
		}
		// checking for invalid arguments
		if (CfgVars.CHECK_ARGS) {
			// Any non-empty result is an error message for the sender and stops the command.
			String checkArgs = Func.checkArgs(args);
			if (!checkArgs.isEmpty()) {
				s.sendMessage(checkArgs); return;
			}
		}
		// if typed args is not exists
		if (!Arrays.asList(ARGS1).contains(args[0])) {
			s.sendMessage(CfgVars.ERR_INCORRECT_ARG+args[0]); return;
		}
		if (args[0].equalsIgnoreCase("reload")) { // reload command
			if (!fullPerms && !Func.perms(s, "cmd.reload")) s.sendMessage(CfgVars.ERR_DONT_HAVE_PERMS);
			else reload(s);
		}
		else if (args[0].equalsIgnoreCase("debug")) { // debug command
			if (!fullPerms && !Func.perms(s, "cmd.debug")) s.sendMessage(CfgVars.ERR_DONT_HAVE_PERMS);
			else debug(s);
		}
		else if (args[0].equalsIgnoreCase("info")) { // info command
			if (!fullPerms && !Func.perms(s, "cmd.info")) s.sendMessage(CfgVars.ERR_DONT_HAVE_PERMS);
			else info(s);
		}
		else if (args[0].equalsIgnoreCase("help")) { // help command
			if (!fullPerms && !Func.perms(s, "cmd.help")) s.sendMessage(CfgVars.ERR_DONT_HAVE_PERMS);
			else help(s, fullPerms);
		}
		else if (args[0].equalsIgnoreCase("update")) { // update command
			if (!fullPerms && !Func.perms(s, "cmd.update")) s.sendMessage(CfgVars.ERR_DONT_HAVE_PERMS);
			else update(s);
		}
		else if (args[0].equalsIgnoreCase("add")) { // add command
			if (!fullPerms && !Func.perms(s, "cmd.add")) s.sendMessage(CfgVars.ERR_DONT_HAVE_PERMS);
			else add(s, args);
		}
		else if (args[0].equalsIgnoreCase("list")) { // list command
			if (!fullPerms && !Func.perms(s, "cmd.list")) s.sendMessage(CfgVars.ERR_DONT_HAVE_PERMS);
			else list(s, args);
		}
		else if (args[0].equalsIgnoreCase("del")) { // del command
			if (!fullPerms && !Func.perms(s, "cmd.del")) s.sendMessage(CfgVars.ERR_DONT_HAVE_PERMS);
			else del(s, args);
		}
	}

	@Override
	public boolean onCommand(CommandSender s, Command cmd, String label, String[] args) {
		// Runs action() asynchronously and always returns true, so Bukkit never shows the usage
		// text; all feedback comes from action().
		Bukkit.getScheduler().runTaskAsynchronously(plug, () -> action(s, args));
		return true;
	}
}
