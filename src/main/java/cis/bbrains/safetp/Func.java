/*
 * Static helpers shared across the plugin: permission resolution under the configured access
 * modes, colour-code translation, console output, command-argument validation, an async update
 * check and a disable switch. perms picks a mode from CfgVars flags and falls back to checkPerms,
 * which tries the specific node, then the plugin wildcard, then "*".
 */
package cis.bbrains.safetp;

import cis.bbrains.safetp.configs.CfgVars;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.command.CommandSender;
import org.bukkit.command.ConsoleCommandSender;
import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.JSONValue;

public class Func {

  public static boolean checkPerms(CommandSender s, String arg) {
    String perm = "bbrains.safetp.";

    if(s.hasPermission(perm + arg)) {
      return true;
    }
    else if(s.hasPermission(perm + "*")) {
      return true;
    }
    else if(s.hasPermission("*")) {
      return true;
    }

    return false;
  }

  /**
   * The console gets CfgVars.CONSOLE. In OP mode, operators pass and others go through checkPerms.
   * With PERMS off, everyone gets FULL_ACCESS. Otherwise checkPerms decides.
   */
  public static boolean perms(CommandSender s, String perm) {
    if(s instanceof ConsoleCommandSender) {
      return CfgVars.CONSOLE;
    }

    else if(CfgVars.OP) {
      if(s.isOp()) {
        return true;
      }
      return checkPerms(s, perm);
    }

    else if(!CfgVars.PERMS) {
      return CfgVars.FULL_ACCESS;
    }

    else {
      return checkPerms(s, perm);
    }
  }

  public static boolean isAdmin(CommandSender s) {
    if(!CfgVars.PERMS) {
      return CfgVars.FULL_ACCESS;
    }

    return s.hasPermission("*");
  }

  public static String color(String text) {
		return ChatColor.translateAlternateColorCodes('&', text);
	}

  public static void sendConsole(String text) {
		Bukkit.getConsoleSender().sendMessage(text);
	}

  /**
   * Returns an empty string when every argument is made of letters, digits, "_", "." or "-";
   * otherwise it returns the error text followed by the first bad argument.
   */
  public static String checkArgs(String[] args) {
    for (String arg : args) {
      if(!arg.matches("[A-Za-z0-9_\\.-]+")) {
        return CfgVars.ERR_FORBIDDEN_CHARS + arg;
      }
    }
    return "";
  }

  public static void checkUpdates(Main plug, CommandSender s) {
    Bukkit.getScheduler().runTaskAsynchronously(plug, () -> {
      URL link = null;
      
      try { // Проверка
        // The URL can be overridden with the safetp.update-url system property.
        link = new URL(System.getProperty("safetp.update-url", "https://api.curseforge.com/servermods/files?projectids=700694"));
      } catch (Exception e) {
        s.sendMessage(CfgVars.ERR_UPDATES_INCORRECT_LINK);
        return;
      }
      URLConnection connect = null;
      
      try { // Подключение
        connect = link.openConnection();
      } catch (Exception e) {
        s.sendMessage(CfgVars.ERR_UPDATES_NO_CONNECT);
        return;
      }
      connect.setReadTimeout(5000);
      connect.setDoOutput(true);

      BufferedReader br = null;
      try {
        br = new BufferedReader(new InputStreamReader(connect.getInputStream()));
      } catch (Exception e) {
        s.sendMessage(CfgVars.ERR_UPDATES_UNKNOW_ERROR);
        return;
      }

      String response = null;
      try {
        response = br.readLine();
        br.close();
      } catch (IOException e) {
        s.sendMessage(CfgVars.ERR_UPDATES_UNKNOW_ERROR);
        return;
      }

      // The CurseForge reply is read as a single line and expected to be a JSON array of files.
      // An empty or non-array reply is an error, not a crash of this task.
      Object reply = response == null ? null : JSONValue.parse(response);
      if(!(reply instanceof JSONArray)) {
        s.sendMessage(CfgVars.ERR_UPDATES_UNKNOW_ERROR);
        return;
      }
      JSONArray array = (JSONArray)reply;
      if(array.size() == 0) { // Если ничего не нашел
        s.sendMessage(CfgVars.ERR_UPDATES_NOTFOUND); 
        return;
      }

    
      float thisVer = 0;
      float getVer = 0;
      float val = 0;
      String name = "";

      String printGetVer = "";
      String printThisVer = "";

      String[] args = plug.getDescription().getVersion().split("\\."); // Получаю версию + обработка строки
      printThisVer = args[0] + "." + args[1];
      // Versions compare as floats, with a one-digit minor padded to two digits: "1.5" becomes
      // 1.05 and "1.12" becomes 1.12, so 1.12 ranks above 1.5 as intended.
      thisVer = Float.parseFloat(args[0] + "." + (args[1].length() == 1 ? "0" + args[1] : args[1])); // Дополняю однозначную минорную версию нулём
      
      for (int i = 0; i < array.size(); i++) {
        name = (String) ((JSONObject)array.get(i)).get("name");
        // File names containing "src" are skipped.
        if(name == null || name.contains("src")) continue;
        
        // The version is the text after the first "-" with ".jar" removed; "X-1.12.jar" gives
        // 1.12.
        args = name.split("-");
        args = args[1].replace(".jar", "").replace(" ", "").split("\\.");
        val = Float.parseFloat(args[0] + "." + (args[1].length() == 1 ? "0" + args[1] : args[1]));
        // Keeps the highest version, and printGetVer shows that one.
        if(getVer < val) {
          getVer = val;
          printGetVer = args[0] + "." + args[1];
        }
      }

      // An update is reported only when the best remote version is strictly higher than the
      // running one.
      if(thisVer < getVer) { // Обновление найдено
        s.sendMessage(CfgVars.INF_UPDATES_FOUNDED.replace("{GET}", printGetVer).replace("{THIS}", printThisVer));
      } else {
        s.sendMessage(CfgVars.ERR_UPDATES_NOTFOUND);
      }

    });
  }

  public static void pluginDisable() {
    Func.sendConsole(CfgVars.INF_PLUGIN_DISABLED);
    // Clears CfgVars.ISENABLE after the console notice.
    CfgVars.ISENABLE = false;
  }
}
