/*
 * Creates the land owner type registry through a deferred register and exposes a codec that writes
 * a type as its registry name. REGISTRY is a supplier, and CODEC only calls it while decoding, so
 * a type name can be decoded only once the registry has been built and its entries added.
 */
package com.lorvolia.mod.world.level.extension;

import com.lorvolia.mod.Addons;
import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;

import java.util.function.Supplier;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.IForgeRegistry;
import net.minecraftforge.registries.RegistryBuilder;
import net.minecraftforge.registries.RegistryObject;

/**
 * The registry of land owner types ("tcdeuaddons:land_owner_type") and the types this mod adds.
 */
public final class LandOwnerTypes {

    public static final ResourceKey<Registry<LandOwnerType>> REGISTRY_KEY =
            ResourceKey.m_135788_(new ResourceLocation(Addons.ID, "land_owner_type"));

    public static final DeferredRegister<LandOwnerType> deferredRegister =
            DeferredRegister.create(REGISTRY_KEY, Addons.ID);

    public static final Supplier<IForgeRegistry<LandOwnerType>> REGISTRY =
            deferredRegister.makeRegistry(LandOwnerType.class, RegistryBuilder::new);

    public static final RegistryObject<LandOwnerType> LEGACY_BASE = deferredRegister.register(
            "legacy_base", () -> new LandOwnerType(LegacyBase.CODEC, LegacyBase::deserializeNBT));

    /**
     * A type by its registry name; an unknown name fails to decode.
     */
    public static final Codec<LandOwnerType> CODEC = ResourceLocation.f_135803_.comapFlatMap(
            name -> {
                // The registry is read on each decode rather than captured up front, so every type
                // registered under this registry resolves. A null lookup becomes an error result
                // instead of an exception, which makes an unknown "type" field fail NETWORK_CODEC
                // cleanly.
                LandOwnerType type = REGISTRY.get().getValue(name);
                return type == null
                        ? DataResult.error("Unknown land owner type " + name)
                        : DataResult.success(type);
            },
            LandOwnerType::getRegistryName);

    private LandOwnerTypes() {
    }
}
