/*
 * Pairs injections at the start and the return of setBlock. The start hook compares the old and
 * new block states and pushes bit flags on a per-thread stack. The return hook pops them and, when
 * the call succeeded on a ServerLevel, acts on them: it drops saved sleeping-bag or mail-box data
 * at the position, removes snow left above a block that became air, and checks the block above a
 * position whose upward face support was lost. Both hooks skip when Addons is disabled or m_5776_
 * is true, so pushes and pops stay paired.
 */
package com.lorvolia.mod.mixin;

import com.lorvolia.mod.Addons;
import com.lorvolia.mod.data.MailBoxData;
import com.lorvolia.mod.data.SleepingBagData;
import com.lorvolia.mod.world.level.block.AddonBlocks;
import com.lorvolia.mod.world.level.extension.BaseManager;

import java.util.Arrays;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(Level.class)
public class LevelMixin {

	/**
	 * Flags combine with |=, e.g. a sleeping bag replaced by air with snow above records 1 | 4 =
	 * 5.
	 */
	private static final int PREVIOUS_SLEEPING_BAG = 1 << 0;
	private static final int PREVIOUS_MAIL_BOX = 1 << 1;
	private static final int SNOW_DIRECTLY_ABOVE_REMOVED_BLOCK = 1 << 2;
	private static final int SUPPORT_SURFACE_REMOVED = 1 << 3;
	// Stack of change flags per thread, so nested setBlock calls pair HEAD and RETURN correctly
	private static final ThreadLocal<ChangeTracker> CHANGE_TRACKER = ThreadLocal.withInitial(ChangeTracker::new);

	@Inject(method = "setBlock(Lnet/minecraft/core/BlockPos;Lnet/minecraft/world/level/block/state/BlockState;II)Z", at = @At("HEAD"))
	private void captureTrackedBlock(final BlockPos pos, final BlockState state, final int flags,
		final int recursionLeft, final CallbackInfoReturnable<Boolean> cir) {
		final Level level = (Level) (Object) this;
		if (!Addons.isEnabled() || level.m_5776_()) {
			return;
		}

		int changes = 0;
		// The old state must be read before the change is applied; the return hook can no longer
		// see it.
		final BlockState previousState = level.m_8055_(pos);
		// Zero is still pushed when nothing changed, so the matching pop in the return hook finds
		// its own entry.
		if (previousState != state) {
			if (previousState.m_60713_((Block) AddonBlocks.SLEEPING_BAG.get())) {
				changes |= PREVIOUS_SLEEPING_BAG;
			}
			if (previousState.m_60713_(AddonBlocks.CFM_STRIPPED_OAK_MAIL_BOX.get())) {
				changes |= PREVIOUS_MAIL_BOX;
			}
			if (state.m_60795_() && !previousState.m_60795_()
				&& level.m_8055_(pos.m_7494_()).m_60713_(Blocks.f_50125_)) {
				changes |= SNOW_DIRECTLY_ABOVE_REMOVED_BLOCK;
			}
			// The flag is set only when the UP face test passes for the old state and fails for
			// the new one.
			if (!state.m_60783_(level, pos, Direction.UP)
				&& previousState.m_60783_(level, pos, Direction.UP)) {
				changes |= SUPPORT_SURFACE_REMOVED;
			}
		}

		CHANGE_TRACKER.get().push(changes);
	}

	@Inject(method = "setBlock(Lnet/minecraft/core/BlockPos;Lnet/minecraft/world/level/block/state/BlockState;II)Z", at = @At("RETURN"))
	private void handleSetBlock(final BlockPos pos, final BlockState state, final int flags, final int recursionLeft, final CallbackInfoReturnable<Boolean> cir) {
		if (!Addons.isEnabled()) {
			return;
		}

		final Level level = (Level) (Object) this;
		if (level.m_5776_()) {
			return;
		}

		// The pop comes before the success check so the stack stays balanced even when setBlock
		// returned false.
		final int changes = CHANGE_TRACKER.get().pop();
		if (changes == 0) {
			return;
		}

        if (!cir.getReturnValueZ() || !(level instanceof ServerLevel serverLevel)) {
            return;
        }

        // Rechecking the new state keeps the data when only the sleeping bag's properties changed,
        // since that too makes the states differ.
        if ((changes & PREVIOUS_SLEEPING_BAG) != 0 && !state.m_60713_((Block) AddonBlocks.SLEEPING_BAG.get())) {
            SleepingBagData.get(serverLevel.m_142572_())
                    .removeAt(serverLevel.m_142572_(), serverLevel.m_46472_(), pos);
        }
        if ((changes & PREVIOUS_MAIL_BOX) != 0 && !state.m_60713_(AddonBlocks.CFM_STRIPPED_OAK_MAIL_BOX.get())) {
            MailBoxData.get(serverLevel.m_142572_())
                    .removeAt(serverLevel.m_142572_(), serverLevel.m_46472_(), pos);
        }
        if ((changes & SNOW_DIRECTLY_ABOVE_REMOVED_BLOCK) != 0 && state.m_60795_()) {
            final BlockPos abovePos = pos.m_7494_();
            // Snow is rechecked at return because nested updates during setBlock may have changed
            // the block above.
            if (serverLevel.m_8055_(abovePos).m_60713_(Blocks.f_50125_)) {
                serverLevel.m_7471_(abovePos, false);
            }
        }
        if ((changes & SUPPORT_SURFACE_REMOVED) != 0) {
            // The position passed is the block above the one that changed.
            destroyUnsupportedTrackedStructure(serverLevel, pos.m_7494_());
        }
    }

	/**
	 * Acts only on sleeping bags, spruce chairs and oak mail boxes. It re-tests the support below
	 * against the current world instead of relying on the flag, and leaves the block when it is
	 * still supported or when BaseManager does not track it.
	 */
	private static void destroyUnsupportedTrackedStructure(final ServerLevel level, final BlockPos pos) {
		final BlockState state = level.m_8055_(pos);
		if (!state.m_60713_((Block) AddonBlocks.SLEEPING_BAG.get())
			&& !state.m_60713_(AddonBlocks.CFM_STRIPPED_SPRUCE_CHAIR.get())
			&& !state.m_60713_(AddonBlocks.CFM_STRIPPED_OAK_MAIL_BOX.get())) {
			return;
		}

		if (level.m_8055_(pos.m_7495_()).m_60783_(level, pos.m_7495_(), Direction.UP)
			|| !BaseManager.isTrackedBaseBlock(level, pos)) {
			return;
		}

		level.m_46961_(pos, false);
	}

	/**
	 * A growable stack of ints holding one entry per active setBlock call on a thread. It starts
	 * at 8 slots and doubles when full, so the ninth nested push grows it to 16. Popping an empty
	 * stack returns 0, so an unmatched return hook is treated as no changes.
	 */
	private static final class ChangeTracker {

		private int[] changes = new int[8];
		private int depth;

		private void push(final int change) {
			if (this.depth == this.changes.length) {
				this.changes = Arrays.copyOf(this.changes, this.depth * 2);
			}
			this.changes[this.depth++] = change;
		}

		private int pop() {
			if (this.depth == 0) {
				return 0;
			}
			return this.changes[--this.depth];
		}
	}
}
