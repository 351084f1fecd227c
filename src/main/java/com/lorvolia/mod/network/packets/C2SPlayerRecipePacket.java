/*
 * Carries a recipe name, a flag choosing the recipe book list over the player list, and an
 * optional invsee target UUID from client to server. On the server, handle crafts the named recipe
 * for either the sender or that target. handle rate-limits on the network thread, then queues all
 * checks and the craft as one main-thread task; after a successful craft it refreshes the invsee
 * menu and saves an offline target's data.
 */
package com.lorvolia.mod.network.packets;

import com.lorvolia.mod.network.PacketRateLimiter;
import com.lorvolia.mod.permission.Permissions;
import com.lorvolia.mod.world.inventory.InvSeeCraftingMenu;
import com.lorvolia.mod.world.inventory.OfflineInvSeeManager;
import com.lorvolia.mod.world.inventory.material.BaseMaterialResolver;
import com.lorvolia.mod.world.inventory.recipes.CustomRecipe;
import com.lorvolia.mod.world.inventory.recipes.CustomRecipeCrafting;
import com.lorvolia.mod.world.inventory.recipes.RecipeDomain;
import com.lorvolia.mod.world.inventory.recipes.player.PlayerRecipes;
import com.lorvolia.mod.world.inventory.recipes.recipebook.RecipeBookRecipes;
import com.lorvolia.mod.world.item.AddonItems;
import com.lorvolia.mod.world.level.block.entity.BaseCenterBlockEntity;

import java.util.UUID;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

/**
 * Client request to craft a custom player or recipe book recipe.
 */
public record C2SPlayerRecipePacket(String recipeName, boolean recipeBookRecipe, UUID invSeeTarget) {

    /**
     * The presence boolean tells decode whether a UUID follows, since a null target cannot be
     * written itself.
     */
    public static void encode(C2SPlayerRecipePacket msg, FriendlyByteBuf buf) {
        buf.m_130072_(msg.recipeName(), 128);
        buf.writeBoolean(msg.recipeBookRecipe());
        buf.writeBoolean(msg.invSeeTarget() != null);
        if (msg.invSeeTarget() != null) {
            buf.m_130077_(msg.invSeeTarget());
        }
    }

    public static C2SPlayerRecipePacket decode(FriendlyByteBuf buf) {
        var recipeName = buf.m_130136_(128);
        var recipeBookRecipe = buf.readBoolean();
        var invSeeTarget = buf.readBoolean() ? buf.m_130259_() : null;

        return new C2SPlayerRecipePacket(recipeName, recipeBookRecipe, invSeeTarget);
    }

    public static void handle(C2SPlayerRecipePacket msg, Supplier<NetworkEvent.Context> ctx) {
        var player = ctx.get().getSender();
        // Checked before anything is queued, so rejected packets never reach the main thread but
        // are still marked handled.
        if (!PacketRateLimiter.allow(player, "player_recipe", 20, 1000)) {
            ctx.get().setPacketHandled(true);
            return;
        }

        ctx.get().enqueueWork(() -> {
            ServerPlayer craftingPlayer = player;

            InvSeeCraftingMenu invSeeMenu = null;

            if (msg.invSeeTarget() != null) {
                // Crafting for another player only covers player recipes and needs
                // INVSEE_EDITABLE; a recipe book request with a target is dropped.
                if (msg.recipeBookRecipe() || !Permissions.hasPermission(player, Permissions.INVSEE_EDITABLE)) {
                    return;
                }

                // The sender's open menu must be the invsee crafting menu for exactly this target,
                // so a client cannot name some other UUID.
                if (!(player.f_36096_ instanceof InvSeeCraftingMenu menu)
                        || !menu.m_6875_(player) || !menu.getTargetUuid().equals(msg.invSeeTarget())) {
                    return;
                }

                invSeeMenu = menu;

                // The target is looked up among online players first, then through
                // OfflineInvSeeManager; if neither finds it, nothing is crafted.
                craftingPlayer = player.m_20194_().m_6846_().m_11259_(msg.invSeeTarget());

                if (craftingPlayer == null) {
                    craftingPlayer = OfflineInvSeeManager.get(msg.invSeeTarget());
                }

                if (craftingPlayer == null) {
                    return;
                }
            } else if (msg.recipeBookRecipe()
                    && !player.m_21205_().m_150930_(AddonItems.RECIPE_BOOK.get())
                    && !player.m_21206_().m_150930_(AddonItems.RECIPE_BOOK.get())) {
                // Reached when a recipe book recipe is requested without the recipe book item in
                // either hand.
                return;
            }

            CustomRecipe recipe = msg.recipeBookRecipe()
                    ? RecipeBookRecipes.findByName(msg.recipeName()).orElse(null)
                    : PlayerRecipes.findByName(msg.recipeName()).orElse(null);

            var recipeDomain = msg.recipeBookRecipe() ? RecipeDomain.RECIPE_BOOK : RecipeDomain.PLAYER;
            // Only the sender's own player recipes may draw on a base; recipe book and invsee
            // crafts pass a null base.
            BaseCenterBlockEntity base = !msg.recipeBookRecipe() && msg.invSeeTarget() == null
                    ? BaseMaterialResolver.findAccessibleBaseCenter(craftingPlayer).orElse(null)
                    : null;

            // The short-circuit keeps craft from running when the recipe name is unknown or
            // hasEnoughItems fails.
            if (recipe != null
                    && CustomRecipeCrafting.hasEnoughItems(craftingPlayer, recipe, recipeDomain, base)
                    && CustomRecipeCrafting.craft(craftingPlayer, recipe, recipeDomain, base)) {
                if (invSeeMenu != null) {
                    invSeeMenu.m_38946_();
                }

                // Saving only happens while the target is still not online, so edits to the
                // offline player are written back.
                if (msg.invSeeTarget() != null && player.m_20194_().m_6846_().m_11259_(msg.invSeeTarget()) == null) {
                    OfflineInvSeeManager.save(player.m_20194_(), msg.invSeeTarget());
                }
            }
        });
        ctx.get().setPacketHandled(true);
    }
}
