/*
 * Registers the safetp command executor and tab completer, registers the Events listener, and
 * returns Vault.reg()'s result so Main can disable the plugin when it is false.
 */
package cis.bbrains.safetp;

import cis.bbrains.safetp.commands.MainCmd;
import cis.bbrains.safetp.commands.TabComplete;
import cis.bbrains.safetp.depends.Vault;

import org.bukkit.Bukkit;

public class Register {
  public boolean main(Main plug) {
    plug.getCommand("safetp").setExecutor(new MainCmd(plug)); // Регистрация команды
		plug.getCommand("safetp").setTabCompleter(new TabComplete());
    Bukkit.getPluginManager().registerEvents(new Events(plug), plug); // Регистрация ивентов
    return Vault.reg();
  }
}
