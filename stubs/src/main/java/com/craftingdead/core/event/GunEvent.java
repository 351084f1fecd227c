// Stand-in for Crafting Dead (the host mod): a plain replacement with only the members this project calls.
package com.craftingdead.core.event;

import com.craftingdead.core.world.entity.extension.LivingExtension;
import com.craftingdead.core.world.item.gun.Gun;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.eventbus.api.Cancelable;
import net.minecraftforge.eventbus.api.Event;

/** Events of a gun held by a living extension, posted on MinecraftForge.EVENT_BUS. */
public class GunEvent extends Event {
    private final LivingExtension<?, ?> living;
    private final ItemStack itemStack;
    private final Gun gun;

    public GunEvent(LivingExtension<?, ?> living, ItemStack itemStack, Gun gun) {
        this.living = living;
        this.itemStack = itemStack;
        this.gun = gun;
    }

    public LivingExtension<?, ?> living() {
        return this.living;
    }

    public ItemStack itemStack() {
        return this.itemStack;
    }

    public Gun gun() {
        return this.gun;
    }

    /** The trigger is pressed; cancelling it stops the shot. */
    @Cancelable
    public static class TriggerPressed extends GunEvent {
        public TriggerPressed(LivingExtension<?, ?> living, ItemStack itemStack, Gun gun) {
            super(living, itemStack, gun);
        }
    }

    /** A shot hits an entity; cancelling it ignores the hit. */
    @Cancelable
    public static class EntityHit extends GunEvent {
        private final Entity target;
        private final Vec3 hitPos;

        public EntityHit(LivingExtension<?, ?> living, ItemStack itemStack, Gun gun, Entity target, Vec3 hitPos) {
            super(living, itemStack, gun);
            this.target = target;
            this.hitPos = hitPos;
        }

        public Entity target() {
            return this.target;
        }

        public Vec3 hitPos() {
            return this.hitPos;
        }
    }

    /** A shot has damaged an entity. */
    public static class EntityDamaged extends GunEvent {
        private final Entity target;
        private final Vec3 hitPos;
        private final boolean headshot;

        public EntityDamaged(LivingExtension<?, ?> living, ItemStack itemStack, Gun gun, Entity target, Vec3 hitPos,
                boolean headshot) {
            super(living, itemStack, gun);
            this.target = target;
            this.hitPos = hitPos;
            this.headshot = headshot;
        }

        public Entity target() {
            return this.target;
        }

        public Vec3 hitPos() {
            return this.hitPos;
        }

        public boolean headshot() {
            return this.headshot;
        }
    }
}
