/*
 * Six constants naming each outcome a Discord link attempt can report.
 */
package com.lorvolia.mod.data;

public enum DiscordLinkResult {
    SUCCESS,
    ALREADY_LINKED,
    PLAYER_ALREADY_LINKED,
    DISCORD_ALREADY_LINKED,
    DATA_NOT_FOUND,
    SAVE_FAILED
}
