// Stand-in for Crafting Dead (the host mod): a plain replacement with only the members this project calls.
package com.craftingdead.survival.world.entity;

import com.craftingdead.core.util.Registration;
import com.craftingdead.survival.world.entity.monster.ModZombie;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

/** The survival mod's zombie entity types (registered under "craftingdeadsurvival"). */
public class SurvivalEntityTypes {
    public static final RegistryObject<EntityType<ModZombie>> ALFA_ZOMBIE = register("alfa_zombie");
    public static final RegistryObject<EntityType<ModZombie>> BOUNTY_HUNTER_ZOMBIE = register("bounty_hunter_zombie");
    public static final RegistryObject<EntityType<ModZombie>> DESERT_RAIDER_ZOMBIE = register("desert_raider_zombie");
    public static final RegistryObject<EntityType<ModZombie>> DOCTOR_ZOMBIE = register("doctor_zombie");
    public static final RegistryObject<EntityType<ModZombie>> FAST_ZOMBIE = register("fast_zombie");
    public static final RegistryObject<EntityType<ModZombie>> FIREFIGHTER_ZOMBIE = register("firefighter_zombie");
    public static final RegistryObject<EntityType<ModZombie>> HAZMAT_ZOMBIE = register("hazmat_zombie");
    public static final RegistryObject<EntityType<ModZombie>> JUGGERNAUT_ZOMBIE = register("juggernaut_zombie");
    public static final RegistryObject<EntityType<ModZombie>> MINER_ZOMBIE = register("miner_zombie");
    public static final RegistryObject<EntityType<ModZombie>> NINJA_ZOMBIE = register("ninja_zombie");
    public static final RegistryObject<EntityType<ModZombie>> PILOT_ZOMBIE = register("pilot_zombie");
    public static final RegistryObject<EntityType<ModZombie>> POLICE_ZOMBIE = register("police_zombie");
    public static final RegistryObject<EntityType<ModZombie>> SCOUT_ZOMBIE = register("scout_zombie");
    public static final RegistryObject<EntityType<ModZombie>> SNIPER_ZOMBIE = register("sniper_zombie");
    public static final RegistryObject<EntityType<ModZombie>> SOLDIER_ZOMBIE = register("soldier_zombie");
    public static final RegistryObject<EntityType<ModZombie>> SWAT_ZOMBIE = register("swat_zombie");
    public static final RegistryObject<EntityType<ModZombie>> TANK_ZOMBIE = register("tank_zombie");
    public static final RegistryObject<EntityType<ModZombie>> WEAK_ZOMBIE = register("weak_zombie");
    public static final RegistryObject<EntityType<ModZombie>> WINTER_SOLDIER_ZOMBIE = register("winter_soldier_zombie");

    private static RegistryObject<EntityType<ModZombie>> register(String name) {
        return Registration.register(ForgeRegistries.ENTITIES, "craftingdeadsurvival", name,
                () -> EntityType.Builder.<ModZombie>m_20704_(ModZombie::new, MobCategory.MONSTER)
                        .m_20699_(0.6F, 1.95F)
                        .m_20712_("craftingdeadsurvival:" + name));
    }
}
