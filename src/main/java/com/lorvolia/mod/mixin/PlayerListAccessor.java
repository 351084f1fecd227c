package com.lorvolia.mod.mixin;

import net.minecraft.server.players.PlayerList;
import net.minecraft.world.level.storage.PlayerDataStorage;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

/**
 * Exposes the player list's player data storage, which reads offline players' files.
 */
@Mixin(PlayerList.class)
public interface PlayerListAccessor {

    @Accessor("f_11204_")
    PlayerDataStorage getPlayerDataStorage();
}
