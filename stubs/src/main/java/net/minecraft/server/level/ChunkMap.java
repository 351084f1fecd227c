// Stand-in for Minecraft (the host engine): a plain replacement with only the members this project calls.
package net.minecraft.server.level;

import net.minecraft.world.entity.Entity;

/** Entity tracking does nothing here; the nested tracker exists for the project's mixin. */
public class ChunkMap {
    public class TrackedEntity {
        final Entity f_140472_;

        TrackedEntity(Entity entity) {
            this.f_140472_ = entity;
        }

        public void updatePlayer(ServerPlayer player) {
        }

        private int getEffectiveRange() {
            return 0;
        }
    }
}
