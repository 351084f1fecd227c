// Stand-in for Crafting Dead (the host mod): a plain replacement with only the members this project calls.
package com.craftingdead.core.world.item;

import com.craftingdead.core.util.Registration;

import net.minecraft.world.item.Item;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

/** Crafting Dead's core items the project refers to (registered in the item registry under "craftingdead"). */
public class ModItems {
    public static final RegistryObject<Item> FIRE_AXE = register("fire_axe", () -> new ModAxeItem(tool()));
    public static final RegistryObject<Item> HATCHET = register("hatchet", () -> new ModAxeItem(tool()));
    public static final RegistryObject<Item> CHAINSAW = register("chainsaw", () -> new ModAxeItem(tool()));
    public static final RegistryObject<Item> PICKAXE = register("pickaxe", () -> new ModPickaxeItem(tool()));
    public static final RegistryObject<Item> SLEDGEHAMMER = register("sledgehammer", () -> new ModPickaxeItem(tool()));
    public static final RegistryObject<Item> SHOVEL = register("shovel", () -> new ModShovelItem(tool()));
    public static final RegistryObject<Item> BINOCULARS = register("binoculars", () -> new BinocularsItem(new Item.Properties().m_41487_(1)));
    public static final RegistryObject<Item> CLEAN_RAG = register("clean_rag", () -> new Item(new Item.Properties()));
    public static final RegistryObject<Item> DIRTY_RAG = register("dirty_rag", () -> new Item(new Item.Properties()));
    public static final RegistryObject<Item> BLOODY_RAG = register("bloody_rag", () -> new Item(new Item.Properties()));

    // The guns the grinder recipes name.
    public static final RegistryObject<Item> AK47 = gun("ak47");
    public static final RegistryObject<Item> AWP = gun("awp");
    public static final RegistryObject<Item> DESERT_EAGLE = gun("desert_eagle");
    public static final RegistryObject<Item> GLOCK_17 = gun("glock_17");
    public static final RegistryObject<Item> M4A1 = gun("m4a1");
    public static final RegistryObject<Item> MOSSBERG = gun("mossberg");

    /** A tool wears out: it has a durability (an iron tool's), so it stacks to one. */
    private static Item.Properties tool() {
        return new Item.Properties().m_41503_(250);
    }

    private static RegistryObject<Item> gun(String name) {
        return register(name, () -> new GunItem(net.minecraft.resources.ResourceKey.m_135785_(
                net.minecraft.resources.ResourceKey.m_135788_(new net.minecraft.resources.ResourceLocation("craftingdead", "gun")),
                new net.minecraft.resources.ResourceLocation("craftingdead", name)), new Item.Properties().m_41487_(1)));
    }

    private static RegistryObject<Item> register(String name, java.util.function.Supplier<Item> factory) {
        return Registration.register(ForgeRegistries.ITEMS, "craftingdead", name, factory);
    }
}
