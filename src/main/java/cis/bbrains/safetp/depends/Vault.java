package cis.bbrains.safetp.depends;

import cis.bbrains.safetp.Func;
import cis.bbrains.safetp.configs.CfgVars;

import net.milkbowl.vault.economy.Economy;
import net.milkbowl.vault.permission.Permission;

import org.bukkit.Bukkit;

public class Vault {
	/**
	 * Checks the dependencies that config.yml asks for: Vault itself, then its Economy and
	 * Permission providers. Sends the console what is missing and returns false, else true.
	 */
	public static boolean reg() {
		// With economy and permissions both off, Vault is not needed and is never looked up.
		if(!CfgVars.ECO && !CfgVars.PERMS)
			return true;
		if(Bukkit.getPluginManager().getPlugin("Vault") == null) {
			Func.sendConsole(CfgVars.ERR_DEPENDS_VAULT_NOTFOUND);
			return false;
		}
		// A provider is required only when its feature is on, and the first one missing ends the
		// check.
		if(CfgVars.ECO && !Bukkit.getServicesManager().isProvidedFor(Economy.class)) {
			Func.sendConsole(CfgVars.ERR_DEPENDS_ECONOMY_NOTFOUND);
			return false;
		}
		if(CfgVars.PERMS && !Bukkit.getServicesManager().isProvidedFor(Permission.class)) {
			Func.sendConsole(CfgVars.ERR_DEPENDS_PERMS_NOTFOUND);
			return false;
		}
		return true;
	}
}
