// Stand-in for Minecraft (the host engine): a plain replacement with only the members this project calls.
package net.minecraft.client.multiplayer;

import java.util.List;
import java.util.UUID;

import net.minecraft.resources.ResourceKey;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.chunk.LevelChunk;

/**
 * The client's copy of a level (it holds blocks and entities like any level). Made with a server level, it mirrors
 * it as the engine's chunk and entity sync would: its chunks (blocks, block entities), entities and time are that
 * level's own objects (client and server share one process).
 */
public class ClientLevel extends Level {
    private final Level mirrored;

    public ClientLevel(ResourceKey<Level> dimension) {
        super(dimension, true);
        this.mirrored = null;
    }

    public ClientLevel(Level mirrored) {
        super(mirrored.m_46472_(), true);
        this.mirrored = mirrored;
    }

    @Override
    public LevelChunk getChunk(int chunkX, int chunkZ) {
        return mirrored != null ? mirrored.getChunk(chunkX, chunkZ) : super.getChunk(chunkX, chunkZ);
    }

    /** The mirrored level's entities, the local player in place of its server copy (as the engine's client level holds it). */
    @Override
    public List<Entity> entities() {
        if (mirrored == null) return super.entities();
        net.minecraft.client.player.LocalPlayer local = net.minecraft.client.Minecraft.m_91087_().f_91074_;
        List<Entity> entities = new java.util.ArrayList<>(mirrored.entities());
        if (local != null && local.f_19853_ == this) entities.replaceAll(e -> e.m_142049_() == local.m_142049_() ? local : e);
        return entities;
    }

    /** getEntity: the local player is this client's own entity for its id (as the engine's client level holds it) */
    @Override
    public Entity m_6815_(int id) {
        net.minecraft.client.player.LocalPlayer local = net.minecraft.client.Minecraft.m_91087_().f_91074_;
        if (local != null && local.f_19853_ == this && local.m_142049_() == id) return local;
        return mirrored != null ? mirrored.m_6815_(id) : super.m_6815_(id);
    }

    @Override
    public Entity getEntity(UUID uuid) {
        return mirrored != null ? mirrored.getEntity(uuid) : super.getEntity(uuid);
    }

    @Override
    public List<? extends Player> m_6907_() {
        return mirrored != null ? mirrored.m_6907_() : super.m_6907_();
    }

    @Override
    public long m_46467_() {
        return mirrored != null ? mirrored.m_46467_() : super.m_46467_();
    }

    @Override
    public long m_46468_() {
        return mirrored != null ? mirrored.m_46468_() : super.m_46468_();
    }
}
