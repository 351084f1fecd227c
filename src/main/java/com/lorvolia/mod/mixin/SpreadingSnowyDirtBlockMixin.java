/*
 * Cancels the random tick of SpreadingSnowyDirtBlock blocks when the block state directly above
 * fails m_60795_(). This applies only while RuntimeGate.pass() succeeds.
 */
package com.lorvolia.mod.mixin;

import com.lorvolia.mod.license.lisence.lisence.lisence.handler.RuntimeGate;

import java.util.Random;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.SpreadingSnowyDirtBlock;
import net.minecraft.world.level.block.state.BlockState;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(SpreadingSnowyDirtBlock.class)
public class SpreadingSnowyDirtBlockMixin {

    @Inject(method = "randomTick", at = @At("HEAD"), cancellable = true)
    private void handleRandomTick(BlockState state, ServerLevel level, BlockPos pos, Random random, CallbackInfo ci) {
        // When the gate does not pass, returning without cancelling leaves the original randomTick
        // to run unchanged.
        if (!RuntimeGate.pass()) {
            return;
        }

        // 上方不是空气时取消整个随机刻
        if (!preventGrassBlock(state, level, pos)) {
            ci.cancel();
        }
    }

    /**
     * Returns true when the tick may proceed, and the caller cancels on false.
     */
    private boolean preventGrassBlock(BlockState state, ServerLevel level, BlockPos pos) {
        // 检查上方是否为空气
        BlockPos above = pos.m_7494_();
        BlockState aboveState = level.m_8055_(above);
        return aboveState.m_60795_();
    }
}
