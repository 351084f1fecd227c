/*
 * Hooks three ServerPlayer methods. In openMenu, when m_5833_() is true and the provider is a
 * BaseCenterBlockEntity, the block entity opens the menu itself. In sendMessage, translatable chat
 * from a sender that VanishUtil reports as vanished to this player is dropped, and any remaining
 * message can be taken over by PluginChatTranslationHandler. In updateOptions, the client's
 * language setting is forwarded to PlayerLanguageManager.
 */
package com.lorvolia.mod.mixin;

import com.mojang.authlib.GameProfile;
import com.lorvolia.mod.Addons;
import com.lorvolia.mod.translator.PlayerLanguageManager;
import com.lorvolia.mod.translator.PluginChatTranslationHandler;
import com.lorvolia.mod.util.VanishUtil;
import com.lorvolia.mod.world.level.block.entity.BaseCenterBlockEntity;

import java.util.OptionalInt;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.ChatType;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.TranslatableComponent;
import net.minecraft.network.protocol.game.ServerboundClientInformationPacket;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(ServerPlayer.class)
public abstract class ServerPlayerMixin extends Player {

    @Shadow
    @Final
    public MinecraftServer f_8924_;

    public ServerPlayerMixin(Level world, BlockPos pos, float yRot, GameProfile gameProfile) {
        super(world, pos, yRot, gameProfile);
    }

    /**
     * setReturnValue cancels the original openMenu, so the returned id is whatever
     * f_36096_.f_38840_ holds after baseCenter.openMenu has run.
     */
    @Inject(method = "openMenu", at = @At("HEAD"), cancellable = true)
    private void openSpectatorBaseMenu(MenuProvider provider, CallbackInfoReturnable<OptionalInt> callbackInfo) {
        if (this.m_5833_() && provider instanceof BaseCenterBlockEntity baseCenter) {
            ServerPlayer player = (ServerPlayer) (Object) this;
            baseCenter.openMenu(player);
            callbackInfo.setReturnValue(OptionalInt.of(player.f_36096_.f_38840_));
        }
    }

    @Inject(method = "sendMessage(Lnet/minecraft/network/chat/Component;Lnet/minecraft/network/chat/ChatType;Ljava/util/UUID;)V", at = @At("HEAD"), cancellable = true)
    public void handlePlayerChatMessage(Component message, ChatType chatType, UUID sender, CallbackInfo callbackInfo) {
        // Only translatable components go through the vanish check. The sender is looked up by
        // UUID through f_8924_.m_6846_().m_11259_ before VanishUtil decides.
        if (message instanceof TranslatableComponent component) {
            ServerPlayer senderPlayer = this.f_8924_.m_6846_().m_11259_(sender);
            if (VanishUtil.isVanished(senderPlayer, this)) {
                // Two cases are dropped: CHAT messages whose m_131328_() contains chat.type.text,
                // and SYSTEM messages whose m_131328_() contains chat.type.team.text. Any other
                // type or text falls through to the translation handler.
                if (chatType == ChatType.CHAT && component.m_131328_().contains("chat.type.text")) {
                    callbackInfo.cancel();
                    return;
                } else if (chatType == ChatType.SYSTEM && component.m_131328_().contains("chat.type.team.text")) {
                    callbackInfo.cancel();
                    return;
                }
            }
        }
        // Runs after the vanish check, so dropped messages never reach intercept. It runs for
        // every other message, with no Addons.isEnabled() check, and a true result suppresses the
        // original delivery.
        if (PluginChatTranslationHandler.intercept((ServerPlayer) (Object) this, message, chatType, sender)) {
            callbackInfo.cancel();
        }
    }

    @Inject(method = "updateOptions", at = @At("TAIL"))
    private void updateChatTranslationLanguage(ServerboundClientInformationPacket packet, CallbackInfo callbackInfo) {
        // Runs at TAIL, after the original has handled the packet, and is skipped entirely when
        // addons are disabled.
        if (Addons.isEnabled()) {
            PlayerLanguageManager.update((ServerPlayer) (Object) this, packet.f_133863_());
        }
    }
}
