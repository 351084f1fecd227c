/*
 * Smoke puffs call refresh, which first drops from ACTIVE every sound for which m_7801_ is true or
 * that has expired. It then either moves lastRefresh forward on the first live sound in the same
 * level within 4 blocks, or creates a new sound, adds it to ACTIVE and passes it to m_120367_.
 * Separately, each sound's m_7788_ override calls m_119609_ once refreshes stop or the client's
 * level changes.
 */
package com.lorvolia.mod.client.sound;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.resources.sounds.AbstractTickableSoundInstance;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;

/**
 * The looping hiss of a supply-drop smoke column. Every smoke puff refreshes the sound of its
 * column (a playing sound within 4 blocks) or starts one; a sound not refreshed for a second
 * stops.
 */
public class SupplyDropSmokeSound extends AbstractTickableSoundInstance {
    private static final long KEEP_ALIVE_TICKS = 20L;
    private static final double SAME_COLUMN_DISTANCE_SQR = 4.0D * 4.0D;
    private static final List<SupplyDropSmokeSound> ACTIVE = new ArrayList<>();

    private final ClientLevel level;
    private long lastRefresh;

    private SupplyDropSmokeSound(ClientLevel level, double x, double y, double z) {
        // The hiss the smoke grenade plays as well.
        super(SoundEvents.f_11937_, SoundSource.BLOCKS);
        this.level = level;
        this.f_119575_ = x;
        this.f_119576_ = y;
        this.f_119577_ = z;
        this.f_119578_ = true;
        this.f_119579_ = 0;
        this.f_119573_ = 0.6F;
        this.f_119574_ = 0.6F;
        this.lastRefresh = level.m_46467_();
    }

    public static void refresh(ClientLevel level, double x, double y, double z) {
        long now = level.m_46467_();
        ACTIVE.removeIf(sound -> sound.m_7801_() || sound.isExpired(now));
        for (SupplyDropSmokeSound sound : ACTIVE) {
            // Comparing squared distances avoids a square root: a puff 3 blocks away gives 9,
            // which is within 16, so it refreshes that sound instead of starting another.
            if (sound.level == level && sound.distanceSqr(x, y, z) <= SAME_COLUMN_DISTANCE_SQR) {
                sound.lastRefresh = now;
                return;
            }
        }
        SupplyDropSmokeSound sound = new SupplyDropSmokeSound(level, x, y, z);
        ACTIVE.add(sound);
        Minecraft.m_91087_().m_91106_().m_120367_(sound);
    }

    @Override
    public void m_7788_() {
        // The level identity check ends sounds that were left behind on a level change.
        if (Minecraft.m_91087_().f_91073_ != this.level || this.isExpired(this.level.m_46467_())) {
            this.m_119609_();
        }
    }

    /**
     * The test is strictly greater: a sound refreshed at tick 100 lives through tick 120 and
     * expires at 121.
     */
    private boolean isExpired(long now) {
        return now - this.lastRefresh > KEEP_ALIVE_TICKS;
    }

    private double distanceSqr(double x, double y, double z) {
        double dx = this.f_119575_ - x;
        double dy = this.f_119576_ - y;
        double dz = this.f_119577_ - z;
        return dx * dx + dy * dy + dz * dz;
    }
}
