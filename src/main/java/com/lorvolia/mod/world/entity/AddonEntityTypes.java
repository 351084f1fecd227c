/*
 * Declares the mod's custom entity types under the namespace tcdeuaddons and queues each one on a
 * single Forge DeferredRegister. Every RegistryObject field pairs a registry name with a supplier
 * that calls the shared create helper on a configured EntityType.Builder. As a result, the
 * builders and their constructor references are evaluated only when Forge fills the entity
 * registry. The register takes effect only after it is attached to the mod event bus through its
 * register method, and the RegistryObject fields hold no value until that registration has run.
 */
package com.lorvolia.mod.world.entity;

import com.lorvolia.mod.world.entity.animal.FlyEntity;
import com.lorvolia.mod.world.entity.animal.PerchEntity;
import com.lorvolia.mod.world.entity.corpse.PlayerCorpseEntity;
import com.lorvolia.mod.world.entity.grenade.C4ExplosiveEntity;
import com.lorvolia.mod.world.entity.grenade.DecoyGrenadeEntity;
import com.lorvolia.mod.world.entity.grenade.FireGrenadeEntity;
import com.lorvolia.mod.world.entity.grenade.FlashGrenadeEntity;
import com.lorvolia.mod.world.entity.grenade.FragGrenadeEntity;
import com.lorvolia.mod.world.entity.grenade.GasGrenadeEntity;
import com.lorvolia.mod.world.entity.grenade.PipeBombEntity;
import com.lorvolia.mod.world.entity.grenade.SmokeGrenadeEntity;
import com.lorvolia.mod.world.entity.trader.CustomTraderEntity;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

@Mod.EventBusSubscriber(modid = "tcdeuaddons", bus = Mod.EventBusSubscriber.Bus.MOD)
public class AddonEntityTypes {

    /**
     * All entries share the namespace tcdeuaddons, and Forge rejects a second register call made
     * with a name already used on this register.
     */
    public static final DeferredRegister<EntityType<?>> deferredRegister = DeferredRegister.create(ForgeRegistries.ENTITIES, "tcdeuaddons");

    /**
     * Turns a short registry name into its full string form and passes it to the builder's
     * m_20712_, whose result is the type that gets registered. For example, "fly" becomes
     * "tcdeuaddons:fly". Each entry repeats its name by hand, so the name given here must match
     * the one given to register.
     */
    private static <T extends Entity> EntityType<T> create(String registryName, EntityType.Builder<T> sizedBuilder) {
        return sizedBuilder.m_20712_(new ResourceLocation("tcdeuaddons", registryName).toString());
    }

    /**
     * The fly uses the ambient category and a tracking range of 256, far above the grenades' 64
     * and the perch's 4, so clients keep receiving it from much farther away.
     */
    public static final RegistryObject<EntityType<FlyEntity>> FLY = deferredRegister.register("fly", () -> create("fly", EntityType.Builder.<FlyEntity>m_20704_(FlyEntity::new, MobCategory.AMBIENT).setTrackingRange(256).m_20699_(0.45f, 0.45f)));
    /**
     * The perch goes in the water ambient category and has the smallest tracking range of any
     * entry, 4.
     */
    public static final RegistryObject<EntityType<PerchEntity>> PERCH = deferredRegister.register("perch", () -> create("perch", EntityType.Builder.<PerchEntity>m_20704_(PerchEntity::new, MobCategory.WATER_AMBIENT).setTrackingRange(4).m_20699_(0.35f, 0.35f)));

    /**
     * The loot bag adds m_20719_ to its chain and turns off velocity updates, so clients get no
     * motion packets and rely on the updates sent every 3 ticks.
     */
    public static final RegistryObject<EntityType<LootBagEntity>> LOOT_BAG = deferredRegister.register("loot_bag",
        () -> create("loot_bag", EntityType.Builder.<LootBagEntity>m_20704_(LootBagEntity::new, MobCategory.MISC)
            .setTrackingRange(64).setUpdateInterval(3).m_20699_(0.25F, 0.35625F).m_20719_().setShouldReceiveVelocityUpdates(false)));
    /**
     * The corpse is tracked from 96 away, the farthest of the MISC entries, and updates every 3
     * ticks.
     */
    public static final RegistryObject<EntityType<PlayerCorpseEntity>> PLAYER_CORPSE = deferredRegister.register("player_corpse",
        () -> create("player_corpse", EntityType.Builder.<PlayerCorpseEntity>m_20704_(PlayerCorpseEntity::new, MobCategory.MISC).setTrackingRange(96).setUpdateInterval(3).m_20699_(0.6f, 0.6f)));
    /**
     * The trader is the only CREATURE-category type here, with tracking range 10 and an update
     * interval of 3.
     */
    public static final RegistryObject<EntityType<CustomTraderEntity>> CUSTOM_TRADER = deferredRegister.register("custom_trader",
        () -> create("custom_trader", EntityType.Builder.<CustomTraderEntity>m_20704_(CustomTraderEntity::new, MobCategory.CREATURE).setTrackingRange(10).setUpdateInterval(3).m_20699_(0.6f, 1.95f)));

    /**
     * The supply drop sets only its m_20699_ values and keeps the builder defaults for tracking
     * range, update interval and velocity updates.
     */
    public static final RegistryObject<EntityType<SupplyDropEntity>> SUPPLY_DROP = deferredRegister.register("supply_drop",
        () -> create("supply_drop", EntityType.Builder.<SupplyDropEntity>m_20704_(SupplyDropEntity::new, MobCategory.MISC).m_20699_(2.0F, 1.375F)));

    /**
     * Every grenade-style entry from here to the end uses tracking range 64, update interval 4 and
     * no velocity updates, and differs from the others only in its m_20699_ pair.
     */
    public static final RegistryObject<EntityType<GasGrenadeEntity>> GAS_GRENADE = deferredRegister.register("gas_grenade",
        () -> create("gas_grenade", EntityType.Builder.<GasGrenadeEntity>m_20704_(GasGrenadeEntity::new, MobCategory.MISC).setTrackingRange(64).setUpdateInterval(4).m_20699_(0.25F, 0.5F)
            .setShouldReceiveVelocityUpdates(false)));

    public static final RegistryObject<EntityType<DecoyGrenadeEntity>> DECOY_GRENADE = deferredRegister.register("decoy_grenade",
        () -> create("decoy_grenade", EntityType.Builder.<DecoyGrenadeEntity>m_20704_(DecoyGrenadeEntity::new, MobCategory.MISC).setTrackingRange(64).setUpdateInterval(4).m_20699_(0.25F, 0.5F)
            .setShouldReceiveVelocityUpdates(false)));

    public static final RegistryObject<EntityType<FireGrenadeEntity>> FIRE_GRENADE = deferredRegister.register("fire_grenade",
        () -> create("fire_grenade", EntityType.Builder.<FireGrenadeEntity>m_20704_(FireGrenadeEntity::new, MobCategory.MISC).setTrackingRange(64).setUpdateInterval(4).m_20699_(0.25F, 0.5F)
            .setShouldReceiveVelocityUpdates(false)));

    /**
     * The frag grenade is the only one in this group whose two m_20699_ values are equal, at 0.25F
     * each.
     */
    public static final RegistryObject<EntityType<FragGrenadeEntity>> FRAG_GRENADE = deferredRegister.register("frag_grenade",
        () -> create("frag_grenade", EntityType.Builder.<FragGrenadeEntity>m_20704_(FragGrenadeEntity::new, MobCategory.MISC).setTrackingRange(64).setUpdateInterval(4).m_20699_(0.25F, 0.25F)
            .setShouldReceiveVelocityUpdates(false)));
    public static final RegistryObject<EntityType<PipeBombEntity>> PIPE_BOMB = deferredRegister.register("pipe_bomb",
        () -> create("pipe_bomb",
            EntityType.Builder.<PipeBombEntity>m_20704_(PipeBombEntity::new, MobCategory.MISC).setTrackingRange(64).setUpdateInterval(4).m_20699_(0.25F, 0.5F).setShouldReceiveVelocityUpdates(false)));

    public static final RegistryObject<EntityType<SmokeGrenadeEntity>> SMOKE_GRENADE = deferredRegister.register("smoke_grenade",
        () -> create("smoke_grenade", EntityType.Builder.<SmokeGrenadeEntity>m_20704_(SmokeGrenadeEntity::new, MobCategory.MISC).setTrackingRange(64).setUpdateInterval(4).m_20699_(0.25F, 0.5F)
            .setShouldReceiveVelocityUpdates(false)));

    public static final RegistryObject<EntityType<FlashGrenadeEntity>> FLASH_GRENADE = deferredRegister.register("flash_grenade",
        () -> create("flash_grenade", EntityType.Builder.<FlashGrenadeEntity>m_20704_(FlashGrenadeEntity::new, MobCategory.MISC).setTrackingRange(64).setUpdateInterval(4).m_20699_(0.25F, 0.5F)
            .setShouldReceiveVelocityUpdates(false)));

    /**
     * C4 has the largest first m_20699_ value of the group, 0.65F against 0.25F elsewhere, and a
     * second value of 0.25F.
     */
    public static final RegistryObject<EntityType<C4ExplosiveEntity>> C4_EXPLOSIVE = deferredRegister.register("c4_explosive",
        () -> create("c4_explosive", EntityType.Builder.<C4ExplosiveEntity>m_20704_(C4ExplosiveEntity::new, MobCategory.MISC).setTrackingRange(64).setUpdateInterval(4).m_20699_(0.65F, 0.25F)
            .setShouldReceiveVelocityUpdates(false)));

}
