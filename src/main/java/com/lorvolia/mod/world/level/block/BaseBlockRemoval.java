/*
 * Decides whether a server player may remove a base block. The base must first grant
 * REMOVE_BASE_BLOCK; after that, either operator status or a held tool that matches the block's
 * type is enough.
 */
package com.lorvolia.mod.world.level.block;

import com.lorvolia.mod.world.level.block.state.properties.BaseBlockTypes;
import com.lorvolia.mod.world.level.extension.BaseManager;
import com.lorvolia.mod.world.level.extension.BasePermission;
import com.lorvolia.mod.world.level.extension.LegacyBase;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.state.BlockState;

public final class BaseBlockRemoval {
    public static boolean canRemoveBaseBlock(ServerPlayer player, BlockState state, ItemStack heldItem, LegacyBase base) {
        return hasRemovalPermission(player, base) && (BaseManager.isOperator(player) || hasValidTool(state, heldItem));
    }

    public static boolean hasRemovalPermission(ServerPlayer player, LegacyBase base) {
        return BaseManager.hasPermission(player, base, BasePermission.REMOVE_BASE_BLOCK);
    }

    public static boolean hasValidTool(BlockState state, ItemStack heldItem) {
        if (state != null && BaseBlockTypes.contains(state.m_60734_())) {
            // An enum switch expression without a default must cover every constant, so adding a
            // type to BaseBlockTypes forces a new case here. WOOD needs an axe, and STANDARD also
            // checks the block state.
            return switch(BaseBlockTypes.getType(state.m_60734_())) {
                case WOOD -> BaseRemovalTools.isValidAxe(heldItem);
                case STONE, METAL, CONCRETE -> BaseRemovalTools.isValidMiningTool(heldItem);
                case STANDARD -> BaseRemovalTools.isValidStandardTool(state, heldItem);
            };
        } else {
            return false;
        }
    }
}
