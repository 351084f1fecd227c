/*
 * Takes a recipe name from the client and, on the server, crafts that base recipe against the base
 * center block entity behind the player's open BaseMenu. The handler first checks the sender with
 * PacketRateLimiter and then queues the work. The queued task looks up the recipe by name and
 * finds the block entity at the menu's base center position. It crafts only when both exist and
 * CustomRecipeCrafting.hasEnoughItems agrees.
 */
package com.lorvolia.mod.network.packets;

import com.lorvolia.mod.network.PacketRateLimiter;
import com.lorvolia.mod.world.inventory.BaseMenu;
import com.lorvolia.mod.world.inventory.recipes.CustomRecipeCrafting;
import com.lorvolia.mod.world.inventory.recipes.RecipeDomain;
import com.lorvolia.mod.world.inventory.recipes.base.BaseRecipes;
import com.lorvolia.mod.world.level.block.entity.BaseCenterBlockEntity;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

public record C2SBaseMenuPacket(String recipeName) {

    public static void encode(C2SBaseMenuPacket msg, FriendlyByteBuf buf) {
        buf.m_130072_(msg.recipeName(), 128);
    }

    public static C2SBaseMenuPacket decode(FriendlyByteBuf buf) {
        return new C2SBaseMenuPacket(buf.m_130136_(128));
    }

    public static void handle(C2SBaseMenuPacket msg, Supplier<NetworkEvent.Context> ctx) {
        final ServerPlayer player = ctx.get().getSender();
        // When the limiter refuses, the packet is still marked handled and the method returns
        // early, so no work is queued for it.
        if (!PacketRateLimiter.allow(player, "base_menu", 20, 1000)) {
            ctx.get().setPacketHandled(true);
            return;
        }
        // Game state is only read and changed inside this queued task, which Forge runs on the
        // main server thread; setPacketHandled below is called before the task runs.
        ctx.get().enqueueWork(() -> {
            if (player.f_36096_ instanceof BaseMenu baseMenu && baseMenu.canInteract(player)) {
                final BaseRecipes recipe = C2SBaseMenuPacket.findRecipeByName(msg.recipeName());
                // Each missing piece (no position, no block entity, or a block entity of another
                // type) becomes null, which the check below treats as nothing to craft.
                final BaseCenterBlockEntity baseCenter = baseMenu.getBaseCenterPos()
                        .map(player.f_19853_::m_7702_)
                        .filter(BaseCenterBlockEntity.class::isInstance)
                        .map(BaseCenterBlockEntity.class::cast)
                        .orElse(null);

                if (recipe != null && baseCenter != null
                        && CustomRecipeCrafting.hasEnoughItems(player, recipe, RecipeDomain.BASE, baseCenter)) {
                    CustomRecipeCrafting.craft(player, recipe, RecipeDomain.BASE, baseCenter);
                }
            }
        });
        ctx.get().setPacketHandled(true);
    }

    /**
     * An unknown name gives null, which makes the handler skip crafting.
     */
    private static BaseRecipes findRecipeByName(String recipeName) {
        return BaseRecipes.findByName(recipeName).orElse(null);
    }
}
