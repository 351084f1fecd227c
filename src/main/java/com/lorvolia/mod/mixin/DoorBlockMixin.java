/*
 * Replaces right-click handling for the addon wood, metal and steel doors and adds its own rules
 * for when a door half is removed on a shape update. The use hook runs at the head of
 * DoorBlock.use. It skips vanilla doors, checks base access through BaseManager, flips the door,
 * records openings in AutoCloseDoorData and plays a sound that matches the material, then sets its
 * own result so the vanilla body does not run for these doors. The updateShape hook is gated
 * separately by LicenseHandler.runtime() and leaves the vanilla logic in place whenever neither
 * break condition holds.
 */
package com.lorvolia.mod.mixin;

import com.lorvolia.mod.Addons;
import com.lorvolia.mod.data.AutoCloseDoorData;
import com.lorvolia.mod.license.lisence.lisence.lisence.handler.LicenseHandler;
import com.lorvolia.mod.world.level.block.AddonBlocks;
import com.lorvolia.mod.world.level.extension.BaseManager;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.DoorBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.DoubleBlockHalf;
import net.minecraft.world.level.gameevent.GameEvent;
import net.minecraft.world.phys.BlockHitResult;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(DoorBlock.class)
public class DoorBlockMixin {

    @Inject(method = "use", at = @At("HEAD"), cancellable = true)
    private void handleMetalDoorUsage(BlockState state, Level level, BlockPos pos, Player player,
            InteractionHand hand, BlockHitResult hit, CallbackInfoReturnable<InteractionResult> cir) {
        
        // When addons are disabled the hook returns without setting a result, so every door, addon
        // ones included, gets vanilla behaviour.
        if (!Addons.isEnabled()) {
            return;
        }
        
        // Check if this is one of the addon doors (wood, metal or steel)
        boolean isWoodDoor = state.m_60713_(AddonBlocks.WOOD_DOOR.get());
        boolean isMetalDoor = state.m_60713_(AddonBlocks.METAL_DOOR.get()) || 
                             state.m_60713_(AddonBlocks.STEEL_DOOR.get());
        
        if (!isWoodDoor && !isMetalDoor) {
            // Not our doors, let vanilla handle it
            return;
        }

        // When m_5776_() holds, the hook answers SUCCESS at once and skips the access check and
        // the state change; only the other branch toggles, records and plays sounds.
        if (level.m_5776_()) {
            cir.setReturnValue(InteractionResult.SUCCESS);
            return;
        }

        // Use the permissive access checker in manager
        if (!BaseManager.canPlayerAccessOrOutsideBase(level, player, pos)) {
            // Setting a return value on a cancellable HEAD inject cancels DoorBlock.use, so a
            // denied player gets FAIL and the door keeps its state.
            cir.setReturnValue(InteractionResult.FAIL);
            return;
        }

        // Toggle the door open state
        state = state.m_61122_(DoorBlock.f_52727_);
        level.m_7731_(pos, state, 10);
        
        // The value is read back from the toggled state, so open is the state the door has now: a
        // closed metal door gives open true and the open sound 1005.
        boolean open = state.m_61143_(DoorBlock.f_52727_);

        // Track opened doors for server-side auto close.
        if (open && level instanceof ServerLevel serverLevel) {
            AutoCloseDoorData.get(serverLevel.m_142572_()).doorOpened(serverLevel, pos);
        }
        
        // Get appropriate sound based on door type and open/close state
        int soundEvent;
        if (isMetalDoor) {
            // Iron/metal door sounds
            soundEvent = open ? 1005 : 1011; // IRON_DOOR_OPEN / IRON_DOOR_CLOSE
        } else {
            // Wood door sounds (default)
            soundEvent = open ? 1006 : 1012; // WOODEN_DOOR_OPEN / WOODEN_DOOR_CLOSE
        }
        
        level.m_5898_(null, soundEvent, pos, 0);
        level.m_142346_(player, open ? GameEvent.f_157796_ : GameEvent.f_157793_, pos);
        
        // CONSUME reports the interaction and cancels the vanilla use body for addon doors.
        cir.setReturnValue(InteractionResult.CONSUME);
    }

    // === Block breaking validation ===

    @Inject(method = "updateShape", at = @At("HEAD"), cancellable = true)
    private void handleUpdateShape(BlockState state, Direction direction, BlockState neighborState,
            LevelAccessor level, BlockPos pos, BlockPos neighborPos,
            CallbackInfoReturnable<BlockState> cir) {
        if (!LicenseHandler.runtime()) {
            return;
        }

        // Each check below also requires direction DOWN, so only an update from the block beneath
        // a half can remove it through this hook.
        DoubleBlockHalf half = state.m_61143_(DoorBlock.f_52730_);

        // For the lower half, if m_60710_ fails at its position the door is broken and the
        // callback returns the default state of Blocks.f_50016_ in its place.
        if (half == DoubleBlockHalf.LOWER && direction == Direction.DOWN && !state.m_60710_(level, pos)) {
            destroyBlock(level, pos);
            cir.setReturnValue(Blocks.f_50016_.m_49966_());
        }

        // The upper half is removed when the block below is no longer the same block, for example
        // after the lower half was mined or replaced.
        if (half == DoubleBlockHalf.UPPER
                && direction == Direction.DOWN
                && !neighborState.m_60713_(state.m_60734_())) {
            destroyBlock(level, pos);
            cir.setReturnValue(Blocks.f_50016_.m_49966_());
        }
    }

    /**
     * Uses m_46961_ with false when a full Level is available; any other LevelAccessor just has
     * its state set directly with flag 2.
     */
    private static void destroyBlock(LevelAccessor level, BlockPos pos) {
        if (level instanceof Level actualLevel) {
            actualLevel.m_46961_(pos, false);
            return;
        }
        level.m_7731_(pos, Blocks.f_50016_.m_49966_(), 2);
    }
}
