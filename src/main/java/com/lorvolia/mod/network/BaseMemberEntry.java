/*
 * Immutable record carrying one base member's identity, role, online flag, latency, and skin value
 * and signature.
 */
package com.lorvolia.mod.network;

import com.lorvolia.mod.world.level.extension.BaseMemberRole;

import java.util.UUID;

public record BaseMemberEntry(
        UUID playerId,
        String playerName,
        BaseMemberRole role,
        boolean online,
        int latency,
        String skinValue,
        String skinSignature
) {}
