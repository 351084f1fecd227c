/*
 * Four constants naming each outcome a Discord unlink attempt can report.
 */
package com.lorvolia.mod.data;

public enum DiscordUnlinkResult {
    SUCCESS,
    NOT_LINKED,
    DATA_NOT_FOUND,
    SAVE_FAILED
}
