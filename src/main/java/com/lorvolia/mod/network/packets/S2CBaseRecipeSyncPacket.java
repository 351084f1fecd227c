/*
 * Sends the server's base recipes to the client, where the main thread passes them to
 * BaseRecipes.setClientRecipes. Both directions go through CustomRecipeNetworkCodec, with
 * BaseRecipes::new building each decoded recipe.
 */
package com.lorvolia.mod.network.packets;

import com.lorvolia.mod.world.inventory.recipes.CustomRecipeNetworkCodec;
import com.lorvolia.mod.world.inventory.recipes.base.BaseRecipes;

import java.util.List;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.network.NetworkEvent;

/**
 * Server to client: syncs the list of base recipes.
 */
public record S2CBaseRecipeSyncPacket(List<BaseRecipes> recipes) {

    public static void encode(S2CBaseRecipeSyncPacket msg, FriendlyByteBuf buf) {
        CustomRecipeNetworkCodec.encode(msg.recipes(), buf);
    }

    public static S2CBaseRecipeSyncPacket decode(FriendlyByteBuf buf) {
        return new S2CBaseRecipeSyncPacket(CustomRecipeNetworkCodec.decode(buf, BaseRecipes::new));
    }

    public static void handle(S2CBaseRecipeSyncPacket msg, Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> BaseRecipes.setClientRecipes(msg.recipes()));
        ctx.get().setPacketHandled(true);
    }
}
