// Stand-in for Minecraft (the host engine): a plain replacement with only the members this project calls.
package net.minecraft.world.level;

import java.util.Random;

import net.minecraft.core.BlockPos;
import net.minecraft.server.MinecraftServer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.gameevent.GameEvent;
import net.minecraft.world.level.material.Fluid;

/** Reads and writes a level's blocks and entities. */
public interface LevelAccessor extends LevelReader, EntityGetter {
    boolean m_7731_(BlockPos pos, BlockState state, int flags);

    boolean m_7471_(BlockPos pos, boolean isMoving);

    boolean m_46961_(BlockPos pos, boolean dropBlock);

    MinecraftServer m_142572_();

    boolean m_5776_();

    Random m_5822_();

    /** Schedules a fluid tick (nothing runs it here). */
    default void m_186469_(BlockPos pos, Fluid fluid, int delay) {
    }

    /** A level event (sounds and particles for clients): nothing to do here. */
    default void m_5898_(Player player, int type, BlockPos pos, int data) {
    }

    default void m_46796_(int type, BlockPos pos, int data) {
        m_5898_(null, type, pos, data);
    }

    default void m_142346_(Entity entity, GameEvent event, BlockPos pos) {
    }

    default void m_5594_(Player player, BlockPos pos, SoundEvent sound, SoundSource source, float volume, float pitch) {
    }
}
