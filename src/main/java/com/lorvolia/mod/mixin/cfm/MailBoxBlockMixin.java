/*
 * Guards the addon's stripped oak variant of the furniture mailbox. On the server, use is blocked
 * for anyone whose id does not equal the block entity's owner id, with a red bold no_access
 * message, and when the block is replaced by another block its contents are spawned as a loot bag.
 * Other mailbox blocks keep the original behaviour.
 */
package com.lorvolia.mod.mixin.cfm;

import com.mrcrayfish.furniture.block.MailBoxBlock;
import com.mrcrayfish.furniture.tileentity.MailBoxBlockEntity;
import com.lorvolia.mod.world.entity.LootBagEntity;
import com.lorvolia.mod.world.level.block.AddonBlocks;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.TranslatableComponent;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(MailBoxBlock.class)
public class MailBoxBlockMixin {
    @Inject(method = "use", at = @At("HEAD"), cancellable = true)
    private void use(BlockState state, Level world, BlockPos pos, Player player, InteractionHand hand, BlockHitResult rayTraceResult, CallbackInfoReturnable<InteractionResult> callbackInfo) {
        // Client side and other mailbox blocks return early, so the check runs only on the server
        // for this one block.
        if (world.m_5776_() || !state.m_60713_(AddonBlocks.CFM_STRIPPED_OAK_MAIL_BOX.get())) {
            return;
        }

        // Only the owner may open this mailbox
        if (world.m_7702_(pos) instanceof MailBoxBlockEntity mailbox && player.m_142081_().equals(mailbox.getOwnerId())) {
            return;
        }

        // A missing or different block entity also lands here, as does a null owner id, so such a
        // mailbox denies everyone.
        player.m_5661_(new TranslatableComponent("message.tcdeuaddons.no_access").m_130944_(ChatFormatting.RED, ChatFormatting.BOLD), true);
        // CONSUME ends the original use, so its body does not run for this player.
        callbackInfo.setReturnValue(InteractionResult.CONSUME);
    }

    @Inject(method = "onRemove", at = @At("HEAD"))
    private void onRemove(BlockState state, Level world, BlockPos pos, BlockState newState, boolean isMoving, CallbackInfo callbackInfo) {
        // Skips when the new state is still this block, so only a real replacement spawns loot,
        // and skips every other mailbox block.
        if (state.m_60713_(newState.m_60734_()) || !state.m_60713_(AddonBlocks.CFM_STRIPPED_OAK_MAIL_BOX.get())) {
            return;
        }

        if (world.m_7702_(pos) instanceof MailBoxBlockEntity mailbox) {
            // Runs at HEAD, before the original onRemove body, while the block entity can still be
            // read; the bag gets the mailbox's DIRECTION value.
            LootBagEntity.spawnFromContainer(world, pos, state.m_61143_(MailBoxBlock.DIRECTION), mailbox);
        }
    }
}
