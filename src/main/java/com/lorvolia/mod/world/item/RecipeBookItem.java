package com.lorvolia.mod.world.item;

import com.lorvolia.mod.client.gui.screen.PlayerRecipesScreen;

import net.minecraft.client.Minecraft;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;

import org.jetbrains.annotations.NotNull;

/**
 * Recipe book. Held in either hand it unlocks the recipe-book recipes (C2SPlayerRecipePacket,
 * BaseMenu); using it opens the recipes screen in recipe-book mode.
 */
public class RecipeBookItem extends Item {

    public RecipeBookItem(Properties properties) {
        super(properties);
    }

    @Override
    public @NotNull InteractionResultHolder<ItemStack> m_7203_(@NotNull Level level, @NotNull Player player,
            @NotNull InteractionHand hand) {
        if (level.f_46443_) {
            DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> ClientAccess::openRecipeBookScreen);
        }
        return InteractionResultHolder.m_19092_(player.m_21120_(hand), level.f_46443_);
    }

    /**
     * Kept in its own class so that the client screen classes load only on the client.
     */
    private static final class ClientAccess {
        private static void openRecipeBookScreen() {
            Minecraft.m_91087_().m_91152_(new PlayerRecipesScreen(true));
        }
    }
}
