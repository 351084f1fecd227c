// Stand-in for Minecraft (the host engine): a plain replacement with only the members this project calls.
package net.minecraft.world.entity;


import javax.annotation.Nullable;

import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.TranslatableComponent;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.level.Level;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * A kind of entity: a factory, a category, dimensions and an id. Tag membership is kept here (tags bound to the
 * type), so is(tag) answers from what was bound.
 */
public class EntityType<T extends Entity> {
    @FunctionalInterface
    public interface EntityFactory<T extends Entity> {
        T m_20721_(EntityType<T> type, Level level);
    }

    public static final EntityType<Monster> f_20501_ = Builder.<Monster>m_20704_((type, level) -> new Monster(type, level) {
    }, MobCategory.MONSTER).m_20699_(0.6F, 1.95F).m_20712_("minecraft:zombie");
    /** The player's type; players are not made by a factory. */
    public static final EntityType<net.minecraft.world.entity.player.Player> PLAYER = Builder.<net.minecraft.world.entity.player.Player>m_20704_(
            (type, level) -> null, MobCategory.MISC).m_20699_(0.6F, 1.8F).m_20712_("minecraft:player");

    public static final EntityType<net.minecraft.world.entity.animal.horse.Horse> f_20457_ =
            Builder.<net.minecraft.world.entity.animal.horse.Horse>m_20704_(net.minecraft.world.entity.animal.horse.Horse::new,
                    MobCategory.CREATURE).m_20699_(1.3964844F, 1.6F).m_20712_("minecraft:horse");

    static {
        // The vanilla types the project meets are in the entity registry, as in the game.
        ForgeRegistries.ENTITIES.register(f_20501_.getRegistryName(), f_20501_);
        ForgeRegistries.ENTITIES.register(PLAYER.getRegistryName(), PLAYER);
        ForgeRegistries.ENTITIES.register(f_20457_.getRegistryName(), f_20457_);
        // The horse's default attributes (vanilla DefaultAttributes): movement speed and jump strength.
        new net.minecraftforge.event.entity.EntityAttributeCreationEvent().put(f_20457_, LivingEntity.m_21183_()
                .m_22268_(net.minecraft.world.entity.ai.attributes.Attributes.f_22279_, 0.225D)
                .m_22268_(net.minecraft.world.entity.ai.attributes.Attributes.f_22288_, 0.7D).m_22265_());
    }

    private final EntityFactory<T> factory;
    private final MobCategory category;
    private final EntityDimensions dimensions;
    private final boolean fireImmune;
    private final String id;
    private final int trackingRange;
    private final int updateInterval;
    private final boolean shouldReceiveVelocityUpdates;

    public EntityType(EntityFactory<T> factory, MobCategory category, EntityDimensions dimensions, boolean fireImmune, String id,
            int trackingRange, int updateInterval, boolean shouldReceiveVelocityUpdates) {
        this.factory = factory;
        this.category = category;
        this.dimensions = dimensions;
        this.fireImmune = fireImmune;
        this.id = id;
        this.trackingRange = trackingRange;
        this.updateInterval = updateInterval;
        this.shouldReceiveVelocityUpdates = shouldReceiveVelocityUpdates;
    }

    @Nullable
    public static ResourceLocation m_20613_(EntityType<?> type) {
        return type.getRegistryName();
    }

    /** Makes a new entity of this type in the level (not yet added to it). */
    @Nullable
    public T m_20615_(Level level) {
        return factory == null ? null : factory.m_20721_(this, level);
    }

    public EntityDimensions m_20680_() {
        return dimensions;
    }

    public String m_20675_() {
        return "entity." + id.replace(':', '.');
    }

    public Component m_20676_() {
        return new TranslatableComponent(m_20675_());
    }

    public boolean m_204039_(TagKey<EntityType<?>> tag) {
        return tag != null && tag.contains(this);
    }

    /** The name this type is registered under (Forge's entity registry), else the id it was built with. */
    @Nullable
    public ResourceLocation getRegistryName() {
        ResourceLocation key = ForgeRegistries.ENTITIES.getKey(this);
        if (key == null && id != null && id.indexOf(':') > 0) {
            key = new ResourceLocation(id);
        }
        return key;
    }

    @Override
    public String toString() {
        return id;
    }

    public static class Builder<T extends Entity> {
        private final EntityFactory<T> factory;
        private final MobCategory category;
        private EntityDimensions dimensions = EntityDimensions.m_20395_(0.6F, 1.8F);
        private boolean fireImmune;
        private int trackingRange = 5;
        private int updateInterval = 3;
        private boolean shouldReceiveVelocityUpdates = true;

        private Builder(EntityFactory<T> factory, MobCategory category) {
            this.factory = factory;
            this.category = category;
        }

        public static <T extends Entity> Builder<T> m_20704_(EntityFactory<T> factory, MobCategory category) {
            return new Builder<>(factory, category);
        }

        public Builder<T> m_20699_(float width, float height) {
            this.dimensions = EntityDimensions.m_20395_(width, height);
            return this;
        }

        public Builder<T> m_20719_() {
            this.fireImmune = true;
            return this;
        }

        public Builder<T> setTrackingRange(int range) {
            this.trackingRange = range;
            return this;
        }

        public Builder<T> setUpdateInterval(int interval) {
            this.updateInterval = interval;
            return this;
        }

        public Builder<T> setShouldReceiveVelocityUpdates(boolean value) {
            this.shouldReceiveVelocityUpdates = value;
            return this;
        }

        public EntityType<T> m_20712_(String id) {
            return new EntityType<>(factory, category, dimensions, fireImmune, id, trackingRange, updateInterval, shouldReceiveVelocityUpdates);
        }
    }
}
