/*
 * Sends the player's recipe list to the client, where PlayerRecipes stores it as the client copy.
 * CustomRecipeNetworkCodec does the encoding and decoding, and PlayerRecipes::new is passed to it
 * as the factory for each decoded item.
 */
package com.lorvolia.mod.network.packets;

import com.lorvolia.mod.world.inventory.recipes.CustomRecipeNetworkCodec;
import com.lorvolia.mod.world.inventory.recipes.player.PlayerRecipes;

import java.util.List;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.network.NetworkEvent;

public record S2CPlayerRecipeSyncPacket(List<PlayerRecipes> recipes) {

    public static void encode(S2CPlayerRecipeSyncPacket message, FriendlyByteBuf buffer) {
        CustomRecipeNetworkCodec.encode(message.recipes(), buffer);
    }

    public static S2CPlayerRecipeSyncPacket decode(FriendlyByteBuf buffer) {
        return new S2CPlayerRecipeSyncPacket(CustomRecipeNetworkCodec.decode(buffer, PlayerRecipes::new));
    }

    public static void handle(S2CPlayerRecipeSyncPacket message, Supplier<NetworkEvent.Context> ctx) {
        // The list is stored on the main thread rather than on the network thread that decoded it.
        ctx.get().enqueueWork(() -> PlayerRecipes.setClientRecipes(message.recipes()));
        ctx.get().setPacketHandled(true);
    }
}
