/*
 * Chat text constants built with § formatting codes. The ERROR, WARNING, NOTICE, INFO and
 * SUCCESSFUL prefixes end on a colour code, so callers append their own message text to them.
 */
package com.lorvolia.mod.util;

public interface Messages {
    String CONSOLE = "§8§l[§4✘§8§l] §4§lError!§c You're not a player!";
    String NO_PERMISSION = "§8§l[§4✘§8§l] §4§lError! §cYou do not have access to that command.";
    String ONLY_CONSOLE = "§8§l[§4✘§8§l] §4§lError! §cThis command can only be executed by the console.";
    String PLAYER_NOT_FOUND = "§8§l[§4✘§8§l] §4§lError! §cPlayer not found.";

    String ERROR = "§8§l[§4✘§8§l] §4§lError! §c";
    String WARNING = "§8§l[§4§l!§8§l] §c§lWarning! §c";
    String NOTICE = "§8§l[§a✔§8§l] §a§lNotice! §a";
    String INFO = "§8§l[§6Info§8§l] §e";
    String SUCCESSFUL = "§8§l[§a✔§8§l] §7";

    String UNKNOWN = "§fUnknown command. Type \"/help\" for help.";
}
