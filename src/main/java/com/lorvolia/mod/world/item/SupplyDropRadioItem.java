/*
 * Radio item that spawns a SupplyDropEntity carrying its loot table, either at a clicked block or
 * at the player's position. Both use handlers act only when f_46443_ is false, and both call
 * spawnSupplyDrop, which adds SPAWN_HEIGHT_OFFSET to the target's middle coordinate. A smoke
 * marker is added and one item is consumed only when the level accepts the entity; the marker type
 * is chosen from the loot table path.
 */
package com.lorvolia.mod.world.item;

import com.lorvolia.mod.particle.SupplyDropSmokeType;
import com.lorvolia.mod.util.ServerInteractionValidator;
import com.lorvolia.mod.util.SupplyDropSpawnUtil;
import com.lorvolia.mod.world.entity.SupplyDropEntity;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public class SupplyDropRadioItem extends Item {
    
    /**
     * For a target whose middle coordinate is 64, the drop starts at 99.
     */
    private static final double SPAWN_HEIGHT_OFFSET = 35;

    private final ResourceLocation lootTable;

    public SupplyDropRadioItem(Properties props) {
        super(props);
        this.lootTable = props.lootTable;
    }

    @Override
    public boolean m_5812_(ItemStack pStack) {
        // Returns true for every stack.
        return true;
    }

    private void spawnSupplyDrop(Level level, BlockPos entranceBlockPos, ItemStack itemStack) {
        var supplyDropPos = entranceBlockPos.m_123342_() + SPAWN_HEIGHT_OFFSET;

        // Each drop gets a fresh seed drawn from the level's random source.
        var supplyDropEntity = new SupplyDropEntity(level, this.lootTable, level.f_46441_.nextLong(),
                entranceBlockPos.m_123341_(), supplyDropPos, entranceBlockPos.m_123343_());

        // If m_7967_ returns false, no marker is added and the stack is left intact.
        if (level.m_7967_(supplyDropEntity)
                && level instanceof ServerLevel serverLevel) {
            SupplyDropSpawnUtil.addSmokeMarker(serverLevel, Vec3.m_82528_(entranceBlockPos),
                    getSmokeType(), supplyDropEntity);

            if (!itemStack.m_41619_()) {
                itemStack.m_41774_(1);
            }
        }
    }

    @Override
    public InteractionResult m_6225_(UseOnContext context) {
        if (!context.m_43725_().f_46443_) {
            // The clicked block has to pass the validator with a 6.0 limit; users that are not a
            // ServerPlayer, and hits that fail the check, get FAIL.
            if (!(context.m_43723_() instanceof ServerPlayer serverPlayer) || !ServerInteractionValidator.isValidBlockHit(serverPlayer, context, 6D, true)) {
                return InteractionResult.FAIL;
            }

            spawnSupplyDrop(context.m_43725_(), context.m_8083_(), context.m_43722_());
        }

        return InteractionResult.m_19078_(context.m_43725_().f_46443_);
    }

    @Override
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        var item = player.m_21120_(hand);

        if (!level.f_46443_) {
            // This path targets player.m_142538_() and skips the validator check.
            spawnSupplyDrop(level, player.m_142538_(), item);
        }

        return InteractionResultHolder.m_19092_(item, level.f_46443_);
    }

    private SupplyDropSmokeType getSmokeType() {
        // Only the path is matched and the namespace is ignored: "drops/military" gives GREEN,
        // while a bare "military" has no slash and falls through to RED.
        var path = this.lootTable.m_135815_();

        if (path.endsWith("/military"))
            return SupplyDropSmokeType.GREEN;
        else if (path.endsWith("/armory"))
            return SupplyDropSmokeType.ARMORY;
        else if (path.endsWith("/builder"))
            return SupplyDropSmokeType.BUILDER;
        else if (path.endsWith("/civilian"))
            return SupplyDropSmokeType.CIVILIAN;
        else
            return SupplyDropSmokeType.RED;
    }

    public static class Properties extends Item.Properties {

        private ResourceLocation lootTable;
        
        public ResourceLocation getLootTable() {
            return this.lootTable;
        }

        public Properties setLootTable(ResourceLocation lootTable) {
            this.lootTable = lootTable;
            return this;
        }
        
        /**
         * These call super directly because the overrides below route back into them; calling the
         * overridable methods here would recurse without end.
         */
        public Properties stacksTo(int maximumStackSize) {
            super.m_41487_(maximumStackSize);
            return this;
        }

        public Properties tab(CreativeModeTab tab) {
            super.m_41491_(tab);
            return this;
        }

        /**
         * Routes the inherited method through tab, so both names run the same code and keep
         * returning this builder.
         */
        @Override
        public Item.Properties m_41491_(CreativeModeTab tab) {
            return tab(tab);
        }

        @Override
        public Item.Properties m_41487_(int maximumStackSize) {
            return stacksTo(maximumStackSize);
        }
    }

}
