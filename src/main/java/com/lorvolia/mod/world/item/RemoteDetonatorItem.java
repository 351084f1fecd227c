/*
 * Lets a player trigger, in one use, every grenade they threw that lies near them and accepts
 * remote activation. The use handler first refuses while the m_36335_ tracker holds this item. On
 * a ServerLevel it then puts the item on that tracker for USE_COOLDOWN_TICKS, plays a click and
 * searches nearby entities. The search distance is read from the server config on each use, and
 * the tooltip shows that same value.
 */
package com.lorvolia.mod.world.item;

import com.lorvolia.mod.config.Configuration;
import com.lorvolia.mod.sound.AddonSoundEvents;
import com.lorvolia.mod.world.entity.grenade.Grenade;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.TranslatableComponent;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;

import org.jetbrains.annotations.NotNull;

public class RemoteDetonatorItem extends Item {
    /**
     * Ten ticks, applied only on the ServerLevel branch.
     */
    private static final int USE_COOLDOWN_TICKS = 10;

    public RemoteDetonatorItem(Properties properties) {
        super(properties);
    }

    @Override
    public @NotNull InteractionResultHolder<ItemStack> m_7203_(@NotNull Level level,
            @NotNull Player player, @NotNull InteractionHand hand) {
        var itemStack = player.m_21120_(hand);
        if (player.m_36335_().m_41519_(this)) {
            return InteractionResultHolder.m_19100_(itemStack);
        }
        // m_6672_ is called for the hand before the level check, so it runs on both branches.
        player.m_6672_(hand);

        if (level instanceof ServerLevel serverLevel) {
            player.m_36335_().m_41524_(this, USE_COOLDOWN_TICKS);

            serverLevel.m_6269_(null, player, AddonSoundEvents.DETONATOR_CLICK.get(),
                    SoundSource.PLAYERS, 0.8F, 1.2F);

            // Entities are taken from the box of m_142469_ passed through m_82400_ with the
            // configured range; the player is passed as the entity to leave out.
            var explosivesInRange = serverLevel
                    .m_6249_(player,
                            player.m_142469_().m_82400_(
                                    Configuration.SERVER_CONFIG.explosivesRemoteDetonatorRange
                                            .get()),
                            entity -> {
                                if (!(entity instanceof Grenade grenadeEntity)) {
                                    return false;
                                }

                                // A grenade counts only if its source is present and is this exact
                                // player object; an empty source maps to false.
                                var isPlayerExplosive = grenadeEntity.getSource()
                                        .map(thrower -> thrower == player).orElse(false);

                                return isPlayerExplosive && grenadeEntity.canBeRemotelyActivated();
                            });

            // The cast cannot fail, because the filter admits only Grenade instances.
            explosivesInRange.forEach(entity -> ((Grenade) entity).setActivated(true));
        }

        return InteractionResultHolder.m_19096_(itemStack);
    }

    @Override
    public void m_7373_(@NotNull ItemStack itemStack, Level level,
            @NotNull List<Component> tooltip, @NotNull TooltipFlag flag) {
        super.m_7373_(itemStack, level, tooltip, flag);
        // The configured range is passed as the translation argument, so the text follows the
        // server's setting.
        tooltip.add(new TranslatableComponent("item.tcdeuaddons.remote_detonator.information",
                Configuration.SERVER_CONFIG.explosivesRemoteDetonatorRange.get())
                        .m_130940_(ChatFormatting.GRAY));
    }
}
