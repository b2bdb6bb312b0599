/*
 * Offers tab completions for the main command: the first word from MainCmd.ARGS1 and the second
 * from MainCmd.ARGS2. For players, each word is kept only if they hold "cmd.*" or "cmd." plus that
 * word.
 */
package cis.bbrains.safetp.commands;

import cis.bbrains.safetp.Func;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.command.TabCompleter;

/** #MAIN COMMANDS: AutoComplete TAB */

public class TabComplete implements TabCompleter {
	public List<String> onTabComplete(CommandSender s, Command cmd, String label, String[] args) {
		ArrayList<String> tabArgs = new ArrayList<>();
		if (args.length > 0) {
			// Имеет админ perm?
			boolean fullPerms = Func.perms(s, "cmd.*");
			if (args.length == 1) { // если первый аргумент
				// The console gets the whole fixed array, with no permission check.
				if (s instanceof ConsoleCommandSender) return Arrays.asList(MainCmd.ARGS1);
				for (String key : MainCmd.ARGS1) // перебираем
					if (fullPerms || Func.perms(s, "cmd."+key)) tabArgs.add(key); // если есть perm
				return tabArgs;
			} else
			if (args.length == 2) { // если второй аргумент
				if (s instanceof ConsoleCommandSender) return Arrays.asList(MainCmd.ARGS2);
				for (String key : MainCmd.ARGS2) // перебираем
					if (fullPerms || Func.perms(s, "cmd."+key)) tabArgs.add(key); // если есть perm
				return tabArgs;
			}
		}
		// From the third word on, this returns an empty list, so nothing is suggested.
		return tabArgs;
	}
}
