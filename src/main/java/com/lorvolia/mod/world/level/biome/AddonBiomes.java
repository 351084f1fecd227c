/*
 * Collects twelve biome registrations under the "tcdeuaddons" namespace, each pairing a registry
 * name with a supplier that calls a static create() in its own factory class. Forge runs the
 * suppliers only once this DeferredRegister is attached to the mod event bus and the biome
 * registry event fires. Each factory therefore runs at that point rather than at class load. The
 * RegistryObject fields hold a value only after that.
 */
package com.lorvolia.mod.world.level.biome;

import net.minecraft.world.level.biome.Biome;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public class AddonBiomes {
    /**
     * Names passed to register below become ids such as tcdeuaddons:quarry. They must stay unique
     * within this register, because DeferredRegister rejects a second registration under the same
     * name.
     */
    public static final DeferredRegister<Biome> deferredRegister =
            DeferredRegister.create(ForgeRegistries.BIOMES, "tcdeuaddons");

    /**
     * QUARRY.get() throws if called before the registry event, because the RegistryObject has no
     * value until its supplier has run.
     */
    public static final RegistryObject<Biome> QUARRY = deferredRegister.register("quarry",
            () ->
                    BiomeQuarry.create());

    public static final RegistryObject<Biome> QUARRY_2 = deferredRegister.register("quarry_2",
            () ->
                    BiomeQuarry2.create());

    public static final RegistryObject<Biome> QUARRY_3 = deferredRegister.register("quarry_3",
            () ->
                    BiomeQuarry3.create());

    public static final RegistryObject<Biome> SAWMILL = deferredRegister.register("sawmill",
            () ->
                    BiomeSawmill.create());

    public static final RegistryObject<Biome> AIRFIELD = deferredRegister.register("airfield",
            () ->
                    BiomeAirfield.create());

    public static final RegistryObject<Biome> MILITARY_CAMP = deferredRegister.register("military_camp",
            () ->
                    BiomeMilitaryCamp.create());

    public static final RegistryObject<Biome> PRISON = deferredRegister.register("prison",
            () ->
                    BiomePrison.create());

    public static final RegistryObject<Biome> BUNKER = deferredRegister.register("bunker",
            () ->
                    BiomeBunker.create());

    /**
     * Each variant comes from its own factory class, so editing one variant's settings does not
     * change the others. The quarry factories, for example, each hold their own copy of the spawn
     * list.
     */
    public static final RegistryObject<Biome> SAFEZONE = deferredRegister.register("safezone",
            () ->
                    BiomeSafezone.create());

    public static final RegistryObject<Biome> SAFEZONE_2 = deferredRegister.register("safezone_2",
            () ->
                    BiomeSafezone2.create());

    public static final RegistryObject<Biome> SAFEZONE_3 = deferredRegister.register("safezone_3",
            () ->
                    BiomeSafezone3.create());

    public static final RegistryObject<Biome> SAFEZONE_4 = deferredRegister.register("safezone_4",
            () ->
                    BiomeSafezone4.create());
}
