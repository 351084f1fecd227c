/*
 * Lets a block-item action draw stored water from a WaterPumpBlockEntity. The type first lets the
 * base class decide whether the action applies, then builds a WaterPumpItemAction. When a real
 * (non-simulated) start succeeds, the action takes the water from the pump and records the pump
 * and amount. Its stop then keeps that water and hydrates the player if the action completed, or
 * gives it back to the pump if it did not. With hydratesPlayer set, the cost is scaled to how much
 * thirst the player is missing instead of being fixed.
 */
package com.lorvolia.mod.world.action;

import com.craftingdead.core.world.action.Action;
import com.craftingdead.core.world.action.item.BlockItemAction;
import com.craftingdead.core.world.action.item.BlockItemActionType;
import com.craftingdead.core.world.entity.extension.LivingExtension;
import com.craftingdead.core.world.entity.extension.PlayerExtension;
import com.craftingdead.immerse.game.survival.SurvivalPlayerHandler;
import com.lorvolia.mod.world.level.block.entity.WaterPumpBlockEntity;
import com.lorvolia.mod.world.level.extension.BaseManager;

import java.util.Optional;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.TranslatableComponent;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;

public class WaterPumpItemActionType extends BlockItemActionType {

    private final int waterCost;
    private final boolean hydratesPlayer;

    public WaterPumpItemActionType(Builder builder, int waterCost) {
        this(builder, waterCost, false);
    }

    /**
     * All destroyBlock settings on the builder are replaced with a single Blocks.f_50016_ entry
     * before the base type is built.
     */
    public WaterPumpItemActionType(Builder builder, int waterCost, boolean hydratesPlayer) {
        super(builder.destroyBlock(new Block[] {Blocks.f_50016_}));
        this.waterCost = waterCost;
        this.hydratesPlayer = hydratesPlayer;
    }

    @Override
    public Optional<Action> createBlockAction(LivingExtension<?, ?> performer, UseOnContext context) {
        // The base action is only used as an applicability check; it is thrown away and a
        // pump-aware action is returned in its place.
        if (super.createBlockAction(performer, context).isEmpty()) {
            return Optional.empty();
        }

        return Optional.of(new WaterPumpItemAction(this, performer, context, this.waterCost, this.hydratesPlayer));
    }

    private static class WaterPumpItemAction extends BlockItemAction {

        /**
         * Upper bound on water per use; it is the exact cost when hydratesPlayer is false.
         */
        private final int maximumWaterCost;
        private final boolean hydratesPlayer;
        /**
         * reservedWater, pump and waterReserved are written only by a successful non-simulated
         * start and read by stop, which uses them to refund or to hydrate exactly once.
         */
        private int reservedWater;
        private WaterPumpBlockEntity pump;
        private boolean waterReserved;

        protected WaterPumpItemAction(WaterPumpItemActionType type, LivingExtension<?, ?> performer, UseOnContext context,
                int maximumWaterCost, boolean hydratesPlayer) {
            super(type, performer, context);
            this.maximumWaterCost = maximumWaterCost;
            this.hydratesPlayer = hydratesPlayer;
        }

        @Override
        public boolean start(boolean simulate) {
            // Runs only for a server player who passes m_6144_(), may act at the target position
            // under BaseManager, and targets a WaterPumpBlockEntity.
            if (!(this.performer().entity() instanceof ServerPlayer player)
                    || !player.m_6144_()
                    || !BaseManager.canPlayerAccessOrOutsideBase(player.f_19853_, player, this.getContext().m_8083_())
                    || !(player.f_19853_.m_7702_(this.getContext().m_8083_()) instanceof WaterPumpBlockEntity pump)) {
                return false;
            }

            int waterCost = this.getRequiredWater(player);
            // A zero cost while hydrating means the player lacks no water, or has no
            // PlayerExtension, so the action is refused instead of running for free.
            if (this.hydratesPlayer && waterCost <= 0) {
                return false;
            }

            // Simulated starts never touch the pump, so checking availability has no side effects.
            if (!simulate && !pump.tryConsumeStoredWater(waterCost)) {
                player.m_5661_(new TranslatableComponent("message.tcdeuaddons.water_pump.not_enough_water", waterCost)
                        .m_130944_(ChatFormatting.RED, ChatFormatting.BOLD), true);
                return false;
            }

            if (!super.start(simulate)) {
                if (!simulate) {
                    // The base start refused after the water was already taken, so the same amount
                    // is put back to leave the pump unchanged.
                    pump.addStoredWater(waterCost);
                }
                return false;
            }

            if (!simulate) {
                this.pump = pump;
                this.reservedWater = waterCost;
                this.waterReserved = true;
            }

            return true;
        }

        @Override
        public void stop(StopReason reason) {
            super.stop(reason);
            if (this.waterReserved && reason.isCompleted() && this.hydratesPlayer && this.performer().entity() instanceof ServerPlayer player) {
                PlayerExtension<ServerPlayer> extension = PlayerExtension.get(player);
                if (extension != null) {
                    SurvivalPlayerHandler thirst = extension.getHandlerOrThrow(SurvivalPlayerHandler.TYPE);
                    thirst.hydrate();
                }
            } else if (this.waterReserved && !reason.isCompleted() && this.pump != null) {
                this.pump.addStoredWater(this.reservedWater);
            }

            // Cleared so a repeated stop can neither refund nor hydrate a second time.
            this.waterReserved = false;
        }

        private int getRequiredWater(ServerPlayer player) {
            if (!this.hydratesPlayer) {
                return this.maximumWaterCost;
            }

            PlayerExtension<ServerPlayer> extension = PlayerExtension.get(player);
            if (extension == null) {
                return 0;
            }

            SurvivalPlayerHandler thirst = extension.getHandlerOrThrow(SurvivalPlayerHandler.TYPE);
            // The floor of 1 keeps the division below from dividing by zero.
            int maximum = Math.max(1, thirst.getMaxWater());
            int missing = Math.max(0, maximum - thirst.getWater());
            // Cost is the missing fraction of thirst times the maximum, rounded up: with
            // maximumWaterCost 10, max 20 and water 15, missing is 5, 10 × 0.25 = 2.5, giving 3.
            return (int) Math.ceil(this.maximumWaterCost * (missing / (double) maximum));
        }
    }
}
