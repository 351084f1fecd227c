/*
 * Hammer item that turns a use on a block into a Crafting Dead action. It asks its main action
 * type for a block action and falls back to the upgrade type. Two entry points build a
 * UseOnContext and share createHammerAction: m_6225_ for a direct use on a block, and m_7203_ for
 * a use whose fluid-inclusive ray trace hits a block. The action is then run through the player's
 * PlayerExtension. Both entry points return without acting when the level's m_5776_ is true. The
 * use duration comes from BaseHammerActionSettings, and the tooltip adds remaining durability.
 */
package com.lorvolia.mod.world.item;

import com.craftingdead.core.world.action.Action;
import com.craftingdead.core.world.action.item.ItemActionType;
import com.craftingdead.core.world.entity.extension.PlayerExtension;
import com.craftingdead.core.world.item.ActionItem;
import com.lorvolia.mod.world.action.hammer.BaseHammerActionSettings;

import java.util.List;
import java.util.Optional;
import java.util.function.Supplier;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.TextComponent;
import net.minecraft.network.chat.TranslatableComponent;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;

import org.jetbrains.annotations.NotNull;

public class BaseHammerItem extends ActionItem
{
    /**
     * Resolved on each createHammerAction call, and only when the main action type offers no block
     * action.
     */
    private final Supplier<? extends ItemActionType<?>> upgradeActionType;

    public BaseHammerItem(Supplier<? extends ItemActionType<?>> itemActionType, Supplier<? extends ItemActionType<?>> upgradeActionType, Item.Properties properties)
    {
        // Raw cast so the wildcard supplier fits ActionItem's constructor.
        super((Supplier) itemActionType, properties);
        this.upgradeActionType = upgradeActionType;
    }

    @Override
    public InteractionResult m_6225_(UseOnContext context)
    {
        // When m_5776_ is true no action is built and PASS is returned.
        if(context.m_43725_().m_5776_())
        {
            return InteractionResult.PASS;
        }

        var player = context.m_43723_();
        // Actions need a PlayerExtension, so a context without a player yields PASS.
        if(player == null)
        {
            return InteractionResult.PASS;
        }

        var performer = PlayerExtension.getOrThrow(player);
        // CONSUME only when performAction returns true. A missing action and a refused action both
        // give PASS. m_5776_ was false above, so the second argument is always true here.
        return this.createHammerAction(performer, context)
            .map(action -> performer.performAction(action, !context.m_43725_().m_5776_())
                ? InteractionResult.CONSUME
                : InteractionResult.PASS)
            .orElse(InteractionResult.PASS);
    }

    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand)
    {
        if(level.m_5776_())
        {
            return InteractionResultHolder.m_19098_(player.m_21120_(hand));
        }

        // ClipContext.Fluid.ANY lets fluids count in the trace. Only a BLOCK hit continues, and
        // that hit becomes a UseOnContext so the same action path as m_6225_ applies.
        BlockHitResult hitResult = m_41435_(level, player, ClipContext.Fluid.ANY);
        if(hitResult.m_6662_() == HitResult.Type.BLOCK)
        {
            var performer = PlayerExtension.getOrThrow(player);
            var context = new UseOnContext(player, hand, hitResult);
            var performed = this.createHammerAction(performer, context)
                .map(action -> performer.performAction(action, !level.m_5776_()))
                .orElse(false);

            if(performed)
            {
                // m_19096_ is returned only after a performed action. Every other case falls
                // through to m_19098_.
                return InteractionResultHolder.m_19096_(player.m_21120_(hand));
            }
        }

        return InteractionResultHolder.m_19098_(player.m_21120_(hand));
    }

    // Tries the repair action first and falls back to the upgrade action
    private Optional<Action> createHammerAction(PlayerExtension<?> performer, UseOnContext context)
    {
        var repairAction = this.getActionType().createBlockAction(performer, context);
        return repairAction.isPresent()
            ? repairAction
            : this.upgradeActionType.get().createBlockAction(performer, context);
    }

    @Override
    public int m_8105_(ItemStack stack)
    {
        // The same duration applies to every stack and comes from shared settings rather than this
        // item.
        return BaseHammerActionSettings.getMaxActionDurationTicks();
    }

    @Override
    public void m_7373_(ItemStack stack, Level world, List<Component> tooltip, @NotNull TooltipFlag flag)
    {
        super.m_7373_(stack, world, tooltip, flag);
        // Computed as m_41776_() minus m_41773_(). For example, 250 and 40 give the text "210".
        var durability = String.valueOf(stack.m_41776_() - stack.m_41773_());
        // Added after the base tooltip lines: a gray "melee.durability" label, a space, then the
        // number in red.
        tooltip.add(new TranslatableComponent("melee.durability").m_130940_(ChatFormatting.GRAY)
            .m_130946_(" ")
            .m_7220_(new TextComponent(durability).m_130940_(ChatFormatting.RED)));
    }
}
