// Stand-in for Crafting Dead (the host mod): a plain replacement with only the members this project calls.
package com.craftingdead.core.world.action.item;

import com.craftingdead.core.world.entity.extension.LivingExtension;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.phys.BlockHitResult;

/** A use of the held item on one block; stops (cancelled) when the targeted block no longer applies. */
public class BlockItemAction extends ItemAction {
    private final BlockItemActionType type;
    private final LivingExtension<?, ?> performer;
    private final UseOnContext context;

    public BlockItemAction(BlockItemActionType type, LivingExtension<?, ?> performer, UseOnContext context) {
        super(context.m_43724_());
        this.type = type;
        this.performer = performer;
        this.context = context;
    }

    public BlockItemAction(InteractionHand hand, BlockItemActionType type, LivingExtension<?, ?> performer,
            BlockHitResult hitResult) {
        this(type, performer, new UseOnContext((Player) performer.entity(), hand, hitResult));
    }

    @Override
    public BlockItemActionType type() {
        return this.type;
    }

    @Override
    public LivingExtension<?, ?> performer() {
        return this.performer;
    }

    public UseOnContext getContext() {
        return this.context;
    }

    public BlockHitResult getHitResult() {
        return new BlockHitResult(this.context.m_43720_(), this.context.m_43719_(), this.context.m_8083_(),
                this.context.m_43721_());
    }

    @Override
    public boolean start(boolean simulate) {
        return this.type.getBlockPredicate().test(this.performer.level().m_8055_(this.context.m_8083_()))
                && super.start(simulate);
    }

    @Override
    public boolean tick() {
        if (!this.type.getBlockPredicate().test(this.performer.level().m_8055_(this.context.m_8083_()))) {
            this.performer.cancelAction(true);
            return false;
        }
        return super.tick();
    }

    @Override
    public void stop(StopReason reason) {
        super.stop(reason);
        var level = this.performer.level();
        if (reason.isCompleted() && !level.m_5776_()
                && this.type.getDestroyPredicate().test(level.m_8055_(this.context.m_8083_()))) {
            level.m_46961_(this.context.m_8083_(), false);
        }
    }
}
