package com.lorvolia.mod.api.event;

import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.eventbus.api.Cancelable;

/**
 * Server event for a player throwing a grenade.
 *
 * <p>Set the event canceled to prevent the throw.</p>
 */
@Cancelable
public final class GrenadeThrowEvent extends AddonServerEvent {
    private final ServerPlayer player;

    /**
     * A null player throws here, because the server is read from it before anything is stored.
     */
    public GrenadeThrowEvent(ServerPlayer player) {
        super(player.m_20194_());
        this.player = player;
    }

    public ServerPlayer getPlayer() {
        return this.player;
    }
}
