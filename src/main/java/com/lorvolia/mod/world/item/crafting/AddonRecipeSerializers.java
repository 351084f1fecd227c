/*
 * Registers one recipe serializer under the "tcdeuaddons" namespace with the id chalk_transfer,
 * held in a RegistryObject that resolves only after Forge's recipe-serializer registry event has
 * run for this DeferredRegister.
 */
package com.lorvolia.mod.world.item.crafting;

import com.lorvolia.mod.data.recipes.ChalkTransferRecipe;

import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraft.world.item.crafting.SimpleRecipeSerializer;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public class AddonRecipeSerializers {
    public static final DeferredRegister<RecipeSerializer<?>> deferredRegister =
            DeferredRegister.create(ForgeRegistries.RECIPE_SERIALIZERS, "tcdeuaddons");

    /**
     * SimpleRecipeSerializer builds each recipe from its id alone through the ChalkTransferRecipe
     * constructor reference, so no recipe fields are read from JSON or from the network buffer.
     */
    public static final RegistryObject<RecipeSerializer<?>> CHALK_TRANSFER_SERIALIZER =
            deferredRegister.register("chalk_transfer", () -> new SimpleRecipeSerializer<>(ChalkTransferRecipe::new));
}
