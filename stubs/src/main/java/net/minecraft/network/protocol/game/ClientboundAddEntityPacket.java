// Stand-in for Minecraft (the host engine): a plain replacement with only the members this project calls.
package net.minecraft.network.protocol.game;

import net.minecraft.network.protocol.Packet;
import net.minecraft.world.entity.Entity;

public class ClientboundAddEntityPacket implements Packet<ClientGamePacketListener> {
    private final Entity entity;

    public ClientboundAddEntityPacket(Entity entity) {
        this.entity = entity;
    }

    /** The entity this packet spawns (in-process stand-in). */
    public Entity entity() {
        return entity;
    }

    /** getType: the type of the entity spawned. */
    public net.minecraft.world.entity.EntityType<?> m_131509_() {
        return entity.m_6095_();
    }
}
