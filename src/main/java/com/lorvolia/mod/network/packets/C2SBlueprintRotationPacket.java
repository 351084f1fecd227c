/*
 * Sets the rotation stored on a blueprint item held in a given hand. The queued task reads the
 * stack in that hand. Only when it is a BlueprintItem and the player's current action from
 * PlayerExtension is not a BuildAction does the task write the rotation through
 * BlueprintItem.setRotation.
 */
package com.lorvolia.mod.network.packets;

import com.craftingdead.core.world.entity.extension.PlayerExtension;
import com.lorvolia.mod.network.PacketRateLimiter;
import com.lorvolia.mod.world.action.BuildAction;
import com.lorvolia.mod.world.item.BlueprintItem;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.network.NetworkEvent;

public record C2SBlueprintRotationPacket(InteractionHand hand, int rotation) {

    public static void encode(C2SBlueprintRotationPacket packet, FriendlyByteBuf buf) {
        buf.m_130068_(packet.hand);
        // The rotation travels as one byte: writeByte keeps the low eight bits and readByte
        // sign-extends them, so only values from -128 to 127 arrive unchanged, and 200, for
        // example, arrives as -56.
        buf.writeByte(packet.rotation);
    }

    public static C2SBlueprintRotationPacket decode(FriendlyByteBuf buf) {
        return new C2SBlueprintRotationPacket(buf.m_130066_(InteractionHand.class), buf.readByte());
    }

    public static void handle(C2SBlueprintRotationPacket packet, Supplier<NetworkEvent.Context> ctx) {
        final ServerPlayer player = ctx.get().getSender();
        if (!PacketRateLimiter.allow(player, "blueprint_rotation", 20, 5_000)) {
            ctx.get().setPacketHandled(true);
            return;
        }
        ctx.get().enqueueWork(() -> {
            final ItemStack stack = player.m_21120_(packet.hand);
            if (stack.m_41720_() instanceof BlueprintItem) {
                // While a BuildAction is running, the request is ignored and the stack keeps its
                // old rotation.
                if (PlayerExtension.getOrThrow(player).getAction().filter(BuildAction.class::isInstance).isPresent()) {
                    return;
                }
                BlueprintItem.setRotation(stack, packet.rotation);
            }
        });
        ctx.get().setPacketHandled(true);
    }
}
