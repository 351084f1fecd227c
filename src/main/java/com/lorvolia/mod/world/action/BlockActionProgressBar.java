package com.lorvolia.mod.world.action;

import com.craftingdead.core.world.action.ProgressBar;
import com.craftingdead.core.world.entity.extension.LivingExtension;

import java.util.Optional;
import java.util.function.Supplier;

import javax.annotation.Nullable;

import it.unimi.dsi.fastutil.floats.Float2FloatFunction;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.TranslatableComponent;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Progress bars of the block actions (upgrade, repair), whose message names the targeted block.
 */
public final class BlockActionProgressBar {

    private BlockActionProgressBar() {
    }

    /**
     * The message is the translation of translationKey with the block name as its argument; the
     * name is asked for each time the message is shown.
     */
    public static ProgressBar create(String translationKey, Supplier<Component> blockNameSupplier,
            Float2FloatFunction progress) {
        return new ProgressBar() {
            @Override
            public Component getMessage() {
                return new TranslatableComponent(translationKey, blockNameSupplier.get());
            }

            @Override
            public Optional<Component> getSubMessage() {
                return Optional.empty();
            }

            @Override
            public float getProgress(float partialTicks) {
                return progress.get(partialTicks);
            }
        };
    }

    /**
     * The name of the action's block state, or of the block at the clicked position while the
     * action has not recorded one yet.
     */
    public static Component getBlockName(LivingExtension<?, ?> performer, UseOnContext context,
            @Nullable BlockState blockState) {
        var state = blockState != null ? blockState : performer.level().m_8055_(context.m_8083_());
        return state.m_60734_().m_49954_();
    }
}
