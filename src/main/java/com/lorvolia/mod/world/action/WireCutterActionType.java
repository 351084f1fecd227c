/*
 * Defines a block-item action whose held item loses durability after it finishes on a block the
 * type may destroy. Actions come either from a use context or from a buffer through decode.
 * Reinforced barbed wire costs 10 durability and every other matching block costs 5.
 */
package com.lorvolia.mod.world.action;

import com.craftingdead.core.world.action.Action;
import com.craftingdead.core.world.action.item.BlockItemAction;
import com.craftingdead.core.world.action.item.BlockItemActionType;
import com.craftingdead.core.world.entity.extension.LivingExtension;
import com.lorvolia.mod.world.level.block.AddonBlocks;

import java.util.Optional;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.phys.BlockHitResult;

public final class WireCutterActionType extends BlockItemActionType {

    public WireCutterActionType(Builder builder) {
        super(builder);
    }

    @Override
    public BlockItemAction decode(LivingExtension<?, ?> performer, FriendlyByteBuf buf) {
        // Reads the hand first and the hit result second, so the buffer must contain them in that
        // order.
        return new WireCutterAction(buf.m_130066_(InteractionHand.class),
                this,
                performer,
                buf.m_130283_());
    }

    @Override
    public Optional<Action> createBlockAction(LivingExtension<?, ?> performer, UseOnContext context) {
        // Unlike the water pump type, this skips the base applicability check and always returns
        // an action.
        return Optional.of(new WireCutterAction(this, performer, context));
    }

    private static final class WireCutterAction extends BlockItemAction {

        /**
         * Kept so stop can reach this type's destroy predicate.
         */
        private final WireCutterActionType type;

        private WireCutterAction(WireCutterActionType type, LivingExtension<?, ?> performer, UseOnContext context) {
            super(type, performer, context);
            this.type = type;
        }

        private WireCutterAction(InteractionHand hand, WireCutterActionType type, LivingExtension<?, ?> performer,
                BlockHitResult hitResult) {
            super(hand, type, performer, hitResult);
            this.type = type;
        }

        @Override
        public void stop(StopReason reason) {
            var level = this.performer().level();
            // The target state is read before super.stop runs, so the predicate and cost reflect
            // the block as it stood when the action ended, whatever super.stop then does to it.
            var targetState = level.m_8055_(this.getContext().m_8083_());
            // Durability is charged only for a completed action where level.m_5776_() is false and
            // the block matched the destroy predicate.
            boolean completedCut = reason.isCompleted() && !level.m_5776_()
                    && this.type.getDestroyPredicate().test(targetState);
            int durabilityCost = targetState.m_60713_(AddonBlocks.REINFORCED_BARBED_WIRE.get()) ? 10 : 5;

            super.stop(reason);

            if (completedCut) {
                var itemStack = this.getItemStack();
                if (!itemStack.m_41619_() && itemStack.m_41763_()) {
                    // The callback receives the entity being charged and passes it the hand this
                    // action used.
                    itemStack.m_41622_(durabilityCost, this.performer().entity(), performer -> {
                        performer.m_21190_(this.getHand());
                    });
                }
            }
        }
    }
}
