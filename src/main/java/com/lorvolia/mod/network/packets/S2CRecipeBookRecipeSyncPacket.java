/*
 * Sends the recipe book's recipe list from server to client. CustomRecipeNetworkCodec writes and
 * reads the list, with RecipeBookRecipes::new as the element factory while decoding. handle()
 * stores the decoded list through RecipeBookRecipes.setClientRecipes.
 */
package com.lorvolia.mod.network.packets;

import com.lorvolia.mod.world.inventory.recipes.CustomRecipeNetworkCodec;
import com.lorvolia.mod.world.inventory.recipes.recipebook.RecipeBookRecipes;

import java.util.List;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.network.NetworkEvent;

public record S2CRecipeBookRecipeSyncPacket(List<RecipeBookRecipes> recipes) {
    public static void encode(S2CRecipeBookRecipeSyncPacket message, FriendlyByteBuf buffer) {
        CustomRecipeNetworkCodec.encode(message.recipes(), buffer);
    }

    public static S2CRecipeBookRecipeSyncPacket decode(FriendlyByteBuf buffer) {
        return new S2CRecipeBookRecipeSyncPacket(CustomRecipeNetworkCodec.decode(buffer, RecipeBookRecipes::new));
    }

    public static void handle(S2CRecipeBookRecipeSyncPacket message, Supplier<NetworkEvent.Context> context) {
        // Queued so the stored client list is replaced on the main thread, not on the thread that
        // delivered the packet.
        context.get().enqueueWork(() -> RecipeBookRecipes.setClientRecipes(message.recipes));
        context.get().setPacketHandled(true);
    }
}
