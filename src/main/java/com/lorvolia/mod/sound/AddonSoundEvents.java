/*
 * Declares the tcdeuaddons sound events through a Forge DeferredRegister. Each static field calls
 * register while the class initialises, which only queues a supplier under the bare name. The
 * SoundEvent itself is built when Forge fires the sound-event registry, so get on any of these
 * RegistryObjects works only after that point. The register must be attached to the mod event bus
 * before registration runs, or none of these entries will exist.
 */
package com.lorvolia.mod.sound;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public class AddonSoundEvents {
    /**
     * Declared before the entries so it is already set when their initialisers call register;
     * moving it below them would make register read a null field.
     */
    public static final DeferredRegister<SoundEvent> deferredRegister = DeferredRegister
            .create(ForgeRegistries.SOUND_EVENTS, "tcdeuaddons");

    /**
     * Names must be unique within the namespace, because Forge rejects a second entry under the
     * same name when it is queued.
     */
    public static final RegistryObject<SoundEvent> ZOMBIE_SAY = register("zombie_say");
    public static final RegistryObject<SoundEvent> ZOMBIE_HURT = register("zombie_hurt");
    public static final RegistryObject<SoundEvent> ZOMBIE_DEATH = register("zombie_death");
    public static final RegistryObject<SoundEvent> WIND_HOWL = register("wind_howl");
    public static final RegistryObject<SoundEvent> FLY_HURT = register("fly_hurt");
    public static final RegistryObject<SoundEvent> FLY_IDLE = register("fly_idle");

    public static final RegistryObject<SoundEvent> PERCH_HURT = register("perch_hurt");
    public static final RegistryObject<SoundEvent> PERCH_IDLE = register("perch_idle");
    public static final RegistryObject<SoundEvent> PERCH_FLOP = register("perch_flop");

    public static final RegistryObject<SoundEvent> GRENADE_BOUNCE = register("grenade_bounce");
    public static final RegistryObject<SoundEvent> EXPLOSIVE_GRENADE_THROW = register("explosive_grenade_throw");
    public static final RegistryObject<SoundEvent> EXPLOSIVE_GRENADE_SOFT_BOUNCE = register("explosive_grenade_soft_bounce");
    public static final RegistryObject<SoundEvent> EXPLOSIVE_GRENADE_HARD_BOUNCE = register("explosive_grenade_hard_bounce");
    public static final RegistryObject<SoundEvent> EXPLOSIVE_GRENADE_EXPLOSION = register("explosive_grenade_explosion");
    public static final RegistryObject<SoundEvent> FLASH_EXPLODE = register("flash_explode");
    public static final RegistryObject<SoundEvent> STUN_RING = register("stun_ring");
    public static final RegistryObject<SoundEvent> DETONATOR_CLICK = register("detonator_click");
    public static final RegistryObject<SoundEvent> CUT = register("cut");
    public static final RegistryObject<SoundEvent> HEADSHOT = register("headshot");
    public static final RegistryObject<SoundEvent> DRY_FIRE = register("dry_fire");

    private static RegistryObject<SoundEvent> register(String name) {
        // The location repeats the namespace and name given to the register, so the event's own id
        // matches its registry key, for example tcdeuaddons:cut.
        var registryName = new ResourceLocation("tcdeuaddons", name);
        // The lambda captures registryName, so the SoundEvent is only constructed when Forge runs
        // the supplier.
        return deferredRegister.register(name, () -> new SoundEvent(registryName));
    }
}
