/*
 * Starts the plugin: configuration is loaded first. If loading fails, only the command executor is
 * registered so it can answer, and the plugin is marked disabled. After that, Register wires
 * commands, events and Vault, and a failure there also disables. On success it prints version,
 * authors and website, then optionally starts the async update check.
 */
package cis.bbrains.safetp;

import cis.bbrains.safetp.commands.MainCmd;
import cis.bbrains.safetp.configs.CfgUtils;
import cis.bbrains.safetp.configs.CfgVars;

import org.bukkit.Bukkit;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.java.JavaPlugin;

public class Main extends JavaPlugin {

  public void onEnable() {
    ConsoleCommandSender s = Bukkit.getConsoleSender();
    if(!new CfgUtils(this).main(s)) {
      this.getCommand("safetp").setExecutor(new MainCmd(this)); // answers that the plugin is disabled
      Func.pluginDisable();
      return;
    }

    // Runs only after configuration has loaded, because the command, events and messages all read
    // CfgVars.
    if(!new Register().main(this)) {
      Func.pluginDisable();
      return;
    }

    PluginDescriptionFile desc = this.getDescription();
    Func.sendConsole(CfgVars.INF_VERSION + desc.getVersion());
    Func.sendConsole(CfgVars.INF_AUTHORS + String.join(", ", desc.getAuthors()));
    Func.sendConsole(CfgVars.INF_URL + desc.getWebsite());

    if(CfgVars.CHECK_UPDATES) {
      Func.checkUpdates(this, s);
    }
  }
}
