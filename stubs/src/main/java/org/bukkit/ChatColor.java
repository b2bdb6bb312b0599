// Stand-in for the Bukkit API's org.bukkit.ChatColor: colour codes behind the section sign.
package org.bukkit;

public final class ChatColor {
  private static final String CODES = "0123456789AaBbCcDdEeFfKkLlMmNnOoRrXx";

  public static String translateAlternateColorCodes(char altColorChar, String text) {
    char[] chars = text.toCharArray();
    for (int i = 0; i < chars.length - 1; i++) {
      if (chars[i] == altColorChar && CODES.indexOf(chars[i + 1]) > -1) {
        chars[i] = '\u00A7';
        chars[i + 1] = Character.toLowerCase(chars[i + 1]);
      }
    }
    return new String(chars);
  }

  public static String stripColor(String text) {
    return text.replaceAll("(?i)\u00A7[0-9A-FK-ORX]", "");
  }
}
