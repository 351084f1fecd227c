/*
 * Tracks how many more times an ore block can be mined before it is marked depleted. initialize
 * rolls a maximum of 5 to 10 uses and sets remainingUses to it. tryConsumeUse then takes one use
 * per accepted call and returns -1 for calls within 10 game ticks of the last accepted one.
 * markDepleted stores the flag together with a regeneration timestamp from the caller. The saved
 * tag keeps the uses, maximum, timestamp and flag.
 */
package com.lorvolia.mod.world.level.block.entity;

import java.util.Random;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

import org.jetbrains.annotations.NotNull;

public final class MetalOreBlockEntity extends BlockEntity {
    public static final int MINIMUM_USES = 5;
    public static final int MAXIMUM_USES = 10;
    private static final long MINING_COMPLETION_COOLDOWN_TICKS = 10L;

    private int remainingUses;
    private int maximumUses;
    private long regenerationTimestamp;
    private boolean depleted;
    /**
     * Long.MIN_VALUE means no use has been accepted yet; it is not part of the saved tag.
     */
    private long lastMiningCompletionGameTime = Long.MIN_VALUE;

    public MetalOreBlockEntity(BlockPos blockPos, BlockState blockState) {
        super(AddonBlockEntityTypes.METAL_ORE.get(), blockPos, blockState);
    }

    public void initialize(Random random) {
        // nextInt(6) + 5 gives 5 to 10 inclusive.
        maximumUses = random.nextInt(MAXIMUM_USES - MINIMUM_USES + 1) + MINIMUM_USES;
        remainingUses = maximumUses;
        regenerationTimestamp = 0L;
        depleted = false;
        lastMiningCompletionGameTime = Long.MIN_VALUE;
        m_6596_();
    }

    /**
     * Returns the uses left after this one, so 1 left becomes 0 and 0 means the last use was just
     * taken.
     */
    public int tryConsumeUse(long gameTime) {
        // Ignora conclusões repetidas dentro do intervalo de espera.
        if (lastMiningCompletionGameTime != Long.MIN_VALUE && gameTime - lastMiningCompletionGameTime < MINING_COMPLETION_COOLDOWN_TICKS) {
            return -1;
        }

        // Valores inválidos ou esgotados são reinicializados na próxima interação válida.
        if (maximumUses < MINIMUM_USES || maximumUses > MAXIMUM_USES || remainingUses <= 0 || remainingUses > maximumUses) {
            // Without a level the values are left as they are, so a remainingUses of 0 then
            // returns 0 without a decrement.
            if (f_58857_ != null) {
                initialize(f_58857_.f_46441_);
            }
        }

        lastMiningCompletionGameTime = gameTime;

        if (remainingUses > 0) {
            remainingUses--;
        }

        m_6596_();
        return remainingUses;
    }

    public void markDepleted(long regenerationTimestamp) {
        this.depleted = true;
        this.regenerationTimestamp = regenerationTimestamp;
        m_6596_();
    }

    @Override
    protected void m_183515_(@NotNull CompoundTag compoundTag) {
        super.m_183515_(compoundTag);
        compoundTag.m_128405_("RemainingUses", remainingUses);
        compoundTag.m_128405_("MaximumUses", maximumUses);
        compoundTag.m_128356_("RegenerationTimestamp", regenerationTimestamp);
        compoundTag.m_128379_("Depleted", depleted);
    }

    @Override
    public void m_142466_(@NotNull CompoundTag compoundTag) {
        super.m_142466_(compoundTag);
        remainingUses = compoundTag.m_128451_("RemainingUses");
        maximumUses = compoundTag.m_128451_("MaximumUses");
        regenerationTimestamp = compoundTag.m_128454_("RegenerationTimestamp");
        depleted = compoundTag.m_128471_("Depleted");
    }
}
