/*
 * Hooks the send overload that takes a listener, plus the leaving broadcast in onDisconnect. The
 * packet argument is rewritten by the personal time and weather managers. Chat packets and
 * lightning spawn packets can be cancelled so they never go out. The disconnect broadcast runs
 * only when the restart manager is not suppressing such messages.
 */
package com.lorvolia.mod.mixin;

import com.lorvolia.mod.translator.PluginChatTranslationHandler;
import com.lorvolia.mod.world.event.ServerRestartManager;
import com.lorvolia.mod.world.level.time.PersonalTimeManager;
import com.lorvolia.mod.world.level.weather.PersonalWeatherManager;

import io.netty.util.concurrent.Future;
import io.netty.util.concurrent.GenericFutureListener;

import java.util.UUID;

import net.minecraft.network.chat.ChatType;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientboundAddEntityPacket;
import net.minecraft.network.protocol.game.ClientboundChatPacket;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.server.players.PlayerList;
import net.minecraft.world.entity.EntityType;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.ModifyVariable;
import org.spongepowered.asm.mixin.injection.Redirect;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Every packet sent to a player passes here: time and weather packets are replaced by the player's
 * personal ones, lightning is hidden from a player with personal weather, and chat packets are
 * handed to the chat translation. The leaving message is not broadcast while a restart disconnects
 * everyone.
 */
@Mixin(ServerGamePacketListenerImpl.class)
public abstract class ServerGamePacketListenerImplMixin {
    /**
     * Matched against the registry key of the spawned entity's type, so only lightning spawn
     * packets are checked for suppression.
     */
    private static final ResourceLocation LIGHTNING_BOLT = new ResourceLocation("minecraft", "lightning_bolt");

    /**
     * Shadowed player field of this listener; it is passed as the recipient to every manager
     * called here.
     */
    @Shadow
    public ServerPlayer f_9743_;

    /**
     * argsOnly limits the change to the packet parameter. The time manager's result is handed to
     * the weather manager, so one packet can pass through both in turn, time first.
     */
    @ModifyVariable(method = "send(Lnet/minecraft/network/protocol/Packet;Lio/netty/util/concurrent/GenericFutureListener;)V",
            at = @At("HEAD"), argsOnly = true)
    private Packet<?> replacePersonalPackets(Packet<?> packet) {
        return PersonalWeatherManager.replaceWeatherPacket(this.f_9743_,
                PersonalTimeManager.replaceTimePacket(this.f_9743_, packet));
    }

    @Inject(method = "send(Lnet/minecraft/network/protocol/Packet;Lio/netty/util/concurrent/GenericFutureListener;)V",
            at = @At("HEAD"), cancellable = true)
    private void interceptPacket(Packet<?> packet, GenericFutureListener<? extends Future<? super Void>> listener,
            CallbackInfo callbackInfo) {
        // The chat handler's return value decides the outcome: true means it has taken the packet
        // over, and send is cancelled at its head so the original is never written.
        if (packet instanceof ClientboundChatPacket chatPacket
                && PluginChatTranslationHandler.interceptOutgoingPacket(this.f_9743_, chatPacket)) {
            callbackInfo.cancel();
        } else if (packet instanceof ClientboundAddEntityPacket addEntityPacket
                && LIGHTNING_BOLT.equals(EntityType.m_20613_(addEntityPacket.m_131509_()))
                && PersonalWeatherManager.suppressLightning(this.f_9743_)) {
            // suppressLightning is only asked after the type check succeeds, and then only for
            // this listener's player, so other players still receive the same bolt.
            callbackInfo.cancel();
        }
    }

    /**
     * Replaces onDisconnect's broadcast call. When not suppressed, the same message, chat type and
     * sender are broadcast exactly as the original would.
     */
    @Redirect(method = "onDisconnect", at = @At(value = "INVOKE",
            target = "Lnet/minecraft/server/players/PlayerList;broadcastMessage(Lnet/minecraft/network/chat/Component;Lnet/minecraft/network/chat/ChatType;Ljava/util/UUID;)V"))
    private void broadcastLeavingMessage(PlayerList playerList, Component message, ChatType type, UUID sender) {
        // While a restart is disconnecting everyone, the leaving messages are dropped rather than
        // sent once per player.
        if (!ServerRestartManager.isSuppressingDisconnectMessages()) {
            playerList.m_11264_(message, type, sender);
        }
    }
}
