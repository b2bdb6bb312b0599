// Stand-in for the Bukkit API's org.bukkit.command.PluginCommand: a command of plugin.yml and who handles it.
package org.bukkit.command;

public class PluginCommand extends Command {
  private CommandExecutor executor;
  private TabCompleter completer;

  public void setExecutor(CommandExecutor executor) { this.executor = executor; }

  public CommandExecutor getExecutor() { return executor; }

  public void setTabCompleter(TabCompleter completer) { this.completer = completer; }

  public TabCompleter getTabCompleter() { return completer; }
}
