// Stand-in for Crafting Dead (the host mod): a plain replacement with only the members this project calls.
package com.craftingdead.immerse.game.survival;

import com.craftingdead.core.world.entity.extension.LivingHandlerType;
import com.craftingdead.core.world.entity.extension.PlayerExtension;
import com.craftingdead.core.world.entity.extension.PlayerHandler;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;

/** The survival game's per-player state: thirst (water), which can be set, read, saved and refilled. */
public class SurvivalPlayerHandler implements PlayerHandler {
    public static final LivingHandlerType<SurvivalPlayerHandler> TYPE =
            new LivingHandlerType<>(new ResourceLocation("craftingdeadimmerse", "survival_player"));

    public static final int DEFAULT_MAX_WATER = 20;

    private final PlayerExtension<?> player;
    private int water = DEFAULT_MAX_WATER;
    private int maxWater = DEFAULT_MAX_WATER;

    public SurvivalPlayerHandler(PlayerExtension<?> player) {
        this.player = player;
    }

    public PlayerExtension<?> getPlayer() {
        return this.player;
    }

    public int getWater() {
        return this.water;
    }

    public void setWater(int water) {
        this.water = Math.max(0, Math.min(water, this.maxWater));
    }

    public int getMaxWater() {
        return this.maxWater;
    }

    public void setMaxWater(int maxWater) {
        this.maxWater = Math.max(0, maxWater);
        this.setWater(this.water);
    }

    /** Refills the water to the maximum. */
    public void hydrate() {
        this.water = this.maxWater;
    }

    @Override
    public CompoundTag serializeNBT() {
        CompoundTag tag = new CompoundTag();
        tag.m_128405_("water", this.water);
        tag.m_128405_("maxWater", this.maxWater);
        return tag;
    }

    @Override
    public void deserializeNBT(CompoundTag tag) {
        if (tag.m_128441_("maxWater")) {
            this.maxWater = tag.m_128451_("maxWater");
        }
        if (tag.m_128441_("water")) {
            this.setWater(tag.m_128451_("water"));
        }
    }

    @Override
    public void encode(FriendlyByteBuf out, boolean initial) {
        out.m_130130_(this.water);
        out.m_130130_(this.maxWater);
    }

    @Override
    public void decode(FriendlyByteBuf in) {
        this.water = in.m_130242_();
        this.maxWater = in.m_130242_();
    }

    @Override
    public boolean requiresSync() {
        return false;
    }
}
