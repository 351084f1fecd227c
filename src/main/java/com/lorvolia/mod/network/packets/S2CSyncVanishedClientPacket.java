package com.lorvolia.mod.network.packets;

import com.lorvolia.mod.util.ClientVanishState;

import java.util.UUID;
import java.util.function.Supplier;

import net.minecraft.client.Minecraft;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.network.NetworkEvent;

/**
 * Synchronises a player's vanish state to the client.
 *
 * @param uuid     vanished player UUID
 * @param vanished whether the player is currently vanished
 */
public record S2CSyncVanishedClientPacket(UUID uuid, boolean vanished) {

    /**
     * Field order here must match decode: the UUID first, then the boolean.
     */
    public static void encode(S2CSyncVanishedClientPacket message, FriendlyByteBuf buffer) {
        buffer.m_130077_(message.uuid);
        buffer.writeBoolean(message.vanished);
    }

    public static S2CSyncVanishedClientPacket decode(FriendlyByteBuf buffer) {
        return new S2CSyncVanishedClientPacket(buffer.m_130259_(), buffer.readBoolean());
    }

    public static void handle(S2CSyncVanishedClientPacket message, Supplier<NetworkEvent.Context> contextSupplier) {
        NetworkEvent.Context context = contextSupplier.get();

        // Forge calls handle on the network thread; enqueueWork moves the body to the main client
        // thread, where client state may be touched.
        context.enqueueWork(() -> {
            Minecraft minecraft = Minecraft.m_91087_();

            // When f_91074_ is null, the update is dropped rather than retried, so no vanish state
            // is recorded.
            if (minecraft.f_91074_ != null) {
                ClientVanishState.setVanished(message.uuid, message.vanished);

                // Players below permission level 2 get entity hitbox rendering turned off.
                if (!minecraft.f_91074_.m_20310_(2)) {
                    minecraft.m_91290_().m_114473_(false);
                }
            }
        });

        // This marks the packet handled at once. It does not wait for the queued work to run.
        context.setPacketHandled(true);
    }

}
