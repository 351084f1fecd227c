// Stand-in for Minecraft (the host engine): a plain replacement with only the members this project calls.
package net.minecraft.world.entity.npc;

import javax.annotation.Nullable;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.AgeableMob;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.trading.MerchantOffers;
import net.minecraft.world.level.Level;

/** A trader with its offers list. */
public class WanderingTrader extends AgeableMob {
    protected MerchantOffers f_35261_;
    private int despawnDelay;
    @Nullable
    private Player tradingPlayer;

    public WanderingTrader(EntityType<? extends WanderingTrader> type, Level level) {
        super(type, level);
    }

    /**
     * The first call creates an empty offers list here, where Minecraft also fills it with trades.
     */
    public MerchantOffers m_6616_() {
        if (f_35261_ == null) {
            f_35261_ = new MerchantOffers();
        }
        return f_35261_;
    }

    public void m_35891_(int despawnDelay) {
        this.despawnDelay = despawnDelay;
    }

    public void m_7189_(@Nullable Player player) {
        this.tradingPlayer = player;
    }

    @Override
    public AgeableMob m_142606_(ServerLevel level, AgeableMob parent) {
        return null;
    }
}
