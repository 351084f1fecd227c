package com.lorvolia.mod.world.level.block;

import net.minecraft.client.renderer.BiomeColors;
import net.minecraft.world.level.GrassColor;
import net.minecraft.world.level.block.CarpetBlock;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraftforge.client.event.ColorHandlerEvent;

/**
 * Carpet tinted like the grass of the biome it lies in.
 */
public class GrassCarpetBlock extends CarpetBlock {
    public GrassCarpetBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }

    /**
     * Placed carpets take the biome's grass colour; without a level or position the default
     * grass colour is used.
     */
    public static void blockColorLoad(ColorHandlerEvent.Block event) {
        event.getBlockColors().m_92589_((state, level, pos, tintIndex) -> level != null && pos != null
                ? BiomeColors.m_108793_(level, pos)
                : GrassColor.m_46415_(0.5D, 1.0D), AddonBlocks.GRASS_CARPET.get());
    }

    /**
     * The item always shows the default grass colour.
     */
    public static void itemColorLoad(ColorHandlerEvent.Item event) {
        event.getItemColors().m_92689_((stack, tintIndex) -> GrassColor.m_46415_(0.5D, 1.0D), AddonBlocks.GRASS_CARPET.get());
    }
}
