/*
 * Checks how the plug-in starts and who may run its commands: the files and banner of a first
 * enable, and the disabled state left by a config.yml that lacks a key or asks for Vault
 * permissions the server cannot supply. A plug-in named Vault, loaded from a folder of its own,
 * lets the test reach the provider check and then register a Permission service. The last test
 * grants exact permissions, wildcards and op, then flips the console, op and full-access switches
 * and reloads.
 */
package cis.bbrains.safetp;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import cis.bbrains.safetp.commands.MainCmd;

import java.io.File;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Files;

import net.milkbowl.vault.permission.Permission;

import org.bukkit.Bukkit;
import org.bukkit.plugin.ServicePriority;
import org.bukkit.plugin.java.JavaPlugin;
import org.junit.jupiter.api.Test;

class StartTest extends ServerTest {
  private static final String DISABLED = "The plugin is disabled";

  /**
   * Its only use is to be found under the name Vault, so Vault.reg gets past the plug-in check and
   * then looks for a provider.
   */
  public static class FakeVault extends JavaPlugin {
  }

  @Test
  void startWritesTheFilesAndAnswers() throws Exception {
    String start = enable();
    for(String file : new String[] {"config.yml", "settings.yml", "messages/en.yml", "messages/ua.yml", "messages/ru.yml"}) {
      assertTrue(new File(data, file).isFile(), file);
    }
    assertTrue(start.contains("Version: 1.0\n[SafeTP] Authors: bbrains\n[SafeTP] Website: https://www.curseforge.com/projects/700694"), start);
    assertTrue(run("safetp").contains("[SafeTP] Guards teleports made by other plugins."));
  }

  @Test
  void aMissingConfigKeyDisablesEveryCommand() throws Exception {
    edit("config.yml", "check-updates: true", "");
    assertTrue(enable().contains("config.yml -> #check-updates"));
    assertTrue(run("safetp").contains(DISABLED));
    // Every subcommand, not just the bare command, must answer with the disabled message.
    for(String command : MainCmd.ARGS1) {
      assertTrue(run("safetp " + command).contains(DISABLED), command);
    }
  }

  @Test
  void permissionsNeedVault() throws Exception {
    edit("config.yml", "permissions: false", "permissions: true");
    assertTrue(enable().contains("Vault not found"));
    assertTrue(run("safetp help").contains(DISABLED));
  }

  @Test
  void permissionsNeedVaultsProvider() throws Exception {
    edit("config.yml", "permissions: false", "permissions: true");
    File vault = new File(folder, "vault");
    vault.mkdirs();
    Files.writeString(new File(vault, "plugin.yml").toPath(), "name: Vault\nmain: " + FakeVault.class.getName() + "\n");
    // URLClassLoader asks its parent first, which would return SafeTP's own plugin.yml from the
    // test class path, so looking in the folder first makes loadPlugin read the Vault one.
    JavaPlugin plugin = Bukkit.getPluginManager().loadPlugin(new URLClassLoader(new URL[] {vault.toURI().toURL()}, getClass().getClassLoader()) {
      @Override
      public URL getResource(String name) {
        URL own = findResource(name);
        return own != null ? own : super.getResource(name);
      }
    });
    assertTrue(enable().contains("Vault has no permission provider"));
    assertTrue(run("safetp").contains(DISABLED));

    Bukkit.getServicesManager().register(Permission.class, new Permission() {}, plugin, ServicePriority.Normal);
    assertFalse(enable().contains("Vault"));
    assertTrue(run("safetp").contains("Guards teleports"));
  }

  @Test
  void accessRulesAndForbiddenCharacters() throws Exception {
    enable();
    String denied = "You do not have permission", info = "it checks the place";
    // Player.hasPermission matches names exactly, so Bob and Carl passing debug on wildcards and
    // Dan passing on op alone show that the plug-in resolves these itself.
    run("join Alex", "join Bob", "join Carl", "join Dan", "perm Alex bbrains.safetp.cmd.info", "perm Bob bbrains.safetp.*", "perm Carl *", "op Dan");
    assertTrue(run("safetp info").contains(info));
    assertTrue(run("as Alex safetp info").contains(info));
    assertTrue(run("as Alex safetp debug").contains(denied));
    assertTrue(run("as Bob safetp debug").contains("OS: "));
    assertTrue(run("as Carl safetp debug").contains("OS: "));
    assertTrue(run("as Dan safetp debug").contains("OS: "));
    assertTrue(run("join Eve", "as Eve safetp info").contains(denied));
    assertTrue(run("safetp add walls a$b").contains("Forbidden characters in: a$b"));

    edit("config.yml", "console: true", "console: false");
    edit("config.yml", "op: true", "op: false");
    edit("config.yml", "full-access: false", "full-access: true");
    assertTrue(run("safetp reload").contains("Full access is on"));
    assertTrue(run("safetp info").contains(denied));
    assertTrue(run("as Eve safetp info").contains(info));
  }
}
