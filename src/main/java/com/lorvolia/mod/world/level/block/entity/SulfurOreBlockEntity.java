/*
 * Tracks how many more times a sulfur ore block can be mined and whether it has been depleted.
 * initialize rolls a random use budget, tryConsumeUse spends one use per completed mining with a
 * short game-time cooldown, and markDepleted records the regeneration timestamp. On server load in
 * a quarry biome, the block must register with SulfurRegenerationManager or be replaced.
 */
package com.lorvolia.mod.world.level.block.entity;

import com.lorvolia.mod.world.level.generation.SulfurOreGeneration;
import com.lorvolia.mod.world.level.generation.SulfurRegenerationManager;

import java.util.Random;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

import org.jetbrains.annotations.NotNull;

public final class SulfurOreBlockEntity extends BlockEntity {
    public static final int MINIMUM_USES = 5;
    public static final int MAXIMUM_USES = 10;
    /**
     * Measured in game ticks between accepted mining completions.
     */
    private static final long MINING_COMPLETION_COOLDOWN_TICKS = 10L;

    private int remainingUses;
    private int maximumUses;
    private long regenerationTimestamp;
    private boolean depleted;
    /**
     * Long.MIN_VALUE marks "no completion recorded yet", so the first call never hits the
     * cooldown.
     */
    private long lastMiningCompletionGameTime = Long.MIN_VALUE;

    public SulfurOreBlockEntity(BlockPos pos, BlockState state) {
        super(AddonBlockEntityTypes.SULFUR_ORE.get(), pos, state);
    }

    public void initialize(Random random) {
        // nextInt(6) + 5 yields a budget from 5 to 10 inclusive.
        this.maximumUses = random.nextInt((MAXIMUM_USES - MINIMUM_USES) + 1) + MINIMUM_USES;
        this.remainingUses = this.maximumUses;
        this.regenerationTimestamp = 0L;
        this.depleted = false;
        this.lastMiningCompletionGameTime = Long.MIN_VALUE;
        m_6596_();
    }

    /**
     * Returns -1 while the cooldown is active; for example, a completion at tick 100 rejects a
     * call at tick 105 but allows one at 110. Otherwise returns the uses left after spending one,
     * so a fresh budget of 7 returns 6.
     */
    public int tryConsumeUse(long gameTime) {
        if (lastMiningCompletionGameTime != Long.MIN_VALUE && gameTime - lastMiningCompletionGameTime < MINING_COMPLETION_COOLDOWN_TICKS) {
            return -1;
        }
        // Re-roll uses if the stored state is missing or out of range
        if ((maximumUses < MINIMUM_USES || maximumUses > MAXIMUM_USES || remainingUses <= 0 || remainingUses > maximumUses) && f_58857_ != null) {
            initialize(f_58857_.f_46441_);
        }
        // The cooldown clock is advanced only by accepted calls.
        lastMiningCompletionGameTime = gameTime;
        if (remainingUses > 0) {
            remainingUses--;
        }
        m_6596_();
        return remainingUses;
    }

    public void markDepleted(long timestamp) {
        this.depleted = true;
        this.regenerationTimestamp = timestamp;
        m_6596_();
    }

    @Override
    public void onLoad() {
        super.onLoad();
        if (!(f_58857_ instanceof ServerLevel serverLevel)) {
            return;
        }
        if (!SulfurOreGeneration.isQuarryBiome(serverLevel.m_204166_(f_58858_))) {
            return;
        }
        // If the manager refuses this position, the ore is replaced by a plain vanilla block, with
        // block update flags set.
        if (!SulfurRegenerationManager.tryRegisterGenerated(serverLevel, f_58858_)) {
            serverLevel.m_7731_(f_58858_, Blocks.f_50069_.m_49966_(), 3);
        }
    }

    @Override
    protected void m_183515_(@NotNull CompoundTag tag) {
        super.m_183515_(tag);
        tag.m_128405_("RemainingUses", remainingUses);
        tag.m_128405_("MaximumUses", maximumUses);
        tag.m_128356_("RegenerationTimestamp", regenerationTimestamp);
        tag.m_128379_("Depleted", depleted);
    }

    @Override
    public void m_142466_(@NotNull CompoundTag tag) {
        super.m_142466_(tag);
        // Missing keys load as 0, which tryConsumeUse treats as out of range and re-rolls.
        remainingUses = tag.m_128451_("RemainingUses");
        maximumUses = tag.m_128451_("MaximumUses");
        regenerationTimestamp = tag.m_128454_("RegenerationTimestamp");
        depleted = tag.m_128471_("Depleted");
    }
}
