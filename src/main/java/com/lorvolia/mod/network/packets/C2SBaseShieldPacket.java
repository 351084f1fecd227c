/*
 * Lets a player raise the shield of the base whose menu they have open. On the server, the queued
 * task needs an open BaseMenu that the player can still interact with and the RAISE_SHIELD
 * permission on that menu's base. It then looks up the base center block entity and activates its
 * shield only if the next weekly cost does not exceed the remaining shield activations.
 */
package com.lorvolia.mod.network.packets;

import com.lorvolia.mod.network.PacketRateLimiter;
import com.lorvolia.mod.world.inventory.BaseMenu;
import com.lorvolia.mod.world.level.block.entity.BaseCenterBlockEntity;
import com.lorvolia.mod.world.level.extension.BaseManager;
import com.lorvolia.mod.world.level.extension.BasePermission;
import com.lorvolia.mod.world.level.extension.LegacyBase;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.TranslatableComponent;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

public record C2SBaseShieldPacket() {

    /**
     * The packet has no fields, so nothing is written and decode builds an empty record.
     */
    public static void encode(C2SBaseShieldPacket packet, FriendlyByteBuf buffer) {
    }

    public static C2SBaseShieldPacket decode(FriendlyByteBuf buffer) {
        return new C2SBaseShieldPacket();
    }

    public static void handle(C2SBaseShieldPacket packet, Supplier<NetworkEvent.Context> contextSupplier) {
        final ServerPlayer player = contextSupplier.get().getSender();
        if (!PacketRateLimiter.allow(player, "base_shield", 5, 1_000)) {
            contextSupplier.get().setPacketHandled(true);
            return;
        }
        contextSupplier.get().enqueueWork(() -> {
            if (player.f_36096_ instanceof BaseMenu baseMenu && baseMenu.canInteract(player)) {
                // A missing base is passed on as null, and BaseManager.hasPermission decides what
                // that means.
                final LegacyBase base = baseMenu.getBase(player.f_19853_).orElse(null);
                if (!BaseManager.hasPermission(player, base, BasePermission.RAISE_SHIELD)) {
                    return;
                }
                // If the position is absent or holds no BaseCenterBlockEntity, nothing happens and
                // the player gets no message.
                baseMenu.getBaseCenterPos()
                        .map(player.f_19853_::m_7702_)
                        .filter(BaseCenterBlockEntity.class::isInstance)
                        .map(BaseCenterBlockEntity.class::cast)
                        .ifPresent(baseCenter -> {
                            final int weeklyCost = baseCenter.getNextShieldWeeklyCost();
                            // Example: a next cost of 3 against 2 remaining activations fails this
                            // test, so the player gets the insufficient weekly points message and
                            // the shield stays down; a cost of 2 against 2 passes.
                            if (weeklyCost > baseCenter.getRemainingShieldActivations()) {
                                player.m_5661_(new TranslatableComponent(
                                        "message.tcdeuaddons.base_shield.insufficient_weekly_points"), true);
                                return;
                            }
                            baseCenter.activateShield(player.m_142081_());
                        });
            }
        });
        contextSupplier.get().setPacketHandled(true);
    }
}
