/*
 * When hideVanishFromServerStatus is on, rebuilds the server-status player section so that both
 * the count and the sample come only from players that VanishUtil.formatPlayerList returns. It
 * runs inside tickServer just before invalidateJson(), and installs the rebuilt players on
 * f_129757_ through m_134910_.
 */
package com.lorvolia.mod.mixin;

import com.mojang.authlib.GameProfile;
import com.lorvolia.mod.config.Configuration;
import com.lorvolia.mod.util.VanishUtil;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Random;

import net.minecraft.network.protocol.status.ServerStatus;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.players.PlayerList;
import net.minecraft.util.Mth;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(MinecraftServer.class)
public abstract class MinecraftServerMixin {

  @Shadow
  @Final
  private Random f_129758_;

  @Shadow
  @Final
  private ServerStatus f_129757_;

  @Shadow
  public abstract PlayerList m_6846_();

  @Shadow
  public abstract boolean m_183306_();

  // Format the player list.
  @Inject(method = "tickServer",
      at = @At(value = "INVOKE",
          target = "Lnet/minecraft/network/protocol/status/ServerStatus;invalidateJson()V",
          remap = false))
  private void handleBuildServerStatus(CallbackInfo callbackInfo) {
    // With the setting off, the status that tickServer built is left unchanged.
    if (Configuration.SERVER_CONFIG.hideVanishFromServerStatus.get()) {
      PlayerList list = this.m_6846_();
      List<ServerPlayer> unvanishedPlayers =
          VanishUtil.formatPlayerList(list.m_11314_(), null);
      int unvanishedPlayerCount = unvanishedPlayers.size();
      int maxPlayers = list.m_11310_();
      ServerStatus.Players vanishedPlayerStatus =
          new ServerStatus.Players(maxPlayers, unvanishedPlayerCount);

      // When m_183306_() is true, only the counts are set and no player sample is attached.
      if (!this.m_183306_()) {
        // The sample is a contiguous window of at most 12 players, starting at an offset drawn
        // between 0 and count minus sample size, so offset + i stays inside the list. Example: 20
        // players give bounds 0 and 8, so the highest index is 19. With 5 players both bounds are
        // 0 and all 5 are taken.
        int playerSampleSize = Math.min(unvanishedPlayers.size(), 12);
        GameProfile[] displayedPlayers = new GameProfile[playerSampleSize];
        int offset = Mth.m_14072_(this.f_129758_, 0,
            unvanishedPlayerCount - playerSampleSize);
        for (int i = 0; i < playerSampleSize; ++i) {
          ServerPlayer player = unvanishedPlayers.get(offset + i);
          // Players for whom m_184128_() is false appear as MinecraftServer.f_195496_ instead of
          // their own profile.
          displayedPlayers[i] = player.m_184128_() ? player.m_36316_()
              : MinecraftServer.f_195496_;
        }

        // Arrays.asList is backed by the array, so shuffling the list reorders displayedPlayers
        // itself.
        Collections.shuffle(Arrays.asList(displayedPlayers));
        vanishedPlayerStatus.m_134924_(displayedPlayers);
      }

      this.f_129757_.m_134910_(
          vanishedPlayerStatus);
    }
  }
}
