// Stand-in for Crafting Dead (the host mod): a plain replacement with only the members this project calls.
package com.craftingdead.core.world.item;

import com.craftingdead.core.util.Registration;

import net.minecraft.world.item.Item;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

/** Crafting Dead's core items the project refers to (registered in the item registry under "craftingdead"). */
public class ModItems {
    public static final RegistryObject<Item> FIRE_AXE = register("fire_axe", () -> new ModAxeItem(new Item.Properties()));
    public static final RegistryObject<Item> HATCHET = register("hatchet", () -> new ModAxeItem(new Item.Properties()));
    public static final RegistryObject<Item> CHAINSAW = register("chainsaw", () -> new ModAxeItem(new Item.Properties()));
    public static final RegistryObject<Item> PICKAXE = register("pickaxe", () -> new ModPickaxeItem(new Item.Properties()));
    public static final RegistryObject<Item> SLEDGEHAMMER = register("sledgehammer", () -> new ModPickaxeItem(new Item.Properties()));
    public static final RegistryObject<Item> SHOVEL = register("shovel", () -> new ModShovelItem(new Item.Properties()));
    public static final RegistryObject<Item> CLEAN_RAG = register("clean_rag", () -> new Item(new Item.Properties()));
    public static final RegistryObject<Item> DIRTY_RAG = register("dirty_rag", () -> new Item(new Item.Properties()));
    public static final RegistryObject<Item> BLOODY_RAG = register("bloody_rag", () -> new Item(new Item.Properties()));

    private static RegistryObject<Item> register(String name, java.util.function.Supplier<Item> factory) {
        return Registration.register(ForgeRegistries.ITEMS, "craftingdead", name, factory);
    }
}
