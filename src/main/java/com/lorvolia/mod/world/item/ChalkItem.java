/*
 * Chalk item built with m_41487_(1). m_5812_ returns the stack's m_41788_() result. On use, when
 * level.f_46443_ is true, the held stack's m_41788_() is false and LicenseHandler.runtime()
 * passes, it asks the client distribution to open the chalk screen for that hand. Use returns
 * m_19098_ with the held stack in every case.
 */
package com.lorvolia.mod.world.item;

import com.lorvolia.mod.Addons;
import com.lorvolia.mod.license.lisence.lisence.lisence.handler.LicenseHandler;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;

public class ChalkItem extends Item
{

    public ChalkItem(Properties properties)
    {
        super(properties.m_41487_(1));
    }

    @Override
    public boolean m_5812_(ItemStack stack)
    {
        // The same check that blocks the screen in m_7203_.
        return stack.m_41788_();
    }

    @Override
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand)
    {
        if(level.f_46443_)
        {
            var stack = player.m_21120_(hand);
            if(!stack.m_41788_())
            {
                if(LicenseHandler.runtime())
                {
                    // DistExecutor runs the nested supplier only on Dist.CLIENT, so the
                    // client-side screen call is not executed on a dedicated server.
                    DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () -> Addons.getInstance().getClientDist().openChalkItemScreen(hand));
                }
            }
        }
        // Returned on every path, whether or not a screen was opened.
        return InteractionResultHolder.m_19098_(player.m_21120_(hand));
    }

}
